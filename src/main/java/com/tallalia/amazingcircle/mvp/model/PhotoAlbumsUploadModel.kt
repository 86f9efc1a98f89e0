/*
 * Wraps album service calls for a message: uploading image strings, deleting album entries, and
 * fetching album pages or one enlarged album. Each method passes its arguments unchanged to
 * RetrofitManager.service and composes the result with SchedulerUtils.ioToMain(). No state is kept
 * between calls, so they can be made in any order.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.BigAlbumsBean
import com.tallalia.amazingcircle.mvp.model.bean.DeleteAlbumInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.PhotoAlbumBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class PhotoAlbumsUploadModel : BaseModel() {

    /**
     * Uses the two-argument albums overload with a BaseBean result; getAlbums below calls a
     * four-argument overload that returns PhotoAlbumBean instead.
     */
    fun upload(message_id: Int,images: String): Observable<BaseBean> {
        val observable = RetrofitManager.service.albums(message_id,images)
        return observable.compose(SchedulerUtils.ioToMain())
    }

    fun uploadImage(message_id:Int,image: String): Observable<BaseBean> {
        val protocol = RetrofitManager.service.ossPath(message_id, image)
        return protocol.compose(SchedulerUtils.ioToMain())
    }

    /**
     * Sends both message_id and maid, while deleteAlbum below sends only maid; both return
     * DeleteAlbumInfoBean.
     */
    fun deleteAlbums(message_id: Int,maid: Int): Observable<DeleteAlbumInfoBean> {
        val observable = RetrofitManager.service.deleteAlbums(message_id, maid)
        return observable.compose(SchedulerUtils.ioToMain())
    }
    fun deleteAlbum(maid:Int): Observable<DeleteAlbumInfoBean> {
        val observable = RetrofitManager.service.deleteAlbum(maid)
        return observable.compose(SchedulerUtils.ioToMain())
    }

    fun getAlbums(
        messageId: Int,type:Int,page: Int, width: Int
    ): Observable<PhotoAlbumBean>{
        val observable = RetrofitManager.service.albums(messageId, type, page, width)
        return observable.compose(SchedulerUtils.ioToMain())
    }

    fun getBigAlbums(maid: Int): Observable<BigAlbumsBean>{
        val observable = RetrofitManager.service.bigAlbums(maid)
        return observable.compose(SchedulerUtils.ioToMain())
    }
}
