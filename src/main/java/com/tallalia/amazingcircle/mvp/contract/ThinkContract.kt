/*
 * Shares setRemind and library with ThinkAndExpContract, adds a submit taking four text fields
 * plus table_id, and gives the view a nullable history list and a no-argument success callback.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.HistoryBean

interface ThinkContract {
    interface Presenter : IPresenter<View> {
        fun setRemind(type:Int,value:Int)
        fun submit(change:String, advisement:String, share:String, help:String, table_id:String)
        fun library(table_id:String)
    }

    interface View : IView {
        fun loadHistory(list: List<HistoryBean.DataBean>?)
        fun submitSuccess()
    }
}
