/*
 * Links a View for audit-person pages and delete results with a Presenter that pages the list and
 * deletes an entry by id.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.bean.MyAuditPersonBean

interface MyAuditPersonContract {
    interface View : IView {
        fun loadDeleteInfo(mBean: String, position: Int)
        fun loadData(mBean: MyAuditPersonBean.DataBean)
    }

    interface Presenter : IPresenter<View> {
        fun request(page: Int)
        /**
         * position is handed back through loadDeleteInfo so the View can match the removal.
         */
        fun deleteApplysUser(goodId: Int, position: Int)
    }
}
