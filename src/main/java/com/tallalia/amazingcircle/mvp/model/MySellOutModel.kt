/*
 * Covers the seller side of orders: paged, filtered sale lists, invoice details and confirmation,
 * closing orders, the express list and shipping. Each method forwards its arguments to one
 * RetrofitManager.service call and composes SchedulerUtils.ioToMain(). No state is held between
 * calls.
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.Express
import com.tallalia.amazingcircle.mvp.model.bean.MySellout
import com.tallalia.amazingcircle.mvp.model.bean.TicketsInfo
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class MySellOutModel : BaseModel() {
    fun getMySellout(
        group_id: String,
        status: String,
        page: Int,
        pagesize: Int,
        search: String,
        type: Int
    ): Observable<MySellout> {
        // The six arguments pass by position. status is a String and type is an Int, so mixing
        // those two fails to compile. Swapping page and pagesize would still compile.
        return RetrofitManager.service.mySellout(
            group_id,
            status,
            page,
            pagesize,
            search,
            type
        ).compose(
            SchedulerUtils.ioToMain()
        )
    }

    fun getTicketsInfo(order_id: String): Observable<TicketsInfo> {
        // Reads invoice details for an order. invoiceConfirm below posts the confirmation for the
        // same kind of order_id.
        return RetrofitManager.service.getTicketsInfo(order_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 删除订单
     */
    fun closeOrder(order_id: String): Observable<BaseBean> {
        return RetrofitManager.service.closeOrder(order_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 申请发票确定
     */
    fun invoiceConfirm(order_id: String): Observable<BaseBean> {
        return RetrofitManager.service.invoiceConfirm(order_id).compose(SchedulerUtils.ioToMain())
    }

    /**
     * 快递列表
     */
    fun express(): Observable<Express> {
        return RetrofitManager.service.express().compose(SchedulerUtils.ioToMain())
    }

    /**
     * Unlike the other methods here, order_id is an Int. express_no stays a String, so leading
     * zeros and non-digit characters are forwarded unchanged.
     */
    fun goodsShip(
        order_id: Int,
        express_id: Int,
        express_no: String
    ): Observable<BaseBean> {
        return RetrofitManager.service.goodsShip(order_id, express_id, express_no)
            .compose(SchedulerUtils.ioToMain())
    }
}
