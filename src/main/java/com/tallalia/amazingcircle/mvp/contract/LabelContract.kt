/*
 * Binds a View that takes label data to a Presenter that requests one page filtered by an Int
 * type.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.LabelBean

interface LabelContract {

    interface View : IView {
        fun loadData(mBean: LabelBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun request(page: Int, type: Int)
    }
}
