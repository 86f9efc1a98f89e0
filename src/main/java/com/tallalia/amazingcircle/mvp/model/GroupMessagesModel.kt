/*
 * Wraps the group feed's network calls as RxJava Observables. Each method forwards its arguments
 * unchanged to the matching RetrofitManager.service call and composes the shared
 * SchedulerUtils.ioToMain() transformer onto the result. The model keeps no fields, so calls share
 * no state here and can be made in any order. Nothing here subscribes, so when a request runs is
 * left to whoever subscribes to the returned Observable.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupLivesBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.mvp.model.bean.IsTopicDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.SetAdminBean
import com.tallalia.amazingcircle.mvp.model.bean.SetSeniorsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class GroupMessagesModel : BaseModel() {

    /**
     * Arguments reach groupMessages in this exact order, type before category; both are Int, so
     * swapping them would still compile and send the wrong values.
     */
    fun getData(type: Int, category: Int, groupId: Int, page: Int): Observable<GroupMessagesBean> {
        return RetrofitManager.service.groupMessages(type, category, groupId, page).compose(SchedulerUtils.ioToMain())
    }

    fun report(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.report(message_id).compose(SchedulerUtils.ioToMain())
    }

    fun delete(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.delete(message_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The live-record id goes first and the group id second, matching the order delLive takes.
     */
    fun deleteLiveHistory(gl_id: Int,group_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.delLive(gl_id, group_id).compose(SchedulerUtils.ioToMain())
    }

    fun blackEvents(eventId: Int, position: Int): Observable<BaseBean> {
        return RetrofitManager.service.black_events(eventId).compose(SchedulerUtils.ioToMain())
    }

    fun isTopicDetail(gl_id: Int, groupId: Int): Observable<IsTopicDetailBean> {
        return RetrofitManager.service.isTopicDetail(gl_id, groupId).compose(SchedulerUtils.ioToMain())
    }

    fun blackUsers(userId: Int): Observable<BaseBean> {
        return RetrofitManager.service.black_users(userId).compose(SchedulerUtils.ioToMain())
    }

    /**
     * key is passed through as given, whereas GroupMessagesShopModel.getMemberList always sends an
     * empty string for it.
     */
    fun getMemberList(groupId: Int, page: Int, key: String): Observable<GroupMemberListBean> {
        return RetrofitManager.service.memberList(groupId, page, key).compose(SchedulerUtils.ioToMain())
    }

    fun showInMembers(groupId: Int): Observable<BaseBean> {
        return RetrofitManager.service.show_in_members(groupId).compose(SchedulerUtils.ioToMain())
    }

    fun tops(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.tops(message_id).compose(SchedulerUtils.ioToMain())
    }

    fun moveOut(groupId: Int, userId: Int): Observable<BaseBean> {
        return RetrofitManager.service.moveOut(groupId, userId).compose(SchedulerUtils.ioToMain())
    }

    /**
     * setAdmin and setSeniors take the same two ids in the same order but call different endpoints
     * and yield different beans, SetAdminBean and SetSeniorsBean.
     */
    fun setAdmin(groupId: Int, userId: Int): Observable<SetAdminBean> {
        return RetrofitManager.service.admins(groupId, userId).compose(SchedulerUtils.ioToMain())
    }

    fun setSeniors(groupId: Int, userId: Int): Observable<SetSeniorsBean> {
        return RetrofitManager.service.seniors(groupId, userId).compose(SchedulerUtils.ioToMain())
    }

    fun groupLives(groupId: Int, page: Int): Observable<GroupLivesBean> {
        return RetrofitManager.service.groupLives(groupId, page).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Same inputs and result type as groupLives but a separate service call, groupLives2.
     */
    fun groupLives2(groupId: Int, page: Int): Observable<GroupLivesBean> {
        return RetrofitManager.service.groupLives2(groupId, page).compose(SchedulerUtils.ioToMain())
    }
}
