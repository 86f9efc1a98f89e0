/*
 * Loads album pages for a message by type, page and width, and fetches one big album by maid.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BigAlbumsBean
import com.tallalia.amazingcircle.mvp.model.bean.PhotoAlbumBean

interface PhotoAlbumContract{
    interface Presenter : IPresenter<View>{
        fun request(messageId:Int,type:Int,page:Int,width:Int)
        fun getBigAlbums(maid:Int)
    }

    interface View : IView {
        /**
         * The view receives a json string along with the parsed DataBean.
         */
        fun loadData(mBean: PhotoAlbumBean.DataBean,json:String)
        fun loadBigAlbum(mBean: BigAlbumsBean.DataBean)
    }

}
