/*
 * Presenter that requests a think-exp list and sends a toTeaut request through ThinkExpListModel,
 * retrying each request via RetryWithDelay. Only a response with code 0 reaches the view, through
 * getListResult or beautResult, and neither callback receives any response data. Errors that
 * outlast the retries are reported to CrashReport, but only while a view is attached. Each
 * disposable goes to addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ThinkExpListContract
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.ThinkExpListModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.functions.Consumer

class ThinkExpPresenter : BasePresenter<ThinkExpListContract.View>(), ThinkExpListContract.Presenter {

    /**
     * Created lazily on the first call to either request.
     */
    private val mModel: ThinkExpListModel by lazy { ThinkExpListModel() }

    override fun getThinkExpList(table_id: String, content: String) {
        val disposable =
            mModel.request("",1)
                .retryWhen(RetryWithDelay())
                .subscribe(
                    Consumer { results ->
                        mView?.let {
                            // No else branch, so a non-zero code produces no callback and the view
                            // gets no error message.
                            if (results.code == 0) {
                                it.getListResult()
                            }
                        }
                    }, Consumer { throwable ->
                        mView?.let {
                            // Inside mView?.let, so nothing is reported once the view has
                            // detached.
                            CrashReport.postCatchedException(throwable)
                        }
                    }
                )
        addSubscription(disposable)
    }

    override fun toTeaut(type: Int, value: Int) {
        val disposable =
            mModel.beaut("","")
                .retryWhen(RetryWithDelay())
                .subscribe(
                    Consumer { results ->
                        mView?.let {
                            // As with the list request, any code other than 0 is dropped silently.
                            if (results.code == 0) {
                                it.beautResult()
                            }
                        }
                    }, Consumer { throwable ->
                        mView?.let {
                            CrashReport.postCatchedException(throwable)
                        }
                    }
                )
        addSubscription(disposable)
    }
}
