/*
 * Loads an order's details and its express tracking info, fetches the express data and submits a
 * shipment, each call going through the lazily built OrderDetailsModel. Every method has the same
 * shape: the model's observable is retried through RetryWithDelay, then subscribed and registered
 * with addSubscription. A response with code 0 goes to the matching view callback, and any other
 * code shows its msg through showError. Results and errors are dropped when no view is attached,
 * since every callback goes through mView?.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.OrderInfoContract
import com.tallalia.amazingcircle.mvp.model.OrderDetailsModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tencent.bugly.crashreport.CrashReport

class OrderDetailsPresenter : BasePresenter<OrderInfoContract.View>(), OrderInfoContract.Presenter {

    /**
     * Built on first use, so no model exists until one of the methods runs.
     */
    private val mModel by lazy { OrderDetailsModel() }

    override fun getExpressInfo(order_id: String) {

        // retryWhen resubscribes on failure as RetryWithDelay decides, and only an error it passes
        // on reaches the error callback below.
        addSubscription(mModel.getExpressInfo(order_id)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.run {
                                // Code 0 is the only success case; for example, a code of 1 sends
                                // results.msg to showError instead of calling expressInfoResult.
                                if (results.code == 0)
                                    expressInfoResult(results)
                                else
                                    showError(results.msg)
                            }
                        },
                        { t ->
                            mView?.let {

                                // The failure is only posted to Bugly as a caught exception, and
                                // only while a view is attached; the view gets no error message
                                // here.
                                CrashReport.postCatchedException(t)
                            }
                        }
                )
        )
    }

    /**
     * Same flow as getExpressInfo, but a failure is also shown to the view, and the order id is
     * passed as an Int here while the other calls take a String.
     */
    override fun goodsShip(order_id: Int, express_id: Int, express_no: String) {

        addSubscription(mModel.goodsShip(order_id,express_id,express_no)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.run {
                                if (results.code == 0)
                                    goodsShipResult(results)
                                else
                                    showError(results.msg)
                            }
                        },
                        { t ->
                            mView?.let {

                                // handleException turns the throwable into the text the view
                                // shows, before the same Bugly report the other calls make.
                                it.showError(ExceptionHandle.handleException(t))
                                CrashReport.postCatchedException(t)
                            }
                        }
                )
        )
    }

    override fun getOrderDetailInfo(order_id: String) {

        addSubscription(mModel.getOrderInfo(order_id)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.run {
                                if (results.code == 0)
                                    loadOrderDetailInfo(results)
                                else
                                    showError(results.msg)
                            }
                        },
                        { t ->
                            mView?.let {

                                // As with express info, a failed detail load reaches only Bugly
                                // and not the view.
                                CrashReport.postCatchedException(t)
                            }
                        }
                )
        )
    }

    /**
     * Takes no order id, so the result does not depend on an order; on code 0 it goes whole to
     * expressResult.
     */
    override fun express() {

        addSubscription(mModel.express()
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.run {
                                if (results.code == 0)
                                    expressResult(results)
                                else
                                    showError(results.msg)
                            }
                        },
                        { t ->
                            mView?.let {

                                CrashReport.postCatchedException(t)
                            }
                        }
                )
        )
    }

}
