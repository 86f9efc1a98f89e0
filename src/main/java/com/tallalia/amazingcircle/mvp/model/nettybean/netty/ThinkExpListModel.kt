/*
 * Supplies a problem-list request and a beaut call, each returned as a nettyService Observable
 * composed with SchedulerUtils.ioToMain(), with no state kept between them.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.ProblemListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class ThinkExpListModel : BaseModel() {
    fun request(number: String, next: Int): Observable<ProblemListBean> =
            RetrofitManager.nettyService.QusList(number, next)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * beaut calls the same vote endpoint as QusListModel.vote, with the constant 1 as the third
     * argument, so the two behave the same.
     */
    fun beaut(table_id: String, problem_id: String): Observable<BaseBean> =
            RetrofitManager.nettyService.vote(table_id, problem_id, 1)
                    .compose(SchedulerUtils.ioToMain())
}
