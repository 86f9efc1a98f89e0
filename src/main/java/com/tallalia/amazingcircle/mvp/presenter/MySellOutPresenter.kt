/*
 * Each method sends one model request about the seller's orders, retries it with RetryWithDelay,
 * and passes a successful response to a matching view callback. The methods share only the lazily
 * built model and mView, and none of them needs another to be called first. Calls that act on one
 * list row take a position and pass it back unchanged to the view callback, so the view can update
 * that row.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MySellOutContract
import com.tallalia.amazingcircle.mvp.model.MySellOutModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tencent.bugly.crashreport.CrashReport

/**
 * Presenter for the sold-orders screen: ships goods, confirms invoices, loads express companies,
 * closes orders and reads tickets. A nonzero result code goes to showError. A stream failure is
 * posted to the crash reporter; the sold-orders list and goods shipping also pass it to the view.
 */
class MySellOutPresenter : BasePresenter<MySellOutContract.View>(),
    MySellOutContract.Presenter {

    /**
     * Built lazily on the first request from any of the methods.
     */
    private val mModel by lazy { MySellOutModel() }

    /**
     * Ships an order with the chosen express company and tracking number. On code 0 the whole
     * result goes to goodsShipResult.
     */
    override fun goodsShip(order_id: Int, express_id: Int, express_no: String) {
        val disposable = mModel.goodsShip(order_id, express_id, express_no)
            .retryWhen(RetryWithDelay())//遇错重试
            .subscribe({ results ->
                mView?.let {
                    if (results.code == 0) {
                        it.goodsShipResult(results)
                    } else {
                        val msg = results.msg
                        it.showError(msg)
                    }
                }
            }, { t: Throwable? ->
                mView?.let {
                    //处理异常
                    CrashReport.postCatchedException(t)
                    // Unlike the invoice, express, close and ticket calls, a failed ship request
                    // is also shown to the user.
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    /**
     * On failure only the crash report is posted. The view gets no callback, so it hears nothing
     * about a failed invoice confirmation.
     */
    override fun invoiceConfirm(order_id: String) {
        val disposable = mModel.invoiceConfirm(order_id)
            .retryWhen(RetryWithDelay())//遇错重试
            .subscribe({ results ->
                mView?.let {
                    if (results.code == 0) {
                        it.invoiceConfirmResult(results)
                    } else {
                        val msg = results.msg
                        it.showError(msg)
                    }
                }
            }, { t: Throwable? ->
                mView?.let {
                    //处理异常
                    CrashReport.postCatchedException(t)
                }
            })
        addSubscription(disposable)
    }

    /**
     * The position is not sent to the model. It is handed back with the express list so the view
     * knows which row asked.
     */
    override fun express(position: Int) {
        val disposable = mModel.express()
            .retryWhen(RetryWithDelay())//遇错重试
            .subscribe({ results ->
                mView?.let {
                    if (results.code == 0) {
                        it.expressResult(results, position)
                    } else {
                        val msg = results.msg
                        it.showError(msg)
                    }
                }
            }, { t: Throwable? ->
                mView?.let {
                    //处理异常
                    CrashReport.postCatchedException(t)
                }
            })
        addSubscription(disposable)
    }

    /**
     * Closes one order by id and returns the position with the result. For example, the view can
     * update row 3 after its order is closed.
     */
    override fun closeOrder(order_id: String, position: Int) {
        val disposable = mModel.closeOrder(order_id)
            .retryWhen(RetryWithDelay())//遇错重试
            .subscribe({ results ->
                mView?.let {
                    if (results.code == 0) {
                        it.closeOrderResult(results, position)
                    } else {
                        val msg = results.msg
                        it.showError(msg)
                    }
                }
            }, { t: Throwable? ->
                mView?.let {
                    //处理异常
                    CrashReport.postCatchedException(t)
                }
            })
        addSubscription(disposable)
    }

    /**
     * Reads ticket info for an order. As with closeOrder, errors are only reported to the crash
     * reporter.
     */
    override fun getTicketsInfo(order_id: String, position: Int) {
        val disposable = mModel.getTicketsInfo(order_id)
            .retryWhen(RetryWithDelay())//遇错重试
            .subscribe({ results ->
                mView?.let {
                    if (results.code == 0) {
                        it.loadTicketsInfo(results, position)
                    } else {
                        val msg = results.msg
                        it.showError(msg)
                    }
                }
            }, { t: Throwable? ->
                mView?.let {
                    //处理异常
                    CrashReport.postCatchedException(t)
                }
            })
        addSubscription(disposable)
    }

    /**
     * Loads a page of sold orders filtered by group, status, search text and type. The page and
     * pagesize values are passed straight to the model.
     */
    override fun getSellOutInfo(
        group_id: String,
        status: String,
        page: Int,
        pagesize: Int,
        search: String,
        type: Int
    ) {
        // The only method here that shows loading. It is hidden for any response that has a code,
        // and also when the request fails.
        mView?.showLoading()
        val disposable = mModel.getMySellout(group_id, status, page, pagesize, search, type)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.run {
                    // run makes the view the receiver, so loadSellOutInfo, showError and
                    // hideLoading here are all calls on the view.
                    if (results.code == 0) {
                        loadSellOutInfo(results)
                    } else {
                        val msg = results.msg
                        showError(msg)
                    }
                    hideLoading()
                }
            }, { t: Throwable? ->
                mView?.let {
                    //处理异常
                    CrashReport.postCatchedException(t)
                    // Loading is hidden before the error message is shown, which is the reverse of
                    // the success path, where showError comes before hideLoading.
                    it.hideLoading()
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

}
