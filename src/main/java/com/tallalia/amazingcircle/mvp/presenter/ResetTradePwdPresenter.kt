/*
 * Drives resetting a trade password in two steps: asking the server to send a verification code,
 * then checking the code the user entered. Each method takes an Rx stream from a lazily built
 * ResetTradePwdModel and resubscribes on failure through RetryWithDelay. A result code of 0 goes
 * to the success callback and any other code goes to showError. Each disposable is handed to
 * addSubscription. Callbacks run through mView?.apply, so nothing happens when no view is
 * attached.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ResetTradePwdContract
import com.tallalia.amazingcircle.mvp.model.ResetTradePwdModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast

class ResetTradePwdPresenter : BasePresenter<ResetTradePwdContract.View>(), ResetTradePwdContract.Presenter {
    private val mModel by lazy { ResetTradePwdModel() }

    override fun getCode(mobile: String, event: String, user_id: Int) {
        val disposable = mModel.getCode(mobile, event, user_id)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code != 0) {
                        // The send-code control is re-enabled on every failure, both a nonzero
                        // code here and a thrown error below, because countDown only starts on
                        // success.
                        setMessageCanClick()
                        showError(results.msg)
                    } else {
                        countDown()
                        showToast(results.msg)
                    }
                }

            }, { throwable ->
                mView?.apply {
                    setMessageCanClick()
                    showError(ExceptionHandle.handleException(throwable))
                }

            })
        addSubscription(disposable)
    }

    /**
     * check never shows loading itself, though it hides loading on every outcome.
     */
    override fun check(mobile: String, event: String, captcha: String) {
        val disposable = mModel.check(mobile, event, captcha)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code == 0) {
                        checkSuccess(results.msg)
                    } else {
                        showError(results.msg)
                    }
                    // Loading is hidden whether the code is zero or not, and in the error
                    // callback too.
                    hideLoading()
                }
            }, { throwable ->
                mView?.apply {
                    showError(ExceptionHandle.handleException(throwable))
                    // Unlike the error path of getCode, check also passes the throwable to
                    // ApiErrorHelper with the application context.
                    ApiErrorHelper.handleCommonError(App.context, throwable)
                    hideLoading()
                }
            })
        addSubscription(disposable)
    }

}
