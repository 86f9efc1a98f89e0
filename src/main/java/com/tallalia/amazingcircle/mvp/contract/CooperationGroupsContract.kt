/*
 * Lists groups for a cooperation message and commits the chosen ones. The view receives the group
 * data or a commit message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.CooperationGroupsBean

interface CooperationGroupsContract {
    interface View : IView{
        fun loadData(mBean: CooperationGroupsBean.DataBean)
        fun loadCommit(msg: String)
    }
    interface Presenter : IPresenter<View>{
        fun getGroupList(message_id: Int)
        /**
         * Several groups travel in the single group_ids String, next to the Int message_id.
         */
        fun commit(message_id: Int, group_ids: String)
    }
}
