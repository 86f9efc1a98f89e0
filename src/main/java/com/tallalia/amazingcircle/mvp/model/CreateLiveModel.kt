/*
 * Wraps the live-creation request: commit hands name, poster, is_open and group_id unchanged to
 * RetrofitManager.service.createLive and returns that Observable passed through
 * SchedulerUtils.ioToMain(), keeping no state.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.CreateLiveBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class CreateLiveModel : BaseModel() {
    fun commit(name: String,poster: String,is_open: Int,group_id: Int): Observable<CreateLiveBean> {
        return RetrofitManager.service.createLive(name, poster,is_open,group_id).compose(SchedulerUtils.ioToMain())
    }
}
