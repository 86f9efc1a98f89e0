/*
 * Handles a live room's albums: getAlbums reads a page of LiveClassBean, upload adds images passed
 * as one String, and deleteAlbum removes one entry by its glid. Each call goes through
 * SchedulerUtils.ioToMain(), and no state is kept between them.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.LiveClassBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class LiveClassModel : BaseModel() {
    fun upload(roomId: Int, images: String) : Observable<BaseBean> {
        return RetrofitManager.service.uploadLiveAlbums(roomId, images)
            .compose(SchedulerUtils.ioToMain())
    }


    fun deleteAlbum(glid: Int) : Observable<BaseBean> {
        return RetrofitManager.service.deleteLiveAlbums(glid)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * width and page go to the service untouched, and no default is applied here.
     */
    fun getAlbums(roomId: Int, width: Int, page: Int): Observable<LiveClassBean> {
        return RetrofitManager.service.liveAlbums(roomId, width, page)
            .compose(SchedulerUtils.ioToMain())
    }
}
