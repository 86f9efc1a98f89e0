/*
 * Loads one page of commissions for a group and hands the view either the data or the server
 * message. The request is retried through RetryWithDelay before the error callback runs. Code 0 is
 * success, and every outcome ends with hideLoading.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CommissionListContract
import com.tallalia.amazingcircle.mvp.model.CommissionListModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * Loads one page of a message's commissions.
 */
class CommissionListPresenter : BasePresenter<CommissionListContract.View>(), CommissionListContract.Presenter {

    private val mModel: CommissionListModel by lazy { CommissionListModel() }

    override fun getCommissionList(groupId: Int, page: Int) {
        mView?.showLoading()
        // Unlike the detail presenter, this model call returns a non-null observable, which is
        // used directly with no early return.
        val disposable = mModel.getData(groupId, page)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code == 0) loadCommissionList(results.data) else showError(results.msg)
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
