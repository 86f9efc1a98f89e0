/*
 * Serves the step after an audit passes: loading selectable community groups, then approving a
 * person into the chosen ones. Both chooseCommunity overloads and auditPerson forward their
 * arguments to the matching service calls and compose them with SchedulerUtils.ioToMain.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommunityAuditToChooseBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：审核通过，选择社区群
*/
class CommunityAuditToChooseModel : BaseModel() {
    fun chooseCommunity(groupId: Int): Observable<CommunityAuditToChooseBean> {
        return RetrofitManager.service.chooseCommunity(groupId)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Overloads are resolved by argument count: three Ints reach the three-argument service call,
     * and a lone groupId reaches the one-argument call. Both return CommunityAuditToChooseBean.
     */
    fun chooseCommunity(type: Int, userId: Int, groupId: Int): Observable<CommunityAuditToChooseBean> {
        return RetrofitManager.service.chooseCommunity(type, userId, groupId)
                .compose(SchedulerUtils.ioToMain())
    }

    //审核通过
    fun auditPerson(user_id: Int, group_ids: String, group_id: Int, auditor_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.auditPerson(user_id, group_ids, group_id, auditor_id)
                .compose(SchedulerUtils.ioToMain())
    }
}
