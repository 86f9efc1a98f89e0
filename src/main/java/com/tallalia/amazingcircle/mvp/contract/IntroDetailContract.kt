/*
 * Pairs a View with three callbacks, for a comment list, a user detail and a reply result, with a
 * Presenter whose three requests each take the ids that their results need.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.IntroDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.IntroReplyBean

interface IntroDetailContract {

    interface View : IView {
        fun loadIntroCommentsList(mBean: CommentsBean.DataBean)
        fun loadUserIntroDetail(mBean: IntroDetailBean.DataBean)
        fun loadIntroReply(mBean: IntroReplyBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun getIntroCommentsList(uiid: Int, group_id: Int, page: Int)
        fun getUserIntroDetail(userId: Int)
        /**
         * A reply call needs uiid, comment_id and group_id together, and content is non-null, so
         * the caller must resolve all three ids before sending.
         */
        fun getIntroReply(uiid: Int, comment_id: Int, content: String, group_id: Int)
    }
}
