/*
 * Loads one page of a group's data for a given type, forwarding all three arguments unchanged.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.GroupDataBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class GroupDataModel : BaseModel() {

    /**
     * Despite its name, this calls service.overAll and returns a GroupDataBean.
     */
    fun report(group_id: Int,type: Int,page: Int): Observable<GroupDataBean> {
        return RetrofitManager.service.overAll(group_id,type,page).compose(SchedulerUtils.ioToMain())
    }
}
