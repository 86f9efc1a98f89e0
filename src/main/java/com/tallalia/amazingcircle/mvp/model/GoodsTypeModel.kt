/*
 * Reads and writes a group's labels for a given type through RetrofitManager.service, passing each
 * result through SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.EventTypeBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class GoodsTypeModel :BaseModel(){

    fun getGroupLabels(group_id: Int,type: Int): Observable<EventTypeBean> {
        return RetrofitManager.service.getGroupLabels(group_id,type).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Sends the name to the groupLabels endpoint and gets back only a BaseBean, not the label
     * list, so getGroupLabels must be called again to read the labels.
     */
    fun setGroupLabels(group_id: Int,type: Int,name:String): Observable<BaseBean> {
        return RetrofitManager.service.groupLabels(group_id,type,name).compose(SchedulerUtils.ioToMain())
    }
}
