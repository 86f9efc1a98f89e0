/*
 * Covers uploading images, listing the albums of a message, and deleting or enlarging single album
 * entries. Besides its success callbacks, the view has two separate dialog callbacks:
 * serviceUpdateDialog and albumFullDialog.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BigAlbumsBean
import com.tallalia.amazingcircle.mvp.model.bean.DeleteAlbumInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.PhotoAlbumBean

interface PhotoAlbumUploadContract{
    interface Presenter : IPresenter<View>{
        /**
         * Takes a token instead of a message id. As in upload, images is a single String.
         */
        fun uploadImages(token:String,images:String)
        fun upload(message_id:Int,images:String)
        fun uploadImage(message_id:Int,image:String)
        fun requestAlbum(messageId:Int,type:Int,page:Int,width:Int)
        fun deleteAlbum(maid:Int,position: Int)
        /**
         * Unlike deleteAlbum, this also takes message_id. Both take a position, as deleteSuccess
         * does.
         */
        fun deleteAlbums(message_id:Int,maid:Int,position: Int)
        fun getBigAlbums(maid:Int)
    }

    interface View : IView {
        fun loadImagesUrl(url:List<String>)
        fun uploadSuccess(msg:String)
        fun uploadPathSuccess(msg:String)
        fun serviceUpdateDialog(msg:String)
        fun albumFullDialog(msg:String)
        fun loadAlbum(mBean: PhotoAlbumBean.DataBean)
        fun deleteSuccess(mBean:DeleteAlbumInfoBean.DataBean,position: Int)
        fun loadBigAlbum(mBean:BigAlbumsBean.DataBean)
    }

}
