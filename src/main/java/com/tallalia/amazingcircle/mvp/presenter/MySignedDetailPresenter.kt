/*
 * Loads signed detail data for one message into the view. request shows loading and retries the
 * model stream with RetryWithDelay. Data with code 0 goes to loadData, and the msg of any other
 * code goes to showError, after which loading is hidden. A thrown error is shown through
 * ExceptionHandle and handed to ApiErrorHelper.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MySignedDetailContract
import com.tallalia.amazingcircle.mvp.model.MySignedDetailModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class MySignedDetailPresenter : BasePresenter<MySignedDetailContract.View>(), MySignedDetailContract.Presenter {
    private val mModel by lazy { MySignedDetailModel() }

    override fun request(message_id: Int) {
        mView?.showLoading()
        // message_id is the only input here. Unlike the promotion detail request, there is no
        // page.
        val disposable = mModel.getData(message_id)
                .retryWhen(RetryWithDelay())//遇错重试
                .subscribe({ results ->
                    mView?.let {
                        if (results.code == 0) {
                            val data = results.data
                            it.loadData(data)
                        } else {
                            val msg = results.msg
                            it.showError(msg)
                        }
                        // Reached for every response that arrives while the view is attached,
                        // whatever its code.
                        it.hideLoading()
                    }
                }, { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        addSubscription(disposable)
    }

}
