/*
 * Presenter fetches the event types of a group by id and integer type, and sets a named label on
 * them. View receives the type list or a plain message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.EventTypeBean

interface EventTypeContract {

    interface View : IView {

        fun loadEventType(list: List<EventTypeBean.DataBean>)

        fun loadMessage(msg: String)

    }

    interface Presenter : IPresenter<View> {

        fun getEventType(group_id: Int, type: Int)

        fun setGroupLabels(group_id: Int, type: Int, name: String)

    }

}
