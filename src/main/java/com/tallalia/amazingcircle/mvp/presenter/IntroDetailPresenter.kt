/*
 * Loads a user's intro detail, posts a reply to an intro comment and pages through intro comments,
 * each through one IntroDetailModel method. Every request takes the same path: show loading,
 * subscribe to the model's stream with retryWhen(RetryWithDelay()), then check the response code.
 * A code of 0 hands t.data to a load callback on the view, and any other code shows t.msg. Stream
 * errors go to showError with text from ExceptionHandle, then to ApiErrorHelper.handleCommonError.
 * Each disposable is passed to addSubscription from BasePresenter.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.IntroDetailContract
import com.tallalia.amazingcircle.mvp.model.IntroDetailModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * Description：This is IntroDetailPresenter
 */
class IntroDetailPresenter : BasePresenter<IntroDetailContract.View>(), IntroDetailContract.Presenter {

    /**
     * Created on first use, so no model exists until a request method runs; that one instance then
     * serves every later call.
     */
    private val mModel by lazy { IntroDetailModel() }

    override fun getUserIntroDetail(userId: Int) {
        mView?.showLoading()
        // retryWhen resubscribes to the model call as RetryWithDelay decides, so the error
        // callback below runs only once that handler stops retrying, not on the first failure.
        val disposable = mModel.getData(userId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t ->
                            mView?.run {
                                if (t.code == 0) {
                                    loadUserIntroDetail(t.data)
                                } else {
                                    showError(t.msg)
                                }
                                // Runs after either branch, so the loading state from the top of
                                // the method clears for a code of 0 and for a nonzero code alike.
                                hideLoading()
                            }
                        }, { t ->
                    mView?.run {
                        //                判断自定义异常
                        showError(ExceptionHandle.handleException(t))
                        // Called after showError, so the message is shown before the common
                        // handling that ApiErrorHelper applies with the application context.
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })

        addSubscription(disposable)
    }

    override fun getIntroReply(uiid: Int, comment_id: Int, content: String, group_id: Int) {
        mView?.showLoading()
        val disposable = mModel.introReply(uiid, comment_id, content, group_id)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t ->
                            mView?.run {
                                if (t.code == 0) {
                                    loadIntroReply(t.data)
                                } else {
                                    showError(t.msg)
                                }
                                hideLoading()
                            }
                        }, { t ->
                    mView?.run {
                        //                判断自定义异常
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })

        addSubscription(disposable)
    }

    override fun getIntroCommentsList(uiid: Int, group_id: Int, page: Int) {
        mView?.showLoading()
        val disposable = mModel.getIntroCommentsList(uiid, group_id, page)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t ->
                            mView?.run {
                                if (t.code == 0) {
                                    loadIntroCommentsList(t.data)
                                } else {
                                    showError(t.msg)
                                }
                                hideLoading()
                            }
                        }, { t ->
                    mView?.run {
                        //                判断自定义异常
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })

        addSubscription(disposable)
    }
}
