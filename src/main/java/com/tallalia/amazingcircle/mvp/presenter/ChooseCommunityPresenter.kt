/*
 * Loads a list of communities for the view, passing type and third_show unchanged to
 * ChooseCommunityModel.group. Loading is shown before the call and hidden once a response arrives.
 * Code 0 sends data to loadData, and other codes show the message. Thrown errors are shown through
 * ExceptionHandle and also given to ApiErrorHelper.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ChooseCommunityContract
import com.tallalia.amazingcircle.mvp.model.ChooseCommunityModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

class ChooseCommunityPresenter :BasePresenter<ChooseCommunityContract.View>(),ChooseCommunityContract.Presenter{
    /**
     * Built lazily on the first getGroupList call.
     */
    private val mModel: ChooseCommunityModel by lazy {
        ChooseCommunityModel()
    }
    override fun getGroupList(type: Int,third_show : Int) {
        mView?.showLoading()
        val disposable =
            mModel.group(type,third_show).retryWhen(RetryWithDelay()).subscribe(Consumer {
                mView?.apply {
                    if (it.code == 0) {
                        loadData(it.data)
                    } else {
                        showError(it.msg)
                    }
                    hideLoading()

                }
            }, Consumer {
                // Errors that the RetryWithDelay retries do not recover land here. The view
                // receives the converted message before the shared handler runs.
                mView?.apply {
                    showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(
                        App.context,
                        it
                    )
                }
            })
        addSubscription(disposable)
    }
}
