/*
 * Goods detail screen contract. Presenter loads goods and group info, pages comments, posts
 * comments, and changes favourite, deletion and report state, keyed by message, group or comment
 * ids. View receives typed beans for the loaded data, while favourite and deletion outcomes come
 * back as raw BaseBean values that the view has to read itself. Presenter is bound to this View
 * through IPresenter.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfo
import com.tallalia.amazingcircle.mvp.model.bean.GroupMembersInfo

interface GoodsDetailsContract {

    interface View : IView {

        fun loadDetailInfo(mBean: GoodsInfo)

        fun loadGroupDataInfo(mBean: GroupMembersInfo)

        //获取评论和回复
        fun loadDetailComment(mBean: CommentsBean.DataBean)

        //新增评论
        fun addComment(mBean: CommentBean.DataBean)

        //收藏
        fun favResult(mBean: BaseBean)

        //取消收藏
        fun cancleFavResult(mBean: BaseBean)

        fun deleteGoodsResult(mBean: BaseBean)

        /**
         * position is echoed from deleteOption, so the view can remove the right comment row.
         */
        fun deleteOptionResult(mBean: BaseBean, position: Int)

    }

    interface Presenter : IPresenter<View> {

        fun getDetailInfo(messageId: Int)

        /**
         * Takes the same messageId type as getDetailInfo, and View has no separate callback for
         * group goods, only loadDetailInfo and loadGroupDataInfo.
         */
        fun getGroupGoodsDetails(messageId: Int)

        fun getGroupDataInfo(groupId: Int)

        //获取评论和回复
        fun getDetailComment(messageId: Int, page: Int)

        //新增评论
        fun comment(message_id: Int, comment_id: Int, content: String)

        fun offFromPlatform(messageId: Int)

        fun favResult(messageId: Int)

        fun cancleFavResult(messageId: Int)

        fun deleteGoods(messageId: Int)

        /**
         * position is passed through to deleteOptionResult, and comment_id comes first; both are
         * Int, so a swap still compiles.
         */
        fun deleteOption(comment_id: Int, position: Int)

        fun report(comment_id: Int)
    }

}
