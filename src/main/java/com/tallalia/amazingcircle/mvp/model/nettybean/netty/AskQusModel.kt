/*
 * Wraps nettyService.AskQus and nettyService.setReminds. Each is returned as an Observable
 * composed with SchedulerUtils.ioToMain(), and the class keeps no state between calls.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.Wait2StartBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class AskQusModel:BaseModel() {
    fun askQus(table_id:String,title:String,content:String):Observable<Wait2StartBean>{
        return RetrofitManager.nettyService.AskQus(table_id, title, content)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Reaches the same setReminds request as ExploreModel.setRemind, passing type and value
     * through unchanged.
     */
    fun setRemind(type:Int,value:Int):Observable<BaseBean>{
        return RetrofitManager.nettyService.setReminds(type, value)
                .compose(SchedulerUtils.ioToMain())
    }
}
