/*
 * Loads the statistics list for one message id and passes it to the view. request shows loading
 * first, then fetches through a lazily built RoomCountModel with RetryWithDelay. Data goes to
 * loadData only when the result code is 0; otherwise the server message is shown. Loading is
 * hidden in both the result callback and the error callback.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.RoomCountContract
import com.tallalia.amazingcircle.mvp.model.RoomCountModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 *    desc  :统计列表
 */
class RoomCountPresenter : BasePresenter<RoomCountContract.View>(), RoomCountContract.Presenter {
    private val mModel by lazy { RoomCountModel() }

    override fun request(message_id: Int) {
        mView?.showLoading()
        val disposable = mModel.request(message_id)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code == 0) {
                        loadData(results.data)
                    } else {
                        showError(results.msg)
                    }
                    hideLoading()
                }
            }, { throwable ->
                mView?.apply {
                    showError(ExceptionHandle.handleException(throwable))
                    // Besides showing the mapped error text, the raw throwable is passed to
                    // ApiErrorHelper with the application context.
                    ApiErrorHelper.handleCommonError(App.context, throwable)
                    hideLoading()
                }
            })
        addSubscription(disposable)
    }

}
