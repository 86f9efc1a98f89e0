/*
 * Pages through recommended users by page number. The view's single callback receives a
 * RecommendUsersListBean.DataBean for each page.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.RecommendUsersListBean

interface RecommendUsersListContract{
    interface Presenter : IPresenter<View>{
        fun getRecommendUsersList(page:Int)
    }

    interface View : IView {
        fun loadRecommendUsersList(mBean: RecommendUsersListBean.DataBean)
    }

}
