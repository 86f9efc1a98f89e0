/*
 * Requests room count data for one message id and passes a RoomCountBean.DataBean to the view's
 * only callback.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.RoomCountBean

interface RoomCountContract{
    interface Presenter : IPresenter<View>{
        fun request(message_id:Int)
    }

    interface View : IView {
        fun loadData(mBean: RoomCountBean.DataBean)
    }

}
