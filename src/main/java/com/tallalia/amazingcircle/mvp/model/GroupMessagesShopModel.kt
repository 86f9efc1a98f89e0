/*
 * Handles the group shop's network calls: four paged list queries, message moderation, and
 * submitting goods to or withdrawing them from the platform and MaiPu. Each method passes its
 * arguments straight to a RetrofitManager.service call and composes SchedulerUtils.ioToMain() onto
 * the result, keeping no state between calls. The four list methods return GroupMessageShopBean
 * and getMemberList returns GroupMemberListBean. Every other method returns BaseBean.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class GroupMessagesShopModel : BaseModel() {

    /**
     * Forwards in the order groupId, type, order, sort, condition, page. getCommunityGoodsList
     * below puts page second, so each call must keep its own service signature's order.
     */
    fun getData(groupId: Int, type: Int, order: Int, sort: Int, condition: String, page: Int): Observable<GroupMessageShopBean> {
        return RetrofitManager.service.groupShopMessages(groupId, type, order, sort, condition, page).compose(SchedulerUtils.ioToMain())
    }

    fun getCommunityGoodsList(groupId: Int, page: Int, order: Int, sort: Int, condition: String): Observable<GroupMessageShopBean> {
        return RetrofitManager.service.communityGoods(groupId, page, order, sort, condition).compose(SchedulerUtils.ioToMain())
    }

    /**
     * getSelfData and getSelfMaiPuData send no order, sort or condition, only the group, the page
     * and, for getSelfData, the type.
     */
    fun getSelfData(groupId: Int, type: Int, page: Int): Observable<GroupMessageShopBean> {
        return RetrofitManager.service.selfGroupShopMessages(groupId, type, page).compose(SchedulerUtils.ioToMain())
    }

    fun getSelfMaiPuData(groupId: Int, page: Int): Observable<GroupMessageShopBean> {
        return RetrofitManager.service.selfCommunityGoods(groupId, page).compose(SchedulerUtils.ioToMain())
    }

    fun report(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.report(message_id).compose(SchedulerUtils.ioToMain())
    }

    fun delete(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.delete(message_id).compose(SchedulerUtils.ioToMain())
    }

    fun blackEvents(eventId: Int, position: Int): Observable<BaseBean> {
        return RetrofitManager.service.black_events(eventId).compose(SchedulerUtils.ioToMain())
    }

    fun blackUsers(userId: Int): Observable<BaseBean> {
        return RetrofitManager.service.black_users(userId).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Always sends an empty string as the member search key, so callers here cannot pass one as
     * they can with GroupMessagesModel.getMemberList.
     */
    fun getMemberList(groupId: Int, page: Int): Observable<GroupMemberListBean> {
        return RetrofitManager.service.memberList(groupId, page, "").compose(SchedulerUtils.ioToMain())
    }

    fun tops(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.tops(message_id).compose(SchedulerUtils.ioToMain())
    }

    fun offFromPlatform(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.offFromPlatform(message_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Unlike offFromPlatform, this call also carries the group id, placed after the message id.
     */
    fun offFromMaiPu(message_id: Int,groupId: Int): Observable<BaseBean> {
        return RetrofitManager.service.offFromMaipu(message_id,groupId).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The four String values are forwarded by position as remarks, userName, mobile, supply_price,
     * so mixing them up would still compile.
     */
    fun submitToPlatform(messageId: Int, remarks: String, userName: String, mobile: String, supply_price: String): Observable<BaseBean> {
        return RetrofitManager.service.submitToPlatform(messageId, remarks, userName, mobile, supply_price).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Seven values go to submitToMaiPu in this order; price and vipPrice travel as Strings while
     * star is an Int.
     */
    fun submitToMaiPu(type: Int, messageId: Int, groupId: Int, remarks: String, price: String, vipPrice: String, star: Int): Observable<BaseBean> {
        return RetrofitManager.service.submitToMaiPu(type, messageId, groupId, remarks, price, vipPrice, star).compose(SchedulerUtils.ioToMain())
    }

}
