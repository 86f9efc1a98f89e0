/*
 * Group settings contract. Presenter orders, invites into, loads, quits or deletes a group by id,
 * and View receives the group detail, order info and plain messages. Quitting has its own
 * callback, quitSuccess, apart from showMessage.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.OrderGroupsBean

interface GroupSettingContract {

    interface View : IView {

        fun loadGroupDetail(mBean: NewGroupDetailBean.DataBean)

        fun quitSuccess(msg: String)

        fun loadOrderInfo(mBean: OrderGroupsBean)

        fun showMessage(msg: String)

    }

    interface Presenter : IPresenter<View> {

        /**
         * from is an integer and remark is free text, sent together with the group id.
         */
        fun orderGroups(groupId: Int, from: Int, remark: String)

        fun inviteIntoGroup(groupId: Int)

        fun getDetailInfo(groupId: Int)

        fun quitGroup(groupId: Int)

        fun deleteGroup(groupId: Int)

    }

}
