/*
 * Pairs a View for group and event application pages with a Presenter that pages both lists and
 * runs three kinds of delete.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyEventBean
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyGroupBean

interface MyApplyContract {
    interface View : IView {
        /**
         * loadDeleteInfo is the single callback for the three delete calls; each passes its
         * position through so the result matches the row deleted.
         */
        fun loadDeleteInfo(mBean: String, position: Int)
        fun loadGroupData(mBean: MyApplyGroupBean.DataBean)
        fun loadEventData(mBean: MyApplyEventBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun requestGroup(page: Int)
        fun requestEvent(page: Int)
        fun deleteApplysUser(goodId: Int, position: Int)
        fun deleteApplys(goodId: Int, position: Int)
        fun deleteEvent(messageId: Int, position: Int)
    }
}
