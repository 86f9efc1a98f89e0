/*
 * Pairs a View that takes full and simple medal detail beans with a Presenter whose two requests
 * are each keyed by the same Int type.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.MedalDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.MedalDetailSimpleBean

interface MedalDetailContract {
    interface View : IView {
        fun loadSimpleData(mBean: MedalDetailSimpleBean.DataBean)
        fun loadData(mBean: MedalDetailBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun medalDetail(type: Int)
        fun medalDetailSimple(type: Int)
    }
}
