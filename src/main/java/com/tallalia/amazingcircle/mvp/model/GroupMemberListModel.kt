/*
 * Lists a group's members one page at a time and sends member actions for a given user. Each call
 * goes through RetrofitManager.service and SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.SetAdminBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class GroupMemberListModel : BaseModel() {

    fun getData(groupId: Int,page: Int): Observable<GroupMemberListBean> {
        // The third memberList argument is always an empty string here, so callers cannot change
        // it through this method.
        return RetrofitManager.service.memberList(groupId,page,"").compose(SchedulerUtils.ioToMain())
    }

    fun  moveOut(groupId: Int, userId: Int): Observable<BaseBean> {
        return RetrofitManager.service.moveOut(groupId,userId).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Calls the admins endpoint and returns a SetAdminBean, not the plain BaseBean that moveOut
     * returns.
     */
    fun  setAdmin(groupId: Int, userId: Int): Observable<SetAdminBean> {
        return RetrofitManager.service.admins(groupId, userId).compose(SchedulerUtils.ioToMain())
    }

}
