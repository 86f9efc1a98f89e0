/*
 * Lists the groups a message can be shared with, then saves the chosen ones. The read is retried
 * through RetryWithDelay, but the save is sent only once. Both calls treat code 0 as success and
 * share onFailure for thrown errors.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CooperationGroupsContract
import com.tallalia.amazingcircle.mvp.model.CooperationGroupsModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * Lists the groups a message can be shared with and saves the chosen ones.
 */
class CooperationGroupsPresenter : BasePresenter<CooperationGroupsContract.View>(), CooperationGroupsContract.Presenter {

    private val mModel: CooperationGroupsModel by lazy { CooperationGroupsModel() }

    override fun getGroupList(message_id: Int) {
        mView?.showLoading()
        // The read is retried, so the error callback runs only once RetryWithDelay gives up.
        val disposable = mModel.getGroupList(message_id)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code == 0) loadData(results.data) else showError(results.msg)
                    hideLoading()
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    override fun commit(message_id: Int, group_ids: String) {
        mView?.showLoading()
        // There is no retry on the save, so a failed commit is reported once rather than resent.
        val disposable = mModel.commit(message_id, group_ids)
            .subscribe({ results ->
                mView?.apply {
                    // On success the view receives only the server message; the reply carries no
                    // data for this call.
                    if (results.code == 0) loadCommit(results.msg) else showError(results.msg)
                    hideLoading()
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    /**
     * Shared failure path for both calls. It hides loading, shows the error text that
     * ExceptionHandle maps, then passes the throwable and app context to the common helper. It
     * does nothing if the view has detached.
     */
    private fun onFailure(t: Throwable) {
        mView?.apply {
            hideLoading()
            showError(ExceptionHandle.handleException(t))
            ApiErrorHelper.handleCommonError(App.context, t)
        }
    }
}
