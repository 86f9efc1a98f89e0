/*
 * Creates a topic inside a live session. The presenter loads a poster, uploads an image and adds
 * the topic, and the view hears of the poster, the upload URLs or success.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean

interface CreateLiveTopicContract {
    interface View : IView{
        fun loadPoster(mBean: GroupPosterBean.DataBean)
        fun uploadSuccess(url: MutableList<String>)
        fun createSuccess()
    }
    interface Presenter : IPresenter<View>{
        fun getPoster()
        fun upload(token: String, url: String)
        /**
         * Needs both the group id and the live id as Ints. Images are passed as one imagesUrl
         * String.
         */
        fun addTopicByOKGO(token: String, title: String, content: String, groupId: Int, groupLiveId: Int, imagesUrl : String)
    }
}
