/*
 * Supplies two requests: a paged list of signed items, and the medal info for one message id. Each
 * is built on RetrofitManager.service and passed through SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.ActivityMedalsBean
import com.tallalia.amazingcircle.mvp.model.bean.MySignedBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MySignedModel : BaseModel() {

    /**
     * The page number goes to mySigned unchanged, so tracking which page comes next is up to the
     * caller.
     */
    fun getData(page: Int): Observable<MySignedBean> {
        return RetrofitManager.service
                .mySigned(page)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     *  @Function: 徽章信息
     */
    fun getActivityMedals(messageId: Int): Observable<ActivityMedalsBean> {
        return RetrofitManager.service
            .getActivityMedals(messageId)
            .compose(SchedulerUtils.ioToMain())
    }

}
