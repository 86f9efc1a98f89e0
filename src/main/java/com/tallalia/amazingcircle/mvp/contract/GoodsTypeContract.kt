/*
 * Goods-type contract that reuses EventTypeBean.DataBean for its list. Presenter fetches types and
 * sets a named label for a group id and integer type, and View receives the list or a message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.EventTypeBean

interface GoodsTypeContract {

    interface View : IView {

        fun loadGoodsType(list: List<EventTypeBean.DataBean>)

        fun loadMessage(msg: String)

    }

    interface Presenter : IPresenter<View> {

        fun getGoodsType(group_id: Int, type: Int)

        fun setGroupLabels(group_id: Int, type: Int, name: String)

    }

}
