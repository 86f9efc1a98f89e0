/*
 * Declares presenter calls mostly keyed by a String table_id, several also needing a token String,
 * and view callbacks that receive beans from the nettybean package or carry no data.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.AdviceOfOneBean
import com.tallalia.amazingcircle.mvp.model.nettybean.AllDeviceBean
import com.tallalia.amazingcircle.mvp.model.nettybean.HistoryBean
import com.tallalia.amazingcircle.mvp.model.nettybean.SuperviceBean

interface ThinkAndExpContract {
    interface Presenter : IPresenter<View> {
        fun setRemind(type:Int,value:Int)
        fun library(table_id:String)
        fun loadDevice(table_id:String,token:String)
        fun ownerInfo(table_id:String)
        fun loadSupervise(table_id:String,token:String)
        /**
         * getAdvice and adopt share table_id, token and user_id, but adopt puts token before
         * user_id and adds is_accept, so callers must keep each order.
         */
        fun getAdvice( table_id:String,  user_id:Int,  token:String)
        fun adopt( table_id:String,  token:String,  user_id:Int,  is_accept:Int)
        fun acceptInvate(table_id: String, token: String, accept: Int)
    }

    interface View : IView {
        /**
         * title, content and the loadHistory list are all nullable, so implementations must handle
         * null for each of them.
         */
        fun setTitleAndContent(title:String?, content:String?)
        fun loadHistory(list: List<HistoryBean.DataBean>?)
        fun loadAllDevice(data: List<AllDeviceBean.DataBean>)
        fun loadSuperviseRel(supervice: SuperviceBean)
        fun loadAdviceOfOne(adviceOfOneBean: AdviceOfOneBean)
        fun adopt()
        fun loadAcceptResult()
    }
}
