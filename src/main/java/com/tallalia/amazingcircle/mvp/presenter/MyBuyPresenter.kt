/*
 * Sends ticket details for an order, closes an order, and loads a page of purchases for a group,
 * each through MyBuyModel. Every call is retried by RetryWithDelay, then a response with code 0
 * goes to the matching view callback and any other code sends its msg to showError. All three
 * register their subscription with addSubscription. Results are dropped when no view is attached
 * at the time they arrive.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MyBuyContract
import com.tallalia.amazingcircle.mvp.model.MyBuyModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tencent.bugly.crashreport.CrashReport

/**
 * Presenter for purchases and tickets. Network errors are posted to Bugly and shown through the
 * view's showError; only getBuyInfo shows loading.
 */
class MyBuyPresenter : BasePresenter<MyBuyContract.View>(), MyBuyContract.Presenter {
    private val mModel by lazy { MyBuyModel() }
    /**
     * The four arguments go to the model unchanged, and the whole response object, not just its
     * data, reaches submitTicketsResult.
     */
    override fun submitTickets(order_id: String, email: String, company: String, code: String) {
        val disposable = mModel.submitTickets(order_id, email, company, code)
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    //成功获得数据
                    mView?.let {
                        if (results.code == 0) {
                            it.submitTicketsResult(results)
                        } else {
                            it.showError(results.msg)
                        }
                    }
                },
                { t: Throwable? ->
                    mView?.let {
                        // The Bugly report sits inside mView?.let, so a failure that arrives after
                        // the view is gone is neither reported nor shown.
                        CrashReport.postCatchedException(t)
                        it.showError(ExceptionHandle.handleException(t))
                    }
                }
            )
        addSubscription(disposable)
    }

    /**
     * position is only echoed back to closeOrderResult so the view can tell which row the order
     * was closed from.
     */
    override fun closeOrder(order_id: String, position: Int) {
        val disposable = mModel.closeOrder(order_id)
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    //成功获得数据
                    mView?.let {
                        if (results.code == 0) {
                            it.closeOrderResult(results, position)
                        } else {
                            it.showError(results.msg)
                        }
                    }
                },
                { t: Throwable? ->
                    mView?.let {
                        CrashReport.postCatchedException(t)
                        it.showError(ExceptionHandle.handleException(t))
                    }
                }
            )
        addSubscription(disposable)
    }

    /**
     * page, pagesize and search are forwarded to getMyBuyout as given with no range check here,
     * and the full response object reaches loadBuyInfo.
     */
    override fun getBuyInfo(group_id: String, page: Int, pagesize: Int, search: String) {
        //先判断View是否注入
        mView?.showLoading()

        val disposable = mModel.getMyBuyout(group_id, page, pagesize, search)
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    //成功获得数据
                    mView?.let {
                        if (results.code == 0) {
                            it.loadBuyInfo(results)
                        } else {
                            it.showError(results.msg)
                        }
                        // Reached only on a response; after a thrown error the loading indicator
                        // is hidden in the error handler below.
                        it.hideLoading()
                    }
                },
                { t: Throwable? ->
                    mView?.let {
                        CrashReport.postCatchedException(t)
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                    }
                }
            )
        addSubscription(disposable)
    }
}
