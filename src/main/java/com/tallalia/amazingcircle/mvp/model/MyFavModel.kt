/*
 * Lists favorites filtered by a search string and removes a favorite by message id. Each is one
 * RetrofitManager.service call composed with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.FavBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MyFavModel : BaseModel() {

    /**
     * 类表数据
     */
    fun getMyFavList(search: String): Observable<FavBean> {
        // No page parameter is sent, so only the search text goes into the request.
        return RetrofitManager.service.myFavorite(search).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 取消收藏
     * @param message_id id
     */
    fun cancelFav(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.cancelFav(message_id).compose(SchedulerUtils.ioToMain())
    }
}
