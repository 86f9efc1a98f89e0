/*
 * Pairs a View for login, bind, failure and code-timer states with a Presenter that requests a
 * code, logs in and binds a mobile number.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.LoginBean

interface LoginContract {

    interface View : IView {
        fun loginSuccess(data: LoginBean.DataBean)
        fun bindSuccess()
        fun loginFail()
        fun setMessageCanClick()
        fun countDown()
    }

    interface Presenter : IPresenter<View> {
        fun getCode(mobile: String, type: String)
        fun login(mobile: String, captcha: String)
        /**
         * user_id is a String here, not an Int as in most other contracts, so callers must convert
         * it first.
         */
        fun bindMobile(mobile: String, captcha: String, user_id: String)
    }
}
