package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.PushBean2

/**
 * My promotion list, paged.
 */
interface MyPromotionContract {
    interface View : IView {
        fun loadData(mBean: PushBean2.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun request(page: Int)
    }
}
