/*
 * Requests one page of messages by passing page and isRead unchanged to NewMessageModel, retrying
 * through RetryWithDelay. A response with code 0 sends results.data to loadData, and any other
 * code sends results.msg to showError. A thrown error is shown as text through ExceptionHandle and
 * also handed to ApiErrorHelper with App.context. View calls go through mView?, so nothing is
 * shown once the view is null.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.NewMessageContract
import com.tallalia.amazingcircle.mvp.model.NewMessageModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * 新消息请求
 */
class NewMessagePresenter : BasePresenter<NewMessageContract.View>(), NewMessageContract.Presenter {

    /**
     * Created lazily on the first request.
     */
    private val mModel: NewMessageModel by lazy { NewMessageModel() }

    override fun request(page: Int, isRead: Int) {
        mView?.showLoading()
        val disposable = mModel.getData(page, isRead)
                .retryWhen(RetryWithDelay())
                .subscribe( { results ->
                    mView?.run {
                        if (results.code == 0) {
                            loadData(results.data)
                        } else {
                            showError(results.msg)
                        }
                        // hideLoading runs after both a success and a server error code; when the
                        // request throws, the error callback hides it.
                        hideLoading()
                    }
                }, { throwable ->
                    mView?.run {
                        // The throwable is turned into text for the view first, then passed to the
                        // common handler, and the spinner is hidden last.
                        showError(ExceptionHandle.handleException(throwable))
                        ApiErrorHelper.handleCommonError(App.context,throwable)
                        hideLoading()
                    }
                })
        
        addSubscription(disposable)
    }
}
