/*
 * Collects the remote calls for a group detail view: the group's details, its poster, changing or
 * uploading a poster, and submitting an intro. Each method forwards its arguments to
 * RetrofitManager.service and applies SchedulerUtils.ioToMain() through compose. Nothing is
 * cached, so each call issues a new request once subscribed.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.ChangePosterBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import com.tallalia.amazingcircle.mvp.model.bean.UploadPosterBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class GroupDetailModel : BaseModel() {

    fun getDetailInfo(group_id: Int): Observable<GroupDetailBean> {
        return RetrofitManager.service.groupDetail(group_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Takes no group id, unlike changeGroupPoster and uploadPoster.
     */
    fun getGroupPoster(): Observable<GroupPosterBean> {
        return RetrofitManager.service.groupPoster().compose(SchedulerUtils.ioToMain())
    }
    /**
     * The six strings are passed to service.intro in this order, and no group id is sent.
     */
    fun intro(truename:String,city:String,labels:String,done:String,tobring:String,toknow:String): Observable<BaseBean> {
        return RetrofitManager.service.intro(truename,city,labels,done,tobring,toknow).compose(SchedulerUtils.ioToMain())
    }

    fun changeGroupPoster(group_id: Int): Observable<ChangePosterBean> {
        return RetrofitManager.service.changeGroupPoster(group_id).compose(SchedulerUtils.ioToMain())
    }


    /**
     * The poster goes to upPoster as a plain String with the group id, and the reply is an
     * UploadPosterBean.
     */
    fun uploadPoster(group_id: Int,poster:String): Observable<UploadPosterBean> {
        return RetrofitManager.service.upPoster(group_id,poster).compose(SchedulerUtils.ioToMain())
    }

}
