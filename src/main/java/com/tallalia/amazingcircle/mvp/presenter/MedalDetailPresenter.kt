/*
 * Loads medal detail for a given type in two forms, full and simple, from MedalDetailModel and
 * hands the outcome to the attached view. Each call first shows loading, then runs the model
 * request with retryWhen(RetryWithDelay()) and registers the subscription through addSubscription.
 * A response with code 0 goes to loadData or loadSimpleData, and any other code shows its msg. An
 * error that survives the retries is turned into a message by ExceptionHandle and passed to
 * ApiErrorHelper. Both paths end in hideLoading.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MedalDetailContract
import com.tallalia.amazingcircle.mvp.model.MedalDetailModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

/**
 * @function 勋章详情
 */
class MedalDetailPresenter :BasePresenter<MedalDetailContract.View>(),MedalDetailContract.Presenter{

    /**
     * Created on first use, so a presenter that never requests detail never builds the model.
     */
    private val mModel by lazy { MedalDetailModel() }

    override fun medalDetail(type: Int) {
        mView?.showLoading()
        addSubscription(mModel.medalDetail(type)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {results->
                    mView?.apply {
                        // Only code 0 counts as success: a code of 1, for example, skips loadData
                        // and shows results.msg instead.
                        if(results.code== 0){
                            loadData(results.data)
                        }else{
                            showError(results.msg)
                        }
                        // Runs after either branch, so loading is dismissed whether data or a
                        // message was shown.
                        hideLoading()
                    }
                },Consumer {t:Throwable->
                    mView?.apply {
                        // Runs only after the retry policy gives up. Because these calls sit
                        // inside apply, a null mView skips both the message and ApiErrorHelper.
                        showError(ExceptionHandle. handleException(t))
                        ApiErrorHelper.handleCommonError(App.getContext(),t)
                        hideLoading()
                    }
                })
        )
    }

    /**
     * Follows the same flow as medalDetail but calls the simple model request and loadSimpleData.
     */
    override fun medalDetailSimple(type: Int) {
        mView?.showLoading()
        addSubscription(mModel.medalDetailSimple(type)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {results->
                    mView?.apply {
                        if(results.code== 0){
                            loadSimpleData(results.data)
                        }else{
                            showError(results.msg)
                        }
                        hideLoading()
                    }
                },Consumer {t:Throwable->
                    mView?.apply {
                        showError(ExceptionHandle. handleException(t))
                        ApiErrorHelper.handleCommonError(App.getContext(),t)
                        hideLoading()
                    }
                })
        )
    }
}
