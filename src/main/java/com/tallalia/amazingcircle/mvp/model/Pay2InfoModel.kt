/*
 * Submits the name and mobile number entered for one event through commitPayInfo, sending the
 * arguments in the order event_id, username, mobile. It returns the Pay2InfoBean Observable after
 * applying SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.Pay2InfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class Pay2InfoModel : BaseModel() {

    fun commitPayInfo(event_id: Int, username: String, mobile: String): Observable<Pay2InfoBean> {
        return RetrofitManager.service
                .commitPayInfo(event_id, username, mobile)
                .compose(SchedulerUtils.ioToMain())
    }
}
