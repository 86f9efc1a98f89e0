/*
 * Sends a create-group request with the given name through the model, retrying through
 * RetryWithDelay, and reports the result to the view. Code 0 passes the whole result to
 * createSuccess, and any other code shows the server message.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CreateGroupContract
import com.tallalia.amazingcircle.mvp.model.CreateGroupModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class CreateGroupPresenter : BasePresenter<CreateGroupContract.View>(), CreateGroupContract.Presenter {


    private val mModel : CreateGroupModel by lazy { CreateGroupModel() }


    /**
     * Loading is shown before subscribing; the success branch hides it after either outcome.
     */
    override fun createGroup(groupName: String) {
        mView?.showLoading()
        val disposable = mModel.createGroup(groupName)//提交对应的方法
                .retryWhen(RetryWithDelay())//超时重连机制
                .subscribe({ results ->
                    mView?.let {
                        if (results.code != 0) {
                            it.showError(results.msg)
                        } else {
                            it.createSuccess(results)
                        }
                        it.hideLoading()
                    }
                }, { t ->
                    mView?.let {
                        // The error is shown as translated text and is also passed to the common
                        // handler.
                        it.showError(ExceptionHandle.handleException(t))//处理请求数据
                        ApiErrorHelper.handleCommonError(App.context,t)   //处理通用error
                    }
                })
        addSubscription(disposable)
    }



}
