/*
 * Presenter for popup actions: blacklisting a user, blacklisting an event and reporting an event.
 * Each call goes through the lazily created PopModel, is retried with RetryWithDelay and is
 * registered via addSubscription. The whole response is handed to the view without checking a
 * code. Unlike the album presenter, it shows no loading state, and errors go only to
 * ApiErrorHelper, never to the view.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.PopContract
import com.tallalia.amazingcircle.mvp.model.PopModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

class PopPresenter : BasePresenter<PopContract.View>(),PopContract.Presenter{
    /**
     * Built on the first of the three calls and reused by the rest.
     */
    private val mModel: PopModel by lazy { PopModel() }
    /**
     * The response object, whatever its code, goes straight to loadUserMessage.
     */
    override fun blackUser(userId: Int) {
        mModel.blackUsers(userId)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        loadUserMessage(it)
                    }
                }, Consumer {
                    mView?.apply {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                }).run {
                    addSubscription(this)
                }

    }
    /**
     * Same flow as blackUser, but the result goes to loadEventMessage.
     */
    override fun blackEvent(eventId: Int) {
        mModel.blackEvents(eventId)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        loadEventMessage(it)
                    }
                }, Consumer {
                    mView?.apply {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                }).run {
                    addSubscription(this)
                }
    }

    /**
     * The response for reporting this event goes to loadMessage. A failure after the retries gives
     * the view no feedback.
     */
    override fun report(eventId: Int) {
        mModel.report(eventId)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {
                        loadMessage(it)
                    }
                }, Consumer {
                    mView?.apply {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                }).run {
                    addSubscription(this)
                }
    }
}
