/*
 * Requests one page of recommended users from service.recommendUsersList and composes it with
 * SchedulerUtils.ioToMain(); paging is left to the caller, whose page number is passed on
 * unchanged.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.RecommendUsersListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class RecommendUsersListModel : BaseModel() {
    fun recommendUsersList(page: Int): Observable<RecommendUsersListBean> {
        val protocol = RetrofitManager.service.recommendUsersList(page)
        return protocol.compose(SchedulerUtils.ioToMain())
    }
}
