/*
 * Fetches recommended-user info for a single user id through service.recommendUserinfo, composes
 * the call with SchedulerUtils.ioToMain() and returns it as a RecommendMemberDetailBean stream,
 * caching nothing.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.RecommendMemberDetailBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class RecommendMemberDetailModel : BaseModel() {
    fun getData(user_id: Int): Observable<RecommendMemberDetailBean> {
        val protocol = RetrofitManager.service.recommendUserinfo(user_id)
        return protocol.compose(SchedulerUtils.ioToMain())
    }
}
