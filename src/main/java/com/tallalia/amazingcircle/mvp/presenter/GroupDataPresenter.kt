/*
 * Loads a paged group report for a type and passes it to the view, with a loading state around the
 * request. A success with code 0 loads the data, and any other code shows the server message
 * instead. A stream error shows a message built by ExceptionHandle and also goes to
 * ApiErrorHelper.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupDataContract
import com.tallalia.amazingcircle.mvp.model.GroupDataModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class GroupDataPresenter : BasePresenter<GroupDataContract.View>(), GroupDataContract.Presenter {
    private val mModel by lazy { GroupDataModel() }

    override fun request(group_id: Int, type: Int, page: Int) {
        mView?.run {
            // The loading state is shown before the subscription starts, so it stays visible
            // through every retry.
            showLoading()
        }
        addSubscription(mModel.report(group_id, type, page)
                .retryWhen(RetryWithDelay())
                .subscribe({ result ->
                    mView?.apply {
                        // The response code is checked even on a successful stream, because the
                        // server can reply normally but still report a failure.
                        if (result.code == 0) {
                            loadData(result.data)
                        } else {
                            showError(result.msg)
                        }
                        // hideLoading runs on both code paths of a success, and the error branch
                        // below calls it as well, so the loading state clears after a failure.
                        hideLoading()
                    }
                }, { t ->
                    mView?.apply {
                        showError(ExceptionHandle.handleException(t))
                        // The application context is used here rather than the view.
                        ApiErrorHelper.handleCommonError(App.context, t)
                        hideLoading()
                    }
                }))
    }
}
