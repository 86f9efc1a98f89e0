/*
 * Loads the user's verification details and removes a bank card by id, passing each result to the
 * attached view. Both methods call AuthPassedModel, retry through RetryWithDelay, treat code 0 as
 * success and otherwise show the server's msg. Failures are turned into a message by
 * ExceptionHandle. Neither shows loading or uses the shared error handler.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.AuthPassedContract
import com.tallalia.amazingcircle.mvp.model.AuthPassedModel
import com.tallalia.amazingcircle.mvp.model.bean.AuthInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class AuthPassedPresenter : BasePresenter<AuthPassedContract.View>(), AuthPassedContract.Presenter {

    private val mModel: AuthPassedModel by lazy { AuthPassedModel() }
    override fun getAuthInfo() {
        val disposable = mModel.getAuthInfo()
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<AuthInfoBean> { results ->
                    if (results?.code == 0) {
                        // The data field of the result is passed to the view unchanged.
                        mView?.loadInfo(results.data)
                    } else {
                        mView?.showError(results.msg)
                    }
                }, Consumer { t ->
                    //处理错误
                    mView?.showError(ExceptionHandle.handleException(t))

                })
        addSubscription(disposable)
    }

    override fun removebank(id: Int) {
        val disposable = mModel.removebank(id)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    if (results?.code == 0) {
                        // On success only the server msg is passed on.
                        mView?.removeBankSuccess(results.msg)
                    } else {
                        mView?.showError(results.msg)
                    }
                }, Consumer { t ->
                    mView?.showError(ExceptionHandle.handleException(t))

                })
        // The disposable is handed to BasePresenter through addSubscription, as in getAuthInfo.
        addSubscription(disposable)
    }

}
