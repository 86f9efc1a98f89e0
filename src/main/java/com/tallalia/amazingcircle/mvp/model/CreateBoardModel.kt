/*
 * Loads an event's details and publishes a board through the service; both methods return an
 * Observable with SchedulerUtils.ioToMain() applied and leave subscribing, and handling any error,
 * to the caller.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class CreateBoardModel:BaseModel() {

    fun getEventDetailInfo(messageId:Int):Observable<EventDetailBean>{
        // Passes fixed zeros for the last two eventDetail arguments, as
        // CreateEventModel.getEventDetailInfo also does.
        return RetrofitManager.service.eventDetail(messageId,0,0)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 发布展板
     */
    fun submitBoard(images:String,maxnum:Int,minnum:Int,table_type:Int,type:Int,group_ids:String,category:Int,time:String):Observable<BaseBean>{
        return RetrofitManager.service.submitBoard(images,maxnum,minnum,table_type,type,group_ids,category,time)
                .compose(SchedulerUtils.ioToMain())
    }
}
