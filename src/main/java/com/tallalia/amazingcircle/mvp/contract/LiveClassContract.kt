/*
 * Pairs a View for album pages, uploaded image URLs and delete results with a Presenter that loads
 * albums by room, uploads files and attaches images to a message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.LiveClassBean
import java.io.File

interface LiveClassContract {

    interface View : IView {
        fun loadAlbum(mBean: LiveClassBean.DataBean)
        fun loadImagesUrl(url: List<String>)
        fun uploadSuccess(msg: String)
        fun deleteSuccess(mBean: BaseBean, position: Int)
    }

    interface Presenter : IPresenter<View> {
        fun requestAlbum(roomID: Int, width: Int, page: Int)
        /**
         * Uploading files and attaching them are two calls: uploadImages takes Files, while upload
         * takes images as a single String, so the URL list handed to loadImagesUrl must be joined
         * first.
         */
        fun uploadImages(token: String, images: List<File>)
        fun upload(message_id: Int, images: String)
        /**
         * position is passed through to deleteSuccess, so the View can match the result to the
         * entry it asked to delete.
         */
        fun deleteAlbum(glid: Int, position: Int)
    }
}
