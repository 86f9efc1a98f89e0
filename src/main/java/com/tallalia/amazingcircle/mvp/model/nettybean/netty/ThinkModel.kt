/*
 * Fetches a table's library, submits advisements and sets reminders, each through nettyService,
 * with the returned Observable composed with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.HistoryBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class ThinkModel :BaseModel() {
    fun library(table_id: String): Observable<HistoryBean> =
            RetrofitManager.nettyService.library(table_id)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * All five strings are forwarded in the order received: change, advisement, share, help and
     * finally table_id. Every parameter is a String, so the compiler cannot catch a mix-up.
     */
    fun submit(change: String, advisement: String, share: String, help: String, table_id: String): Observable<BaseBean> =
            RetrofitManager.nettyService.submitAdvisements(change, advisement, share, help, table_id)
                    .compose(SchedulerUtils.ioToMain())

    fun setRemind(type: Int, value: Int): Observable<BaseBean> =
            RetrofitManager.nettyService.setReminds(type, value)
                    .compose(SchedulerUtils.ioToMain())
}
