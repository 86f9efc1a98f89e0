/*
 * Pages through person audit entries and deletes a sign-up record. Each is one
 * RetrofitManager.service call composed with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.MyAuditPersonBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MyAuditPersonModel : BaseModel() {

    fun getData(page: Int): Observable<MyAuditPersonBean> {
        return RetrofitManager.service.personAudits(page).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除活动报名
     * @param good_id 报名id
     */
    fun deleteApplysUser(good_id: Int): Observable<BaseBean> {
        // Although it shares its name with MyApplyModel.deleteApplysUser, this calls
        // delete_applys_record, a different service method.
        return RetrofitManager.service.delete_applys_record(good_id).compose(SchedulerUtils.ioToMain())
    }
}
