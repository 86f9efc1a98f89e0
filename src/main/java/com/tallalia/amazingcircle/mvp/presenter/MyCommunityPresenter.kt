/*
 * Fetches the full community group list on each call and passes its data to the view, showing
 * loading while the request runs. A nonzero code sends msg to showError; a thrown error is first
 * retried by RetryWithDelay, then turned into a message by ExceptionHandle and also given to
 * ApiErrorHelper with the application context.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MyCommunityContract
import com.tallalia.amazingcircle.mvp.model.ChooseCommunityModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class MyCommunityPresenter : BasePresenter<MyCommunityContract.View>(), MyCommunityContract.Presenter {
    /**
     * Reuses ChooseCommunityModel; only its groupAll call is used here.
     */
    private val mModel by lazy { ChooseCommunityModel() }
    override fun getGroupList() {
        //先判断View是否注入
        mView?.showLoading()

        val disposable = mModel.groupAll()
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    //成功获得数据
                    mView?.let {
                        if (results.code == 0) {
                            it.loadData(results.data)
                        } else {
                            it.showError(results.msg)
                        }
                        // hideLoading runs on both the success path and the error path.
                        it.hideLoading()
                    }
                },
                { t: Throwable ->
                    mView?.let {
                        // Reached only once RetryWithDelay stops retrying, so the view hears of
                        // one failure, not one per attempt.
                        it.showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.getContext(), t)
                        it.hideLoading()
                    }
                }
            )
        addSubscription(disposable)
    }
}
