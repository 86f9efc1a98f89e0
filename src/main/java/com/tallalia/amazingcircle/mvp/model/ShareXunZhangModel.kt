/*
 * Sends message_id and the medalimg string to service.shareMedals, composes the call with
 * SchedulerUtils.ioToMain() and returns a plain BaseBean stream, keeping no state between calls.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class ShareXunZhangModel : BaseModel() {
    fun shareMedals(message_id:Int,medalimg:String):Observable<BaseBean>{
        val protocol = RetrofitManager.service.shareMedals(message_id,medalimg)
        return protocol.compose(SchedulerUtils.ioToMain())
    }
}
