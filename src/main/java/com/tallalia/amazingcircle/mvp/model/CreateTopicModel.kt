/*
 * Supplies the two requests behind topic creation, each a stateless pass-through to
 * RetrofitManager.service composed with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

import okhttp3.RequestBody

class CreateTopicModel : BaseModel() {
    /**
     * Takes RequestBody fields the caller has already built, plus an images map, and forwards all
     * five unchanged to service.addTopic, so any encoding of group_ids must happen before this
     * call.
     */
    fun addTopic(title: RequestBody, content: RequestBody, type: RequestBody, group_ids: RequestBody, images: MutableMap<String, Any>): Observable<BaseBean> {
        return RetrofitManager.service.addTopic(title, content, type,group_ids, images).compose(SchedulerUtils.ioToMain())
    }

    fun getPoster(): Observable<GroupPosterBean> {
        return RetrofitManager.service.messagePoster().compose(SchedulerUtils.ioToMain())
    }
}
