/*
 * Creates a group from its name alone through the service and returns the Observable with
 * SchedulerUtils.ioToMain() applied; any error reaches the caller through that Observable.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.CreateGroupBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class CreateGroupModel : BaseModel() {

    fun createGroup(groupName: String): Observable<CreateGroupBean> {
        return RetrofitManager.service.createGroup(groupName)
                .compose(SchedulerUtils.ioToMain())
    }
}
