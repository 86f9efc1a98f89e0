/*
 * Wraps two nettyService requests, one keyed by a number string and one by table and user ids.
 * Each is returned as an Observable composed with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.nettybean.AdvisementsBean
import com.tallalia.amazingcircle.mvp.model.nettybean.PersonalAdviseBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class AdviceModel:BaseModel() {
    fun advice(number:String):Observable<AdvisementsBean>{
        return RetrofitManager.nettyService.advisements(number)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Both ids are strings and are forwarded unchanged, table id first.
     */
    fun personAdvisement(table_id:String,user_id:String):Observable<PersonalAdviseBean>{
        return RetrofitManager.nettyService.personAdvisement(table_id, user_id)
                .compose(SchedulerUtils.ioToMain())
    }
}
