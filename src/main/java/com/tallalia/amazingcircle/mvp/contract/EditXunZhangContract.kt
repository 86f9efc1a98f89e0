/*
 * Medal editing: Presenter uploads an image by token and url and sets a medal image on a message
 * id. View gets the uploaded url list, and the medal result together with its image string.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean

interface EditXunZhangContract {

    interface View : IView {

        fun loadMedalSuccess(mBean: BaseBean, imagesUrl: String)

        fun uploadSuccess(url: List<String>)
    }

    interface Presenter : IPresenter<View> {

        fun medals(message_id: Int, medalimg: String)

        fun upload(token: String, url: String)
    }

}
