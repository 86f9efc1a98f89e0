/*
 * Forwards eight requests to nettyService, each keyed by a table_id or number string, and returns
 * each as an Observable composed with SchedulerUtils.ioToMain(). No state is held and every
 * argument passes through unchanged, so any order of calls is left to the caller. Several methods
 * share response types: two yield NextQusBean, two PushQusBean and two BaseBean.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.HistoryBean
import com.tallalia.amazingcircle.mvp.model.nettybean.IsOwnerBean
import com.tallalia.amazingcircle.mvp.model.nettybean.NextQusBean
import com.tallalia.amazingcircle.mvp.model.nettybean.PushQusBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class ExploreModel:BaseModel() {
    fun isOwner(table_id:String):Observable<IsOwnerBean>{
        return RetrofitManager.nettyService.isOwner(table_id)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Calls nettyService.nextQus with the number alone and yields the same NextQusBean type as
     * seeSelfQus.
     */
    fun isAskOverAndSeeIt(number:String):Observable<NextQusBean>{
        return RetrofitManager.nettyService.nextQus(number)
                .compose(SchedulerUtils.ioToMain())
    }

    fun Ask(number:String,question:String):Observable<PushQusBean>{
        return RetrofitManager.nettyService.ask(number, question)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Identical to AskQusModel.setRemind, since both reach nettyService.setReminds.
     */
    fun setRemind(type:Int,value:Int):Observable<BaseBean>{
        return RetrofitManager.nettyService.setReminds(type, value)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * self is an Int forwarded as is, next to the table_id.
     */
    fun seeSelfQus(table_id:String,self:Int):Observable<NextQusBean>{
        return RetrofitManager.nettyService.seeSelfQus(table_id, self)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Makes the same request as AnswerModel.Answer, with the arguments in the same order.
     */
    fun answer(table_id:String,question_id:String,answer:String,is_wake:Int) :Observable<PushQusBean>{
        return RetrofitManager.nettyService.answer(table_id, question_id, answer,is_wake)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * next is an Int passed through unchanged, like the next argument of AnswerModel.nextOne.
     */
    fun joinNextExplore(table_id:String,next:Int):Observable<BaseBean>{
        return RetrofitManager.nettyService.joinNextExplore(table_id, next)
                .compose(SchedulerUtils.ioToMain())
    }

    fun library(table_id: String):Observable<HistoryBean>{
        return RetrofitManager.nettyService.library(table_id)
                .compose(SchedulerUtils.ioToMain())
    }
}
