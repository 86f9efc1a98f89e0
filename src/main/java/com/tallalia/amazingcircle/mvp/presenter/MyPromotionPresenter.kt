/*
 * Requests one page of promotions and pushes the result into the view, showing loading first. The
 * model call returns a nullable stream, so retry and subscribe are chained with safe calls. A code
 * of 0 goes to loadData and other codes show their msg. A thrown error is shown through
 * ExceptionHandle and handed to ApiErrorHelper.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MyPromotionContract
import com.tallalia.amazingcircle.mvp.model.MyPromotionModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class MyPromotionPresenter : BasePresenter<MyPromotionContract.View>(), MyPromotionContract.Presenter {
    private val mModel by lazy { MyPromotionModel() }

    override fun request(page: Int) {
        mView?.showLoading()
        // If getData returns null, no subscription is made and neither callback runs.
        val disposable = mModel.getData(page)
                ?.retryWhen(RetryWithDelay())//遇错重试
                ?.subscribe({ results ->
                    mView?.let {
                        if (results.code == 0) {
                            val data = results.data
                            it.loadData(data)
                        } else {
                            val msg = results.msg
                            it.showError(msg)
                        }
                        // This runs for both code 0 and error codes; a failed stream hides it in
                        // the error callback.
                        it.hideLoading()
                    }
                }, { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                        it.hideLoading()
                    }
                })
        // Only a real subscription is registered with the base presenter. The null case from the
        // safe-call chain is skipped.
        if (disposable != null) {
            addSubscription(disposable)
        }
    }

}
