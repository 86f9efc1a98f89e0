/*
 * Requests a group activity ranking of a given size from the model and passes its data to the
 * attached view. Failed requests are retried through RetryWithDelay, and errors that remain go to
 * the shared ApiErrorHelper handler.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupActiveRankingContract
import com.tallalia.amazingcircle.mvp.model.GroupActiveRankingModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class GroupActiveRankingPresenter : BasePresenter<GroupActiveRankingContract.View>(), GroupActiveRankingContract.Presenter {
    /**
     * Created on the first ranking request, not when the presenter is built.
     */
    private val mModel by lazy { GroupActiveRankingModel() }

    override fun groupRanking(limit: Int) {
        addSubscription(
                mModel.groupRanking(limit)
                        .retryWhen(RetryWithDelay())
                        .subscribe({ result ->
                            mView?.run {
                                loadGroupRanking(result.data)
                            }
                        }, { t -> mView?.apply { ApiErrorHelper.handleCommonError(App.context, t) } })
        )
    }

}
