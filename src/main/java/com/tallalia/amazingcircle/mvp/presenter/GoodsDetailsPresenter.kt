/*
 * Drives a goods detail screen. Each method sends one request through a lazily built
 * GoodsDetailsModel, retries it with RetryWithDelay, and hands the subscription to addSubscription
 * from BasePresenter. A response with code 0 goes to the matching view callback, and any other
 * code sends the server's msg to showError. Every callback runs inside mView?.run, so nothing
 * reaches the view while it is null. Stream errors go to CrashReport,
 * ApiErrorHelper.handleCommonError or both, depending on the method. comment, report and
 * deleteOption also call showLoading before the request.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GoodsDetailsContract
import com.tallalia.amazingcircle.mvp.model.GoodsDetailsModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast
import com.tencent.bugly.crashreport.CrashReport

class GoodsDetailsPresenter : BasePresenter<GoodsDetailsContract.View>(), GoodsDetailsContract.Presenter {


    /**
     * Deletes a goods message by id and passes success to deleteGoodsResult. A stream error is
     * only posted to CrashReport, and nothing is shown to the user.
     */
    override fun deleteGoods(messageId: Int) {
        addSubscription(mModel.deleteGoods(messageId).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                if (results.code != 0) {
                    showError(results.msg)
                } else {
                    deleteGoodsResult(results)
                }
            }
        }, { t: Throwable? ->
            mView?.run {
                CrashReport.postCatchedException(t)
            }
        }))
    }


    /**
     * The model is built on the first request from any method, so constructing the presenter does
     * not create it.
     */
    private val mModel by lazy {
        GoodsDetailsModel()
    }

    /**
     * Takes a message off the platform. On success it only shows results.msg as a toast. A stream
     * error is handled three ways: it is posted to CrashReport, shown as the text from
     * ExceptionHandle.handleException, and passed to ApiErrorHelper.
     */
    override fun offFromPlatform(messageId: Int) {
        addSubscription(mModel.offFromPlatform(messageId).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                if (results.code != 0) {
                    showError(results.msg)
                } else {
                    showToast(results.msg)
                }
            }
        }, { t: Throwable? ->
            mView?.run {
                CrashReport.postCatchedException(t)
                showError(ExceptionHandle.handleException(t))
                ApiErrorHelper.handleCommonError(App.context, t)
            }
        }))
    }

    /**
     * Despite its name, this method issues the favourite request. Inside mView?.run, the
     * favResult(results) call takes a response rather than an Int, so it resolves to the view's
     * callback, not back to this method.
     */
    override fun favResult(messageId: Int) {
        addSubscription(mModel.fav(messageId).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                if (results.code == 0) {
                    favResult(results)
                } else {
                    showError(results.msg)
                }
            }
        }, { t: Throwable? ->
            mView?.run {
                CrashReport.postCatchedException(t)
            }
        }))
    }

    /**
     * Works the same way as favResult, but calls cancelFav on the model and reports to the view's
     * cancleFavResult.
     */
    override fun cancleFavResult(messageId: Int) {
        addSubscription(mModel.cancelFav(messageId).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                if (results.code == 0) {
                    cancleFavResult(results)
                } else {
                    showError(results.msg)
                }
            }
        }, { t: Throwable? ->
            mView?.run {
                CrashReport.postCatchedException(t)
            }
        }))
    }


    /**
     * Both this method and getDetailInfo hand a successful response to loadDetailInfo.
     */
    override fun getGroupGoodsDetails(messageId: Int) {
        addSubscription(mModel.getGroupGoodsDetails(messageId).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                if (results.code == 0) {
                    loadDetailInfo(results)
                } else {
                    showError(results.msg)
                }
            }
        }, { t: Throwable? ->
            mView?.run {
                CrashReport.postCatchedException(t)
            }
        }))

    }

    override fun getDetailInfo(messageId: Int) {
        addSubscription(mModel.getGoodsDetailInfo(messageId).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                if (results.code == 0) {
                    loadDetailInfo(results)
                } else {
                    showError(results.msg)
                }
            }
        }, { t: Throwable? ->
            mView?.run {
                CrashReport.postCatchedException(t)
            }
        }))

    }

    /**
     * Takes a group id rather than a message id and sends group member info to loadGroupDataInfo.
     */
    override fun getGroupDataInfo(groupId: Int) {
        addSubscription(mModel.getGroupMemberInfo(groupId).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                if (results.code == 0) {
                    loadGroupDataInfo(results)
                } else {
                    showError(results.msg)
                }
            }
        }, { t: Throwable? ->
            mView?.run {
                CrashReport.postCatchedException(t)
            }
        }))
    }

    /**
     * Fetches one page of comments and passes only results.data to the view. Stream errors go to
     * ApiErrorHelper, not CrashReport.
     */
    override fun getDetailComment(messageId: Int, page: Int) {
        addSubscription(mModel.getDetailComment(messageId, page).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                if (results.code == 0) {
                    loadDetailComment(results.data)
                } else {
                    showError(results.msg)
                }
            }
        }, { t: Throwable? ->
            mView?.run {
                ApiErrorHelper.handleCommonError(App.context, t!!)
            }
        }))


    }

    /**
     * Loading is shown before the request and hidden on code 0, on any other code, and on a stream
     * error.
     */
    override fun comment(message_id: Int, comment_id: Int, content: String) {
        mView?.run {
            showLoading()
        }
        addSubscription(mModel.comment(message_id, comment_id, content).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                if (results.code == 0) {

                    addComment(results.data)
                } else {
                    showError(results.msg)
                }
                hideLoading()
            }
        }, { t: Throwable? ->
            mView?.run {
                hideLoading()
                ApiErrorHelper.handleCommonError(App.context,t!!)
            }
        }))
    }

    /**
     * Reports a comment. The response's msg is shown as a toast without checking its code, and
     * then loading is hidden.
     */
    override fun report(comment_id: Int) {
        mView?.run {
            showLoading()
        }
        addSubscription(mModel.report(comment_id).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                showToast(results.msg)
                hideLoading()
            }
        }, { t: Throwable? ->
            mView?.run {
                hideLoading()
                ApiErrorHelper.handleCommonError(App.context, t!!)
            }
        }))

    }

    /**
     * The presenter does not check code here. It passes the whole response, together with the
     * caller's list position, to deleteOptionResult.
     */
    override fun deleteOption(comment_id: Int,position:Int) {
        mView?.run {
            showLoading()
        }
        addSubscription(mModel.deleteOption(comment_id).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                deleteOptionResult(results,position)
            }
        }, { t: Throwable? ->
            mView?.run {
                hideLoading()
                ApiErrorHelper.handleCommonError(App.context, t!!)
            }
        }))
    
    }


}
