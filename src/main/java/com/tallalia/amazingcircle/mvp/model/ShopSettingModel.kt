/*
 * Holds the merchant-settings requests for one group: reading the store info, uploading edited
 * info, and doBackDeposit. Each call is keyed by group_id and returns the composed service
 * Observable without subscribing.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.StoreInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * <pre>
 *     desc   : 商户信息设置
 * </pre>
 */
class ShopSettingModel:BaseModel() {

    fun doBackDeposit(group_id:Int):
            Observable<BaseBean>{
        return RetrofitManager.service.doBackDeposit(group_id)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * The arguments reach service.info in this same order, and the strings are forwarded as given,
     * with no trimming or empty checks here.
     */
    fun uploadInfo(group_id:Int,ads:String,slogan:String,mobile:String,rights:String,logo:String):
            Observable<BaseBean>{
        return RetrofitManager.service.info(group_id,ads,slogan,mobile,rights,logo)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getInfo(group_id:Int):
    Observable<StoreInfoBean>{
        return RetrofitManager.service.getInfo(group_id)
                .compose(SchedulerUtils.ioToMain())
    }
}
