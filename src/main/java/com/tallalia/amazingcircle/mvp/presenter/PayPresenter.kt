/*
 * Requests order info for a type, goods id and channel through PayModel. On code 0 it passes the
 * response's data to loadOrdersInfo, and otherwise it passes msg to showError. Loading is shown
 * before the request and hidden on both success and failure.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.PayContract
import com.tallalia.amazingcircle.mvp.model.PayModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class PayPresenter : BasePresenter<PayContract.View>(), PayContract.Presenter {

    private val mainModel by lazy { PayModel() }

    override fun getOrdersInfo(type: Int,good_id:String,channel:String) {

        mView?.apply { showLoading() }

        addSubscription(mainModel.order(type,good_id,channel)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.apply {

                               if (results.code == 0)
                                   loadOrdersInfo(results.data)
                                else
                                   showError(results.msg)

                                hideLoading()

                            }
                        },
                        { throwable: Throwable ->
                            mView?.let {
                                // Unlike the success path, a failure shows no message on the view
                                // itself; it only clears loading and leaves the throwable to
                                // ApiErrorHelper with the application context.
                                it.hideLoading()
                                ApiErrorHelper.handleCommonError(App.context, throwable)
                            }
                        }
                )
        )
    }

}
