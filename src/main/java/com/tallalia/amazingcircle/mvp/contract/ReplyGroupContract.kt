/*
 * Handles replies between a user and a group: list them, send one and audit the person.
 * auditsFromMessage audits by good id, type and auditor id instead. The view gets a ReplyList, a
 * BaseBean reply result, and message or audit text as plain strings.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.ReplyList

interface ReplyGroupContract{
    interface Presenter : IPresenter<View>{
        fun requestReplyList(user_id: Int, group_id: Int)
        fun reply(user_id: Int, group_id: Int,content: String)
        fun auditPerson(user_id: Int, group_id: Int)
        fun auditsFromMessage(good_id: Int, type: Int, auditor_id: Int)
    }

    interface View : IView {
        fun resultReplyList(result: ReplyList)
        fun loadMessage(msg:String)
        fun loadAudit(msg:String)
        fun replyResult(baseBean: BaseBean)
    }

}
