/*
 * Loads a message's comments page by page, and posts, reports or deletes comments, through
 * RetrofitManager.service. Every method forwards its arguments and applies
 * SchedulerUtils.ioToMain() through compose, keeping no state.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MoreCommentModel : BaseModel() {

    /**
     * 获取评论
     *
     * @param messageId 消息ID
     * @param page 页码ID
     */
    fun getDetailComment(messageId: Int, page: Int): Observable<CommentsBean> {
        return RetrofitManager.service.comments(messageId, page).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 评论
     */
    fun comment(message_id: Int, comment_id: Int,content: String): Observable<CommentBean> {
        // Calls the three-argument comments overload, which is distinct from the two-argument
        // paging call in getDetailComment. message_id, comment_id and content are passed in that
        // order.
        return RetrofitManager.service.comments(message_id, comment_id,content).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 举报
     * @param comment_id 评论id
     */
    fun report(comment_id: Int): Observable<BaseBean> {
        // Reporting goes through reportGoodsC and sends only the comment id.
        return RetrofitManager.service.reportGoodsC(comment_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除评论
     * @param comment_id 评论id
     */
    fun deleteOption(comment_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.deleteOption(comment_id).compose(SchedulerUtils.ioToMain())
    }

}
