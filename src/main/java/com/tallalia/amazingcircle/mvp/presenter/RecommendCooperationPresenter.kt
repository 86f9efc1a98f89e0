/*
 * Loads one page of a list through RecommendCooperationModel.getActivitiesList and passes it to
 * the view. getList shows loading, retries through retryWhen(RetryWithDelay()) and registers the
 * subscription with addSubscription. Code 0 passes data to loadData and other codes show msg. A
 * thrown error is turned into text by ExceptionHandle.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.RecommendCooperationContract
import com.tallalia.amazingcircle.mvp.model.RecommendCooperationModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tencent.bugly.crashreport.CrashReport

class RecommendCooperationPresenter : BasePresenter<RecommendCooperationContract.View>(),RecommendCooperationContract.Presenter {
    /**
     * 初始化model
     */
    private val mModel : RecommendCooperationModel by lazy {
        RecommendCooperationModel()
    }

    /**
     * page is passed unchanged to getActivitiesList. Views are reached only through mView?.run, so
     * a detached view skips both handlers.
     */
    override fun getList(page :Int) {
        mView?.showLoading()
        val disposable = mModel.getActivitiesList(page)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            results ->
                            mView?.run {
                                if (results.code == 0) {
                                    // If data is null, the !! assertion throws before loadData or
                                    // hideLoading runs.
                                    loadData(results.data!!)
                                } else {
                                    showError(results.msg!!)
                                }
                                // Hidden after both success and error codes.
                                hideLoading()
                            }
                        },
                        {
                            t :Throwable ->
                            mView?.run {
                                // Failures are reported to Bugly and shown to the user.
                                CrashReport.postCatchedException(t)
                                showError(ExceptionHandle.handleException(t))
                                hideLoading()
                            }
                        }
                )
        addSubscription(disposable)
    }

}
