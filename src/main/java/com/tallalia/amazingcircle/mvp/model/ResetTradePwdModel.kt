/*
 * Requests a code for a mobile number and checks a captcha, both through RetrofitManager.service
 * composed with SchedulerUtils.ioToMain(). Both methods take a mobile and an event string; getCode
 * also sends user_id to service.getResetCode, while check sends the captcha to service.check.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class ResetTradePwdModel : BaseModel() {
    fun getCode(mobile:String,event:String,user_id:Int) : Observable<BaseBean>{
        val protocol = RetrofitManager.service.getResetCode(mobile,event,user_id)
        return protocol.compose(SchedulerUtils.ioToMain())
    }

    fun check(mobile:String,event:String,captcha:String) : Observable<BaseBean>{
        val protocol = RetrofitManager.service.check(mobile, event, captcha)
        return protocol.compose(SchedulerUtils.ioToMain())
    }
}
