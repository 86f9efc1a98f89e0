/*
 * Lists the user's sign-ups for events and for groups one page at a time, and deletes sign-up
 * records or a published event. Each method is a single forwarded RetrofitManager.service call
 * with compose(SchedulerUtils.ioToMain()). The two list methods differ only in service endpoint
 * and result bean.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyEventBean
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyGroupBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MyApplyModel : BaseModel() {

    /**
     * 获取我的报名
     *
     * @param page 页码ID
     */
    fun requestEvent(page: Int): Observable<MyApplyEventBean> {
        return RetrofitManager.service.eventApplys(page).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 获取我的报名
     *
     * @param page 页码ID
     */
    fun requestGroup(page: Int): Observable<MyApplyGroupBean> {
        return RetrofitManager.service.groupApplys(page).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除报名记录
     */
    fun deleteApplysUser(good_id: Int): Observable<BaseBean> {
        // Takes a good_id and calls deleteApplysUser, whereas deleteApplys below takes a group_id.
        // The caller has to pass the id that matches the list the record came from.
        return RetrofitManager.service.deleteApplysUser(good_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除报名记录
     */
    fun deleteApplys(group_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.deleteApplys(group_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除活动发布
     */
    fun deleteEvent(message_id: Int): Observable<BaseBean> {
        // Uses the service's generic delete call with a message id.
        return RetrofitManager.service.delete(message_id).compose(SchedulerUtils.ioToMain())
    }


}
