/*
 * Presenter requests data by group id, and View receives it as a flat list of SecondlistBean items
 * nested inside LevelExtendGroupListBean.DataBean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.LevelExtendGroupListBean

interface ExtendsGroupContract {

    interface View : IView {

        fun loadData(mBean: List<LevelExtendGroupListBean.DataBean.SecondlistBean>)
    }

    interface Presenter : IPresenter<ExtendsGroupContract.View> {

        fun request(group_id: Int)

    }

}
