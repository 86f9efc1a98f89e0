/*
 * Fetches one recommended member's details by user id through RecommendMemberDetailModel and
 * reports the outcome to the attached view. The request is retried through RetryWithDelay. A
 * response code of 0 hands its data to loadData, and any other code shows the server's msg. A
 * thrown error shows the ExceptionHandle text and is also passed to ApiErrorHelper.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.RecommendMemberDetailContract
import com.tallalia.amazingcircle.mvp.model.RecommendMemberDetailModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * 功能：推荐列表单项详情
 */
class RecommendMemberDetailPresenter : BasePresenter<RecommendMemberDetailContract.View>(),
    RecommendMemberDetailContract.Presenter {

    private val mModel by lazy { RecommendMemberDetailModel() }

    override fun getData(userId: Int) {
        // mView is read when the result arrives, not when the request starts, so if the view is
        // null by then the result is dropped without any call.
        val disposable = mModel.getData(userId)
            .retryWhen (RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.loadData(results.data)
                        } else {
                            it.showError(results.msg)
                        }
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
