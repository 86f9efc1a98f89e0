/*
 * Sends group owner permission changes, group deletion and a show-control toggle through a lazily
 * created GroupSettingModel, and reports each outcome to the bound view. Every method calls the
 * model, retries through RetryWithDelay, then branches on results.code: 0 means success, and any
 * other code sends results.msg to showError. Failures go to the second callback, which shows the
 * ExceptionHandle text and passes the throwable to ApiErrorHelper. No method here calls
 * showLoading, but each calls hideLoading when a response arrives.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupOwnerPowerContract
import com.tallalia.amazingcircle.mvp.model.GroupSettingModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast

class GroupOwnerPowerPresenter : BasePresenter<GroupOwnerPowerContract.View>(), GroupOwnerPowerContract.Presenter {

    /**
     * Built on first use, so a presenter whose methods are never called creates no model.
     */
    private val mModel by lazy { GroupSettingModel() }

    override fun setPower(
        set_extend_public: Int,
        set_event_public: Int,
        set_interact_public: Int,
        set_member_audit: Int,
        set_group_public: Int,
        set_member_intro: Int,
        set_member_intro_public: Int,
        ischat: Int,
        groupId: Int
    ) {
        // The nine flags are passed to permission by position. All of them are Int, so swapping
        // two still compiles; keep this order in step with the model's parameter list.
        val disposable = mModel.permission(
            set_extend_public, set_event_public, set_interact_public,
            set_member_audit, set_group_public, set_member_intro,
            set_member_intro_public, ischat, groupId
        )
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                if (mView != null) {
                    // mView is read when the response arrives, so a null view at that moment skips
                    // every UI update, hideLoading included.
                    mView?.let {
                        if (results.code == 0) {
                            it.changeSuccess()
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    }
                }
            }, { t ->
                mView?.let {
                    // This runs only after RetryWithDelay stops resubscribing. The throwable
                    // becomes display text for the view and is then handed to ApiErrorHelper with
                    // the application context.
                    it.showError(ExceptionHandle.handleException(t))
                    ApiErrorHelper.handleCommonError(App.context, t)
                }
            })
        addSubscription(disposable)
    }

    override fun deleteGroup(groupId: Int) {
        val disposable = mModel.deleteGroup(groupId)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                if (mView != null) {
                    mView?.let {
                        if (results.code == 0) {
                            // Deletion reuses the quitSuccess callback with the server message, so
                            // the view cannot tell a delete from a quit by the callback alone.
                            it.quitSuccess(results.msg)
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    }
                }
            }, { t ->
                mView?.let {
                    it.showError(ExceptionHandle.handleException(t))
                    ApiErrorHelper.handleCommonError(App.context, t)
                }
            })
        addSubscription(disposable)
    }

    override fun showControl(groupId: Int, type: Int) {
        val disposable = mModel.showControl(groupId, type)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                if (mView != null) {
                    mView?.let {
                        if (results.code != 0) {
                            it.showError(results.msg)
                        } else {
                            // Success is reported through the global showToast helper rather than
                            // a view method, so on this path the view itself only receives
                            // hideLoading.
                            showToast(results.msg)
                        }
                        it.hideLoading()
                    }
                }
            }, { t ->
                mView?.let {
                    it.showError(ExceptionHandle.handleException(t))
                    ApiErrorHelper.handleCommonError(App.context, t)
                }
            })
        addSubscription(disposable)
    }

}
