/*
 * Joins a View for member lists, messages and admin results with a Presenter that pages, filters
 * and changes a group's members by groupId and userId.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean

interface IntroListContract {

    interface View : IView {
        fun loadMemberList(mBean: GroupMemberListBean.DataBean)
        fun loadMessage(msg: String)
        fun moveOutSuccess()
        fun setAdminSuccess(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * key is a non-null String sent with each page request, so a caller with no filter must
         * still pass a String value.
         */
        fun getMemberList(groupId: Int, page: Int, key: String)
        fun moveOut(groupId: Int, userId: Int)
        fun showInMembers(groupId: Int)
        fun setAdmin(groupId: Int, userId: Int)
        fun setSeniors(groupId: Int, userId: Int)
    }
}
