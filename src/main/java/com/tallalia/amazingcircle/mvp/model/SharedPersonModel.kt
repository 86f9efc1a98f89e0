/*
 * Serves the blocked-contacts list: getData fetches one page of blocked users, and blackUsers
 * lifts the block on one user. Both return the service Observable composed with
 * SchedulerUtils.ioToMain() and never subscribe, so the caller starts and disposes each request.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.ShieldPersonBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils

import io.reactivex.Observable

/**
 * <pre>
 *     desc   : 屏蔽联系人
 * </pre>
 */
class SharedPersonModel : BaseModel() {
    /**
     * 获取屏蔽联系人列表
     */
    fun getData(page: Int):
            Observable<ShieldPersonBean> {
        return RetrofitManager.service.blackUsersList(page)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * 解除屏蔽
     */
    fun blackUsers(userId: Int, position: Int):
            Observable<BaseBean> {
        return RetrofitManager.service.black_users(userId)
                .compose(SchedulerUtils.ioToMain())
    }
}
