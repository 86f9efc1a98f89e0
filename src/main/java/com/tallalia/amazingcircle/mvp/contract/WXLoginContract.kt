/*
 * bindwx and wxLogin both take a code String; the view receives a plain message for binding and a
 * WXLoginBean.DataBean on login.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.WXLoginBean

interface WXLoginContract {
    interface Presenter : IPresenter<View>{
        fun bindwx(code:String)
        fun wxLogin(code:String)
    }
    interface View :IView{
        fun loadBindInfo(msg:String)
        fun loginSuccess(data:WXLoginBean.DataBean)
    }
}
