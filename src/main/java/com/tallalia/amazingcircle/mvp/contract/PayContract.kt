/*
 * Requests order data by type, good id and channel. OrdersBean is imported from the model package,
 * not from model.bean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.OrdersBean

interface PayContract{
    interface Presenter : IPresenter<View>{
        fun getOrdersInfo(type:Int,good_id:String,channel:String)
    }

    interface View : IView {
        fun loadOrdersInfo(mBean:OrdersBean.DataBean)
    }

}
