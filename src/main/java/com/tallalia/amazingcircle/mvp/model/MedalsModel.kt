/*
 * Fetches the medals list as a MedalsBean Observable from RetrofitManager.service, with
 * SchedulerUtils.ioToMain() composed on. The caller must subscribe to it.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.MedalsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class MedalsModel : BaseModel() {
    //获取成就
    fun medals(): Observable<MedalsBean> = RetrofitManager.service.medals().compose(SchedulerUtils.ioToMain())
}
