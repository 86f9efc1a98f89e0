/*
 * Pages through similar groups with one stateless call.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.VicinalGroupsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class FindMoreSameGroupModel : BaseModel() {

    //同类的圈子
    fun vicinalGroups(page: Int): Observable<VicinalGroupsBean> {
        // Though named like FindMoreModel.vicinalGroups and returning the same VicinalGroupsBean,
        // this calls service.similarGroups. The page value is passed on as given.
        return RetrofitManager.service.similarGroups(page).compose(SchedulerUtils.ioToMain())
    }
}
