/*
 * Drives the group settings screen: loading group detail, leaving or deleting a group, calling
 * orderGroups, and sending an invitation, each through a lazily created GroupSettingModel. Every
 * method calls the model, retries through RetryWithDelay, then branches on results.code: 0 selects
 * the method's success callback, and any other code shows results.msg. Failures left after the
 * retries show the ExceptionHandle text and pass the throwable to ApiErrorHelper. Only
 * getDetailInfo both shows and hides the loading indicator, and it does so on every path. The
 * other methods only hide it when a response arrives.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupSettingContract
import com.tallalia.amazingcircle.mvp.model.GroupSettingModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class GroupSettingPresenter : BasePresenter<GroupSettingContract.View>(), GroupSettingContract.Presenter {

    /**
     * Created on first use. It is a separate instance from the GroupSettingModel held by
     * GroupOwnerPowerPresenter.
     */
    private val mModel by lazy { GroupSettingModel() }

    override fun getDetailInfo(groupId: Int) {
        mView?.showLoading()
        val disposable = mModel.getDetailInfo(groupId)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.let {
                    if (results.code != 0) {
                        it.showError(results.msg)
                    } else {
                        // Only the payload is passed on, so on a successful load the view never
                        // sees the response code or message.
                        it.loadGroupDetail(results.data)
                    }
                    it.hideLoading()
                }
            }, { t ->
                mView?.let {
                    it.showError(ExceptionHandle.handleException(t))
                    // hideLoading follows showError so that the indicator started above is also
                    // cleared when the request fails.
                    it.hideLoading()
                    ApiErrorHelper.handleCommonError(App.context, t)
                }
            })
        addSubscription(disposable)
    }

    override fun quitGroup(groupId: Int) {
        val disposable = mModel.quitGroup(groupId)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                if (mView != null) {
                    mView?.let {
                        if (results.code == 0) {
                            // Success passes the server message to quitSuccess. deleteGroup below
                            // uses this same callback, so the view handles leaving and deleting
                            // alike.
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

    override fun deleteGroup(groupId: Int) {
        val disposable = mModel.deleteGroup(groupId)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                if (mView != null) {
                    mView?.let {
                        if (results.code == 0) {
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

    override fun orderGroups(groupId: Int, from: Int, remark: String) {
        val disposable = mModel.orderGroups(groupId, from, remark)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                if (mView != null) {
                    mView?.let {
                        if (results.code != 0) {
                            it.showError(results.msg)
                        } else {
                            // The whole response object goes to loadOrderInfo, not just its data,
                            // so the view reads whatever fields it needs from it.
                            it.loadOrderInfo(results)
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

    override fun inviteIntoGroup(groupId: Int) {
        val disposable = mModel.inviteIntoGroup(groupId)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                if (mView != null) {
                    mView?.let {
                        if (results.code == 0) {
                            // An accepted invitation is reported through showMessage with the
                            // server text, not through a dedicated success callback.
                            it.showMessage(results.msg)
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

}
