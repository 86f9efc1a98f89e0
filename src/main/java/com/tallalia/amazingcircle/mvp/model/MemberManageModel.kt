/*
 * Backs group management with two kinds of calls. One kind reads a group's posts and its member
 * list page by page. The other acts on a single post or member: reporting, deleting, pinning,
 * blocking, removing or setting an admin. Every method forwards its arguments unchanged to
 * RetrofitManager.service and composes SchedulerUtils.ioToMain(). No state is kept, so nothing
 * here updates an already loaded list after an action; callers choose the order and handle
 * results.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.mvp.model.bean.MemberManageListBean
import com.tallalia.amazingcircle.mvp.model.bean.SetAdminBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * getMemberList and management both call service.management but with different arguments:
 * (groupId, page) versus (type, group_id, user_ids). Overload resolution on those argument lists
 * decides which service method runs. user_ids is sent as one String, so several ids have to be
 * combined into it before the call. moveOut, report, blackEvents and blackUsers reach the same
 * service methods as their namesakes in MainModel and MemberDetailModel.
 */
class MemberManageModel : BaseModel() {
    /***获取动态*/
    fun getData(
        type: Int,//动态性质
        category: Int,//类别
        groupId: Int,//圈子
        page: Int //分页
    ): Observable<GroupMessagesBean> = RetrofitManager.service.groupMessages(type, category, groupId, page).compose(SchedulerUtils.ioToMain())


    //动态举报
    fun report(message_id: Int): Observable<BaseBean> = RetrofitManager.service.report(message_id).compose(SchedulerUtils.ioToMain())

    //动态删除
    fun delete(message_id: Int): Observable<BaseBean> = RetrofitManager.service.delete(message_id).compose(SchedulerUtils.ioToMain())
    //屏蔽动态
    fun blackEvents(eventId: Int, position: Int): Observable<BaseBean> = RetrofitManager.service.black_events(eventId).compose(SchedulerUtils.ioToMain())

    //屏蔽用户
    fun blackUsers(userId: Int): Observable<BaseBean> = RetrofitManager.service.black_users(userId).compose(SchedulerUtils.ioToMain())

    //成员管理获取用户列表
    fun getMemberList(groupId: Int, page: Int) : Observable<MemberManageListBean> = RetrofitManager.service.management(groupId,page).compose(SchedulerUtils.ioToMain())

    //群聊天简单开关设置
    fun showInMembers(groupId: Int) : Observable<BaseBean> = RetrofitManager.service.show_in_members(groupId).compose(SchedulerUtils.ioToMain())

    //置顶
    fun tops(message_id: Int): Observable<BaseBean> = RetrofitManager.service.tops(message_id).compose(SchedulerUtils.ioToMain())
    //移除用户
    fun moveOut(groupId: Int, userId: Int): Observable<BaseBean> = RetrofitManager.service.moveOut(groupId,userId).compose(SchedulerUtils.ioToMain())
    //设置管理员
    fun setAdmin(groupId: Int, userId: Int): Observable<SetAdminBean> = RetrofitManager.service.admins(groupId,userId).compose(SchedulerUtils.ioToMain())
    //批量成员管理
    fun management(type: Int, group_id: Int, user_ids:String): Observable<BaseBean> = RetrofitManager.service.management(type,group_id,user_ids).compose(SchedulerUtils.ioToMain())
}
