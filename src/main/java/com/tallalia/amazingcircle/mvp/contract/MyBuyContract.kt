/*
 * Pairs a View for purchases, order closing and ticket results with a Presenter that searches
 * purchases, closes orders and submits tickets.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.MyBuyed

interface MyBuyContract {
    interface View : IView {
        fun loadBuyInfo(mBean: MyBuyed)
        fun closeOrderResult(mBean: BaseBean, position: Int)
        fun submitTicketsResult(mBean: BaseBean)
    }

    interface Presenter : IPresenter<View> {
        /**
         * group_id is a String here, and pagesize is explicit, so callers control both page number
         * and page length.
         */
        fun getBuyInfo(group_id: String, page: Int, pagesize: Int, search: String)
        fun closeOrder(order_id: String, position: Int)
        fun submitTickets(order_id: String, email: String, company: String, code: String)
    }
}
