/*
 * Fetches one page of an event's check-in list by passing event_id and page to the service's
 * checklist call. The result is composed with SchedulerUtils.ioToMain() and left for the caller to
 * subscribe.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.SignedInListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * <pre>
 *     desc   : 报名成员签到
 * </pre>
 */
class SignedInListModel :BaseModel() {

    fun getData(event_id:Int,page:Int):
            Observable<SignedInListBean> {
        return RetrofitManager.service.checklist(event_id,page).compose(SchedulerUtils.ioToMain())
    }
}
