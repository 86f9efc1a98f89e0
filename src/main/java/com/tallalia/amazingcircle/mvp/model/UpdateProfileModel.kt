/*
 * Sends single-field edits of the profile card to the service, one method per field: nickname,
 * company, job, avatar, intro, company profile, resource, need, city and real name, plus
 * setMarkName, which also takes a to_user_id and groupId. Each method passes its argument to the
 * matching service call and returns that Observable composed with SchedulerUtils.ioToMain(). No
 * method subscribes or keeps state, so the calls are independent and can be made in any order.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * <pre>
 *     desc   : 编辑名片
 * </pre>
 */
class UpdateProfileModel : BaseModel() {

    fun updateNick(nick: String): Observable<BaseBean> {
        return RetrofitManager.service.updateNick(nick) //获取服务对象，进行网络访问
                .compose(SchedulerUtils.ioToMain())
    }

    fun updateCompanyName(company: String): Observable<BaseBean> {
        return RetrofitManager.service.updateCompanyName(company) //获取服务对象，进行网络访问
                .compose(SchedulerUtils.ioToMain())
    }

    fun updateJob(position: String): Observable<BaseBean> {
        return RetrofitManager.service.updateJob(position) //获取服务对象，进行网络访问
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * The avatar is passed as a File rather than a path string and sent as the image itself, in the
     * multipart "avatar" part; the file must exist when the request runs.
     */
    fun updateAvatar(avatar: File): Observable<BaseBean> {
        return RetrofitManager.service.updateAvatar(MultipartBody.Part.createFormData("avatar", avatar.name,
                RequestBody.create(MediaType.parse("image/*"), avatar))) //获取服务对象，进行网络访问
                .compose(SchedulerUtils.ioToMain())
    }

    fun updateIntro(labels: String): Observable<BaseBean> {
        return RetrofitManager.service.updateIntro(labels) //获取服务对象，进行网络访问
                .compose(SchedulerUtils.ioToMain())
    }

    fun updateCompanyPro(company_intro: String): Observable<BaseBean> {
        return RetrofitManager.service.updateCompanyPro(company_intro) //获取服务对象，进行网络访问
                .compose(SchedulerUtils.ioToMain())
    }

    fun updateResource(tobring: String): Observable<BaseBean> {
        return RetrofitManager.service.updateResource(tobring) //获取服务对象，进行网络访问
                .compose(SchedulerUtils.ioToMain())
    }

    fun updateNeed(toKnow: String): Observable<BaseBean> {
        return RetrofitManager.service.updateNeed(toKnow) //获取服务对象，进行网络访问
                .compose(SchedulerUtils.ioToMain())
    }
    fun updateCity(city: String): Observable<BaseBean> {
        return RetrofitManager.service.updateCity(city) //获取服务对象，进行网络访问
                .compose(SchedulerUtils.ioToMain())
    }
    fun updateTrueName(truename: String): Observable<BaseBean> {
        return RetrofitManager.service.updateTrueName(truename) //获取服务对象，进行网络访问
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * The arguments reach setRemarkName in the same order: to_user_id, groupId, markName. markName
     * is not trimmed or checked here, so an empty string is sent unchanged.
     */
    fun setMarkName(to_user_id: Int,groupId:Int,markName:String): Observable<BaseBean> {
        return RetrofitManager.service.setRemarkName(to_user_id,groupId,markName) //获取服务对象，进行网络访问
                .compose(SchedulerUtils.ioToMain())
    }
}
