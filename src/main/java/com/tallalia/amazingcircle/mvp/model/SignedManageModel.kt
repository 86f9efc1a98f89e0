/*
 * Backs the sign-up management screen with two reads, both looked up by messageId: the event's
 * details and its share poster.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.SharePosterBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * <pre>
 *     desc   : 报名管理
 * </pre>
 */
class SignedManageModel: BaseModel() {

    fun getEventDetailInfo(messageId: Int):
            Observable<EventDetailBean> {
        // messageId is passed as the first argument, and the second and third arguments are always
        // sent as 0 from here.
        return RetrofitManager.service.eventDetail(messageId,0,0)
                .compose(SchedulerUtils.ioToMain())
    }
    fun sharePoster(messageId: Int):
            Observable<SharePosterBean> {
        return RetrofitManager.service.sharePoster(messageId)
                .compose(SchedulerUtils.ioToMain())
    }
}
