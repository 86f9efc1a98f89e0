/*
 * Presenter that sends five requests through AuthBaseInfoModel and routes each reply to the view:
 * a verification code, a bank card lookup, bank binding, and setting or changing a transaction
 * password. Each chain retries through retryWhen(RetryWithDelay()) and registers its disposable
 * with addSubscription. A reply with code 0 counts as success, and any other code sends its msg to
 * showError. The three write calls show a loading indicator before subscribing, hide it on every
 * outcome, and also pass thrown errors to ApiErrorHelper.handleCommonError.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.AuthBaseInfoContract
import com.tallalia.amazingcircle.mvp.model.AuthBaseInfoModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.functions.Consumer

class AuthBaseInfoPresenter : BasePresenter<AuthBaseInfoContract.View>(), AuthBaseInfoContract.Presenter {
    /**
     * Built on the first request, then shared by all five methods for the presenter's lifetime.
     */
    private val mModel: AuthBaseInfoModel by lazy {
        AuthBaseInfoModel()
    }

    /**
     * Both failure paths call setMessageCanClick before showError. Only success starts countDown
     * and toasts the server's message.
     */
    override fun getCode(mobile: String, type: String) {
        val disposable = mModel.getCode(mobile,type)
            .retryWhen(RetryWithDelay())
            .subscribe(
                Consumer { results ->
                    mView?.run {
                        if (results.code != 0) {
                            mView?.setMessageCanClick()
                            mView?.showError(results.msg)
                        } else {
                            mView?.countDown()
                            showToast(results.msg)
                        }
                    }
                },
                Consumer {
                    mView?.setMessageCanClick()
                    mView?.showError(ExceptionHandle.handleException(it))
                }
            )
        // Registering the disposable with BasePresenter lets the base class track this request
        // along with the presenter's other subscriptions.
        addSubscription(disposable)
    }

    /**
     * Unlike the three write calls below, this lookup shows no loading indicator and does not call
     * handleCommonError. A failure only reaches showError.
     */
    override fun getBankInfo(card_no: String) {
        val disposable = mModel.getBankInfo(card_no)
            .retryWhen(RetryWithDelay())
            .subscribe(
                Consumer { results ->
                    mView?.run {
                        if (results.code == 0) {
                            mView?.loadBankInfo(results.data)
                        } else {
                            mView?.showError(results.msg)
                        }
                    }
                },
                Consumer {
                    mView?.showError(ExceptionHandle.handleException(it))
                }
            )
        addSubscription(disposable)
    }

    override fun bindbank(
        name: String,
        card_no: String,
        mobile: String,
        captcha: String
    ) {
        // The indicator is shown before subscribing, so it stays visible through any retries until
        // one of the consumers below hides it.
        mView?.showLoading()
        val disposable = mModel.bindbank(name, card_no, mobile,captcha)
            .retryWhen(RetryWithDelay())
            .subscribe(
                Consumer { results ->
                    mView?.run {
                        if (results.code == 0) {
                            mView?.bindSuccess(results.msg)
                        } else {
                            mView?.showError(results.msg)
                        }
                        // hideLoading runs after either result branch; the error consumer calls
                        // it as well, so a network failure that outlasts the retries also clears
                        // the loading indicator.
                        mView?.hideLoading()
                    }
                },
                Consumer {
                    // This block is also guarded by mView?.run, so handleCommonError is skipped
                    // too when no view is attached.
                    mView?.run {
                        mView?.showError(ExceptionHandle.handleException(it))
                        // The view gets the message text from ExceptionHandle, while
                        // handleCommonError receives the raw throwable together with the
                        // application context.
                        ApiErrorHelper.handleCommonError(App.context,it)
                        mView?.hideLoading()
                    }
                }
            )
        addSubscription(disposable)
    }

    /**
     * Success is reported through transpwdSuccess, the same callback changeTranspwd uses. The view
     * cannot tell the two operations apart by callback alone.
     */
    override fun transpwd(name: String, id_no: String, transpwd: String, retranspwd: String) {
        mView?.showLoading()
        val disposable = mModel.transpwd(name, id_no, transpwd,retranspwd)
            .retryWhen(RetryWithDelay())
            .subscribe(
                Consumer { results ->
                    mView?.run {
                        if (results.code == 0) {
                            mView?.transpwdSuccess(results.msg)
                        } else {
                            mView?.showError(results.msg)
                        }
                        mView?.hideLoading()
                    }
                },
                Consumer {
                    mView?.run {
                        mView?.showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                        mView?.hideLoading()
                    }
                }
            )
        addSubscription(disposable)
    }

    /**
     * Follows the same loading, result and error sequence as transpwd. Only the model call and its
     * arguments differ.
     */
    override fun changeTranspwd(oldpwd: String, transpwd: String, retranspwd: String) {
        mView?.showLoading()
        val disposable = mModel.changeTranspwd(oldpwd,transpwd,retranspwd)
            .retryWhen(RetryWithDelay())
            .subscribe(
                Consumer { results ->
                    mView?.run {
                        if (results.code == 0) {
                            mView?.transpwdSuccess(results.msg)
                        } else {
                            mView?.showError(results.msg)
                        }
                        mView?.hideLoading()
                    }
                },
                Consumer {
                    mView?.run {
                        mView?.showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                        mView?.hideLoading()
                    }
                }
            )
        addSubscription(disposable)
    }
}
