/*
 * Runs a search by type and condition in one of three scopes. Each scope has its own presenter
 * method and a view callback typed to that scope's bean.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.SearchAllBean
import com.tallalia.amazingcircle.mvp.model.bean.SearchEventBean
import com.tallalia.amazingcircle.mvp.model.bean.SearchGroupBean

interface SearchContract{
    interface Presenter : IPresenter<View>{
        /**
         * 群
         */
        fun searchGroup(type:Int,condition:String)
        /**
         * 活动
         */
        fun searchEvent(type:Int,condition:String)

        /**
         * 全部
         */
        fun searchAll(type:Int,condition:String)
    }

    /**
     * Each load callback takes a different DataBean type, and none has a default body. A view must
     * therefore implement all three, even if it shows only one scope.
     */
    interface View : IView {
        /**
         * 群
         */
        fun loadGroupData(mBean:SearchGroupBean.DataBean)
        /**
         * 活动
         */
        fun loadEventData(mBean:SearchEventBean.DataBean)
        /**
         * 全部
         */
        fun loadAllData(mBean:SearchAllBean.DataBean)

    }

}
