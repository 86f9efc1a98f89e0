/*
 * Pairs a paged request for signed entries with a medal lookup for one message. The view receives
 * each response's DataBean, and the medal callback keeps the list position.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.ActivityMedalsBean
import com.tallalia.amazingcircle.mvp.model.bean.MySignedBean

interface MySignedContract{
    interface Presenter : IPresenter<View>{
        fun request(page:Int)
        fun getActivityMedals(messageId:Int,position: Int)
    }

    interface View : IView {
        fun loadData(mBean: MySignedBean.DataBean)
        fun loadActivityMedals(mBean: ActivityMedalsBean.DataBean,position: Int)
    }

}
