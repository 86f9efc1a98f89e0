/*
 * Fetches one page of audit entries as a MyAuditEventBean from RetrofitManager.service.audits. It
 * passes page unchanged, applies SchedulerUtils.ioToMain() via compose, and holds no state.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.MyAuditEventBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MyAuditEventModel : BaseModel() {

    /**
     * 获取数据
     */
    fun getData(page: Int): Observable<MyAuditEventBean> {
        return RetrofitManager.service.audits(page).compose(SchedulerUtils.ioToMain())
    }

}
