/*
 * Fetches the medal list from MedalsModel and delivers it to the attached view. The request is
 * retried through RetryWithDelay before any error reaches the error consumer, and the subscription
 * is registered via addSubscription. Code 0 loads the data, and other codes show the server msg.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MedalsContract
import com.tallalia.amazingcircle.mvp.model.MedalsModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

/**
 * @function 勋章列表相关
 */
class MedalsPresenter :BasePresenter<MedalsContract.View>(),MedalsContract.Presenter{

    private val mModel by lazy { MedalsModel() }

    override fun medals() {
        mView?.showLoading()
        addSubscription(mModel.medals()
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {results->
                    mView?.apply {
                        // Any nonzero code, such as 1, leaves the list unloaded and shows
                        // results.msg.
                        if(results.code== 0){
                            loadData(results.data)
                        }else{
                            showError(results.msg)
                        }
                        // Hides loading on both result branches.
                        hideLoading()
                    }
                },Consumer {t:Throwable->
                    mView?.apply {
                        // Both calls run only while mView is non-null, because they sit inside
                        // apply.
                        showError(ExceptionHandle. handleException(t))
                        ApiErrorHelper.handleCommonError(App.getContext(),t)
                    }
                })
        )
    }
}
