/*
 * Reads and saves the groups a cooperation message is limited to: getGroupList loads them for a
 * message id, and commit sends the chosen ids back. Both use the shared Retrofit service with
 * SchedulerUtils.ioToMain.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CooperationGroupsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：合作设置指定群
*/
class CooperationGroupsModel : BaseModel() {
    fun getGroupList(message_id: Int): Observable<CooperationGroupsBean> {
        return RetrofitManager.service.cooperationGroups(message_id)
                .compose(SchedulerUtils.ioToMain())
    }

    //提交
    fun commit(message_id: Int, group_ids: String): Observable<BaseBean> {
        // group_ids arrives as one String built by the caller, and this model neither joins nor
        // checks it.
        return RetrofitManager.service.setCooperationGroups(message_id, group_ids)
                .compose(SchedulerUtils.ioToMain())
    }
}
