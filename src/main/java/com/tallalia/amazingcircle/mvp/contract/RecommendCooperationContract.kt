/*
 * Pages through recommended cooperation entries by page number. Each page reaches the view as a
 * RecommendCooperationBean.DataBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.RecommendCooperationBean

interface RecommendCooperationContract{
    interface Presenter : IPresenter<View>{
        fun getList(page:Int)
    }

    interface View : IView {
        fun loadData(mBean: RecommendCooperationBean.DataBean)
    }

}
