/*
 * Sends block and report actions keyed by an event or user id, one service call per method, each
 * composed with SchedulerUtils.ioToMain() and returning a plain BaseBean.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class PopModel : BaseModel() {
    fun blackEvents(eventId: Int): Observable<BaseBean>{
        val protocol = RetrofitManager.service.black_events(eventId)
        return protocol.compose(SchedulerUtils.ioToMain())
    }

    fun blackUsers(userId: Int): Observable<BaseBean>{
        val protocol = RetrofitManager.service.black_users(userId)
        return protocol.compose(SchedulerUtils.ioToMain())
    }
    /**
     * Takes the same kind of event id as blackEvents but goes through service.report instead of
     * black_events.
     */
    fun report(eventId: Int): Observable<BaseBean>{
        val protocol = RetrofitManager.service.report(eventId)
        return protocol.compose(SchedulerUtils.ioToMain())
    }
}
