/*
 * Fetches a food count for one message id and pushes it to the attached view. request shows
 * loading, then calls FoodCountModel.request wrapped in retryWhen(RetryWithDelay()). A response
 * with code 0 sends data to loadData, any other code shows msg, and a thrown error shows the
 * ExceptionHandle text and goes to ApiErrorHelper. The subscription is passed to addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.FoodCountContract
import com.tallalia.amazingcircle.mvp.model.FoodCountModel
import com.tallalia.amazingcircle.mvp.model.bean.FoodCountBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

import io.reactivex.functions.Consumer

class FoodCountPresenter : BasePresenter<FoodCountContract.View>(), FoodCountContract.Presenter {

    /**
     * Created lazily on the first request and reused after that.
     */
    private val mModel: FoodCountModel by lazy {
        FoodCountModel()
    }

    override fun request(message_id: Int) {
        mView?.showLoading()
        val disposable = mModel.request(message_id).retryWhen(RetryWithDelay())
                .subscribe(Consumer<FoodCountBean> {
                    mView?.let { view ->
                        if (it.code == 0) {
                            view.loadData(it.data)
                        } else {
                            view.showError(it.msg)
                        }
                        view.hideLoading()
                    }
                }, Consumer {
                    mView?.let { view ->
                        view.showError(ExceptionHandle.handleException(it))
                        // Here common error handling runs before hideLoading, and both run only
                        // while a view is attached.
                        ApiErrorHelper.handleCommonError(App.context, it)
                        view.hideLoading()
                    }
                })
        addSubscription(disposable)
    }

}
