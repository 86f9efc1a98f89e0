/*
 * Places an order through orders(type, goodId, channel) and returns the OrdersBean Observable
 * after applying SchedulerUtils.ioToMain(). OrdersBean is not imported, so it must resolve from
 * this same package.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class PayModel : BaseModel() {

    fun order(type: Int, goodId: String, channel: String): Observable<OrdersBean> {
        return RetrofitManager.service
                .orders(type, goodId, channel)
                .compose(SchedulerUtils.ioToMain())
    }
}
