/*
 * Backs the "my applications" screen with five requests: paged lists of events and of groups, and
 * three deletions that carry a list position. Each request first shows loading, then calls the
 * lazily created MyApplyModel and applies retryWhen(RetryWithDelay()). On a response with code 0
 * it hands data or message to the view; on any other code it shows msg. Stream errors are turned
 * into text by ExceptionHandle for showError and also passed to ApiErrorHelper.handleCommonError.
 * Every path ends with hideLoading, and addSubscription keeps each subscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MyApplyContract
import com.tallalia.amazingcircle.mvp.model.MyApplyModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class MyApplyPresenter :BasePresenter<MyApplyContract.View>(),MyApplyContract.Presenter{
    private val mModel :MyApplyModel by lazy{ MyApplyModel() }
    /**
     * 请求我的活动列表
     */
    override fun requestEvent(page: Int) {
        mView?.apply {
            showLoading()
        }
        val subscribe = mModel.requestEvent(page).retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        if(it.code==0){
                            // The !! means a code-0 response must carry data; a null here throws a
                            // NullPointerException inside the success callback.
                            loadEventData(it.data!!)
                        }else{
                            // In the same way, msg must be non-null whenever the code is not 0.
                            showError(it.msg!!)
                        }
                        // Placed after both branches, so the indicator closes for any response
                        // code.
                        hideLoading()
                    }
                }, {
                    mView?.apply {
                        // The error callback also calls hideLoading, so after a failed request
                        // the indicator does not stay up.
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                        hideLoading()
                    }
                })
        addSubscription(subscribe)
    }

    /**
     * 请求我的组队列表
     */
    override fun requestGroup(page: Int) {
        mView?.apply {
            showLoading()
        }
        val subscribe = mModel.requestGroup(page).retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        if(it.code==0){
                            // Same flow as requestEvent; only the model call and the view callback
                            // differ.
                            loadGroupData(it.data!!)
                        }else{
                            showError(it.msg!!)
                        }
                        hideLoading()
                    }
                }, {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                        hideLoading()
                    }
                })
        addSubscription(subscribe)
    }

    /**
     * 删除组队
     */
    override fun deleteApplys(group_id: Int,position: Int) {
        mView?.apply {
            showLoading()
        }
        val subscribe = mModel.deleteApplysUser(group_id).retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        if(it.code==0){
                            // Deletions read no data. Only the message and the position reach the
                            // view, and the position is what ties the result to a row in the list.
                            loadDeleteInfo(it.msg,position)
                        }else{
                            showError(it.msg!!)
                        }
                        hideLoading()
                    }
                }, {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                        hideLoading()
                    }
                })
        addSubscription(subscribe)
    }

    /**
     * 删除自己参与的组队
     */
    override fun deleteApplysUser(goodId: Int,position: Int) {
        mView?.apply {
            showLoading()
        }
        // goodId is passed to the model unchanged as the id to delete, and position is kept only
        // for the callback.
        val subscribe = mModel.deleteApplysUser(goodId).retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        if(it.code==0){
                            loadDeleteInfo(it.msg,position)
                        }else{
                            showError(it.msg!!)
                        }
                        hideLoading()
                    }
                }, {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                        hideLoading()
                    }
                })
        addSubscription(subscribe)
    }

    /**
     * 删除自己参与的活动
     */
    override fun deleteEvent(messageId: Int,position: Int) {
        mView?.apply {
            showLoading()
        }
        val subscribe = mModel.deleteEvent(messageId).retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        if(it.code==0){
                            // Success handling matches the other deletions, with the message and
                            // position going to loadDeleteInfo.
                            loadDeleteInfo(it.msg,position)
                        }else{
                            showError(it.msg!!)
                        }
                        hideLoading()
                    }
                }, {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                        hideLoading()
                    }
                })
        addSubscription(subscribe)
    }
}
