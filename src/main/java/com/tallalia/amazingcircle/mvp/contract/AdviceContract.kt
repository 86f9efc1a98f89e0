/*
 * Defines the advice screen's presenter and view pair. The presenter starts requests from a table
 * id, alone or with a user id. The view receives an advisement list, one personal advice entry, or
 * success and failure callbacks.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.mvp.model.nettybean.AdvisementsBean
import com.tallalia.amazingcircle.mvp.model.nettybean.PersonalAdviseBean

interface AdviceContract {
    interface View : IView {
        fun loadData(mBean: List<AdvisementsBean.DataBean>)
        fun showAdvice()
        /**
         * Overloads the no-argument showAdvice above. The compiler picks this one only when a
         * PersonalAdviseBean.DataBean is passed.
         */
        fun showAdvice(mBean: PersonalAdviseBean.DataBean)
        fun clickSuccess()
        fun clickFail()
    }

    interface Presenter : IPresenter<View> {
        fun request(table_id : String)
        fun personAdvisement(table_id : String, user_id : String)
    }
}
