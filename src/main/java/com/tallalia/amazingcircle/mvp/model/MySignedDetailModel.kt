/*
 * Wraps the sign-up info request for one message id in an Observable of SignUpInfoBean and passes
 * it through the SchedulerUtils.ioToMain() transformer before returning it.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.SignUpInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MySignedDetailModel : BaseModel() {

    fun getData(message_id: Int): Observable<SignUpInfoBean> {
        return RetrofitManager.service
                .signUpInfo(message_id)
                .compose(SchedulerUtils.ioToMain())
    }

}
