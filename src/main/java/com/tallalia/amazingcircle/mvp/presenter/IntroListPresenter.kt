/*
 * Drives a group member screen: it pages and filters members, calls showInMembers for a group, and
 * changes a member's role or removes them, all through one GroupMessagesModel. Each request
 * subscribes to a model stream with retryWhen(RetryWithDelay()). A response code of 0 counts as
 * success, and any other code shows t.msg. Stream errors go to showError through ExceptionHandle,
 * then to ApiErrorHelper.handleCommonError. Only getMemberList and showInMembers toggle the
 * loading state, clearing it on success and on error. setAdmin, setSeniors and moveOut report
 * through their own view callbacks without it. Every disposable goes to addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.IntroListContract
import com.tallalia.amazingcircle.mvp.model.GroupMessagesModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * Description：This is IntroListPresenter
 */
class IntroListPresenter : BasePresenter<IntroListContract.View>(), IntroListContract.Presenter {

    /**
     * Built lazily on the first call and then shared by all five request methods.
     */
    private val mModel by lazy { GroupMessagesModel() }

    /**
     * page and key pass straight through to the model with no checks here, so any paging or
     * filtering rules come from the model's request.
     */
    override fun getMemberList(groupId: Int, page: Int, key: String) {
        mView?.showLoading()
        val disposable = mModel.getMemberList(groupId, page, key)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t ->
                            mView?.run {
                                // A code of 0 hands t.data to loadMemberList as received; no pages
                                // are merged in this presenter.
                                if (t.code == 0) {
                                    loadMemberList(t.data)
                                } else {
                                    showError(t.msg)
                                }
                                hideLoading()
                            }
                        }, { t ->
                    mView?.run {
                        //                判断自定义异常
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                        // Clears loading only after the error has been shown and the common
                        // handler has run, matching the order of the success path.
                        hideLoading()
                    }
                })

        addSubscription(disposable)
    }

    override fun showInMembers(groupId: Int) {
        mView?.showLoading()
        val disposable = mModel.showInMembers(groupId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t ->
                            mView?.run {
                                // Only a nonzero code reaches the view. Success has no view
                                // callback, so the caller sees the outcome only through
                                // hideLoading or showError.
                                if (t.code != 0) {
                                    showError(t.msg)
                                }
                                hideLoading()
                            }
                        }, { t ->
                    mView?.run {
                        //                判断自定义异常
                        showError(ExceptionHandle.handleException(t))
                        // hideLoading is called below, as in the success branch, so the loading
                        // state shown above does not stay up.
                        ApiErrorHelper.handleCommonError(App.context, t)
                        hideLoading()
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Makes no loading call, so on success the view hears only through setAdminSuccess with the
     * server's msg.
     */
    override fun setAdmin(groupId: Int, userId: Int) {
        val disposable = mModel.setAdmin(groupId, userId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t ->
                            mView?.run {
                                if (t.code == 0) {
                                    setAdminSuccess(t.msg)
                                } else {
                                    showError(t.msg)
                                }
                            }
                        }, { t ->
                    mView?.run {
                        //                判断自定义异常
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        addSubscription(disposable)
    }

    override fun setSeniors(groupId: Int, userId: Int) {
        val disposable = mModel.setSeniors(groupId, userId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t ->
                            mView?.run {
                                if (t.code == 0) {
                                    // setSeniors reports success through setAdminSuccess, the same
                                    // view callback as setAdmin, passing the server's msg.
                                    setAdminSuccess(t.msg)
                                } else {
                                    showError(t.msg)
                                }
                            }
                        }, { t ->
                    mView?.run {
                        //                判断自定义异常
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        addSubscription(disposable)
    }

    override fun moveOut(groupId: Int, userId: Int) {
        val disposable = mModel.moveOut(groupId, userId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t ->
                            mView?.run {
                                if (t.code == 0) {
                                    // moveOutSuccess takes no arguments, so the server's msg is
                                    // dropped on success and shown only when the code is nonzero.
                                    moveOutSuccess()
                                } else {
                                    showError(t.msg)
                                }
                            }
                        }, { t ->
                    mView?.run {
                        //                判断自定义异常
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        addSubscription(disposable)
    }

}
