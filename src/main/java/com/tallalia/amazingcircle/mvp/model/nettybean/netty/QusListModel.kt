/*
 * Wraps four nettyService requests and returns each as an Observable composed with
 * SchedulerUtils.ioToMain(), so callers only need to subscribe. The class declares no fields, so
 * the calls share no state here and can be made in any order.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.IsOwnerBean
import com.tallalia.amazingcircle.mvp.model.nettybean.ProblemListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class QusListModel : BaseModel() {
    fun request(number: String, next: Int): Observable<ProblemListBean> =
            RetrofitManager.nettyService.QusList(number, next)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * The third service argument is fixed at 1, so a caller cannot send any other value for it.
     */
    fun vote(table_id: String, problem_id: String): Observable<BaseBean> =
            RetrofitManager.nettyService.vote(table_id, problem_id, 1)
                    .compose(SchedulerUtils.ioToMain())

    fun isOwner(table_id: String): Observable<IsOwnerBean> =
            RetrofitManager.nettyService.isOwner(table_id)
                    .compose(SchedulerUtils.ioToMain())

    fun setRemind(type: Int, value: Int): Observable<BaseBean> =
            RetrofitManager.nettyService.setReminds(type, value)
                    .compose(SchedulerUtils.ioToMain())
}
