/*
 * Loads the group list with no parameters and passes the whole response to the view's loadResult
 * when code is 0, or shows its message otherwise. The call is retried under RetryWithDelay, and a
 * thrown error shows the text from ExceptionHandle.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ChoseGroupContract
import com.tallalia.amazingcircle.mvp.model.ChoseGroupModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class ChoseGroupPresenter :BasePresenter<ChoseGroupContract.View>(),ChoseGroupContract.Presenter{
    private val mModel: ChoseGroupModel by lazy { ChoseGroupModel() }

    override fun loadGroupList() {
        val disposable =
            mModel.getList().retryWhen(RetryWithDelay()).subscribe(Consumer {
                mView?.apply {
                    if (it.code != 0) {
                        showError(it.msg)
                    }else {
                        loadResult(it)
                    }
                    hideLoading()
                }
            }, Consumer {
                mView?.apply {
                    showError(ExceptionHandle.handleException(it))
                }
            })
        // Tracked by the base presenter together with the other subscriptions it holds.
        addSubscription(disposable)
    }

}
