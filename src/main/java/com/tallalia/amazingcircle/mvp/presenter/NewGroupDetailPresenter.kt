/*
 * Drives the group detail screen by sending each request to NewGroupDetailModel and routing the
 * answer to the view. Most calls retry through RetryWithDelay, and a response with code 0 goes to
 * a matching view method: detail, unread count, post list, broadcasts, quit success or delete
 * success. Other codes send results.msg to showError or a toast. A thrown error is passed to
 * ApiErrorHelper.handleCommonError with App.context, and most calls also show it as text through
 * ExceptionHandle. View calls are made through mView?, so nothing reaches the view once it is
 * null.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.NewGroupDetailContract
import com.tallalia.amazingcircle.mvp.model.NewGroupDetailModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast

/**
 * 群聊详情
 */
class NewGroupDetailPresenter : BasePresenter<NewGroupDetailContract.View>(), NewGroupDetailContract.Presenter {

    /**
     * Built on first use, so the model is only created when a request method first runs.
     */
    private val mModel: NewGroupDetailModel by lazy { NewGroupDetailModel() }

    /**
     * Loading is shown here and both branches below hide it, so a failed request does not leave
     * the spinner up.
     */
    override fun getDetailInfo(groupId: Int) {
        mView?.showLoading()
        val disposable = mModel.getDetailInfo(groupId)
                .retryWhen(RetryWithDelay())
                .subscribe( { results ->
                    mView?.run {
                        // Code 0 means success. Any other code shows the server's msg through
                        // showError instead of loading data.
                        if (results.code != 0) {
                            showError(results.msg)
                        } else {
                            loadGroupDetail(results.data)
                        }
                        hideLoading()
                    }
                }, { throwable ->
                    mView?.run {
                        // ExceptionHandle turns the throwable into a message for the view, and the
                        // same throwable then goes to the common handler with the application
                        // context.
                        this.showError(ExceptionHandle.handleException(throwable))
                        ApiErrorHelper.handleCommonError(App.context,throwable)
                        hideLoading()
                    }
                })

        addSubscription(disposable)
    }

