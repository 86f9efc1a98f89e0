/*
 * Binds a View with click results and three remind-state setters to a Presenter with three
 * matching remind getters, each taking an Int type.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.CreatRoomBean

interface MainNettyContract {
    interface View : IView {
        /**
         * data is nullable, so an implementation of clickSuccess must handle a null bean.
         */
        fun clickSuccess(data: CreatRoomBean.DataBean?)
        fun clickFail()
        fun saveAskRemind(is_remind: Int)
        fun saveThinkRemind(is_remind: Int)
        fun saveExploreRemind(is_remind: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getAskRemind(type: Int)
        fun getThinkRemind(type: Int)
        fun getExploreRemind(type: Int)
    }
}
