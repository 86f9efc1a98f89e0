/*
 * Reads and writes one message's distribution settings through the service; each method only
 * builds an Observable with SchedulerUtils.ioToMain() applied and keeps no state, so the caller
 * subscribes and chooses the order of calls.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.DistributionBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

class CoorperationSettingModel:BaseModel() {

    /**
     * The three Int settings are passed by position, so swapping any two of them would still
     * compile.
     */
    fun setData(messageId: Int,ispromote:Int,distribution_rate:Int,distribution_limit:Int,rights:String):Observable<BaseBean>{
        return RetrofitManager.service.distribution(messageId,ispromote,distribution_rate,distribution_limit,rights)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getData(messageId: Int):Observable<DistributionBean>{
        return RetrofitManager.service.getDistribution(messageId)
                .compose(SchedulerUtils.ioToMain())
    }
}
