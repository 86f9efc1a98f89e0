/*
 * Fetches advice for a table and keeps polling for it. request asks AdviceModel for the table's
 * data, with retries through RetryWithDelay. On a zero code it hands the data to the view and
 * schedules itself again, so polling continues only while replies succeed. A non-zero code shows
 * the message, reports a failed click and ends the loop. A thrown error only shows the mapped
 * message. personAdvisement is a one-shot call that shows the advice on success.
 */
package com.tallalia.amazingcircle.mvp.presenter

import android.os.Handler
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.AdviceContract
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.AdviceModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class AdvicePresenter : BasePresenter<AdviceContract.View>(), AdviceContract.Presenter {

    /**
     * Built on first use and then reused by both requests.
     */
    private val mModel : AdviceModel by lazy {
        AdviceModel()
    }

    override fun request(table_id: String) {
        addSubscription(mModel.advice(table_id)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    // If mView is null the reply is dropped, and no further poll is scheduled.
                    mView?.let {v ->
                        if (it.code != 0) {
                            v.showError(it.msg)
                            v.clickFail()
                        } else {
                            v.loadData(it.data)
                            v.clickSuccess()
                            // Poll again after three seconds
                            Handler().postDelayed({
                                // Each round re-enters request with the same table_id, so a new
                                // subscription is added every three seconds.
                                request(table_id)
                            },3000)
                        }
                        v.hideLoading()
                    }

                }, Consumer {
                    mView?.showError(ExceptionHandle.handleException(it))
                }))

    }

    override fun personAdvisement(table_id: String, user_id: String) {
        addSubscription(mModel.personAdvisement(table_id, user_id)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.let { v ->
                        if (it.code != 0) {
                            v.showError(it.msg)
                            v.clickFail()
                        } else {
                            v.showAdvice()
                        }
                        v.hideLoading()
                    }

                }, Consumer {
                    mView?.showError(ExceptionHandle.handleException(it))
                })
        )
    }
}
