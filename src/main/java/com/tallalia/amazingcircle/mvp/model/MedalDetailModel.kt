/*
 * Fetches medal detail in two forms, full and simple. Both are keyed by the same Int type, which
 * is forwarded unchanged to RetrofitManager.service with SchedulerUtils.ioToMain() composed on.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.MedalDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.MedalDetailSimpleBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * Holds no state. Each method returns an Observable that it never subscribes to itself.
 */
class MedalDetailModel : BaseModel(){
    //徽章详情
    fun medalDetail(type: Int): Observable<MedalDetailBean> = RetrofitManager.service.medalDetail(type).compose(SchedulerUtils.ioToMain())
    //徽章简要详情
    fun medalDetailSimple(type: Int): Observable<MedalDetailSimpleBean> = RetrofitManager.service.medalDetailSimple(type).compose(SchedulerUtils.ioToMain())
}
