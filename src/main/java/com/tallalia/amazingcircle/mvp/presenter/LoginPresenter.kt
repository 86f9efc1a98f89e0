/*
 * Runs the login screen's three network actions (requesting a verification code, logging in with
 * mobile and captcha, and binding a mobile number to a user) through LoginModel, and reports each
 * result back to the contract view. Every request goes through RetryWithDelay on error and is
 * registered with addSubscription. A response code of 0 means success; any other code shows the
 * server's msg. Thrown errors are turned into display text by ExceptionHandle.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.LoginContract
import com.tallalia.amazingcircle.mvp.model.LoginModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.LoginBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.utils.showToast

import io.reactivex.functions.Consumer

/**
 * 描述   登陆Presenter层
 *
 */
class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {
    /**
     * Built on first use, so a presenter that never sends a request never creates the model.
     */
    private val loginModel: LoginModel by lazy {
        LoginModel()
    }

    /**
     * 获取验证码
     */
    override fun getCode(mobile: String, type: String) {
        addSubscription(
            loginModel.getCode(mobile,type)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean?> {
                    mView?.run {
                        // A non-zero code re-enables the send-code control so the user can request
                        // again; only code 0 starts the countdown.
                        if (it!!.code!=0){
                            setMessageCanClick()
                            showError(it.msg)
                        }else{
                            countDown()
                            showToast(it.msg)
                        }
                    }
                }, Consumer<Throwable> { t -> mView?.showError(ExceptionHandle.handleException(t)) })
        )
    }

    /**
     * 登陆
     */
    override fun login(mobile: String,captcha: String) {
        mView?.showLoading()
        addSubscription(
            loginModel.login(mobile,captcha)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<LoginBean> {
                    mView?.run {
                        val data = it.data
                        // Success needs both code 0 and a non-null data payload, so code 0 with
                        // null data takes the failure branch.
                        if (it.code == 0 && data!=null){
                            loginSuccess(data)
                        }else{
                            showError(it.msg)
                            loginFail()
                        }
                        // hideLoading runs after either branch, and the error consumer calls it
                        // too, so the indicator shown before the request is closed whenever mView
                        // is present.
                        hideLoading()
                    }
                }, Consumer<Throwable> {
                    mView?.run {
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        )
    }

    /**
     * 绑定手机号
     */
    override fun bindMobile(mobile: String,captcha: String,user_id:String) {
        mView?.showLoading()
        addSubscription(
            loginModel.bindMobile(mobile,captcha,user_id)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> {
                    mView?.run {
                        if (it.code == 0){
                            bindSuccess()
                        }else{
                            showError(it.msg)
                            // A failed bind reports through the same loginFail callback as a
                            // failed login.
                            loginFail()
                        }
                        hideLoading()
                    }
                }, Consumer<Throwable> {
                    mView?.run {
                        hideLoading()
                        showError(ExceptionHandle.handleException(it))
                    }
                })
        )
    }
}
