/*
 * Gathers eight nettyService requests, most keyed by a table id and several also needing a token,
 * and returns each as an Observable composed with SchedulerUtils.ioToMain(). Each method forwards
 * its parameters unchanged and in the declared order, so the service signatures must keep that
 * order too. No fields are declared, so no call here depends on an earlier one.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.AcceptSupResultBean
import com.tallalia.amazingcircle.mvp.model.nettybean.AdoptBean
import com.tallalia.amazingcircle.mvp.model.nettybean.AdviceOfOneBean
import com.tallalia.amazingcircle.mvp.model.nettybean.AllDeviceBean
import com.tallalia.amazingcircle.mvp.model.nettybean.HistoryBean
import com.tallalia.amazingcircle.mvp.model.nettybean.IsOwnerBean
import com.tallalia.amazingcircle.mvp.model.nettybean.SuperviceBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class ThinkAndExpModel : BaseModel() {
    fun library(table_id: String): Observable<HistoryBean> =
            RetrofitManager.nettyService.library(table_id)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * The method is named acceptInvate but forwards to the service's acceptSup. The accept Int is
     * passed through without a range check, so any value reaches the request.
     */
    fun acceptInvate(
        table_id: String,
        token: String,
        accept: Int,
    ): Observable<AcceptSupResultBean> =
            RetrofitManager.nettyService.acceptSup(table_id, token, accept)
                    .compose(SchedulerUtils.ioToMain())

    fun loadDevice(
        table_id: String,
        token: String,
    ): Observable<AllDeviceBean> =
            RetrofitManager.nettyService.loadAllDevice(table_id, token)
                    .compose(SchedulerUtils.ioToMain())

    fun loadSuperise(
        table_id: String,
        token: String,
    ): Observable<SuperviceBean> =
            RetrofitManager.nettyService.loadSuperise(table_id, token)
                    .compose(SchedulerUtils.ioToMain())

    fun isOwner(table_id: String): Observable<IsOwnerBean> =
            RetrofitManager.nettyService.isOwner(table_id)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * Swapping user_id with a String argument would fail to compile. Swapping table_id and token
     * would still compile, because both are String, so keep this order.
     */
    fun getAdviceOfOne(
        table_id: String,
        user_id: Int,
        token: String,
    ): Observable<AdviceOfOneBean> =
            RetrofitManager.nettyService.getAdviceOfOne(table_id, user_id, token)
                    .compose(SchedulerUtils.ioToMain())

    fun setRemind(type: Int, value: Int): Observable<BaseBean> =
            RetrofitManager.nettyService.setReminds(type, value)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * This forwards to acceptAdopt. Here token comes before user_id, which is the reverse of
     * getAdviceOfOne. is_accept is passed on without a check.
     */
    fun setAdopt(table_id: String, token: String, user_id: Int, is_accept: Int): Observable<AdoptBean> =
            RetrofitManager.nettyService.acceptAdopt(table_id, token, user_id, is_accept)
                    .compose(SchedulerUtils.ioToMain())
}
