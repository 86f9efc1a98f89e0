/*
 * Serves a detail screen with three service calls: getData loads an IntroDetailBean for a user id,
 * getIntroCommentsList pages through a CommentsBean, and introReply posts a reply. Each returns
 * the service Observable after SchedulerUtils.ioToMain(), and the class holds no fields.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.IntroDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.IntroReplyBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class IntroDetailModel : BaseModel() {
    fun getData(userId: Int): Observable<IntroDetailBean> {
        return RetrofitManager.service.introDetail2(userId)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * The arguments reach the service in their declared order, and comment_id and group_id are
     * both Int, so swapping them would still compile.
     */
    fun introReply(
        uiid: Int,
        comment_id: Int,
        content: String,
        group_id: Int
    ): Observable<IntroReplyBean> {
        return RetrofitManager.service.introReply(uiid, comment_id, content, group_id)
            .compose(SchedulerUtils.ioToMain())
    }

    fun getIntroCommentsList(uiid: Int, group_id: Int, page: Int): Observable<CommentsBean> {
        return RetrofitManager.service.introCommentsList(uiid, group_id, page)
            .compose(SchedulerUtils.ioToMain())
    }
}
