/*
 * Backs the screens for personal payout details: verification codes, bank card lookup and binding,
 * and setting or changing the transaction password. Each method forwards its arguments to the
 * shared Retrofit service and composes the result with SchedulerUtils.ioToMain, holding no state
 * of its own.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BankInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

/*
*  描述：设置个人收款信息
*/
class AuthBaseInfoModel : BaseModel() {
    //获取验证码
    fun getCode(mobile: String, event: String): Observable<BaseBean> {
        return RetrofitManager.service.getCode(mobile, event)
                .compose(SchedulerUtils.ioToMain())
    }

    //获取银行卡信息
    fun getBankInfo(card_no: String): Observable<BankInfoBean> {
        return RetrofitManager.service.getBankInfo(card_no)
                .compose(SchedulerUtils.ioToMain())
    }

    //绑定银行卡
    fun bindbank(name: String, card_no: String, mobile: String, captcha: String): Observable<BaseBean> {
        // All four arguments are Strings passed by position, so their order must match the
        // bindbank service declaration.
        return RetrofitManager.service.bindbank(name, card_no, mobile, captcha)
                .compose(SchedulerUtils.ioToMain())
    }

    //设置交易密码
    fun transpwd(name: String, id_no: String, transpwd: String, retranspwd: String): Observable<BaseBean> {
        // Both the password and its repeat go to the service unchanged; this method does not
        // compare them itself.
        return RetrofitManager.service.transpwd(name, id_no, transpwd, retranspwd)
                .compose(SchedulerUtils.ioToMain())
    }

    //修改交易密码
    fun changeTranspwd(oldpwd: String, transpwd: String, retranspwd: String): Observable<BaseBean> {
        return RetrofitManager.service.changeTranspwd(oldpwd, transpwd, retranspwd)
                .compose(SchedulerUtils.ioToMain())
    }
}
