/*
 * Serves the find-more screen's location calls: one pages through groups from
 * service.vicinalGroups, and the other sends a position through service.setCurrentLocation. Both
 * are stateless and compose SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.VicinalGroupsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class FindMoreModel : BaseModel() {

    //附近的圈子
    fun vicinalGroups(page: Int): Observable<VicinalGroupsBean> {
        return RetrofitManager.service.vicinalGroups(page).compose(SchedulerUtils.ioToMain())
    }

    //设置当前位置
    fun setCurrentLocation(lat: String, lng: String): Observable<BaseBean> {
        // lat and lng travel as strings, unchanged and unparsed, so their format is whatever the
        // caller supplies.
        return RetrofitManager.service.setCurrentLocation(lat, lng).compose(SchedulerUtils.ioToMain())
    }
}
