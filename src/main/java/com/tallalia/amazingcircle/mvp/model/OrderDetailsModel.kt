/*
 * Holds the order detail requests: order info and express info looked up by order id, the express
 * company list, and marking an order as shipped. Each method wraps one RetrofitManager.service
 * call with SchedulerUtils.ioToMain().
 */
package com.tallalia.amazingcircle.mvp.model

import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.Express
import com.tallalia.amazingcircle.mvp.model.bean.ExpressInfo
import com.tallalia.amazingcircle.mvp.model.bean.OrderInfo
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable

class OrderDetailsModel : BaseModel() {

    fun getOrderInfo(order_id: String): Observable<OrderInfo> {
        return RetrofitManager.service
                .orderInfo(order_id)
                .compose(SchedulerUtils.ioToMain())
    }

    fun getExpressInfo(order_id: String): Observable<ExpressInfo> {
        return RetrofitManager.service
                .expressInfo(order_id)
                .compose(SchedulerUtils.ioToMain())
    }

    fun express(): Observable<Express> {
        return RetrofitManager.service
                .express()
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * goodsShip takes the order id as an Int, while the lookups above take it as a String, so a
     * caller holding a string id must convert it first. express_id and express_no are passed on
     * unchanged.
     */
    fun goodsShip(order_id: Int, express_id: Int, express_no: String): Observable<BaseBean> {
        return RetrofitManager.service
                .goodsShip(order_id, express_id, express_no)
                .compose(SchedulerUtils.ioToMain())
    }
}
