/*
 * Requests QR code data for one message id through service.qrcodes and returns it as a QRCodeBean
 * stream after composing with SchedulerUtils.ioToMain(); nothing is cached between calls.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.QRCodeBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class QRCodeModel : BaseModel() {

    fun getData(message_id: Int): Observable<QRCodeBean> {
        val protocol = RetrofitManager.service.qrcodes(message_id)
        return protocol.compose(SchedulerUtils.ioToMain())
    }
}
