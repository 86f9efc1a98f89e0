/*
 * One request, paged and filtered by isRead, with two separate view callbacks: one for NewMsgBean
 * data and one for HistoryMessageBean data.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.HistoryMessageBean
import com.tallalia.amazingcircle.mvp.model.bean.NewMsgBean

interface NewMessageContract{
    interface Presenter : IPresenter<View>{
        fun request(page:Int,isRead:Int)
    }

    interface View : IView {
        fun loadData(mBean: NewMsgBean.DataBean)
        fun loadMessageData(mBean: HistoryMessageBean.DataBean)
    }

}
