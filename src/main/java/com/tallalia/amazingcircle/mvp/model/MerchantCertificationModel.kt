/*
 * Wraps the merchant certification calls: submitting the form, requesting a verification code,
 * loading existing certification data, and reading or triggering a deposit return. Each method
 * forwards its arguments unchanged, in the same order, to one RetrofitManager.service call. It
 * returns that Observable after compose with SchedulerUtils.ioToMain(). No field or state is kept
 * here, so the methods can be called in any order.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BackDepositBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupAuthBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MerchantCertificationModel : BaseModel() {
    /**
     * 资料提交
     */
    fun next(
        group_id: Int, fullname: String,
        license: String, others: String,
        accountname: String,
        accountbank: String,
        card_no: String, name: String,
        id_no: String,
        mobile: String, captcha: String
    ): Observable<BaseBean> {
        // The eleven arguments go to groupauth by position, so their order here must match the
        // service declaration. The one-argument groupauth used in groupAuth is a different
        // overload, chosen by arity.
        return RetrofitManager.service
            .groupauth(
                group_id, fullname, license, others, accountname,
                accountbank, card_no, name, id_no, mobile, captcha
            )
            .compose(SchedulerUtils.ioToMain())
    }


    /**
     * 获取验证码
     */
    fun getCode(
     mobile: String,event:String
    ): Observable<BaseBean> {
        return RetrofitManager.service
            .getCode(mobile,event)
            .compose(SchedulerUtils.ioToMain())
    }
    /**
     * 获取数据
     */
    fun groupAuth(
       group_id:Int
    ): Observable<GroupAuthBean> {
        return RetrofitManager.service
            .groupauth(group_id)
            .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 保证金
     */
    fun backDeposit(
        group_id:Int
    ): Observable<BackDepositBean> {
        return RetrofitManager.service
            .backDeposit(group_id)
            .compose(SchedulerUtils.ioToMain())
    }

    fun doBackDeposit(
        group_id:Int
    ) : Observable<BaseBean>  {
        // backDeposit reads deposit data as a BackDepositBean. This method posts for the same
        // group_id and yields only a BaseBean.
        return RetrofitManager.service
            .doBackDeposit(group_id)
            .compose(SchedulerUtils.ioToMain())
    }
}
