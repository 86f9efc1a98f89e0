/*
 * Loads one page of promotion detail for a given message and passes it to the view, with the
 * loading indicator shown around the request. request builds the model's stream and retries it
 * through RetryWithDelay. A zero result code sends the data to loadData, and any other code sends
 * its msg to showError. A failed stream is turned into a message by ExceptionHandle and is also
 * handed to ApiErrorHelper with the app context.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MyPromotionDetailContract
import com.tallalia.amazingcircle.mvp.model.MyPromotionDetailModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class MyPromotionDetailPresenter : BasePresenter<MyPromotionDetailContract.View>(), MyPromotionDetailContract.Presenter {
    /**
     * Created on first use, so the model is only built when request first runs.
     */
    private val mModel by lazy { MyPromotionDetailModel() }

    override fun request(page: Int, messageId: Int) {
        mView?.showLoading()
        val disposable = mModel.getData(page, messageId)
                .retryWhen(RetryWithDelay())//遇错重试
                .subscribe({ results ->
                    mView?.let {
                        // A code of 0 is the only success case. For example, code 1 shows its msg
                        // and loadData is not called.
                        if (results.code == 0) {
                            val data = results.data
                            it.loadData(data)
                        } else {
                            val msg = results.msg
                            it.showError(msg)
                        }
                        // hideLoading runs once the response has been handled; the error callback
                        // below also calls it after a failure.
                        it.hideLoading()
                    }
                }, { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                        it.hideLoading()
                    }
                })
        addSubscription(disposable)
    }

}
