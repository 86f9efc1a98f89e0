/*
 * Wraps the applyCooperation request for a single message: getData passes the message id to the
 * shared Retrofit service and applies SchedulerUtils.ioToMain before returning the Observable.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.ApplyCooperationBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：申请合作
*/
class ApplyCooperationModel : BaseModel() {
    fun getData(messageId: Int): Observable<ApplyCooperationBean> {
        return RetrofitManager.service.applyCooperation(messageId)
                .compose(SchedulerUtils.ioToMain())
    }
}
