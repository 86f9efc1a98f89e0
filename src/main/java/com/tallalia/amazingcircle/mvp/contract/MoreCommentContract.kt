/*
 * Links a View for a comment page, delete results and new comments with a Presenter that pages,
 * deletes, adds and reports comments.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean

interface MoreCommentContract {
    interface View : IView {
        fun loadDetailComment(mBean: CommentsBean.DataBean)
        fun deleteOptionResult(mBean: BaseBean, position: Int)
        fun addComment(mBean: CommentBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun getDetailComment(messageId: Int, page: Int)
        /**
         * position is passed through to deleteOptionResult, so the View can drop the matching
         * entry.
         */
        fun deleteOption(comment_id: Int, position: Int)
        /**
         * comment takes both message_id and comment_id, so one call covers a top-level comment and
         * a reply.
         */
        fun comment(message_id: Int, comment_id: Int, content: String)
        fun report(comment_id: Int)
    }
}
