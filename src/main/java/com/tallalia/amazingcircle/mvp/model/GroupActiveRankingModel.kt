/*
 * Passes limit straight to service.ranking and returns the GroupRankingBean stream through
 * SchedulerUtils.ioToMain(), holding no state between calls.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.GroupRankingBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class GroupActiveRankingModel : BaseModel() {

    fun groupRanking(limit: Int): Observable<GroupRankingBean> {
        return RetrofitManager.service.ranking(limit).compose(SchedulerUtils.ioToMain())
    }

}
