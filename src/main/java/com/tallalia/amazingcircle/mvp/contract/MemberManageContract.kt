/*
 * Pairs a View for member pages, messages and admin results with a Presenter that pages members,
 * removes one, sets an admin and applies a bulk action.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.MemberManageListBean

interface MemberManageContract {

    interface View : IView {
        fun loadMemberList(mBean: MemberManageListBean.DataBean)
        fun loadMessage(msg: String)
        fun moveOutSuccess()
        fun setAdminSuccess(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getMemberList(groupId: Int, page: Int)
        fun moveOut(groupId: Int, userId: Int)
        fun showInMembers(groupId: Int)
        fun setAdmin(groupId: Int, userId: Int)
        /**
         * user_ids is one String, so several users are sent in a single encoded value, with type
         * passed alongside them.
         */
        fun management(type: Int, group_id: Int, user_ids: String)
    }
}