    /** 获取群聊未读消息数量*/
    override fun getGroupUnread(groupId: Int) {
        mView?.showLoading()
        val disposable = mModel.getGroupUnread(groupId)
                .retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    mView?.run {
                        if (results.code != 0) {
                            showError(results.msg)
                        } else {
                            // On success, results.data goes to loadGroupUnreadInfo. The loading
                            // and error handling are the same as in getDetailInfo.
                            loadGroupUnreadInfo(results.data)
                        }
                        hideLoading()
                    }
                }, { throwable ->
                    mView?.run {
                        this.showError(ExceptionHandle.handleException(throwable))
                        ApiErrorHelper.handleCommonError(App.context,throwable)
                        hideLoading()
                    }
                })

        addSubscription(disposable)
    }

    /**
     * 圈子帖子列表
     */
    override fun request(groupId: Int, page: Int) {
        mView?.showLoading()
        // page is passed to the model unchanged. The success check is written as code == 0 here,
        // the reverse order of the branches above, with the same outcome.
        val disposable = mModel.getData(groupId,page)
                .retryWhen(RetryWithDelay())
                .subscribe( { results ->
                    mView?.run {
                        if (results.code == 0) {
                            loadData(results.data)
                        } else {
                            showError(results.msg)
                        }
                        hideLoading()
                    }
                }, { throwable ->
                    mView?.run {
                        showError(ExceptionHandle.handleException(throwable))
                        hideLoading()
                        // Here hideLoading runs before handleCommonError, whereas the detail and
                        // unread calls hide it last.
                        ApiErrorHelper.handleCommonError(App.context,throwable)
                    }
                })

        addSubscription(disposable)
    }

    /** 群聊通告 */
    override fun getBroadcastList(groupId: Int) {
        mView?.showLoading()
        val disposable = mModel.getBroadcastList(groupId)
                .retryWhen(RetryWithDelay())
                .subscribe( { results ->
                    mView?.run {
                        if (results.code == 0) {
                            // Broadcasts for the group are handed to loadBroadcastData only when
                            // code is 0.
                            loadBroadcastData(results.data)
                        } else {
                            showError(results.msg)
                        }
                        hideLoading()
                    }
                }, { throwable ->
                    mView?.run {
                        showError(ExceptionHandle.handleException(throwable))
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context,throwable)
                    }
                })

        addSubscription(disposable)
    }

    /**是否可见 */
    override fun showControl(groupId: Int, type: Int) {
        // No showLoading is called before this request, yet both callbacks still call hideLoading.
        val disposable = mModel.showControl(groupId, type)
                .retryWhen(RetryWithDelay())
                .subscribe( { results ->
                    mView?.run {
                        if (results.code != 0) {
                            showError(results.msg)
                        } else {
                            // On success the server's msg is shown as a toast, and the view
                            // receives no data back.
                            showToast(results.msg)
                        }
                        hideLoading()
                    }
                }, { throwable ->
                    mView?.run {
                        showError(ExceptionHandle.handleException(throwable))
                        ApiErrorHelper.handleCommonError(App.context,throwable)
                        hideLoading()
                    }
                })

        addSubscription(disposable)
    }

    /**
     * Loading is never shown for quitting, but hideLoading still runs after any server response and
     * after a thrown error.
     */
    override fun quitGroup(groupId: Int) {
        val disposable = mModel.quitGroup(groupId)
                .retryWhen(RetryWithDelay())
                .subscribe(  { results ->
                    mView?.run {
                        if (results.code == 0) {
                            // The server's msg is handed to quitSuccess so the view can react to
                            // leaving the group.
                            quitSuccess(results.msg)
                        } else {
                            showError(results.msg)
                        }
                        hideLoading()
                    }
                }, { throwable ->
                    mView?.run {
                        showError(ExceptionHandle.handleException(throwable))
                        ApiErrorHelper.handleCommonError(App.context,throwable)
                        hideLoading()
                    }
                })
        addSubscription(disposable)
    }

    /**
     * 举报
     *
     * @param message_id posts/updates message_id
     */
    override fun report(message_id: Int) {
        mView?.showLoading()
        val disposable = mModel.report(message_id)
                .retryWhen(RetryWithDelay())
                .subscribe( { results ->
                    mView?.run {
                        // The toast shows results.msg whatever the code, so a failure message
                        // reaches the user the same way as a success message.
                        showToast(results.msg)
                        hideLoading()
                    }
                }, { throwable ->
                    mView?.run {
                        // Unlike the calls above, a thrown error produces no showError message.
                        // Only hideLoading and the common handler run.
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context,throwable)
                    }
                })

        addSubscription(disposable)
    }

    /**
     * 删除
     *
     * @param message_id posts/updates message_id
     */
    override fun delete(position: Int, message_id: Int) {
        // position is not sent to the server. It is kept only so delSuccess can tell the view
        // which item to remove.
        mView?.showLoading()
        val disposable = mModel.delete(message_id)
                .retryWhen(RetryWithDelay())
                .subscribe( { results ->
                    mView?.run {
                        if (results.code == 0) {
                            delSuccess(position)
                        }
                        // The toast runs for every response, after delSuccess when code is 0. For
                        // example, code 0 with position 3 calls delSuccess(3) and then toasts msg,
                        // while code 1 only toasts msg.
                        showToast(results.msg)
                        hideLoading()
                    }
                }, { throwable ->
                    mView?.run {
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context,throwable)
                    }
                })
        addSubscription(disposable)
    }

    override fun delTopic(messageId: Int, position: Int) {
        mView?.showLoading()
        // No retryWhen is applied here, so the first failure goes straight to the error callback.
        addSubscription(mModel.deleteTopic(messageId)
                .subscribe({ results ->
                    mView?.run {
                        if (results.code == 0) delSuccess(position)
                        showToast(results.msg)
                        hideLoading()
                    }
                }, { throwable ->
                    mView?.hideLoading()
                    // This call sits outside any view null check, so the common handler runs even
                    // when mView is null. Only hideLoading depends on the view.
                    ApiErrorHelper.handleCommonError(App.context, throwable)
                }))
    }

    /**
     * 屏蔽动态
     *
     * @param eventId 动态id
     * @param position 位置
     */
    override fun blackEvent(eventId: Int, position: Int) {
        // No loading indicator is shown or hidden. position goes to the model and also, with the
        // whole response, to loadEventMessage, which receives it without a code check.
        val disposable = mModel.blackEvents(eventId, position)
                .retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    mView?.loadEventMessage(results, position)
                }, { throwable ->
                    mView?.run {
                        // This handler sits inside mView?.run, so it is skipped when the view is
                        // null.
                        ApiErrorHelper.handleCommonError(App.context,throwable)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * 屏蔽用户
     *
     * @param userId 用户id
     */
    override fun blackUser(userId: Int) {
        // The whole response goes to loadUserMessage without a code check, and no loading
        // indicator is involved.
        val disposable = mModel.blackUsers(userId)
                .retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    mView?.loadUserMessage(results)
                }, { throwable ->
                    mView?.run {
                        ApiErrorHelper.handleCommonError(App.context,throwable)
                    }
                })
        addSubscription(disposable)
    }
}
