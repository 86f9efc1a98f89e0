/*
 * upload accepts a nullable ArrayList of strings while uploadSuccess receives a List, and comment
 * pairs a message_id with a comment_id and content.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

/**
 * 富文本评论
 * */
interface TopicCommentRichTextContract {
    interface Presenter : IPresenter<View> {
        fun upload(token: String, url: ArrayList<String>?)
        fun comment(message_id: Int, comment_id: Int, content: String)
    }

    interface View: IView {
        fun uploadSuccess(url: List<String>)
        fun addComment(msg:String)
    }
}
