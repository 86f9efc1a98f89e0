/*
 * Requests room count data for one message id through service.hotel and returns a RoomCountBean
 * stream after composing with SchedulerUtils.ioToMain(); no state is kept.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.RoomCountBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class RoomCountModel : BaseModel() {

    fun request(message_id: Int): Observable<RoomCountBean> {
        val protocol = RetrofitManager.service.hotel(message_id)
        return protocol.compose(SchedulerUtils.ioToMain())
    }
}
