/*
 * Presenter that loads the live list and the pull data for one room through LiveListModel. Both
 * requests show loading, subscribe with retry, send code 0 data to the view and any other code's
 * msg to showError. hideLoading is called on the success path and on the final error path.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.LiveListContract
import com.tallalia.amazingcircle.mvp.model.LiveListModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

class LiveListPresenter : BasePresenter<LiveListContract.View>(), LiveListContract.Presenter {
    private val mModel: LiveListModel by lazy {
        LiveListModel()
    }

    /**
     * Takes no paging argument; what is fetched depends entirely on the model's getData.
     */
    override fun request() {
        mView?.showLoading()

        val disposable = mModel.getData()
                .retryWhen(RetryWithDelay())   // 遇到错误时重试
                .subscribe(Consumer { result ->
                    mView?.let {

                        when (result.code) {
                            // A nonzero code is a server-side refusal, not an exception, so it
                            // shows result.msg and skips the shared error helper.
                            0 -> mView!!.loadData(result.data)
                            else -> mView!!.showError(result.msg)

                        }
                        it.hideLoading()
                    }
                }, Consumer { t ->
                    mView?.apply {
                        // On a final failure the view shows the mapped message, and the common
                        // handler also runs. hideLoading is called on this path too.
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                        hideLoading()

                    }
                })
        addSubscription(disposable)
    }

    /**
     * Has no body, so calling it starts no request and does not touch the view.
     */
    override fun requestMoreLives(page: Int) {
    }


    /**
     * Reuses the same loading, retry and error handling as request, with only the model call and
     * the success callback changed.
     */
    override fun getPullUrl(roomId: Int) {
        mView?.showLoading()

        val disposable = mModel.getPullUrl(roomId)
                .retryWhen(RetryWithDelay())   // 遇到错误时重试
                .subscribe(Consumer { result ->
                    mView?.let {
                        when (result.code) {
                            // Code 0 hands the room's pull data to loadPullData.
                            0 -> mView!!.loadPullData(result.data)
                            else -> mView!!.showError(result.msg )
                        }
                        it.hideLoading()
                    }
                }, Consumer { t ->
                    mView?.apply {
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError( App.context, t)
                        hideLoading()
                    }
                })
        // The disposable goes to addSubscription, the same way as the list request.
        addSubscription(disposable)
    }


}
