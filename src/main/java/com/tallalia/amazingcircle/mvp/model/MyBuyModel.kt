/*
 * Loads the user's purchases in pages, submits invoice requests and closes orders via
 * RetrofitManager.service. Every call forwards its arguments and is composed with
 * SchedulerUtils.ioToMain(). group_id and order_id are Strings here, unlike the Int group ids in
 * other models.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.MyBuyed
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MyBuyModel : BaseModel() {
    fun getMyBuyout(
        group_id: String,
        page: Int,
        pagesize: Int,
        search: String
    ): Observable<MyBuyed> {
        // group_id, page, pagesize and search are forwarded exactly as given. No paging or
        // filtering happens in this method.
        return RetrofitManager.service.myBuy(group_id, page, pagesize, search).compose(
            SchedulerUtils.ioToMain()
        )
    }

    /**
     * 申请发票
     */
    fun submitTickets(
        order_id: String,
        email: String,
        company: String,
        code: String
    ): Observable<BaseBean> {
        return RetrofitManager.service.ticketsSubmit(order_id, email, company, code).compose(
            SchedulerUtils.ioToMain()
        )
    }

    /**
     * 删除订单
     */
    fun closeOrder(order_id: String): Observable<BaseBean> {
        // Makes the same service call as MySellOutModel.closeOrder.
        return RetrofitManager.service.closeOrder(order_id).compose(SchedulerUtils.ioToMain())
    }
}
