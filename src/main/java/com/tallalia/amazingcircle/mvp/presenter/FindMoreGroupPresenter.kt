/*
 * Drives a view that pages through groups and reports the user's coordinates to the server, both
 * through FindMoreModel. Each call shows loading first and retries through RetryWithDelay. It
 * hides loading on success, on a server error or on a final failure, provided a view is attached
 * when the callback fires. Subscriptions are registered through addSubscription from
 * BasePresenter.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.FindMoreGroupContract
import com.tallalia.amazingcircle.mvp.model.FindMoreModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class FindMoreGroupPresenter : BasePresenter<FindMoreGroupContract.View>(), FindMoreGroupContract.Presenter {

    /**
     * Shared by request and setCurrentLocation and created on first use.
     */
    private val mModel by lazy { FindMoreModel() }

    override fun request(page: Int) {
        mView?.showLoading()
        addSubscription(

                mModel.vicinalGroups(page)
                        .retryWhen(RetryWithDelay())
                        .subscribe({ results ->
                            mView?.let {
                                // Code 0 passes the whole data payload to loadData; a nonzero code
                                // only shows msg, so the list stays as the view already had it.
                                if (results.code == 0) {
                                    it.loadData(results.data)
                                } else {
                                    it.showError(results.msg)
                                }
                                it.hideLoading()
                            }
                        }, { t ->
                            mView?.let {
                                it.showError(ExceptionHandle.handleException(t))
                                it.hideLoading()
                                ApiErrorHelper.handleCommonError(App.context, t)

                            }
                        })
        )
    }

    /**
     * 设置当前位置
     */
    override fun setCurrentLocation(lat: String, lng: String) {
        mView?.showLoading()
        addSubscription(

                mModel.setCurrentLocation(lat, lng)
                        .retryWhen(RetryWithDelay())
                        .subscribe({ results ->
                            mView?.let {
                                if (results.code == 0) {
                                    // The full response object goes to the view, not just its
                                    // data, so the view also sees code and msg.
                                    it.loadCurrentLocationInfo(results)
                                } else {
                                    it.showError(results.msg)
                                }
                                it.hideLoading()
                            }
                        }, { t ->
                            mView?.let {
                                // Loading is hidden before ApiErrorHelper runs, so anything that
                                // helper triggers happens after the indicator is gone.
                                it.showError(ExceptionHandle.handleException(t))
                                it.hideLoading()
                                ApiErrorHelper.handleCommonError(App.context, t)
                            }
                        })
        )
    }

}
