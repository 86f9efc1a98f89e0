/*
 * Loads one record by message id through ApplyCooperationModel, with retries by RetryWithDelay.
 * getData shows loading first and hides it once a reply or an error reaches an attached view.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ApplyCooperationContract
import com.tallalia.amazingcircle.mvp.model.ApplyCooperationModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.google.gson.Gson
import io.reactivex.functions.Consumer

/**
 * Describe:  合作申请
 */
class ApplyCooperationPresenter :BasePresenter<ApplyCooperationContract.View>(), ApplyCooperationContract.Presenter{

    private val mainModel: ApplyCooperationModel by lazy {
        ApplyCooperationModel()
    }


    override fun getData(messageId:Int) {

        // Shown before subscribing, so the indicator stays up across all retries.
        mView?.showLoading()
        addSubscription(mainModel.getData(messageId)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.let { v ->
                        if(it.code == 0) {
                            // On success the view gets both the data and the whole response object
                            // serialized to JSON by Gson.
                            v.loadData(it.data,Gson().toJson(it))
                        }else{
                            v.showError(it.msg)
                        }
                        v.hideLoading()
                    }
                }, Consumer { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        it.hideLoading()
                        // The error is also passed to ApiErrorHelper.handleCommonError with
                        // App.context, but only when a view is attached.
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                }))

    }

}
