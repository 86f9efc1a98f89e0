/*
 * One argument-less request. Its view callback receives a whole list of PurposeBean.DataBean
 * items, not a single object.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.PurposeBean

interface PurposeContract{
    interface Presenter : IPresenter<View>{
        fun getPurpose()
    }

    interface View : IView {
        fun loadPurposeData(data:List<PurposeBean.DataBean>)
    }

}
