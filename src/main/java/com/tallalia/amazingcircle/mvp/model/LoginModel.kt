/*
 * Wraps the login-related service calls and returns each one after SchedulerUtils.ioToMain().
 * getCode sends a mobile number with an event string, login and bindMobile send a mobile number
 * with a captcha, and wxLogin and bindwx each forward one code string.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.LoginBean
import com.tallalia.amazingcircle.mvp.model.bean.WXLoginBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class LoginModel : BaseModel() {
    fun getCode(mobile: String, event: String): Observable<BaseBean> {
        return RetrofitManager.service.getCode(mobile, event)
            .compose(SchedulerUtils.ioToMain())
    }

    fun login(mobile: String, captcha: String): Observable<LoginBean> {
        return RetrofitManager.service.loginCircle(mobile, captcha)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * user_id is a String here, not an Int like the ids in the other models, and it is passed on
     * without conversion.
     */
    fun bindMobile(mobile: String, captcha: String, user_id: String): Observable<BaseBean> {
        return RetrofitManager.service.bindMobile(mobile, captcha, user_id)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * The code goes to the service's thirdLogin call, so the method name and the endpoint name
     * differ.
     */
    fun wxLogin(code: String): Observable<WXLoginBean> {
        return RetrofitManager.service.thirdLogin(code)
            .compose(SchedulerUtils.ioToMain())
    }

    fun bindwx(code: String): Observable<BaseBean> {
        return RetrofitManager.service.bindwx(code)
            .compose(SchedulerUtils.ioToMain())
    }
}
