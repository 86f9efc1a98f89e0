/*
 * Provides three nettyService requests keyed by a table id or a remind type, each returned as an
 * Observable composed with SchedulerUtils.ioToMain(). The class keeps no fields, so nothing ties
 * one call to another.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.MemberListBean
import com.tallalia.amazingcircle.mvp.model.nettybean.RemindsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class WaitModel : BaseModel() {
    fun startGame(table_id: String): Observable<BaseBean> =
            RetrofitManager.nettyService.startGame(table_id)
                    .compose(SchedulerUtils.ioToMain())

    fun getMember(table_id: String): Observable<MemberListBean> =
            RetrofitManager.nettyService.getMember(table_id)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * This reads reminders for one type. The setRemind methods in the sibling models write a value
     * for a type through setReminds.
     */
    fun getRemind(type: Int): Observable<RemindsBean> =
            RetrofitManager.nettyService.getReminds(type)
                    .compose(SchedulerUtils.ioToMain())
}
