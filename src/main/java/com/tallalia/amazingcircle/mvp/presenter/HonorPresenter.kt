package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.HonorContract
import com.tallalia.amazingcircle.mvp.model.HonorModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class HonorPresenter:BasePresenter<HonorContract.View>(),HonorContract.Presenter {

    private val mModel by lazy {
        HonorModel()
    }

    override fun request(page: Int) {
        // The spinner is shown before subscribing and hidden on the success path after either
        // branch and on the error path.
        mView?.showLoading()
        addSubscription(mModel.honor(page).retryWhen(RetryWithDelay())
                .subscribe({ results->
                    mView?.apply {
                        when(results.code==0){
                            true->loadData(results.data)
                            else->showError(results.msg)
                        }
                        // hideLoading runs for both code 0 and server errors, after the result is
                        // shown.
                        hideLoading()
                    }
                },{
                    // On a terminal failure hideLoading is called too; the view gets a readable
                    // message and ApiErrorHelper handles common errors with the app context.
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()
                    }
                })
        )
    }
}
