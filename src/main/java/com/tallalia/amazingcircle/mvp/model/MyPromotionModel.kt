/*
 * Fetches the push message list a page at a time from RetrofitManager.service.pushList.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.PushListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/**
 * Paged push list returned as PushListBean.
 */
class MyPromotionModel : BaseModel() {

    /**
     * 获取消息列表
     */
    fun getData(page: Int): Observable<PushListBean>? {
        // Composes with SchedulerUtils.ioToMain() and returns the result directly. This body never
        // yields null despite the nullable return type.
        return RetrofitManager.service.pushList(page).compose(SchedulerUtils.ioToMain())
    }
}
