/*
 * Fetches one page of an event's sign-in list and passes it to the attached view. request shows
 * loading, asks the lazily created SignedInListModel for the given event_id and page, retries
 * through RetryWithDelay, and registers the subscription with addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.SignedInListContract
import com.tallalia.amazingcircle.mvp.model.SignedInListModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

import io.reactivex.functions.Consumer

class SignedInListPresenter : BasePresenter<SignedInListContract.View>(), SignedInListContract.Presenter {
    private val mModel by lazy {
        SignedInListModel()
    }

    override fun request(event_id: Int, page: Int) {
        mView?.showLoading()
        val disposable = mModel.getData(event_id, page)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    it?.run {
                        mView?.run {
                            // Code 0 passes data to loadData as it is, with no null check; other
                            // codes show msg.
                            if (code == 0) {
                                loadData(data)
                            } else {
                                showError(msg)
                            }
                            hideLoading()
                        }
                    }
                }, Consumer { t: Throwable? ->
                    mView?.run {
                        // On failure, loading is hidden here as well, and the throwable goes to
                        // ApiErrorHelper after the message is shown.
                        showError(ExceptionHandle.handleException(t))
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        addSubscription(disposable)
    }


}
