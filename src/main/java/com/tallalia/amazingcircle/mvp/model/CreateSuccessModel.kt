/*
 * Fetches share data for one group: getShareInfo forwards groupId to service.communityShare and
 * returns the Observable composed with SchedulerUtils.ioToMain(), with nothing cached or checked
 * here.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.CreateSuccessBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class CreateSuccessModel : BaseModel() {
    fun getShareInfo(groupId:Int): Observable<CreateSuccessBean> {
        return RetrofitManager.service.communityShare(groupId).compose(SchedulerUtils.ioToMain())
    }
}
