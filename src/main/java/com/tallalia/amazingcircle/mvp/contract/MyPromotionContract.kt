/*
 * Binds a View that takes a page of promotion data to a Presenter that requests it by page number.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.PushListBean

interface MyPromotionContract {
    interface View : IView {
        fun loadData(mBean: PushListBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun request(page: Int)
    }
}
