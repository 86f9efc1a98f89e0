/*
 * Loads and saves the user's message push preferences through MessageSettingModel and turns each
 * response into view callbacks. Both requests send failures through RetryWithDelay before they
 * reach the error branch. A response with code 0 counts as success, and any other code shows its
 * msg. Each subscription is passed to addSubscription so BasePresenter keeps it alongside the
 * view.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MessageSettingContract
import com.tallalia.amazingcircle.mvp.model.MessageSettingModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * 消息设置
 */
class MessageSettingPresenter : BasePresenter<MessageSettingContract.View>(), MessageSettingContract.Presenter {

    /**
     * The model is created on first use, so a presenter that never loads or saves never builds
     * one.
     */
    private val mModel: MessageSettingModel by lazy { MessageSettingModel() }

    override fun getMessageSetting() {
       mView?.showLoading()

        // retryWhen routes each failure to RetryWithDelay, and the error lambda runs only after it
        // stops resubscribing.
        val subscription = mModel.getMessageSetting()
            // 延迟重连
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.apply {
                        if (results.code == 0) {
                            loadData(results.data)
                        } else {
                            showError( results.msg)
                        }
                        // This call sits after both the success branch and the error-code branch,
                        // so the spinner started above ends in either case.
                        hideLoading()
                    }
                },
                { throwable ->
                    mView?.apply {
                        showError(ExceptionHandle.handleException(throwable))
                        ApiErrorHelper.handleCommonError(App.getContext(), throwable)
                    }
                }
            )

        addSubscription(subscription)
    }

    /**
     * Sends the three push flags without showing a loading indicator; a code of 0 produces no
     * callback, so the view only hears about failures.
     */
    override fun messageSetting(user_id: Int, zanpush: Int, commentpush: Int, replypush: Int) {
        val subscription = mModel.messageSetting(user_id, zanpush, commentpush, replypush)
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.apply {
                        if (results.code != 0) {
                            showError( results.msg)
                        }
                    }
                },
                { throwable ->
                    mView?.apply {
                        showError(ExceptionHandle.handleException(throwable))
                        ApiErrorHelper.handleCommonError(App.getContext(), throwable)
                    }
                }
            )

        addSubscription(subscription)
    }
}
