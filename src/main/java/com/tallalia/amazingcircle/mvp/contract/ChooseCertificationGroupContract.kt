/*
 * Fetches groups for certification by an Int type. The view receives them as a list of
 * ChooseCertificationGroupBean.DataBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.ChooseCertificationGroupBean

interface ChooseCertificationGroupContract{
    interface View : IView{
        fun loadData(mBean : List<ChooseCertificationGroupBean.DataBean>)
    }
    interface Presenter : IPresenter<View>{
        /**
         * type selects which groups are listed.
         */
        fun getGroupList(type: Int)
    }
}
