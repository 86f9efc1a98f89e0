/*
 * startGame is keyed by table_id, while the three remind getters take a type Int and each has a
 * view save method taking is_remind; the view also gets a MemberListBean, clickFail and
 * toAskQusActivit.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.MemberListBean

interface WaitContract{
    interface Presenter : IPresenter<View> {
        fun startGame(table_id:String)
        fun getThinkRemind(type:Int)
        fun getAskRemind(type:Int)
        fun getExploreRemind(type:Int)
    }

    interface View : IView {
        fun loadData(mBean: MemberListBean)
        fun saveThinkRemind(is_remind:Int)
        fun saveAskRemind(is_remind:Int)
        fun saveExploreRemind(is_remind:Int)
        fun clickFail()
        fun toAskQusActivit()
    }
}
