/*
 * Declares the link between a detail screen and its presenter. Presenter holds the requests the
 * screen can make, keyed by integer message, event or comment ids and, for lists, a page number.
 * View holds the callbacks that receive the loaded beans, messages and errors. Presenter is typed
 * as IPresenter<View>, so each implementation is bound to this View. Some request arguments, such
 * as position and replyNum, reappear on View callbacks so a result can be matched to the row that
 * asked for it.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.DoAuditsBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.DetailBean
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.EventSignedMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.OptionsBean

interface DetailContract {

    interface View : IView {

        fun loadDetailInfo(mBean: DetailBean.DataBean)

        fun loadEventDetailInfo(mBean: EventDetailBean.DataBean)

        fun loadDetailComment(mBean: CommentsBean.DataBean)

        fun loadOptionsComment(mBean: OptionsBean.DataBean)

        fun loadAudits(status: DoAuditsBean.DataBean)

        /**
         * Carries the same position and replyNum that delOption receives, so the view can update
         * that row directly without searching the list for it.
         */
        fun delOptionSuccess(position: Int, replyNum: Int)

        fun addComment(mBean: CommentBean.DataBean)

        fun signBoardResult(result: BaseBean)

        /**
         * Besides the message text, the view receives an integer zan value alongside the refresh.
         */
        fun showMessageAndRefresh(msg: String, zan: Int)

        //获取成员报名列表
        fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean)

        //获取成员报名列表失败
        fun showMemberError(errorMsg: String)

        fun loadError(msg: String)

        fun deleteSucceed(msg: String)

        /**
         * Audit outcomes have their own pair of callbacks, this one and loadAudits, instead of
         * going through loadError.
         */
        fun loadAuditsError(msg: String)

        fun showMemberLoading()

        fun hideMemberLoading()
    }

    interface Presenter : IPresenter<View> {

        fun getDetailInfo(messageId: Int)

        /**
         * from_found and from_gid have no defaults, so every caller must supply both along with
         * the message id.
         */
        fun getEventDetailInfo(messageId: Int, from_found: Int, from_gid: Int)

        fun getDetailComment(messageId: Int, page: Int)

        fun options(messageId: Int, page: Int)

        fun optionsComment(commentId: Int, page: Int)

        fun doAudits(event_id: Int, status: String, why: String)

        fun zan(messageId: Int)

        /**
         * All three arguments are Int, so swapping commentId, position and replyNum still
         * compiles; keep the declared order.
         */
        fun delOption(commentId: Int, position: Int, replyNum: Int)

        fun comment(message_id: Int, comment_id: Int, content: String)

        fun signBoard(messageId: Int)

        fun share(event_id: Int)

        fun report(messageId: Int)

        //获取成员报名列表
        fun getSignedMemberList(event_id: Int, page: Int)

        //删除话题
        fun deleteTopic(messageId: Int)

    }

}
