/*
 * Wraps two service calls for one group: getData reads its InfoToGroupBean, and post sends items
 * back and yields an OrderInfoToGroupsBean. Both return the service Observable after
 * SchedulerUtils.ioToMain(), and the class keeps no state between calls.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.InfoToGroupBean
import com.tallalia.amazingcircle.mvp.model.bean.OrderInfoToGroupsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/**
 * 资料关联
 */
class InfoToGroupModel : BaseModel() {
    fun getData(groupId: Int): Observable<InfoToGroupBean> {
        return RetrofitManager.service.infoToGroup(groupId)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * groupId, from and items are forwarded unchanged, and items is a single String, so a caller
     * with a list must encode it first.
     */
    fun post(groupId: Int, from: Int, items: String): Observable<OrderInfoToGroupsBean> {
        return RetrofitManager.service.ordeInfoTorGroups(groupId, from, items)
            .compose(SchedulerUtils.ioToMain())
    }
}
