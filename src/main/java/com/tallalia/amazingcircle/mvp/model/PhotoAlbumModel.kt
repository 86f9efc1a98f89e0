/*
 * Requests album data: a paged album listing, and the large-image data for one id. Each returns an
 * Observable from RetrofitManager.service passed through SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BigAlbumsBean
import com.tallalia.amazingcircle.mvp.model.bean.PhotoAlbumBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class PhotoAlbumModel : BaseModel() {
    fun getData(messageId: Int, type: Int, page: Int, width: Int): Observable<PhotoAlbumBean> {
        // All four arguments, including width, are passed to albums in the order they are
        // declared.
        return RetrofitManager.service
            .albums(messageId, type, page, width)
            .compose(SchedulerUtils.ioToMain())
    }

    fun getBigAlbums(maid: Int): Observable<BigAlbumsBean> {
        return RetrofitManager.service.bigAlbums(maid)
            .compose(SchedulerUtils.ioToMain())
    }
}
