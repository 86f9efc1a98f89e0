/*
 * Backs the live list: getData takes no arguments and returns a CurrentAndHistoryLiveListBean,
 * getMoreLivesData fetches further pages as LiveListBean, and getPullUrl requests a PullBean for
 * one room. Every call returns the service Observable after SchedulerUtils.ioToMain(), and the
 * class keeps no state.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.CurrentAndHistoryLiveListBean
import com.tallalia.amazingcircle.mvp.model.bean.LiveListBean
import com.tallalia.amazingcircle.mvp.model.bean.PullBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class LiveListModel : BaseModel() {
    fun getData(): Observable<CurrentAndHistoryLiveListBean> {
        return RetrofitManager.service.myGroupLives()
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Paging is left to the caller, because the page number is forwarded without any bounds check.
     */
    fun getMoreLivesData(page: Int): Observable<LiveListBean> {
        return RetrofitManager.service.moreLives(page)
            .compose(SchedulerUtils.ioToMain())
    }

    fun getPullUrl(room_id: Int): Observable<PullBean> {
        return RetrofitManager.service.getPullUrl(room_id)
            .compose(SchedulerUtils.ioToMain())
    }
}
