/*
 * Fetches the second-level list for one group id and hands it to the attached view, with the
 * view's loading indicator shown before the request and hidden in whichever callback ends it.
 * FindMoreGroup... no: the model supplies the stream, RetryWithDelay decides any resubscription,
 * and the subscription is registered through addSubscription from BasePresenter. A result or
 * failure that arrives while no view is attached is dropped, including the hideLoading call.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ExtendsGroupContract
import com.tallalia.amazingcircle.mvp.model.ExtendsGroupModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class ExtendsGroupPresenter : BasePresenter<ExtendsGroupContract.View>(), ExtendsGroupContract.Presenter {

    /**
     * Created on the first request and reused for every later one.
     */
    private val mModel by lazy { ExtendsGroupModel() }

    override fun request(group_id: Int) {
        mView?.showLoading()
        addSubscription(
                mModel.getData(group_id)
                        .retryWhen(RetryWithDelay())
                        .subscribe({ results ->
                            mView?.let {
                                // Only code 0 counts as success: code 0 passes data.secondlist to
                                // loadData, while any other code, say 3, shows the server's msg
                                // and loads nothing.
                                if (results.code == 0) {
                                    it.loadData(results.data.secondlist)
                                } else {
                                    it.showError(results.msg)
                                }
                                // The loading indicator is hidden here and in the error callback
                                // below.
                                it.hideLoading()
                            }
                        }, { t ->
                            mView?.let {
                                // Reached once retrying has stopped: the view gets the message
                                // built by ExceptionHandle, and ApiErrorHelper then gets the raw
                                // throwable with the application context.
                                it.showError(ExceptionHandle.handleException(t))
                                ApiErrorHelper.handleCommonError(App.context, t)
                                it.hideLoading()
                            }
                        })
        )
    }
}
