/*
 * Presenter for group member management: each method starts one request through the shared model,
 * retries it with RetryWithDelay, and routes the reply to the view. A success reply with code 0
 * goes to a view callback, and any other code goes to showError with the server message. Transport
 * errors go to both ExceptionHandle and ApiErrorHelper. Every callback goes through mView?.run, so
 * nothing is shown once the view is null. getMemberList, showInMembers and management wrap their
 * request in showLoading/hideLoading, while setAdmin and moveOut do not.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MemberManageContract
import com.tallalia.amazingcircle.mvp.model.MemberManageModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 *@name MemberManagePresenter
 *@describe 成员管理Presenter
 */
class MemberManagePresenter : BasePresenter<MemberManageContract.View>(), MemberManageContract.Presenter {

    /**
     * Built on first use by whichever method runs first, then shared by all five requests.
     */
    private val mModel by lazy {
        MemberManageModel()
    }


    override fun getMemberList(groupId: Int, page: Int) {
        // Shown before subscribing and hidden on both the success and the error path, so every
        // request that starts it also ends it.
        mView?.showLoading()
        // retryWhen resubscribes to the model's stream as RetryWithDelay directs, so the error
        // callback below runs only once that handler stops retrying.
        val disposable = mModel.getMemberList(groupId, page)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.run {
                                // Only code 0 delivers data; any other code leaves the list
                                // untouched and shows results.msg instead.
                                when (results.code) {
                                    0 -> loadMemberList(results.data)
                                    else -> showError(results.msg)
                                }
                                // Runs after either branch of the when, so a non-zero code also
                                // clears the indicator.
                                hideLoading()
                            }
                        },
                        {
                            mView?.run {
                                // The error path also calls hideLoading, so after a transport
                                // failure or exhausted retries the loading indicator does not stay
                                // visible.
                                showError(ExceptionHandle.handleException(it))
                                // Takes the application context from App rather than the view, and
                                // runs alongside the user-facing message above.
                                ApiErrorHelper.handleCommonError(App.context, it)
                                hideLoading()
                            }
                        })
        // Hands the disposable to BasePresenter so the subscription is tracked with the
        // presenter's others.
        addSubscription(disposable)
    }

    override fun showInMembers(groupId: Int) {
        mView?.showLoading()
        val disposable = mModel.showInMembers(groupId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.run {
                                // No success callback exists here, so code 0 only clears loading,
                                // and any other code surfaces the message.
                                if (results.code != 0) {
                                    showError(results.msg)
                                }
                                hideLoading()
                            }
                        },
                        {
                            mView?.run {
                                showError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                                hideLoading()
                            }
                        })
        addSubscription(disposable)
    }


    override fun setAdmin(groupId: Int, userId: Int) {
        // No loading indicator is shown for this request, which is why neither callback calls
        // hideLoading.
        val disposable = mModel.setAdmin(groupId, userId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.run {
                                when (results.code) {
                                    // The success path passes the server's message, not data, on
                                    // to the view.
                                    0 -> setAdminSuccess(results.msg)
                                    else -> showError(results.msg)
                                }
                            }
                        },
                        {
                            mView?.run {
                                showError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        })
        addSubscription(disposable)
    }

    override fun moveOut(groupId: Int, userId: Int) {
        val disposable = mModel.moveOut(groupId, userId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.run {
                                when (results.code) {
                                    // Success carries no payload, and only the call itself tells
                                    // the view the user was removed.
                                    0 -> moveOutSuccess()
                                    else -> showError(results.msg)
                                }
                            }
                        },
                        {
                            mView?.run {
                                showError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        })
        addSubscription(disposable)
    }


    /**
     * type and the user_ids string go to the model unchanged, with no parsing or checking here.
     */
    override fun management(type: Int, group_id: Int, user_ids: String) {
        mView?.showLoading()
        val disposable = mModel.management(type, group_id, user_ids)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.run {
                                when (results.code) {
                                    // On success the view receives results.msg rather than any
                                    // data.
                                    0 -> loadMessage(results.msg)
                                    else -> showError(results.msg)
                                }
                                hideLoading()
                            }
                        },
                        {
                            mView?.run {
                                showError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                                hideLoading()
                            }
                        })
        addSubscription(disposable)
    }
}
