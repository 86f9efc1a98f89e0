/*
 * Declares the group detail screen's requests and callbacks. They cover paged group messages,
 * group info, broadcasts and unread counts, plus moderation actions such as deleting, reporting,
 * blocking and leaving the group. Presenter is bound to this View through IPresenter<View>.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupBroadcastListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupUnreadBean
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailListBean

interface NewGroupDetailContract{
    interface Presenter : IPresenter<View>{
        fun showControl(groupId: Int,type: Int)
        fun request(groupId:Int,page:Int)
        fun getDetailInfo(groupId:Int)
        /**
         * The argument order is the reverse of delTopic: position comes first here and messageId
         * second. Both are Int, so swapping them still compiles.
         */
        fun delete(position:Int,messageId: Int)
        /** Deletes a topic (message/del_message); the position comes back in delSuccess. */
        fun delTopic(messageId: Int, position: Int)
        fun report(messageId: Int)
        fun quitGroup(groupId:Int)
        fun getBroadcastList(groupId: Int)
        fun blackUser(userId: Int)
        /**
         * blackEvent is the only blocking call that takes a position, and loadEventMessage is the
         * only message callback that carries one.
         */
        fun blackEvent(eventId: Int,position: Int)
        fun getGroupUnread(groupId: Int)
    }

    interface View : IView {
        fun loadData(mBean: NewGroupDetailListBean.DataBean)
        fun loadGroupDetail(mBean: NewGroupDetailBean.DataBean)
        fun loadUserMessage(data: BaseBean)
        fun loadEventMessage(data: BaseBean,position: Int)
        fun delSuccess(position:Int)
        fun quitSuccess(msg:String)
        fun loadBroadcastData(mBean: GroupBroadcastListBean.DataBean)
        fun loadGroupUnreadInfo(data: GroupUnreadBean.DataBean)
    }

}
