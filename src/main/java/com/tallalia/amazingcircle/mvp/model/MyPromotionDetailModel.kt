/*
 * Fetches one page of detail data for a single promoted message through RetrofitManager.service,
 * composed with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.MyPromotionDetailBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MyPromotionDetailModel : BaseModel() {

    fun getData(page: Int, messageId: Int): Observable<MyPromotionDetailBean> {
        // page goes first and messageId second, matching the myPromotesDetail call. Swapping the
        // two Ints would still compile.
        return RetrofitManager.service.myPromotesDetail(page, messageId).compose(SchedulerUtils.ioToMain())
    }
}
