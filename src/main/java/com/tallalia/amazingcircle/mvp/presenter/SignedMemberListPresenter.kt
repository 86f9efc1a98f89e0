/*
 * Presenter that loads one page of signed members for an event and sends an email for an event,
 * then passes each outcome to the attached view. Each request goes through SignedMemberModel and
 * is retried via RetryWithDelay before either consumer runs. Both requests show a view-specific
 * loading indicator first and hide it in both the success and the error branch. The resulting
 * disposable is handed to addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.SignedMemberContract
import com.tallalia.amazingcircle.mvp.model.SignedMemberModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

import io.reactivex.functions.Consumer

class SignedMemberListPresenter : BasePresenter<SignedMemberContract.View>(), SignedMemberContract.Presenter {

    /**
     * Built lazily, so the model is created on the first request.
     */
    private val mModel: SignedMemberModel by lazy { SignedMemberModel() }

    override fun request(event_id: Int, page: Int) {
        // Shown before subscribing. Both consumers hide it only while a view is still attached.
        mView?.showLoading()
        val disposable =
            mModel.getData(event_id,page)
                .retryWhen(RetryWithDelay())
                .subscribe(
                    Consumer { results ->
                        mView?.let {
                            // Only code 0 counts as success. Any other code is shown through the
                            // server's msg.
                            if (results.code == 0) {
                                it.loadData(results.data)
                            } else {
                                it.showError(results.msg)
                            }
                            // Runs after either branch, so the indicator is cleared even when the
                            // server reports a failure.
                            it.hideLoading()
                        }
                    }, Consumer { throwable ->
                        mView?.let {
                            it.hideLoading()
                            // Reached for errors that outlast the retries. If the view has been
                            // detached, the error is not handled at all.
                            ApiErrorHelper.handleCommonError(App.getContext(),throwable)
                        }
                    }
                )
        addSubscription(disposable)
    }

    override fun postEmail(event_id: Int, email: String) {
        // Uses the separate email loading indicator, so it does not interfere with the list's
        // loading state.
        mView?.showSendMailLoading()
        val disposable =
            mModel.postEmail(event_id, email)
                .retryWhen(RetryWithDelay())
                .subscribe(
                    Consumer { results ->
                        mView?.let {
                            if (results.code == 0) {
                                it.postEmailSuccess()
                            } else {
                                it.postEmailFail(results.msg)
                            }
                            it.hideSendEmailLoading()
                        }
                    }, Consumer { throwable ->
                        mView?.let {
                            it.hideSendEmailLoading()
                            ApiErrorHelper.handleCommonError(App.getContext(), throwable)
                        }
                    }
                )
        addSubscription(disposable)
    }

}
