/*
 * Loads the profile card details for userId through the service's userinfo call, composed with
 * SchedulerUtils.ioToMain(). The Observable is returned unsubscribed, for the caller to start and
 * dispose.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.UserInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * <pre>
 *     desc   : 名片详情
 * </pre>
 */
class UserInfoModel : BaseModel() {

    fun getData(userId: Int):
            Observable<UserInfoBean> {
        return RetrofitManager.service.userinfo(userId)
                .compose(SchedulerUtils.ioToMain())
    }
}
