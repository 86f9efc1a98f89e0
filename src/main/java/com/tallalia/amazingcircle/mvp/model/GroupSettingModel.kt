/*
 * Backs the group settings actions: each method forwards its arguments unchanged to a
 * RetrofitManager.service call and composes SchedulerUtils.ioToMain() onto the returned
 * Observable. The class holds no state, so the calls are independent of each other. Only
 * permission, getDetailInfo and orderGroups return their own bean types, and the rest return
 * BaseBean.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.OrderGroupsBean
import com.tallalia.amazingcircle.mvp.model.bean.PermissionBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class GroupSettingModel : BaseModel() {

    fun quitGroup(groupId: Int): Observable<BaseBean> {
        return RetrofitManager.service.quitGroup(groupId).compose(SchedulerUtils.ioToMain())
    }

    fun deleteGroup(groupId: Int): Observable<BaseBean> {
        return RetrofitManager.service.deleteGroup(groupId).compose(SchedulerUtils.ioToMain())
    }

    /**
     * All nine values are Int and are forwarded by position to permissions with groupId last.
     * Callers must supply every flag on each call, and swapping any two of them compiles without
     * error.
     */
    fun permission(set_extend_public: Int, set_event_public: Int, set_interact_public: Int, set_member_audit: Int,
                   set_group_public: Int, set_member_intro: Int, set_member_intro_public: Int,ischat:Int, groupId: Int): Observable<PermissionBean> {
        return RetrofitManager.service.permissions(set_extend_public, set_event_public, set_interact_public, set_member_audit, set_group_public, set_member_intro, set_member_intro_public,ischat, groupId).compose(SchedulerUtils.ioToMain())
    }

    fun getDetailInfo(group_id: Int): Observable<NewGroupDetailBean> {
        return RetrofitManager.service.newGroupDetail(group_id).compose(SchedulerUtils.ioToMain())
    }

    fun inviteIntoGroup(group_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.invite_join_group(group_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * from and remark are sent along with the group id, and the result is an OrderGroupsBean
     * rather than a plain BaseBean.
     */
    fun orderGroups(group_id: Int, from: Int, remark: String): Observable<OrderGroupsBean> {
        return RetrofitManager.service.orderGroups(group_id, from, remark).compose(SchedulerUtils.ioToMain())
    }

    fun showControl(groupId: Int, type: Int): Observable<BaseBean> {
        return RetrofitManager.service.showControl(groupId, type).compose(SchedulerUtils.ioToMain())
    }
}
