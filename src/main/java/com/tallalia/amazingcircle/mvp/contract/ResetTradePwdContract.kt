/*
 * Sends and checks a captcha for a mobile number and an event string. Only getCode takes a user
 * id, and checkSuccess is the only callback that carries a message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

interface ResetTradePwdContract{
    interface Presenter : IPresenter<View>{
        fun check(mobile:String,event:String,captcha:String)
        fun getCode(mobile:String,event:String,user_id:Int)
    }

    interface View : IView {
        fun countDown()
        fun setMessageCanClick()
        fun checkSuccess(msg:String)
    }

}
