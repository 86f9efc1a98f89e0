/*
 * Offers the same four service calls as QusListModel, with the same arguments, plus zan, which
 * forwards a table id and an advisements id. Each method returns the service's Observable after
 * composing it with SchedulerUtils.ioToMain(). No fields are declared, so the calls do not depend
 * on each other.
 */
package com.tallalia.amazingcircle.mvp.model.nettybean.netty

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.IsOwnerBean
import com.tallalia.amazingcircle.mvp.model.nettybean.ProblemListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class QusListVoteModel : BaseModel() {
    fun request(number: String, next: Int): Observable<ProblemListBean> =
            RetrofitManager.nettyService.QusList(number, next)
                    .compose(SchedulerUtils.ioToMain())

    /**
     * Sends the constant 1 as the third service argument, whatever the caller passes.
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

    /**
     * Both strings go to the service unchanged and in the order received.
     */
    fun zan(table_id: String, advisements_id: String): Observable<BaseBean> =
            RetrofitManager.nettyService.zan(table_id, advisements_id)
                    .compose(SchedulerUtils.ioToMain())
}
