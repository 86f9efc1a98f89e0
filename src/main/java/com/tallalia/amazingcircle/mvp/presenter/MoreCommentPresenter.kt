/*
 * Drives the comment-detail screen. Each call goes through a lazily built MoreCommentModel, wraps
 * the stream in retryWhen(RetryWithDelay()) and reports the result to the attached view. A
 * response with code 0 counts as success and its data is handed on; any other code shows the
 * server message. Stream errors go to ApiErrorHelper.handleCommonError with the application
 * context. Every subscription is registered with addSubscription so the base presenter holds it,
 * and while mView is null the callbacks do nothing.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MoreCommentContract
import com.tallalia.amazingcircle.mvp.model.MoreCommentModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast

class MoreCommentPresenter : BasePresenter<MoreCommentContract.View>(), MoreCommentContract.Presenter {
    private val mModel: MoreCommentModel by lazy { MoreCommentModel() }

    override fun getDetailComment(messageId: Int, page: Int) {
        // Loading a page of comments shows no loading indicator first, so neither callback needs
        // to hide one.
        val subscribe = mModel.getDetailComment(messageId, page).retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        if (it.code == 0) {
                            loadDetailComment(it.data)
                        } else {
                            showError(it.msg)
                        }
                    }
                }, {
                    mView?.apply {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(subscribe)
    }

    override fun comment(message_id: Int, comment_id: Int, content: String) {
        mView?.apply {
            showLoading()
        }
        val subscribe = mModel.comment(message_id, comment_id,content).retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        if (it.code == 0) {
                            // Only the returned data goes to addComment, so the view gets just the
                            // new comment rather than a reloaded page.
                            addComment(it.data)
                        } else {
                            showError(it.msg)
                        }
                        // Runs after both branches, so the indicator closes whether the code was 0
                        // or not.
                        hideLoading()
                    }
                }, {
                    mView?.apply {
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(subscribe)
    }

    override fun deleteOption(comment_id: Int, position: Int) {
        mView?.apply {
            showLoading()
        }
        val subscribe = mModel.deleteOption(comment_id).retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        // The whole response and the list position go to the view unchecked, so
                        // the view reads the code itself and picks the row to change.
                        deleteOptionResult(it,position)
                    }
                }, {
                    mView?.apply {
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(subscribe)
    }

    override fun report(comment_id: Int) {
        mView?.apply {
            showLoading()
        }
        val subscribe = mModel.report(comment_id).retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        // The server message is shown whatever the code is, so a refused report
                        // still shows its text.
                        showToast(it.msg)
                        hideLoading()
                    }
                }, {
                    mView?.apply {
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(subscribe)
    }
}
