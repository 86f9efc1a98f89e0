/*
 * Group feed contract. Presenter pages messages by type, category, group and page, loads member
 * intros and live entries, and runs actions such as pinning, blocking, deleting and reporting.
 * Row-level actions take a list position, and the matching View callbacks return that position so
 * the view can update the right row. Presenter is bound to this View through IPresenter.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupLivesBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.mvp.model.bean.IsTopicDetailBean

interface GroupMessagesContract {
    interface View : IView {

        fun loadData(mBean: GroupMessagesBean.DataBean)

        fun loadUserIntroList(mBean: GroupMemberListBean)

        fun loadIsTopicDetail(mBean: IsTopicDetailBean.DataBean)

        //置顶活动
        fun loadTopInfo(data: BaseBean)

        fun loadUserMessage(data: BaseBean)

        /**
         * position comes from blackEvent, so the view knows which event row the result belongs to.
         */
        fun loadEventMessage(data: BaseBean, position: Int)

        /**
         * position is the one given to delete, so the view removes that row.
         */
        fun delSuccess(position: Int)

        //获取扩圈实时直播信息
        fun loadGroupLives(data: GroupLivesBean.DataBean)

        //删除一个扩圈直播的历史纪录
        fun delHistoryLiveSuccess(position: Int)
    }

    interface Presenter : IPresenter<GroupMessagesContract.View> {

        /**
         * Four Int arguments in a fixed order; a caller that swaps type and category still
         * compiles.
         */
        fun request(type: Int, category: Int, group_id: Int, page: Int)

        fun getUserIntroList(groupId: Int, page: Int)

        fun isTopicDetail(gl_id: Int, groupId: Int)

        fun tops(messageId: Int)//置顶

        fun blackUser(userId: Int)//拉黑用户

        fun blackEvent(eventId: Int, position: Int)//拉黑活动

        /**
         * Takes position before messageId, while deleteHistoryLive puts position last; both orders
         * must be followed as declared, since all of these are Int.
         */
        fun delete(position: Int, messageId: Int)//删除

        fun report(messageId: Int)//举报

        fun groupLives(group_id: Int, page: Int)

        /**
         * Same signature as groupLives, and both lead only to the single loadGroupLives callback
         * on the View.
         */
        fun groupLives2(group_id: Int, page: Int)

        //删除一个扩圈直播的历史纪录
        fun deleteHistoryLive(gl_id: Int, group_id: Int, position: Int)

    }

}
