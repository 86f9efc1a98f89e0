/*
 * Wraps the remote calls behind a goods detail screen: loading goods info, the two off-from calls,
 * favouriting, deleting goods, and reading, posting, reporting and deleting comments. Every method
 * forwards its arguments unchanged to the matching RetrofitManager.service call and passes the
 * resulting Observable through SchedulerUtils.ioToMain() with compose. No state is kept here, so
 * the methods may be called in any order. With Retrofit's Rx call adapters the streams are cold,
 * so each request is made only when a caller subscribes.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfo
import com.tallalia.amazingcircle.mvp.model.bean.GroupMembersInfo
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class GoodsDetailsModel : BaseModel() {
        fun getGoodsDetailInfo(messageId:Int): Observable<GoodsInfo> {
            return RetrofitManager.service.goodsDetails(messageId).compose(SchedulerUtils.ioToMain())
        }

    /**
     * Same GoodsInfo result as getGoodsDetailInfo, but fetched from the groupGoodsDetails endpoint
     * instead.
     */
    fun getGroupGoodsDetails(messageId:Int): Observable<GoodsInfo> {
        return RetrofitManager.service.groupGoodsDetails(messageId).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Unlike offFromPlatform, this call sends the group id along with the message id.
     */
    fun offFromMaipu(messageId: Int, groupId: Int): Observable<BaseBean> {
        return RetrofitManager.service.offFromMaipu(messageId,groupId).compose(SchedulerUtils.ioToMain())
    }

    fun offFromPlatform(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.offFromPlatform(message_id).compose(SchedulerUtils.ioToMain())
    }

    fun  getGroupMemberInfo(groupId: Int): Observable<GroupMembersInfo> {
        return RetrofitManager.service.groupMembersInfo(groupId).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Keyed by a comment id, not a message id, and sent to service.reportGoodsC.
     */
    fun report(comment_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.reportGoodsC(comment_id).compose(SchedulerUtils.ioToMain())
    }

    fun deleteOption(comment_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.deleteOption(comment_id).compose(SchedulerUtils.ioToMain())
    }

    fun fav(messageId: Int): Observable<BaseBean> {
        return RetrofitManager.service.fav(messageId).compose(SchedulerUtils.ioToMain())
    }

    fun deleteGoods(messageId: Int): Observable<BaseBean> {
        return RetrofitManager.service.deleteGoods(messageId).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Counterpart to fav: both take the same message id and return only a BaseBean.
     */
    fun cancelFav(messageId: Int): Observable<BaseBean> {
        return RetrofitManager.service.cancelFav(messageId).compose(SchedulerUtils.ioToMain())
    }

    fun getDetailComment(messageId: Int, page:Int): Observable<CommentsBean> {
        return RetrofitManager.service.comments(messageId,page).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Uses the three-argument overload of service.comments, which yields a single CommentBean.
     * getDetailComment uses the two-argument overload, which returns a paged CommentsBean.
     */
    fun comment(message_id: Int,comment_id:Int,content:String): Observable<CommentBean> {
        return RetrofitManager.service.comments(message_id,comment_id,content).compose(SchedulerUtils.ioToMain())
    }
}
