/*
 * Drives four server calls for a group: posting a reply, fetching the reply list and two audit
 * requests. Each method subscribes to the matching ReplyGroupModel call with RetryWithDelay and
 * treats code 0 as success. On success the view gets either the whole response or only its msg,
 * and other codes show msg. Thrown errors show the ExceptionHandle text and go to ApiErrorHelper,
 * and each disposable is handed to addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ReplyGroupContract
import com.tallalia.amazingcircle.mvp.model.ReplyGroupModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * 功能：评论集团文件
 */
class ReplyGroupPresenter : BasePresenter<ReplyGroupContract.View>(), ReplyGroupContract.Presenter {

    /**
     * Built lazily on the first request and then shared by all four methods, so every call goes
     * through the same model instance.
     */
    private val mModel: ReplyGroupModel by lazy {
        ReplyGroupModel()
    }

    /**
     * Does not call showLoading itself, and hideLoading is called only from the success callback,
     * for code 0 and non-zero codes alike.
     */
    override fun reply(user_id: Int, group_id: Int, content: String) {
        val disposable = mModel.reply(user_id, group_id, content)
            .retryWhen (RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.let {
                        if (results.code == 0) {
                            // On success the whole response object is passed on, while the two
                            // audit methods pass only results.msg.
                            it.replyResult(results)
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    }
                }, { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context,t)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Fetches the replies for user_id and group_id; when the code is 0, the view receives the full
     * response through resultReplyList.
     */
    override fun requestReplyList(user_id: Int, group_id: Int) {

        val disposable = mModel.getReply(user_id,group_id)
            .retryWhen (RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.resultReplyList(results)
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    }
                }, { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context,t)
                    }
                })
        addSubscription(disposable)
    }

    override fun auditPerson(user_id: Int, group_id: Int) {

        val disposable = mModel.auditPerson(user_id, group_id)
            .retryWhen (RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.let {
                        if (results.code == 0) {
                            // Success passes the server's msg text to loadAudit rather than a data
                            // payload.
                            it.loadAudit(results.msg)
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    }
                }, { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context,t)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Takes good_id, type and auditor_id instead of user and group ids and passes them to the
     * model in that order; success delivers msg to loadMessage.
     */
    override fun auditsFromMessage(good_id: Int, type: Int, auditor_id: Int) {

        val disposable = mModel.auditsFromMessage(good_id,type,auditor_id)
            .retryWhen (RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.loadMessage(results.msg)
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    }
                }, { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context,t)
                    }
                })
        addSubscription(disposable)
    }

}
