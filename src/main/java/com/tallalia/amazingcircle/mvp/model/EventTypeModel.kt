/*
 * Reads and writes labels for a group, keyed by group_id and a numeric type: getGroupLabels calls
 * service.getGroupLabels and setGroupLabels calls service.groupLabels, each composed with
 * SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.EventTypeBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class EventTypeModel : BaseModel() {
    fun getGroupLabels(group_id: Int, type: Int): Observable<EventTypeBean> {
        return RetrofitManager.service.getGroupLabels(group_id,type).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The label name is sent as given, with no check here.
     */
    fun setGroupLabels(group_id: Int,type: Int,name : String): Observable<BaseBean> {
        return RetrofitManager.service.groupLabels(group_id,type,name).compose(SchedulerUtils.ioToMain())
    }

}
