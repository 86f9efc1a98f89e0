/*
 * Wraps two nettyService requests: getCode sends a mobile and an event, and loginCircle sends a
 * mobile and a captcha. Each is returned as an Observable composed with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.NettyLoginBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class NettyLoginModel:BaseModel() {

    fun getCode(mobile:String,event:String):Observable<BaseBean>{
        return RetrofitManager.nettyService.getCode(mobile, event)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * The captcha is forwarded unchanged, and this model does not check it against anything
     * returned by getCode.
     */
    fun login(mobile:String,captcha:String):Observable<NettyLoginBean>{
        return RetrofitManager.nettyService.loginCircle(mobile, captcha)
                .compose(SchedulerUtils.ioToMain())
    }
}
