/*
 * Backs a problem list identified by a number string and a next value. It also supports voting,
 * reminder settings and an owner check for a table id. The view's clickSuccess and voteSuccess
 * take no arguments.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.IsOwnerBean
import com.tallalia.amazingcircle.mvp.model.nettybean.ProblemListBean

interface QusListContract{
    interface Presenter : IPresenter<View>{
        fun request(number:String,next:Int)
        fun vote(table_id:String,problems_id:String)
        fun setRemind(type: Int,value:Int)
        fun isOwner(table_id: String)
    }

    interface View : IView {
        fun loadData(mBean: List<ProblemListBean.DataBean.ListBean>)
        fun clickSuccess()
        fun voteSuccess()
        fun ownerMessage(mBean: IsOwnerBean.DataBean)
    }

}
