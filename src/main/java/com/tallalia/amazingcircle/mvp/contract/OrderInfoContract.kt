/*
 * Declares the order detail screen's calls: load an order, ship it with an express id and tracking
 * number, query its express info and fetch express data. The view has one result callback for
 * each.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.Express
import com.tallalia.amazingcircle.mvp.model.bean.ExpressInfo
import com.tallalia.amazingcircle.mvp.model.bean.OrderInfo

interface OrderInfoContract{
    interface Presenter : IPresenter<View>{
        fun getOrderDetailInfo(order_id: String)
        /**
         * order_id is an Int here but a String in getOrderDetailInfo and getExpressInfo.
         */
        fun goodsShip(order_id:Int,express_id:Int,express_no:String)
        fun getExpressInfo(order_id: String)
        fun express()
    }

    interface View : IView {
        fun loadOrderDetailInfo(mBean:OrderInfo)
        fun goodsShipResult(mBean: BaseBean)
        fun expressInfoResult(mBean:ExpressInfo)
        fun expressResult(mBean:Express)
    }

}
