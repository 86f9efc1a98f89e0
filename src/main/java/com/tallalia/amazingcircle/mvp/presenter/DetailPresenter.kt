/*
 * DetailPresenter turns screen requests for a message, event, comments, members and actions into
 * calls on one DetailModel, and routes each result to the attached view. Every method follows the
 * same path: build the model's observable, retry it with RetryWithDelay, subscribe, and pass the
 * resulting disposable to addSubscription. In success callbacks, a response code of 0 sends the
 * data to a matching load method and any other code sends the server message to an error method.
 * Stream failures go either to CrashReport or to ApiErrorHelper. The view is read through the
 * nullable mView each time, so when mView is null a callback does nothing.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.DetailContract
import com.tallalia.amazingcircle.mvp.model.DetailModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast
import com.tencent.bugly.crashreport.CrashReport

class DetailPresenter : BasePresenter<DetailContract.View>(), DetailContract.Presenter {

    /**
     * Created on first use and then shared by every request this presenter makes.
     */
    private val mainModel: DetailModel by lazy {
        DetailModel()
    }

    override fun getDetailInfo(messageId: Int) {
        // Errors are retried by RetryWithDelay before either callback runs, so the failure
        // callback only sees what is left after retrying.
        val disposable = mainModel.getDetailInfo(messageId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                // Code 0 is the success marker for each response handled here;
                                // it.data is read only in that branch.
                                if (it.code == 0) {
                                    loadDetailInfo(it.data)
                                } else {
                                    loadError(it.msg)
                                }
                            }
                        },
                        {
                            mView?.apply {
                                // The failure is reported to Bugly only while mView is non-null,
                                // and the view itself gets no call, so the screen is not told
                                // about it.
                                CrashReport.postCatchedException(it)
                            }
                        }
                )
        addSubscription(disposable)
    }
    override fun getEventDetailInfo(
            messageId: Int,
            from_found: Int,
            from_gid: Int
    ) {
        // from_found and from_gid are passed to the model unchanged; this presenter does not read
        // them.
        val disposable = mainModel
                .getEventDetailInfo(
                        messageId,
                        from_found,
                        from_gid
                )
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                if (it.code == 0) {
                                    loadEventDetailInfo(it.data)
                                } else {
                                    loadError(it.msg)
                                }
                            }
                        },
                        {
                            mView?.apply {
                                CrashReport.postCatchedException(it)
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun getDetailComment(messageId: Int, page: Int) {
        val disposable = mainModel.getDetailComment(messageId, page)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                if (it.code == 0) {
                                    loadDetailComment(it.data)
                                } else {
                                    // Comment loading reports server errors through showError,
                                    // while the detail requests above use loadError.
                                    showError(it.msg)
                                }
                            }
                        },
                        {
                            mView?.apply {
                                // App.context is passed instead of the view, so the common error
                                // handling does not depend on the view's own context.
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun options(messageId: Int, page: Int) {
        // Same handling as getDetailComment, except that success data goes to loadOptionsComment.
        val disposable = mainModel.getOptions(messageId, page)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                if (it.code == 0) {
                                    loadOptionsComment(it.data)
                                } else {
                                    showError(it.msg)
                                }
                            }
                        },
                        {
                            mView?.apply {
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        }

                )
        addSubscription(disposable)
    }

    override fun optionsComment(commentId: Int, page: Int) {
        // The request is keyed by a comment id rather than a message id, but its data is delivered
        // to the same loadDetailComment as the message's comments.
        val disposable = mainModel.getOptionComment(commentId, page)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                if (it.code == 0) {
                                    loadDetailComment(it.data)
                                } else {
                                    loadError(it.msg)
                                }
                            }
                        },
                        {
                            mView?.apply {
                                // The throwable is first turned into a message by ExceptionHandle
                                // for loadError, then also given to the common handler. Both run
                                // in this order on each failure.
                                loadError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        }
                )
        addSubscription(disposable)
    }


    override fun delOption(commentId: Int, position: Int, replyNum: Int) {
        // Only commentId is sent; position and replyNum are handed back to delOptionSuccess after
        // success.
        val disposable = mainModel.delOption(commentId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                if (it.code == 0) {
                                    delOptionSuccess(position, replyNum)
                                } else {
                                    showError(it.msg)
                                }
                            }
                        },
                        {
                            mView?.apply {
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun zan(messageId: Int) {
        val disposable = mainModel.zan(messageId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                if (it.code == 0) {
                                    // it.data.zan is passed along with the message, so the view
                                    // gets the value the server returned.
                                    showMessageAndRefresh(it.msg, it.data.zan)
                                } else {
                                    loadError(it.msg)
                                }
                            }
                        },
                        {
                            mView?.apply {
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun deleteTopic(messageId: Int) {
        val disposable = mainModel.deleteTopic(messageId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                if (it.code == 0) {
                                    // On success the server message goes to deleteSucceed; there
                                    // is no separate data payload.
                                    deleteSucceed(it.msg)
                                } else {
                                    loadError(it.msg)
                                }
                            }
                        },
                        {
                            mView?.apply {
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun report(message_id: Int) {
        // showLoading is called before the request starts, and each callback calls hideLoading, so
        // the indicator is cleared on both success and failure.
        mView?.apply {
            showLoading()
        }
        val disposable = mainModel.report(message_id)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            // also is used so that it still refers to the response while the view
                            // is named explicitly. The toast shows it.msg whatever the response
                            // code is.
                            mView?.also { view ->
                                showToast(it.msg)
                                view.hideLoading()
                            }
                        },
                        {
                            mView?.apply {
                                hideLoading()
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun comment(message_id: Int, comment_id: Int, content: String) {
        // Loading is shown before the request is sent.
        mView?.apply {
            showLoading()
        }
        val disposable = mainModel.comment(message_id, comment_id, content)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                if (it.code == 0) {
                                    addComment(it.data)
                                } else {
                                    showError(it.msg)
                                }
                                // hideLoading runs after either branch, so a rejected comment
                                // still clears the indicator.
                                hideLoading()
                            }
                        },
                        {
                            mView?.apply {
                                // On failure, loading is hidden before the error is passed to the
                                // common handler.
                                hideLoading()
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        }
                )
        addSubscription(disposable)
    }


    override fun getSignedMemberList(event_id: Int, page: Int) {
        // The member list uses its own loading and error methods, separate from showLoading and
        // hideLoading.
        mView?.apply {
            showMemberLoading()
        }
        val disposable = mainModel.memberList(event_id, page)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                if (it.code == 0) {
                                    loadSignedMemberList(it.data)
                                } else {
                                    showMemberError(it.msg)
                                }
                                // Runs for both codes, pairing with showMemberLoading above.
                                hideMemberLoading()
                            }
                        },
                        {
                            mView?.apply {
                                hideMemberLoading()
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        }
                )
        addSubscription(disposable)
    }

    /**
     * status and why are forwarded to the model as given.
     */
    override fun doAudits(event_id: Int, status: String, why: String) {
        mView?.apply {
            showLoading()
        }
        val disposable = mainModel.doAudits(event_id, status, why)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                if (it.code == 0) {
                                    loadAudits(it.data)
                                } else {
                                    // Audit rejections go to loadAuditsError rather than the
                                    // general error methods.
                                    loadAuditsError(it.msg)
                                }
                                // Reached on both branches, matching the showLoading call above.
                                hideLoading()
                            }
                        },
                        {
                            mView?.apply {
                                hideLoading()
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun share(event_id: Int) {
        val disposable = mainModel.share(event_id)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {

                            }
                        },
                        {
                            mView?.apply {

                            }
                        }
                )
        addSubscription(disposable)
    }

    override fun signBoard(messageId: Int) {
        val disposable = mainModel.signBoard(messageId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            mView?.apply {
                                // The whole response is passed on without checking its code;
                                // signBoardResult receives both successful and rejected results.
                                signBoardResult(it)
                            }
                        },
                        {
                            mView?.apply {
                                ApiErrorHelper.handleCommonError(App.context, it)
                            }
                        }
                )
        addSubscription(disposable)
    }
}
