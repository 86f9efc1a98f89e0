/*
 * Loads a page of LabelBean by passing page and type unchanged to the service's newGroups call,
 * then applies SchedulerUtils.ioToMain(). The type value is not checked here.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.LabelBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class LabelModel : BaseModel() {
    fun getData(page: Int, type: Int): Observable<LabelBean> {
        return RetrofitManager.service.newGroups(page, type)
            .compose(SchedulerUtils.ioToMain())
    }
}
