/*
 * Loads one page of invitation details for a message and user through the invitations call,
 * composed with SchedulerUtils.ioToMain.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.CommissionDetailBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：通知详情
*/
class CommissionDetailModel : BaseModel() {
    /**
     * The declared type is nullable, so callers need a safe call, even though this body returns an
     * Observable.
     */
    fun getData(message_id: Int, user_id: Int, page: Int): Observable<CommissionDetailBean>? {
        return RetrofitManager.service.invitations(message_id, user_id, page)
                .compose(SchedulerUtils.ioToMain())
    }
}
