/*
 * Backs its view with three server calls made through ThinkModel: fetching history for a table id,
 * submitting four text answers for a table, and setting a reminder. Each call retries through
 * RetryWithDelay and registers its disposable with addSubscription. Before touching the view, each
 * call checks that one is still attached. A response code of 0 counts as success.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ThinkContract
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.ThinkModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tencent.bugly.crashreport.CrashReport

class ThinkPresenter : BasePresenter<ThinkContract.View>(), ThinkContract.Presenter {

    private val mModel by lazy {
        ThinkModel()
    }

    /**
     * No loading indicator is shown up front. A non-zero code passes the server's msg to
     * showError, and code 0 hands data, asserted non-null, to loadHistory.
     */
    override fun library(table_id: String) {
        val disposable = mModel.library(table_id)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (mView != null) {
                        if (it.code != 0) {
                            mView?.showError(it.msg)
                        } else {
                            mView?.loadHistory(it.data!!)
                        }
                    }
                }, {
                    if (mView != null) {
                        mView?.hideLoading()
                        mView?.showError(ExceptionHandle.handleException(it))
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Loading is shown before the request and hidden again once the response or the failure has
     * been passed to the view.
     */
    override fun submit(change: String, advisement: String, share: String, help: String, table_id: String) {
        mView?.showLoading()
        val disposable = mModel.submit(change, advisement, share, help, table_id)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (mView != null) {
                        if (it.code != 0) {
                            mView?.showError(it.msg)
                        } else {
                            mView?.submitSuccess()
                        }
                        mView?.hideLoading()
                    }
                }, {
                    if (mView != null) {
                        mView?.hideLoading()
                        mView?.showError(ExceptionHandle.handleException(it))
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Sends no feedback to the view. A failure is reported to Bugly through
     * CrashReport.postCatchedException, and only while a view is attached.
     */
    override fun setRemind(type: Int, value: Int) {
        val disposable = mModel.setRemind(type, value)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (mView != null) {
                        if (it.code != 0) {
                        } else {
                        }
                    }
                }, {
                    if (mView != null) {
                        CrashReport.postCatchedException(it)
                    }
                })
        addSubscription(disposable)
    }

}
