/*
 * Loads the details of one recommended member by user id and passes a
 * RecommendMemberDetailBean.DataBean to the view's single callback.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.RecommendMemberDetailBean

interface RecommendMemberDetailContract{
    interface Presenter : IPresenter<View>{
        fun getData(userId:Int)
    }

    interface View : IView {
        fun loadData(mBean: RecommendMemberDetailBean.DataBean)
    }

}
