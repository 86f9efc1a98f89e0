/*
 * Drives the explore question-and-answer flow: each method sends one ExploreModel request keyed by
 * table_id, retries it through RetryWithDelay and passes the result to the attached view, with
 * code 0 meaning success. Server-side failures show results.msg; stream errors are turned into a
 * message by ExceptionHandle.handleException, except in setRemind, which only reports them to
 * Bugly. A successful ask chains into seeSelfQus, so the view receives pushQuestion first and
 * askSuccess later. Only ownerInfo and ask call showLoading, yet most error paths call
 * hideLoading. Every disposable goes to addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import android.os.Handler

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ExploreContract
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.ExploreModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.utils.showToast
import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.functions.Consumer

class ExplorePresenter : BasePresenter<ExploreContract.View>(), ExploreContract.Presenter {

    /**
     * The model is built lazily on first use, so a presenter that never sends a request never
     * creates it.
     */
    private val mModel: ExploreModel by lazy { ExploreModel() }


    /**
     * hideLoading runs on success, on a server error and on a stream error alike, so the loading
     * indicator shown first closes on every path.
     */
    override fun ownerInfo(table_id: String) {
        mView?.run {
            showLoading()
        }
        val disposable = mModel.isOwner(table_id)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { results ->
                mView?.run {
                    if (results.code == 0) {
                        // data and owner are both read with safe calls, so either argument may be
                        // null and setTitleAndContent must accept nulls.
                        setTitleAndContent(results.data?.owner?.title,results.data?.owner?.content)
                    } else {
                        showError(results.msg)
                    }
                    hideLoading()
                }
            }, Consumer { t ->
                mView?.run {
                    hideLoading()
                    Handler().removeCallbacksAndMessages(null)
                    showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    /**
     * Sends a reminder setting by type and value; the response is not passed to the view, and
     * stream errors only reach Bugly.
     */
    override fun setRemind(type: Int, value: Int) {
        val disposable = mModel.setRemind(type, value)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { results ->
                mView?.run {
                    if (results.code == 0) { }
                }
            }, Consumer { t ->
                mView?.run {
                    CrashReport.postCatchedException(t)
                }
            })
        addSubscription(disposable)
    }

    override fun ask(table_id: String, question: String) {
        mView?.run {
            showLoading()
        }
        val disposable = mModel.Ask(table_id,question)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { results ->
                mView?.run {
                    // After pushQuestion, a separate seeSelfQus request fetches the caller's own
                    // question; its result arrives later through askSuccess or clickFail,
                    // independent of the hideLoading below.
                    if (results.code == 0) {
                        pushQuestion(results)
                        seeSelfQus(table_id)
                    } else {
                        showError(results.msg)
                        clickFail()
                    }
                    hideLoading()
                }
            }, Consumer { t ->
                mView?.run {
                    hideLoading()
                    showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    override fun nextQus(table_id: String) {
        val disposable = mModel.isAskOverAndSeeIt(table_id)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { results ->
                mView?.run {
                    // Only codes 0 and 3001 are handled here; for any other code the view receives
                    // nothing.
                    if (results.code == 0) {
                        loadData(results.data)
                    } else if (results.code == 3001) {
                        showToast(results.msg)
                        isNext()
                    }
                }
            }, Consumer { t ->
                mView?.run {
                    hideLoading()
                    showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    override fun seeSelfQus(table_id: String) {
        // The second argument is fixed at 1 on every call, so only table_id varies.
        val disposable = mModel.seeSelfQus(table_id,1)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { results ->
                mView?.run {
                    if (results.code == 0) {
                        askSuccess(results.data)
                    } else {
                        showError(results.msg)
                        clickFail()
                    }
                }
            }, Consumer { t ->
                mView?.run {
                    hideLoading()
                    showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    override fun answer(table_id: String, question_id: String, answer: String, is_wake: Int) {
        val disposable = mModel.answer(table_id,question_id,answer,is_wake)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { results ->
                mView?.run {
                    if (results.code == 0) {
                        // The view gets the question_id and answer text that the caller sent, not
                        // values read from the response, alongside the full result.
                        pushAnswer(question_id, answer, results)
                    } else {
                        showError(results.msg)
                    }
                }
            }, Consumer { t ->
                mView?.run {
                    hideLoading()
                    showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    override fun joinNextExplore(table_id: String, next: Int) {
        val disposable = mModel.joinNextExplore(table_id,next)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { results ->
                mView?.run {
                    if (results.code == 0) {
                        // Passes the requested next value back so the view knows which step it is
                        // waiting on.
                        waitOthersToNext(next)
                    } else {
                        showError(results.msg)
                    }
                }
            }, Consumer { t ->
                mView?.run {
                    hideLoading()
                    showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    override fun library(table_id: String) {
        val disposable = mModel.library(table_id)
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { results ->
                mView?.run {
                    if (results.code == 0) {
                        // data is asserted non-null here, so a code-0 response without a payload
                        // throws inside the success consumer.
                        loadHistory(results.data!!)
                    } else {
                        showError(results.msg)
                    }
                }
            }, Consumer { t ->
                mView?.run {
                    hideLoading()
                    showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }


}
