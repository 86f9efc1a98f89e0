/*
 * Reads the user's verification details and removes a bound card. Each method goes through the
 * shared Retrofit service with the SchedulerUtils.ioToMain transformer applied.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.AuthInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：验证通过
*/
class AuthPassedModel : BaseModel() {
    fun getAuthInfo(): Observable<AuthInfoBean> {
        return RetrofitManager.service.authInfo()
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * ubid is sent unchanged, and the reply is a BaseBean rather than an AuthInfoBean, so this
     * call does not itself return refreshed details.
     */
    fun removebank(ubid: Int): Observable<BaseBean> {
        return RetrofitManager.service.removebank(ubid)
                .compose(SchedulerUtils.ioToMain())
    }
}
