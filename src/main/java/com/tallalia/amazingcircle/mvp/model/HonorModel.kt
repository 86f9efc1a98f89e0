/*
 * Fetches one page of honor data as a HonorListBean by passing the page number to the shared
 * service and returning its Observable after the SchedulerUtils.ioToMain() transformer.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.HonorListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class HonorModel : BaseModel() {
    fun honor(page: Int): Observable<HonorListBean> {
        return RetrofitManager.service.honor(page)
            .compose(SchedulerUtils.ioToMain())
    }
}
