/*
 * Loads one page of recommended members for the attached view, wrapping the request in showLoading
 * and hideLoading. The page number goes to the model unchanged. Code 0 hands the data to
 * loadRecommendUsersList. Other codes and thrown errors show a message, and thrown errors are also
 * passed to ApiErrorHelper.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.RecommendUsersListContract
import com.tallalia.amazingcircle.mvp.model.RecommendUsersListModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * 功能：推荐成员列表
 */
class RecommendUsersListPresenter : BasePresenter<RecommendUsersListContract.View>(),
    RecommendUsersListContract.Presenter {

    private val mModel by lazy { RecommendUsersListModel() }

    override fun getRecommendUsersList(page: Int) {

        // Shown before subscribing, and both callbacks below call hideLoading, so the indicator is
        // cleared whether the call succeeds, returns a non-zero code or throws.
        mView?.showLoading()
        val disposable = mModel.recommendUsersList(page)
            .retryWhen (RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.loadRecommendUsersList(results.data)
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    }
                }, { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context,t)
                    }
                })
        addSubscription(disposable)
    }


}
