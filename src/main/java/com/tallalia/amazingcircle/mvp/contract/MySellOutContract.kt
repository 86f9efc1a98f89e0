/*
 * Declares the requests and view callbacks for a sell-out order list that is paged, filtered by
 * status and searched, along with actions on single orders. Presenter is bound to this View
 * through IPresenter<View>. Several requests and their view callbacks both take a position, so the
 * view can tell which list row a result belongs to.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.Express
import com.tallalia.amazingcircle.mvp.model.bean.MySellout
import com.tallalia.amazingcircle.mvp.model.bean.TicketsInfo

interface MySellOutContract{
    interface Presenter : IPresenter<View>{
        fun getSellOutInfo(group_id:String,status:String,page:Int,pagesize:Int,search:String,type:Int)
        fun closeOrder(order_id:String,position: Int)
        fun invoiceConfirm(order_id: String)
        /**
         * order_id is an Int here but a String in closeOrder, invoiceConfirm and getTicketsInfo,
         * so a caller holding one form has to convert it first.
         */
        fun goodsShip(order_id:Int,express_id:Int,express_no:String)
        fun getTicketsInfo(order_id: String,position: Int)
        fun express(position: Int)
    }

    interface View : IView {
        fun loadSellOutInfo(mBean: MySellout)
        fun loadTicketsInfo(mBean: TicketsInfo,position: Int)
        fun closeOrderResult(mBean:BaseBean,position: Int)
        fun invoiceConfirmResult(mBean:BaseBean)
        fun goodsShipResult(mBean: BaseBean)
        fun expressResult(mBean:Express,position: Int)
    }

}
