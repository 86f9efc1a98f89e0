/*
 * Binds a View that takes grouped community data to a Presenter with one parameterless request.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.LevelAllGroupListBean

interface MyCommunityContract {
    interface View : IView {
        fun loadData(mBean: LevelAllGroupListBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun getGroupList()
    }
}
