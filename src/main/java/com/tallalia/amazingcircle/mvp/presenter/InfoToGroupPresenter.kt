/*
 * Loads the items that can be sent to a group, and posts a chosen set back through
 * InfoToGroupModel. Both calls show loading before subscribing, retry through RetryWithDelay and
 * register with addSubscription. On code 0 the payload goes to the view; any other code shows msg.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.InfoToGroupContract
import com.tallalia.amazingcircle.mvp.model.InfoToGroupModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class InfoToGroupPresenter:BasePresenter<InfoToGroupContract.View>(),InfoToGroupContract.Presenter {

    /**
     * The model is built lazily when the first request is made.
     */
    private val mModel by lazy {
        InfoToGroupModel()
    }

    override fun getInfoToGroup(groupId: Int) {
        mView?.showLoading()
        addSubscription(mModel.getData(groupId).retryWhen(RetryWithDelay())
                .subscribe({ results->
                    mView?.apply {
                        when(results.code==0){
                            true->loadList(results.data)
                            else->showError(results.msg)
                        }
                        hideLoading()
                    }
                },{
                    // Once retries end, the view gets a message from ExceptionHandle, and
                    // ApiErrorHelper handles common errors using the application context.
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        )
    }

    override fun post(groupId: Int, from: Int, items: String) {
        mView?.showLoading()
        addSubscription(mModel.post(groupId, from, items).retryWhen(RetryWithDelay())
                .subscribe({ results->
                    mView?.apply {
                        when(results.code==0){
                            // On success the view gets both the server message and the state field
                            // of the returned data.
                            true->commitSuccess(results.msg,results.data.state)
                            else->showError(results.msg)
                        }
                        hideLoading()
                    }
                },{
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        )
    }
}
