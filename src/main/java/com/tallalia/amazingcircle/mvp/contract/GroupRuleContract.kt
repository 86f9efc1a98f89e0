/*
 * Presenter submits a group's rules and filter rules as two strings, and View receives the commit
 * message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

interface GroupRuleContract {

    interface View : IView {
        fun commitSuccess(msg: String)
    }

    interface Presenter : IPresenter<View> {

        fun commit(group_id: Int, rules: String, filtrules: String)

    }

}
