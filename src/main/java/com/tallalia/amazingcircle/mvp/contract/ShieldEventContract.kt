/*
 * Pairs a presenter, typed as IPresenter over the nested View, with view methods for a
 * BlackEventListBean.DataBean page and a BaseBean result that carries a list position.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.BlackEventListBean

interface ShieldEventContract {
    interface Presenter: IPresenter<View> {
        fun request(page:Int)
        fun blackEvent(eventId:Int,position:Int)

    }

    interface View: IView {
        fun loadData(mBean: BlackEventListBean.DataBean)
        fun loadEventMessage(data:BaseBean,position: Int)
    }
}
