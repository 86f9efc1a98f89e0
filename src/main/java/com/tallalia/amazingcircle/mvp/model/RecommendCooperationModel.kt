/*
 * Loads one page of the activities list through service.activities(page) and composes it with
 * SchedulerUtils.ioToMain(); the page number is forwarded as given, with no range check here.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.RecommendCooperationBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class RecommendCooperationModel : BaseModel() {

    fun getActivitiesList(page: Int): Observable<RecommendCooperationBean> {
        val protocol = RetrofitManager.service.activities(page)
        return protocol.compose(SchedulerUtils.ioToMain())
    }
}
