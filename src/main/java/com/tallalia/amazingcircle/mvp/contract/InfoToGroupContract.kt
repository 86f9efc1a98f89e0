/*
 * Links a View that gets a list of InfoToGroupBean entries and a message with a state code to a
 * Presenter that reads by group id and posts items.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.InfoToGroupBean

interface InfoToGroupContract {

    interface View : IView {
        fun loadList(mBean: List<InfoToGroupBean.DataBean>)
        fun commitSuccess(msg: String, state: Int)
    }

    interface Presenter : IPresenter<View> {
        fun getInfoToGroup(groupId: Int)

        /**
         * items is one String, so a selection of several entries must be encoded into it before
         * posting.
         */
        fun post(groupId: Int, from: Int, items: String)
    }
}
