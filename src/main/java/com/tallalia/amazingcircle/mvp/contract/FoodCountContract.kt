/*
 * Presenter asks for food-count data on a message id, and View receives a single
 * FoodCountBean.DataBean for it.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.FoodCountBean

interface FoodCountContract {

    interface View : IView {

        fun loadData(mBean: FoodCountBean.DataBean)

    }

    interface Presenter : IPresenter<FoodCountContract.View> {

        //菜谱统计营养次数信息
        fun request(message_id: Int)

    }

}
