/*
 * Covers the current user's profile: reading it, changing the description, avatar, sex and tag,
 * and reading another user's intro by id. Each method makes one RetrofitManager.service call and
 * applies SchedulerUtils.ioToMain(). Only the avatar upload builds its request body here.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.IntroDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.ProfileBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class PersonalInfoModel : BaseModel() {

    fun getProfile(): Observable<ProfileBean> {
        return RetrofitManager.service
                .profile()
                .compose(SchedulerUtils.ioToMain())
    }

    fun uploadDes(des: String): Observable<BaseBean> {
        return RetrofitManager.service
                .uploadDes(des)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * The File is sent as the multipart "avatar" part; its existence and size are not checked here.
     */
    fun updateAvatar(avatar: File): Observable<BaseBean> {
        return RetrofitManager.service
                .updateAvatar(MultipartBody.Part.createFormData("avatar", avatar.name,
                        RequestBody.create(MediaType.parse("image/*"), avatar)))
                .compose(SchedulerUtils.ioToMain())
    }

    fun updateSex(sex: Int): Observable<BaseBean> {
        return RetrofitManager.service
                .updateSex(sex)
                .compose(SchedulerUtils.ioToMain())
    }

    fun updateTags(tag: Int): Observable<BaseBean> {
        return RetrofitManager.service
                .updateTags(tag)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Unlike getProfile, which takes no arguments, this method takes the id of the user whose
     * intro is wanted.
     */
    fun getIntro(userId: Int): Observable<IntroDetailBean> {
        return RetrofitManager.service
                .introDetail(userId)
                .compose(SchedulerUtils.ioToMain())
    }
}
