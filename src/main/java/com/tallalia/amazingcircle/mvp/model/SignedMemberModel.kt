/*
 * Backs the signed-up members screen: getData loads an event's member list, and postEmail sends an
 * email address with an event id to the service's postemail call.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.SignedMemberListBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * <pre>
 *     desc   : 已报名成员
 * </pre>
 */
class SignedMemberModel:BaseModel() {

    fun getData(event_id:Int,page:Int):
            Observable<SignedMemberListBean> {
        return RetrofitManager.service.signedGroupMemberList(event_id).compose(SchedulerUtils.ioToMain())
    }

    fun postEmail(evnet_id:Int,email:String):
            Observable<BaseBean> {
        // The id and address are forwarded as given, and nothing here checks the email's format.
        return RetrofitManager.service.postemail(evnet_id,email)
                .compose(SchedulerUtils.ioToMain())
    }
}
