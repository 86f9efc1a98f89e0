/*
 * Gathers the requests a group detail screen makes: reading the group, its unread counts, event
 * list and broadcasts, editing the group, and acting on posts and users. Each method forwards its
 * arguments to one RetrofitManager.service call and applies SchedulerUtils.ioToMain() to the
 * result, so the caller gets an Observable of the response bean. No state is kept in this class.
 * The methods do not depend on each other and can be called in any order.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupBroadcastListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupUnreadBean
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class NewGroupDetailModel : BaseModel() {

    fun getDetailInfo(group_id: Int): Observable<NewGroupDetailBean> {
        return RetrofitManager.service
                .newGroupDetail(group_id)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getGroupUnread(group_id: Int): Observable<GroupUnreadBean> {
        return RetrofitManager.service
                .groupUnread(group_id)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Arguments are passed to updateGroupDetail by position, in the same order they are declared
     * here, so adding or reordering a parameter must be matched in the service call. The response
     * is read as a NewGroupDetailBean.
     */
    fun updateGroupDetail(group_id: Int,
                          name: String,
                          desc: String,
                          poster: Int,
                          headimg: String,
                          mode: Int,
                          price: Float,
                          lat: String,
                          lng: String,
                          map_address: String,
                          type_id: Int): Observable<NewGroupDetailBean> {
        return RetrofitManager.service
                .updateGroupDetail(group_id, name, desc, poster, headimg, mode, price, lat, lng, map_address, type_id)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Loads one page of a group's events by calling groupEvents with its first two arguments fixed
     * at 0, so only groupId and page vary. For example, groupId 12 and page 2 become
     * groupEvents(0, 0, 12, 2).
     */
    fun getData(groupId: Int, page: Int): Observable<NewGroupDetailListBean> {
        return RetrofitManager.service
                .groupEvents(0, 0, groupId, page)
                .compose(SchedulerUtils.ioToMain())
    }

    //广播列表
    fun getBroadcastList(groupId: Int): Observable<GroupBroadcastListBean> {
        return RetrofitManager.service
                .getBroadcastList(groupId)
                .compose(SchedulerUtils.ioToMain())
    }

    //显示　，　隐藏动态
    fun showControl(groupId: Int, type: Int): Observable<BaseBean> {
        // The type value is passed on as given; this method does not check it.
        return RetrofitManager.service
                .showControl(groupId, type)
                .compose(SchedulerUtils.ioToMain())
    }

    //退出圈子
    fun quitGroup(groupId: Int): Observable<BaseBean> {
        return RetrofitManager.service
                .quitGroup(groupId)
                .compose(SchedulerUtils.ioToMain())
    }

    //举报
    fun report(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service
                .report(message_id)
                .compose(SchedulerUtils.ioToMain())
    }

    //删除
    fun delete(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service
                .delete(message_id)
                .compose(SchedulerUtils.ioToMain())
    }

    //删除话题
    fun deleteTopic(message_id: Int): Observable<BaseBean> =
        RetrofitManager.service.deleteTopic(message_id).compose(SchedulerUtils.ioToMain())

    //删除历史
    fun deleteLiveHistory(gl_id: Int, group_id: Int): Observable<BaseBean> {
        // gl_id is sent before group_id, which matches the parameter order of delLive.
        return RetrofitManager.service
                .delLive(gl_id, group_id)
                .compose(SchedulerUtils.ioToMain())
    }

    //根据活动ID屏蔽用户
    fun blackEvents(eventId: Int, position: Int): Observable<BaseBean> {
        return RetrofitManager.service
                .black_events(eventId)
                .compose(SchedulerUtils.ioToMain())
    }

    //根据用户ID屏蔽用户
    fun blackUsers(userId: Int): Observable<BaseBean> {
        return RetrofitManager.service
                .black_users(userId)
                .compose(SchedulerUtils.ioToMain())
    }
}
