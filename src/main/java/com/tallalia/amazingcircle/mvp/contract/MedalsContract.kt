/*
 * Links a View that takes a list of medals to a Presenter with one parameterless request.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.MedalsBean

interface MedalsContract {
    interface View : IView {
        fun loadData(mBean: List<MedalsBean.DataBean>)
    }

    interface Presenter : IPresenter<View> {
        fun medals()
    }
}
