/*
 * Fetches group purpose data through service.groupPurpose() with no arguments and composes it with
 * SchedulerUtils.ioToMain(), returning a PurposeBean stream.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.PurposeBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class PurposeModel : BaseModel() {

    fun purpose(): Observable<PurposeBean> {
        val protocol = RetrofitManager.service.groupPurpose()
        return protocol.compose(SchedulerUtils.ioToMain())
    }
}
