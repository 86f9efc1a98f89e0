/*
 * One presenter call is keyed by table_id with a content String, the other takes two Ints; both
 * view callbacks carry no data.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

interface ThinkExpListContract{
    interface Presenter : IPresenter<View>{
        fun getThinkExpList(table_id:String, content:String)
        fun toTeaut(type:Int,value:Int)
    }

    interface View:IView{
        fun getListResult()
        fun beautResult()
    }
}
