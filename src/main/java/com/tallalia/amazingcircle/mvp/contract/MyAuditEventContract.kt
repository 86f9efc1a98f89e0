/*
 * Binds a View that takes audit-event data to a Presenter that requests it one page at a time.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.MyAuditEventBean

interface MyAuditEventContract {
    interface View : IView {
        fun loadData(mBean: MyAuditEventBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun request(page: Int)
    }
}
