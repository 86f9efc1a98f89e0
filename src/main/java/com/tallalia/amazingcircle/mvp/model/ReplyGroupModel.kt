/*
 * Handles reply and audit requests for a user within a group: listing replies, auditing a person,
 * posting a reply and auditing from a message. Each method forwards to RetrofitManager.service in
 * the order its arguments arrive and composes the result with SchedulerUtils.ioToMain(), keeping
 * no state.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.ReplyList
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class ReplyGroupModel : BaseModel() {

    fun getReply(
        user_Id: Int,group_id: Int
    ): Observable<ReplyList> {
        val protocol = RetrofitManager.service.replyList(user_Id,group_id)
        return protocol.compose(SchedulerUtils.ioToMain())
    }

    /**
     * Always sends the constant 1 as the third argument to service.auditPerson, so callers cannot
     * pass any other value through this method.
     */
    fun auditPerson(
        user_Id: Int,group_id: Int
    ): Observable<BaseBean> {
        val protocol = RetrofitManager.service.auditPerson(user_Id,group_id,1)
        return protocol.compose(SchedulerUtils.ioToMain())
    }

    fun reply(user_Id: Int,group_id: Int,content: String): Observable<BaseBean> {
        val protocol = RetrofitManager.service.reply(user_Id, group_id, content)
        return protocol.compose(SchedulerUtils.ioToMain())
    }

    fun auditsFromMessage(
        good_id: Int,type:Int,auditor_id: Int
    ): Observable<BaseBean> {
        val protocol = RetrofitManager.service.auditsFromMessage(
            good_id,type,auditor_id
        )
        return protocol.compose(SchedulerUtils.ioToMain())
    }
}
