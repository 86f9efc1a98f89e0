/*
 * Loads the contact details for the contact-us screen and hands them to the view, or shows the
 * server message when the code is not 0. Failures are retried through RetryWithDelay; only after
 * that does the error path hide loading, show the mapped error and call the common helper.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ContactUsContract
import com.tallalia.amazingcircle.mvp.model.ContactUsModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * Loads the phone number and email shown on the contact-us screen.
 */
class ContactUsPresenter : BasePresenter<ContactUsContract.View>(), ContactUsContract.Presenter {

    private val mModel: ContactUsModel by lazy { ContactUsModel() }

    /**
     * Takes no arguments. Each call starts a fresh request and registers a new disposable, even if
     * an earlier request is still pending.
     */
    override fun contactUs() {
        mView?.showLoading()
        // The screen passes no type; 1 asks for the app's own contact data.
        val disposable = mModel.contactUs(1)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    // The data is delivered before hideLoading, so the view fills in while the
                    // indicator is still shown.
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
}
