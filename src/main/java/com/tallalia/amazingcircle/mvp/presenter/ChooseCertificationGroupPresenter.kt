/*
 * Requests the certification groups of a given type and feeds them to the view, with loading shown
 * before the call. The model call is retried under RetryWithDelay. Code 0 passes data to loadData,
 * and any other code shows the message. A thrown error shows text from ExceptionHandle and goes to
 * ApiErrorHelper with the application context.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ChooseCertificationGroupContract
import com.tallalia.amazingcircle.mvp.model.ChooseCertificationGroupModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

class ChooseCertificationGroupPresenter : BasePresenter<ChooseCertificationGroupContract.View>(),
    ChooseCertificationGroupContract.Presenter {
    private val mModel: ChooseCertificationGroupModel by lazy {
        ChooseCertificationGroupModel()
    }

    override fun getGroupList(type: Int) {
        mView?.showLoading()
        val disposable =
            mModel.group(type).retryWhen(RetryWithDelay()).subscribe(Consumer {
                mView?.apply {
                    // Success is tested as code == 0, and hideLoading runs after either branch.
                    if (it.code == 0) {
                        loadData(it.data)
                    } else {
                        showError(it.msg)
                    }
                    hideLoading()

                }
            }, Consumer {
                mView?.apply {
                    showError(ExceptionHandle.handleException(it))
                    ApiErrorHelper.handleCommonError(
                        App.context,
                        it
                    )
                }
            })
        // Keeps the disposable in the base presenter alongside its other subscriptions.
        addSubscription(disposable)
    }
}
