/*
 * Repeats QusListContract's requests and callbacks with the same signatures and adds zan. zan
 * takes a table id, an advisements id and a list position, while zanSuc carries only the position.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.IsOwnerBean
import com.tallalia.amazingcircle.mvp.model.nettybean.ProblemListBean

interface QusListVoteContract{
    interface Presenter : IPresenter<View>{
        fun request(number:String,next:Int)
        fun vote(table_id:String,problems_id:String)
        fun setRemind(type: Int,value:Int)
        fun zan(table_id:String,advisements_id: String,position: Int)
        fun isOwner(table_id: String)
    }

    interface View : IView {
        fun loadData(mBean: List<ProblemListBean.DataBean.ListBean>)
        fun clickSuccess()
        fun voteSuccess()
        fun zanSuc(position: Int)
        fun ownerMessage(mBean: IsOwnerBean.DataBean)
    }

}
