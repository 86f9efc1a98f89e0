/*
 * Presenter for a group message screen: it turns view actions into calls on the model and routes
 * each reply back to the attached view. Every method builds an observable from the model, retries
 * it through RetryWithDelay, subscribes, and hands the subscription to addSubscription from the
 * base presenter. Success handlers either check code == 0 before picking a view callback or pass
 * the reply through untouched. Error handlers send the throwable to
 * ApiErrorHelper.handleCommonError with the application context. All view calls go through mView?,
 * so a null view makes every callback a no-op.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupMessagesContract
import com.tallalia.amazingcircle.mvp.model.GroupMessagesModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast

import io.reactivex.functions.Consumer

class GroupMessagesPresenter : BasePresenter<GroupMessagesContract.View>(), GroupMessagesContract.Presenter {


    /**
     * Created on the first request and then reused by every method of this presenter, so building
     * the presenter does not create the model.
     */
    private val mModel: GroupMessagesModel by lazy {
        GroupMessagesModel()
    }

    /**
     * Loading is shown before subscribing and hidden in every outcome. On a reply with code 0,
     * data goes to loadData; on any other code, msg goes to showError. The error consumer runs
     * only once retryWhen lets the failure through, and it hides loading there too.
     */
    override fun request(type: Int, category: Int, groupId: Int, page: Int) {
        mView?.showLoading()

        addSubscription(
            mModel.getData(type, category, groupId, page)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if (it.code == 0) {
                            loadData(it.data)
                        } else {
                            showError(it.msg)
                        }
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        // The user sees the ExceptionHandle text first, and only then is the
                        // throwable passed to the shared error handling.
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()
                    }
                })
        )

    }

    /**
     * The reply is never checked for code here: msg is toasted whether the report succeeded or
     * not. The error path hides loading and runs common handling but shows no error text.
     */
    override fun report( message_id: Int) {
        mView?.showLoading()

        addSubscription(
            mModel.report( message_id)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        showToast(it.msg)

                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        )


    }

    /**
     * Position is never sent to the server. It only comes back to delSuccess so the view knows
     * which row to remove. The toast appears for both success and failure codes, and delSuccess
     * runs only when code is 0.
     */
    override fun delete(position:Int,message_id: Int) {
        mView?.showLoading()

        addSubscription(
            mModel.delete(message_id)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if(it.code==0){
                            delSuccess(position)
                        }
                        showToast(it.msg)
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        )


    }

    /**
     * Parameter order differs from the model call: gl_id and group_id go to deleteLiveHistory,
     * while position is kept for delHistoryLiveSuccess when code is 0.
     */
    override fun deleteHistoryLive(gl_id: Int, group_id: Int,position: Int) {
        mView?.showLoading()

        addSubscription(
            mModel.deleteLiveHistory( gl_id, group_id)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if(it.code==0){
                            delHistoryLiveSuccess(position)
                        }
                        showToast(it.msg)
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        )


    }


    /**
     * Unlike the methods above, no loading indicator is shown. The whole reply, unchecked, goes to
     * loadEventMessage together with the same position that was also passed to the model.
     */
    override fun blackEvent(eventId: Int,position:Int) {


        addSubscription(
            mModel.blackEvents(eventId,position)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.loadEventMessage(it,position)
                }, Consumer {
                    mView?.apply {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        )
    }

    /**
     * No loading state and no code check. The reply's data goes straight to loadIsTopicDetail,
     * even when the server reports a failure code.
     */
    override fun isTopicDetail(gl_id: Int,groupId: Int) {


        addSubscription(
            mModel.isTopicDetail(gl_id,groupId)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.loadIsTopicDetail(it.data)
                }, Consumer {
                    mView?.apply {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        )
    }

    /**
     * The full reply goes to loadUserMessage without a code check, so the view must read the code
     * itself.
     */
    override fun blackUser(userId: Int) {


        addSubscription(
            mModel.blackUsers(userId)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.loadUserMessage(it)
                }, Consumer {
                    mView?.apply {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        )
    }

    /**
     * Same loading and code-0 pattern as request, except the whole reply, not just data, goes to
     * loadUserIntroList. The third getMemberList argument is fixed to an empty string.
     */
    override fun getUserIntroList(groupId: Int, page: Int) {
        mView?.showLoading()

        addSubscription(
            mModel.getMemberList(groupId, page, "")
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if (it.code == 0) {
                            loadUserIntroList(it)
                        } else {
                            showError(it.msg)
                        }
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()
                    }
                })
        )


    }

    /**
     * Follows the request pattern but hands the entire reply to loadTopInfo on code 0, so the view
     * reads data and msg from it.
     */
    override fun tops(messageId: Int) {
        mView?.showLoading()

        addSubscription(
            mModel.tops(messageId)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if (it.code == 0) {
                            loadTopInfo(it)
                        } else {
                            showError(it.msg)
                        }
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()
                    }
                })
        )


    }

    /**
     * Both this method and groupLives2 feed loadGroupLives with the reply's data. The view
     * therefore cannot tell which model call filled the list.
     */
    override fun groupLives(group_id: Int, page: Int) {
        mView?.showLoading()

        addSubscription(
            mModel.groupLives(group_id, page)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if (it.code == 0) {
                            loadGroupLives(it.data)
                        } else {
                            showError(it.msg)
                        }
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()
                    }
                })
        )


    }

    /**
     * Identical to groupLives apart from calling mModel.groupLives2. Success, error and loading
     * handling match line for line.
     */
    override fun groupLives2(group_id: Int, page: Int) {
        mView?.showLoading()

        addSubscription(
            mModel.groupLives2(group_id, page)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        if (it.code == 0) {
                            loadGroupLives(it.data)
                        } else {
                            showError(it.msg)
                        }
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()
                    }
                })
        )


    }
}
