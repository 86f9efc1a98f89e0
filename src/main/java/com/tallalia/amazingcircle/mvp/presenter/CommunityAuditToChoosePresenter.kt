/*
 * Loads the groups to pick from when approving a member, then submits that approval. Both
 * getGroupList overloads build a model observable and pass it to load, which shows loading,
 * retries, and routes code 0 to loadData. auditPerson sends once with no retry and splits the
 * reply three ways: success, plan-limit codes, and other errors.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CommunityAuditToChooseContract
import com.tallalia.amazingcircle.mvp.model.CommunityAuditToChooseModel
import com.tallalia.amazingcircle.mvp.model.bean.CommunityAuditToChooseBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.Observable

/**
 * Lists the community groups to choose from when approving a member, and sends the approval.
 */
class CommunityAuditToChoosePresenter : BasePresenter<CommunityAuditToChooseContract.View>(), CommunityAuditToChooseContract.Presenter {

    private val mModel: CommunityAuditToChooseModel by lazy { CommunityAuditToChooseModel() }

    /**
     * The one-argument form queries by group only; the three-argument form adds type and user.
     * Both get the same handling in load.
     */
    override fun getGroupList(groupId: Int) = load(mModel.chooseCommunity(groupId))

    override fun getGroupList(type: Int, userId: Int, groupId: Int) = load(mModel.chooseCommunity(type, userId, groupId))

    /**
     * Accepts any CommunityAuditToChooseBean observable, so both queries share one loading, retry
     * and error path. Loading is hidden after loadData or showError has run.
     */
    private fun load(observable: Observable<CommunityAuditToChooseBean>) {
        mView?.showLoading()
        val disposable = observable
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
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

    /**
     * group_ids is one string passed to the model unchanged, so several ids must already be joined
     * before this call.
     */
    override fun auditPerson(user_id: Int, group_ids: String, group_id: Int, auditor_id: Int) {
        mView?.showLoading()
        // There is no retryWhen here, so a failed approval reaches the error callback once instead
        // of being sent again.
        val disposable = mModel.auditPerson(user_id, group_ids, group_id, auditor_id)
            .subscribe({ results ->
                mView?.apply {
                    // Loading is cleared before the branch, so it is hidden on every code. For
                    // example, code 20010 opens the upgrade dialog with the server message, while
                    // code 5 falls to showError.
                    hideLoading()
                    when (results.code) {
                        0 -> loadAudit(results.msg)
                        // the group's service plan must be upgraded first
                        20008, 20009, 20010, 20011, 20012, 20013, 30024, 30025 -> serviceUpdateDialog(results.msg)
                        else -> showError(results.msg)
                    }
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
