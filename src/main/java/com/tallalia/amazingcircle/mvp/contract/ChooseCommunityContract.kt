/*
 * Lists community groups by type and a third_show flag. The view receives them as a list of
 * LevelGroupListBean.DataBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.LevelGroupListBean

interface ChooseCommunityContract {
    interface View : IView {
        fun loadData(mBean: List<LevelGroupListBean.DataBean>)
    }

    interface Presenter : IPresenter<View> {
        /**
         * Both arguments are Ints, so their order must match the declaration.
         */
        fun getGroupList(type: Int, third_show: Int)
    }
}
