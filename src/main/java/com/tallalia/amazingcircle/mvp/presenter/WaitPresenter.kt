/*
 * Backs a waiting screen: it starts a game for a table and fetches three remind flags, and reports
 * each result to the attached view. Every request goes through WaitModel and is retried through
 * RetryWithDelay. The three remind getters make the same getRemind call and differ only in which
 * save method on the view receives is_remind. Their failures are not shown to the user but are
 * posted to Bugly through CrashReport.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.WaitContract
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.WaitModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tencent.bugly.crashreport.CrashReport

class WaitPresenter : BasePresenter<WaitContract.View>(), WaitContract.Presenter {
    private val mModel: WaitModel by lazy {
        WaitModel()
    }

    /**
     * With code 0 nothing is shown here. Only a non-zero code triggers the error message and
     * clickFail. Loading is hidden on every path.
     */
    override fun startGame(table_id: String) {
        mView?.showLoading()
        addSubscription(mModel.startGame(table_id)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.run {
                    if (results.code != 0) {
                        showError(results.msg)
                        clickFail()
                    }
                    hideLoading()
                }
            }, { t ->
                mView?.run{
                    // A failed request shows the mapped message but does not call clickFail,
                    // unlike a non-zero code.
                    showError(
                        ExceptionHandle.handleException(
                            t
                        )
                    )
                    hideLoading()
                }
            })
        )
    }

    /**
     * The remind kind is whatever type the caller passes, and nothing here checks that it matches
     * saveAskRemind.
     */
    override fun getAskRemind(type: Int) {
        addSubscription(mModel.getRemind(type)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.run {
                    // A non-zero code is ignored without any message. With code 0 but a null data
                    // or is_remind, a NullPointerException is thrown from the success callback and
                    // saveAskRemind is not called.
                    if (results.code == 0) {
                        saveAskRemind(results.data?.is_remind ?: throw NullPointerException())
                    }
                }
            }, { t ->
                mView?.run {
                    // Reached only while a view is attached, because the call sits inside
                    // mView?.run.
                    CrashReport.postCatchedException(t)
                }
            })
        )
    }

    override fun getExploreRemind(type: Int) {
        addSubscription(mModel.getRemind(type)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.run {
                    if (results.code == 0) {
                        // Handled the same way as the ask remind, but the flag goes to
                        // saveExploreRemind.
                        saveExploreRemind(results.data?.is_remind?:throw NullPointerException())
                    }
                }
            }, { t ->
                mView?.run {
                    CrashReport.postCatchedException(t)
                }
            })
        )
    }

    override fun getThinkRemind(type: Int) {
        addSubscription(mModel.getRemind(type)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.run {
                    if (results.code == 0) {
                        // Handled the same way, but the flag goes to saveThinkRemind.
                        saveThinkRemind(results.data?.is_remind?:throw NullPointerException())
                    }
                }
            }, { t ->
                mView?.run {
                    CrashReport.postCatchedException(t)
                }
            })
        )
    }
}
