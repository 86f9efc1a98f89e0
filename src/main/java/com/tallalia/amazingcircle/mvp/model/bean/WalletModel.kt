/*
 * Requests one page of wallet data from RetrofitManager.service and returns the Observable
 * composed with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model.bean

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class WalletModel:BaseModel() {

    fun getData(page:Int):Observable<WalletBean> {
        return RetrofitManager.service.wallet(page)
                .compose(SchedulerUtils.ioToMain())
    }

}
