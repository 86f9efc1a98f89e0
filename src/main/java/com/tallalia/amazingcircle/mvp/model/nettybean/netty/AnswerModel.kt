/*
 * Wraps two nettyService requests, nextOne and answer. Each is returned as an Observable composed
 * with SchedulerUtils.ioToMain(), so nothing is delivered until a caller subscribes.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.PushQusBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class AnswerModel:BaseModel() {
    fun nextOne(number:String,next:Int):Observable<BaseBean>{
        return RetrofitManager.nettyService.nextOne(number, next)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Sends the same four arguments, in the same order, as ExploreModel.answer; is_wake is
     * forwarded as given.
     */
    fun Answer(table_id:String,question_id:String,answer:String,is_wake:Int):Observable<PushQusBean>{
        return RetrofitManager.nettyService.answer(table_id, question_id, answer,is_wake)
                .compose(SchedulerUtils.ioToMain())
    }
}
