/*
 * Submits identity verification by forwarding name, id_no, mobile, captcha, id_front and id_back,
 * in that order, to the service's realauth call, composed with SchedulerUtils.ioToMain.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：身份验证
*/
class AuthIDCardModel : BaseModel() {
    fun next(name: String, id_no: String, card_no: String, mobile: String, captcha: String, id_front: String, id_back: String): Observable<BaseBean> {
        return RetrofitManager.service.realauth(name, id_no, mobile, captcha, id_front, id_back)
                .compose(SchedulerUtils.ioToMain())
    }
}
