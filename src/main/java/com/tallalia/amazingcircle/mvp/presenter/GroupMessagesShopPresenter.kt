/*
 * Forwards the group shop screen's requests to GroupMessagesShopModel and reports each outcome
 * back to the attached view. Every call runs the same pipeline: a model stream, retryWhen with
 * RetryWithDelay, a subscribe with success and error callbacks, and registration of the disposable
 * through addSubscription. List requests show a loading indicator and hide it again on both
 * callbacks. Submit and withdraw requests skip the indicator and pass the server message to
 * loadCommitInfo. The view is read through mView when each callback runs, so a request that
 * finishes after the view is gone updates nothing on screen.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupShopManageContract
import com.tallalia.amazingcircle.mvp.model.GroupMessagesShopModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast
import com.tencent.bugly.crashreport.CrashReport

class GroupMessagesShopPresenter : BasePresenter<GroupShopManageContract.View>(), GroupShopManageContract.Presenter {
    /**
     * Created on the first request and then shared by every method for the presenter's lifetime.
     */
    private val mModel by lazy {
        GroupMessagesShopModel()
    }

    /**
     * showLoading runs first, and hideLoading runs on both the success and the error path, so the
     * indicator is never left visible. A reply with code 0 passes results.data to loadData. Any
     * other code shows results.msg instead, so a reply with code 1 never reaches loadData.
     */
    override fun request(groupId: Int, isHistory: Int, order: Int, sort: Int, condition: String, page: Int) {
        mView?.showLoading()
        // retryWhen sends errors to RetryWithDelay first. The error callback below only runs once
        // the stream stops being resubscribed.
        val disposable = mModel.getData(groupId, isHistory, order, sort, condition,page)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code != 0) {
                        showError(results.msg)
                    } else {
                        loadData(results.data)
                    }
                    hideLoading()
                }

            }, {
                mView?.apply {
                    // ExceptionHandle turns the throwable into a message for the view.
                    // ApiErrorHelper then applies its shared error handling with the application
                    // context.
                    showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(App.context, it)
                    hideLoading()
                }
            })
        // The disposable is stored only through the base presenter's addSubscription. This
        // presenter keeps no reference of its own.
        addSubscription(disposable)
    }

    /**
     * The parameters come in a different order from request: page comes second here, but last
     * there. Callers must match this order. Replies are handled exactly as in request.
     */
    override fun getComunityGoodsList(groupId: Int, page: Int, order: Int, sort: Int, condition: String) {
        mView?.showLoading()
        val disposable = mModel.getCommunityGoodsList(groupId, page, order, sort, condition)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code != 0) {
                        showError(results.msg)
                    } else {
                        loadData(results.data)
                    }
                    hideLoading()
                }

            }, {
                mView?.apply {
                    showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(App.context, it)
                    hideLoading()
                }
            })
        addSubscription(disposable)
    }

    /**
     * Same reply handling as request, for a query keyed by group, type and page.
     */
    override fun requestSelfShopData(groupId: Int, type: Int, page: Int) {
        mView?.showLoading()
        val disposable = mModel.getSelfData(groupId, type, page)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code != 0) {
                        showError(results.msg)
                    } else {
                        loadData(results.data)
                    }
                    hideLoading()
                }
            }, {
                mView?.apply {
                    showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(App.context, it)
                    hideLoading()
                }
            })
        addSubscription(disposable)
    }

    /**
     * Same reply handling as request, keyed only by group and page.
     */
    override fun getSelfMaiPuData(groupId: Int, page: Int) {
        mView?.showLoading()
        val disposable = mModel.getSelfMaiPuData(groupId,page)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code != 0) {
                        showError(results.msg)
                    } else {
                        loadData(results.data)
                    }
                    hideLoading()
                }
            }, {
                mView?.apply {
                    showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(App.context, it)
                    hideLoading()
                }
            })
        addSubscription(disposable)
    }

    /**
     * The reply message is toasted whatever its code, so a server refusal looks the same to the
     * user as a success. On a network error the user sees no showError, only the hidden indicator
     * and the common error handling.
     */
    override fun report(message_id: Int) {
        mView?.showLoading()
        val disposable = mModel.report(message_id)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    results.msg.showToast()
                    hideLoading()
                }
            }, {
                mView?.apply {
                    hideLoading()
                    ApiErrorHelper.handleCommonError(App.context, it)
                }
            })
        addSubscription(disposable)
    }

    /**
     * Uses the same code-0 rule as the other list requests. The difference is that the whole
     * results wrapper goes to loadUserIntroList, not just results.data.
     */
    override fun getUserIntroList(groupId: Int, page: Int) {
        mView?.showLoading()
        val disposable = mModel.getMemberList(groupId, page)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code == 0) {
                        loadUserIntroList(results)
                    } else {
                        showError(results.msg)
                    }
                    hideLoading()
                }
            }, {
                mView?.apply {
                    showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(App.context, it)
                    hideLoading()
                }
            })
        addSubscription(disposable)
    }

    /**
     * This call shows no loading indicator. A nonzero code toasts the server message, while code 0
     * passes the same message to loadCommitInfo as the confirmation text.
     */
    override fun submitToPlatform(
        messageId: Int,
        remarks: String,
        userName: String,
        mobile: String,
        supply_price: String
    ) {
        val disposable = mModel.submitToPlatform(
            messageId,
            remarks,
            userName,
            mobile,
            supply_price
        ).retryWhen(RetryWithDelay())
            .subscribe({ result ->
                mView?.apply {
                    if (result.code != 0) {
                        // Because showToast is called inside mView?.apply, the toast appears only
                        // while a view is attached.
                        result.msg.showToast()
                    } else {
                        loadCommitInfo(result.msg)
                    }
                }
            }, {
                // Submission failures are shown in the view and reported to Bugly, only while a
                // view is still attached.
                if (mView != null) {
                    CrashReport.postCatchedException(it)
                    mView?.showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(App.context, it)
                }
            })
        addSubscription(disposable)
    }

    /**
     * Follows submitToPlatform's pattern. The arguments are passed straight to the model in this
     * exact order, so swapping price and vipPrice would go unnoticed at compile time.
     */
    override fun submitToMaiPu(
        type: Int,
        messageId: Int,
        groupId: Int,
        remarks: String,
        price: String,
        vipPrice: String,
        star: Int
    ) {
        val disposable = mModel.submitToMaiPu(type, messageId, groupId, remarks, price, vipPrice, star)
            .retryWhen(RetryWithDelay())
            .subscribe({ result ->
                mView?.apply {
                    if (result.code != 0) {
                        result.msg.showToast()
                    } else {
                        loadCommitInfo(result.msg)
                    }
                }
            }, {
                if (mView != null) {
                    CrashReport.postCatchedException(it)
                    mView?.showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(App.context, it)
                }
            })
        addSubscription(disposable)
    }

    /**
     * Differs from the submit calls in one way: a nonzero code is shown through showError rather
     * than a toast.
     */
    override fun offFromMaiPu(messageId: Int, groupId: Int) {
        val disposable = mModel.offFromMaiPu(messageId, groupId)
            .retryWhen(RetryWithDelay())
            .subscribe({ result ->
                mView?.apply {
                    if (result.code != 0) {
                        showError(result.msg)
                    } else {
                        loadCommitInfo(result.msg)
                    }
                }
            }, {
                // The error is posted to CrashReport only while a view is attached, so failures
                // that arrive after detaching are neither shown nor reported.
                if (mView != null) {
                    CrashReport.postCatchedException(it)
                    mView?.showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(App.context, it)
                }
            })
        addSubscription(disposable)
    }

    /**
     * Same handling as offFromMaiPu, with no group id sent.
     */
    override fun offFromPlatform(messageId: Int) {
        val disposable = mModel.offFromPlatform(messageId)
            .retryWhen(RetryWithDelay())
            .subscribe({ result ->
                mView?.apply {
                    if (result.code != 0) {
                        showError(result.msg)
                    } else {
                        loadCommitInfo(result.msg)
                    }
                }
            }, {
                if (mView != null) {
                    CrashReport.postCatchedException(it)
                    mView?.showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(App.context, it)
                }
            })
        addSubscription(disposable)
    }

}
