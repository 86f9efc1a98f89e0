/*
 * Fetches a paged commission list for a group. The view receives one CommissionBean.DataBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.CommissionBean

interface CommissionListContract {
    interface View : IView{
        fun loadCommissionList(mBean: CommissionBean.DataBean)
    }
    interface Presenter : IPresenter<View>{
        /**
         * groupId and page are both Ints, so swapping them still compiles.
         */
        fun getCommissionList(groupId: Int, page: Int)
    }
}
