/*
 * Fetches a group's member data and a paged member ranking from two separate endpoints, each
 * passed through SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberDataBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberRankingBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class GroupMemberDataModel : BaseModel() {

    /**
     * Takes a limit, whereas userDataRanking takes a page number.
     */
    fun userData(group_id: Int,limit:Int): Observable<GroupMemberDataBean> {
        return RetrofitManager.service.userData(group_id,limit).compose(SchedulerUtils.ioToMain())
    }

    fun userDataRanking(group_id: Int,page:Int): Observable<GroupMemberRankingBean> {
        return RetrofitManager.service.userDataRanking(group_id,page).compose(SchedulerUtils.ioToMain())
    }
}
