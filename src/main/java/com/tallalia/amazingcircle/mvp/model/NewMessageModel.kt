/*
 * Fetches one page of new messages. It passes page and isRead to newMsg in that order and applies
 * SchedulerUtils.ioToMain() to the returned Observable.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.NewMsgBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class NewMessageModel : BaseModel() {


    fun getData(page: Int, isRead: Int): Observable<NewMsgBean> {
        return RetrofitManager.service
                .newMsg(page, isRead)
                .compose(SchedulerUtils.ioToMain())
    }

}
