/*
 * Binds a View that takes one page of honor-list data to a Presenter, typed to that View, that
 * requests data by page number.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.HonorListBean

interface HonorContract {
    interface View : IView {
        fun loadData(mBean: HonorListBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun request(page: Int)
    }
}
