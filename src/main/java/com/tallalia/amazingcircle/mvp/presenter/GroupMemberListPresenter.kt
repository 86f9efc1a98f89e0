/*
 * Drives a group member list view through one lazily created model. request fetches a page of
 * members and shows loading around the call. setAdmin and moveOut each send one action for a
 * userId in a group, without any loading indicator. All three subscribe with
 * retryWhen(RetryWithDelay()) and pass the subscription to addSubscription. Code 0 counts as
 * success, and any other code shows the server msg through showError. Stream errors are shown
 * through ExceptionHandle and then given to ApiErrorHelper with the app context.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupMemberListContract
import com.tallalia.amazingcircle.mvp.model.GroupMemberListModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class GroupMemberListPresenter : BasePresenter<GroupMemberListContract.View>(), GroupMemberListContract.Presenter{
    /**
     * Shared by request, setAdmin and moveOut, and created on the first of those calls.
     */
    private val mModel : GroupMemberListModel by lazy { GroupMemberListModel() }

    override fun request(groupId:Int,page:Int) {
        mView?.showLoading()
        addSubscription(mModel.getData(groupId,page)
                .retryWhen(RetryWithDelay())
                .subscribe({//通过 loadData方法 返回到View层
                    it ->

                    mView?.run {
                        when{
                            // Code 0 passes data to loadData and requires it to be non-null
                            // because of !!. Any other code shows msg.
                            it.code ==0 ->{
                                loadData(it.data!!)
                            }
                            else ->{
                                showError(it.msg)
                            }
                        }
                        hideLoading()
                    }
                },{
                    mView?.run {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                    }
                }))

    }

    /**
     * No showLoading or hideLoading calls are made here, so the view gets only a success or error
     * callback.
     */
    override fun setAdmin(groupId: Int, userId: Int) {
        addSubscription(mModel.setAdmin(groupId,userId)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    it ->

                    mView?.run {
                        when{
                            it.code ==0 ->{
                                // On success the server's msg is forwarded, so the view shows the
                                // server's own text rather than a fixed one.
                                setAdminSuccess(it.msg)
                            }
                            else ->{
                                showError(it.msg)
                            }
                        }
                    }
                },{
                    mView?.run {
                        // Errors are shown through the view first, then passed to ApiErrorHelper,
                        // which needs only App.context and not the view.
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                    }
                }))
    }

    /**
     * Follows the same flow as setAdmin, but success calls moveOutSuccess with no arguments, so
     * the server msg reaches the view only on a nonzero code.
     */
    override fun moveOut(groupId: Int, userId: Int) {
        addSubscription(mModel.moveOut(groupId,userId)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    it ->

                    mView?.run {
                        when{
                            it.code ==0 ->{
                                moveOutSuccess()
                            }
                            else ->{
                                showError(it.msg)
                            }
                        }
                    }
                },{
                    // mView?.run means neither showError nor ApiErrorHelper runs when the view is
                    // null.
                    mView?.run {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                    }
                }))
    }
}
