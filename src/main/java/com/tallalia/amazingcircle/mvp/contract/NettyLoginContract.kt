/*
 * Describes a two-step mobile login: getCode requests a captcha for a number, and login submits
 * that number with the captcha.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.NettyLoginBean

interface NettyLoginContract{
    interface Presenter : IPresenter<View>{
        fun getCode(mobile:String)
        fun login(mobile:String,captcha:String)

    }

    /**
     * Only loginSuccess carries data. countDown and loginFail take no arguments.
     */
    interface View : IView {
        fun countDown()
        fun loginSuccess(data: NettyLoginBean.DataBean)
        fun loginFail()
    }

}
