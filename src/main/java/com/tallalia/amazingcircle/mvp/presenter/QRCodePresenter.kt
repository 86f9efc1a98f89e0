/*
 * getData requests an event's QR-code data by message id, retrying through RetryWithDelay. On code
 * 0 it passes the data to the view; otherwise it shows the server message. A thrown error hides
 * loading, shows the mapped text and calls the common error helper. download makes no request.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.QRCodeContract
import com.tallalia.amazingcircle.mvp.model.QRCodeModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * Loads the check-in QR code of an event.
 */
class QRCodePresenter : BasePresenter<QRCodeContract.View>(), QRCodeContract.Presenter {

    private val mModel: QRCodeModel by lazy { QRCodeModel() }

    override fun getData(message_id: Int) {
        mView?.showLoading()
        val disposable = mModel.getData(message_id)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    // Here the result is delivered before loading is hidden, the reverse of the
                    // other presenters.
                    if (results.code == 0) loadData(results.data) else showError(results.msg)
                    hideLoading()
                }
            }, { t ->
                mView?.apply {
                    hideLoading()
                    showError(ExceptionHandle.handleException(t))
                    ApiErrorHelper.handleCommonError(App.context, t)
                }
            })
        addSubscription(disposable)
    }

    /** The screen saves the image itself (QRCodeActivity's download button); nothing to fetch here. */
    override fun download(url: String) {
    }
}
