/*
 * Loads one page of the signed list for the given glid from service.liveSignedList, passing the
 * Observable through SchedulerUtils.ioToMain() and keeping no state between pages.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.LiveSignedListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class GroupLiveSignedListModel : BaseModel() {

    fun getData(glid: Int,page: Int): Observable<LiveSignedListBean> {
        return RetrofitManager.service.liveSignedList(glid,page).compose(SchedulerUtils.ioToMain())
    }
}
