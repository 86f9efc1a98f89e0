/*
 * Submits a user name and mobile number for an event through Pay2InfoModel, with a loading
 * indicator shown while the request runs. showLoading is called before subscribing, and
 * hideLoading runs on both the success and the error path, so the indicator clears however the
 * request ends. On code 0 the response's data goes to commitSuccess, and otherwise its msg is
 * shown.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.Pay2InfoContract
import com.tallalia.amazingcircle.mvp.model.Pay2InfoModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class Pay2InfoPresenter : BasePresenter<Pay2InfoContract.View>(), Pay2InfoContract.Presenter {

    private val mainModel by lazy { Pay2InfoModel() }

    override fun commitPayInfo(event_id: Int,username:String,mobile:String) {

        mView?.apply { showLoading() }

        addSubscription(mainModel.commitPayInfo(event_id,username,mobile)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.apply {

                                if (results.code == 0)
                                    commitSuccess(results.data)
                                else
                                    showError(results.msg)

                                // Runs after the result or the message is shown, whichever branch
                                // was taken.
                                hideLoading()

                            }
                        },
                        { throwable: Throwable ->
                            mView?.let {
                                it.showError(ExceptionHandle.handleException(throwable))
                                it.hideLoading()
                                // After the view is updated, the throwable is also passed with the
                                // application context to ApiErrorHelper's common error handling.
                                ApiErrorHelper.handleCommonError(App.context, throwable)
                            }
                        }
                )
        )
    }

}
