/*
 * Wraps two nettyService requests, createRoom from a code string and getReminds by an Int type.
 * Each is returned as an Observable composed with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.nettybean.CreatRoomBean
import com.tallalia.amazingcircle.mvp.model.nettybean.RemindsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MainNettyModel:BaseModel() {
    fun createRoom(code:String): Observable<CreatRoomBean> {
        return RetrofitManager.nettyService.createRoom(code)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Uses the same Int type that AskQusModel and ExploreModel pass to setReminds.
     */
    fun getRemind(type:Int):Observable<RemindsBean>{
        return RetrofitManager.nettyService.getReminds(type)
                .compose(SchedulerUtils.ioToMain())
    }
}
