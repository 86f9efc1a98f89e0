/*
 * Binds a View for one member's detail and a removal result to a Presenter that loads or removes a
 * member by groupId and userId.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.MemberDetailBean

interface MemberDetailContract {

    interface View : IView {
        fun loadData(mBean: MemberDetailBean.DataBean)
        fun moveOutSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun getData(groupId: Int, userId: Int)
        fun moveOut(groupId: Int, userId: Int)
    }
}
