/*
 * Serves the same FindMoreGroupContract view as FindMoreGroupPresenter but only pages groups:
 * request fetches vicinalGroups for the given page, and setCurrentLocation does nothing. Loading
 * is shown before the call and hidden in whichever callback ends it. If no view is attached when a
 * callback fires, the callback is skipped entirely.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.FindMoreGroupContract
import com.tallalia.amazingcircle.mvp.model.FindMoreModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class FindMoreSameGroupPresenter : BasePresenter<FindMoreGroupContract.View>(),FindMoreGroupContract.Presenter {

    private val mModel by lazy { FindMoreModel() }

    // This presenter does not report the location
    override fun setCurrentLocation(lat: String, lng: String) {

    }

    override fun request(page: Int) {
        mView?.showLoading()
        addSubscription(

                mModel.vicinalGroups(page)
                        .retryWhen(RetryWithDelay())
                        .subscribe({ results ->
                            mView?.let {
                                // For example, page 2 with code 0 passes results.data to loadData;
                                // any other code shows only msg.
                                if (results.code == 0) {
                                    it.loadData(results.data)
                                } else {
                                    it.showError(results.msg)
                                }
                                it.hideLoading()
                            }
                        }, { t ->
                            mView?.let {
                                // Reached after RetryWithDelay stops resubscribing: the view gets
                                // ExceptionHandle's message, loading is hidden, and then
                                // ApiErrorHelper gets the throwable.
                                it.showError(ExceptionHandle.handleException(t))
                                it.hideLoading()
                                ApiErrorHelper.handleCommonError(App.context, t)
                            }
                        })
        )
    }
}
