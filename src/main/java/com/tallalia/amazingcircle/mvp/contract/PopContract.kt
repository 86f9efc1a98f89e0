/*
 * Report and blocking actions for a single user or event, each taking one Int id. All three view
 * callbacks receive a raw BaseBean rather than an inner payload.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean

interface PopContract{
    interface Presenter : IPresenter<View>{
        fun report(eventId: Int)
        fun blackUser(userId: Int)
        fun blackEvent(eventId:Int)
    }

    interface View : IView {
        fun loadMessage(data: BaseBean)
        fun loadUserMessage(data: BaseBean)
        fun loadEventMessage(data: BaseBean)
    }

}
