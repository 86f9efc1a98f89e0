/*
 * Fetches one page of commission detail for a message and a user, and gives the view either the
 * data or the server's message. The model's observable is retried through RetryWithDelay, then
 * subscribed; code 0 counts as success and any other code is shown as an error. The disposable
 * goes to addSubscription on the base presenter.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CommissionDetailContract
import com.tallalia.amazingcircle.mvp.model.CommissionDetailModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * Loads one page of a notice's detail.
 */
class CommissionDetailPresenter : BasePresenter<CommissionDetailContract.View>(), CommissionDetailContract.Presenter {

    private val mModel: CommissionDetailModel by lazy { CommissionDetailModel() }

    override fun getCommissionDetail(message_id: Int, user_id: Int, page: Int) {
        // getData can return null. In that case the call ends here, before showLoading, so no
        // indicator is shown and none needs hiding.
        val observable = mModel.getData(message_id, user_id, page) ?: return
        mView?.showLoading()
        val disposable = observable
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    // Loading is hidden only after the data or the message has reached the view.
                    if (results.code == 0) loadCommissionDetail(results.data) else showError(results.msg)
                    hideLoading()
                }
            }, { t ->
                mView?.apply {
                    hideLoading()
                    showError(ExceptionHandle.handleException(t))
                    // The mapped error text is shown first; the raw throwable then goes to the
                    // common helper with the application context.
                    ApiErrorHelper.handleCommonError(App.context, t)
                }
            })
        addSubscription(disposable)
    }
}
