/*
 * Presenter sets a display control by group id and integer type, and View receives the outcome as
 * a message.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

interface GroupFunctionSettingContract {

    interface View : IView {
        fun changeSuccess(msg: String)
    }

    interface Presenter : IPresenter<View> {

        fun showControl(groupId: Int, type: Int)

    }

}
