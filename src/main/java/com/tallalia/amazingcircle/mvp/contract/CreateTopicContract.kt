/*
 * Creates a topic. The presenter loads a poster, uploads images, and adds the topic in one of two
 * forms. The view gets the poster, upload URLs, success, or a service update message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import okhttp3.RequestBody

interface CreateTopicContract {
    interface View : IView {
        fun createSuccess()
        fun loadPoster(mBean: GroupPosterBean.DataBean)
        /**
         * Takes a read-only List, while other upload callbacks in this package take a MutableList.
         */
        fun uploadSuccess(url: List<String>)
        fun serviceUpdateDialog(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getPoster()
        /**
         * Takes each field as an okhttp3 RequestBody. Images go in a MutableMap keyed by String.
         */
        fun addTopic(title: RequestBody, content: RequestBody, type: RequestBody, group_ids: RequestBody, images: MutableMap<String, Any>)
        /**
         * Takes plain values instead of RequestBody parts. Images are one imagesUrl String, and
         * ishyperlinks is an Int.
         */
        fun addTopicByOKGO(token : String, title : String, content: String, type : Int, group_ids : String, imagesUrl: String, ishyperlinks: Int)
        fun upload(token: String, url: String)
    }
}
