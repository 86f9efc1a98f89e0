/*
 * Picks groups for an audit and sends the audit decision. The view receives group data, an audit
 * message, or a service update dialog message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.CommunityAuditToChooseBean

interface CommunityAuditToChooseContract {
    interface View : IView {
        fun loadData(mBean: CommunityAuditToChooseBean.DataBean)
        fun loadAudit(msg: String)
        fun serviceUpdateDialog(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * Overloaded with the three-Int version below. The compiler chooses by argument count, one
         * Int here against three there.
         */
        fun getGroupList(groupId: Int)
        /**
         * group_ids is a String, while the single group_id, user_id and auditor_id are Ints.
         */
        fun auditPerson(user_id: Int, group_ids: String, group_id: Int, auditor_id: Int)
        fun getGroupList(type: Int, userId: Int, groupId: Int)
    }
}
