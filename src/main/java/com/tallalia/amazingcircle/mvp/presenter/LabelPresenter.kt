/*
 * Requests one page of labels of a given type from LabelModel and hands it to the view. A loading
 * state covers the whole request and is cleared on success and on error.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.LabelContract
import com.tallalia.amazingcircle.mvp.model.LabelModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * Description：This is LabelPresenter
 */
class LabelPresenter : BasePresenter<LabelContract.View>(), LabelContract.Presenter {

    /**
     * Built on the first request and reused for every later page.
     */
    private val mModel by lazy { LabelModel() }

    /**
     * page and type go to LabelModel.getData unchanged. Each call subscribes on its own, and
     * nothing here cancels an earlier request still in flight.
     */
    override fun request(page: Int, type: Int) {
        mView?.showLoading()
        val disposable = mModel.getData(page, type)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t ->
                            mView?.run {
                                if (t.code == 0) {
                                    // A code of 0 passes t.data to loadData as received; any other
                                    // code shows t.msg instead.
                                    loadData(t.data)
                                } else {
                                    showError(t.msg)
                                }
                                // Called on the success path, including a nonzero code; the error
                                // callback calls it as well.
                                hideLoading()
                            }
                        }, { t ->
                    mView?.run {
                        //                判断自定义异常
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                        hideLoading()
                    }
                })

        addSubscription(disposable)
    }

}
