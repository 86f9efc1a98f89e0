/*
 * Serves the blocked-events list: getData fetches one page of blocked events, and blackEvents
 * lifts the block on one event by its id. Neither method subscribes.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.BlackEventListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * <pre>
 *     desc   : 屏蔽活动
 * </pre>
 */
class ShieldEventModel : BaseModel() {
    /**
     * 获取屏蔽活动列表
     */
    fun getData(page: Int):
            Observable<BlackEventListBean> {
        // The page number goes to blackEventsList unchanged, with no range check here, so the
        // service decides which pages exist.
        return RetrofitManager.service.blackEventsList(page)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 解除屏蔽
     */
    fun blackEvents(eventId: Int):
            Observable<BaseBean> {
        return RetrofitManager.service.black_events(eventId)
                .compose(SchedulerUtils.ioToMain())
    }
}
