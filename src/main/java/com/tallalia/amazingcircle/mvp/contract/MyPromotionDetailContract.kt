/*
 * Pairs a View for promotion detail with a Presenter that requests pages of it for one messageId.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.MyPromotionDetailBean

interface MyPromotionDetailContract {
    interface View : IView {
        fun loadData(mBean: MyPromotionDetailBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun request(page: Int, messageId: Int)
    }
}
