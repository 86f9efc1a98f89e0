/*
 * Loads a paged list and performs a per-row action. request fetches one page through
 * SharedPersonModel and hands its data to the view. blackUser sends a user id and row position,
 * then reports the result back with that position. Both calls retry through RetryWithDelay and
 * pass their disposable to addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ShieldPersonContract
import com.tallalia.amazingcircle.mvp.model.SharedPersonModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class ShieldPersonPresenter : BasePresenter<ShieldPersonContract.View>(), ShieldPersonContract.Presenter {
    private val mModel by lazy { SharedPersonModel() }

    override fun request(page: Int) {

        // Loading is shown before subscribing. The success branch hides it, and so does
        // the error branch below.
        mView?.showLoading()
        val disposable = mModel.getData(page)
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.run {
                        // Code 0 passes only results.data to loadData. Any other code shows the
                        // server's msg instead.
                        if (results.code == 0) {
                            loadData(results.data)
                        } else {
                            showError(results.msg)
                        }
                        hideLoading()
                    }
                },
                { t ->
                    mView?.run {
                        // The error branch also calls hideLoading.
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                        hideLoading()
                    }
                })
        addSubscription(disposable)
    }

    override fun blackUser(userId: Int, position: Int) {
        // Unlike blackEvent, this call sends position to the model as well as to loadUserMessage.
        val disposable = mModel.blackUsers(userId, position)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.run {
                                // There is no code check here, so every response that arrives,
                                // whatever its code, goes to loadUserMessage. This call neither
                                // shows nor hides loading.
                                loadUserMessage(results, position)
                            }
                        },
                        { t ->
                            mView?.run {
                                // Errors get only the common handling, with no showError.
                                ApiErrorHelper.handleCommonError(App.context, t)
                            }
                        })
        addSubscription(disposable)
    }
}
