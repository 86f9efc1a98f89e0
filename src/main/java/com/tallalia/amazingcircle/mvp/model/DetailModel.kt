/*
 * Gathers the network calls of a message or event detail screen. The read calls load the message,
 * the event, paged comments, options, option comments and signed members. The write calls send
 * likes, reports, deletions, comments, audits, shares and sign-ins. Each method forwards its
 * arguments unchanged to the matching RetrofitManager.service method and returns that Observable
 * passed through SchedulerUtils.ioToMain(). The model keeps no state, so its methods may be called
 * in any order.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.DetailBean
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.EventSignedMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.OptionsBean
import com.tallalia.amazingcircle.mvp.model.bean.ZanBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class DetailModel : BaseModel() {

    fun getDetailInfo(messageId: Int): Observable<DetailBean> {
        return RetrofitManager.service.detail(messageId).compose(SchedulerUtils.ioToMain())
    }

    fun getEventDetailInfo(messageId: Int,from_found : Int,from_gid : Int): Observable<EventDetailBean> {
        return RetrofitManager.service.eventDetail(messageId,from_found,from_gid).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Uses the two-argument overload of service.comments for paging. The page value is passed on
     * as given, with no check here.
     */
    fun getDetailComment(messageId: Int ,page : Int): Observable<CommentsBean> {
        return RetrofitManager.service.comments(messageId, page).compose(SchedulerUtils.ioToMain())
    }

    fun getOptions(messageId: Int ,page : Int): Observable<OptionsBean> {
        return RetrofitManager.service.options(messageId, page).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Keyed by commentId rather than messageId, yet it returns the same CommentsBean type as
     * getDetailComment, so both lists can be handled alike.
     */
    fun getOptionComment(commentId: Int ,page : Int): Observable<CommentsBean> {
        return RetrofitManager.service.optionComments(commentId, page).compose(SchedulerUtils.ioToMain())
    }

    fun delOption(commentId: Int): Observable<BaseBean> {
        return RetrofitManager.service.deleteOption(commentId).compose(SchedulerUtils.ioToMain())
    }

    fun zan(messageId: Int): Observable<ZanBean> {
        return RetrofitManager.service.zans(messageId).compose(SchedulerUtils.ioToMain())
    }

    fun report(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.report(message_id).compose(SchedulerUtils.ioToMain())
    }

    fun deleteTopic(message_id: Int): Observable<BaseBean> {
       return RetrofitManager.service.deleteTopic(message_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Calls the three-argument overload of service.comments, which also sends content. It shares
     * its name with the paging call in getDetailComment, so overload resolution picks it by
     * argument count.
     */
    fun comment(message_id: Int, comment_id: Int, content: String): Observable<CommentBean> {
       return RetrofitManager.service.comments(message_id, comment_id, content).compose(SchedulerUtils.ioToMain())
    }

    fun memberList(event_id: Int,page:Int):Observable<EventSignedMemberListBean>{
        return RetrofitManager.service.signedMemberList(event_id,page).compose(SchedulerUtils.ioToMain())
    }

    /**
     * status and why are plain strings sent as given. Any rule on their allowed values is left to
     * the caller or the server and is not checked here.
     */
    fun doAudits(event_id: Int,status:String,why:String):Observable<DoAuditsBean>{
        return RetrofitManager.service.doAudits(event_id,status,why).compose(SchedulerUtils.ioToMain())
    }

    fun share(event_id: Int):Observable<BaseBean>{
        return RetrofitManager.service.share(event_id).compose(SchedulerUtils.ioToMain())

    }

    fun signBoard(eventId: Int) : Observable<BaseBean>{
        return RetrofitManager.service.sign(eventId).compose(SchedulerUtils.ioToMain())

    }
}
