/*
 * Runs searches with a type and a condition string against three endpoints, returning all results,
 * groups or events as separate bean types. Each method chains the service call with
 * SchedulerUtils.ioToMain() in one expression and keeps no state. The condition string is sent as
 * given, with no trimming or empty check here.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.SearchAllBean
import com.tallalia.amazingcircle.mvp.model.bean.SearchEventBean
import com.tallalia.amazingcircle.mvp.model.bean.SearchGroupBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class SearchModel : BaseModel() {

    fun searchAll(type: Int, condition: String): Observable<SearchAllBean> {
        return RetrofitManager.service.searchAll(type, condition).compose(SchedulerUtils.ioToMain())
    }

    fun searchGroup(type: Int, condition: String): Observable<SearchGroupBean> {
        return RetrofitManager.service.searchGroup(type, condition).compose(SchedulerUtils.ioToMain())
    }

    fun searchEvent(type: Int, condition: String): Observable<SearchEventBean> {
        return RetrofitManager.service.searchEvent(type, condition).compose(SchedulerUtils.ioToMain())
    }
}
