/*
 * Presenter pages the members of a group, removes a member and sets a member as admin, using group
 * and user ids. View has one callback for each outcome.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean

interface GroupMemberListContract {

    interface View : IView {
        fun loadData(mBean: GroupMemberListBean.DataBean)

        fun moveOutSuccess()

        fun setAdminSuccess(msg: String)
    }

    interface Presenter : IPresenter<View>{

        fun request(group_id: Int, page: Int)

        /**
         * groupId comes before userId; both are Int, so a swap still compiles.
         */
        fun moveOut(groupId: Int, userId: Int)

        fun setAdmin(groupId: Int, userId: Int)
    }

}
