/*
 * Requests the FoodCountBean for a single message: request forwards message_id to service.meal and
 * returns that Observable composed with SchedulerUtils.ioToMain(), keeping no state.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.FoodCountBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class FoodCountModel : BaseModel() {
    fun request(message_id: Int): Observable<FoodCountBean> {
        return RetrofitManager.service.meal(message_id).compose(SchedulerUtils.ioToMain())
    }
}
