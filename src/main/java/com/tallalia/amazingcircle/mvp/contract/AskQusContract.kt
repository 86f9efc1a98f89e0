/*
 * Lets the view ask the presenter to set a reminder or submit a question for a table. Only one
 * callback, postSuccess, comes back.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

interface AskQusContract {
    interface View : IView {
        fun postSuccess()
    }

    interface Presenter : IPresenter<View> {
        /**
         * type and value are both Ints, so the compiler cannot catch them reversed.
         */
        fun setRemind(type: Int, value : Int)
        fun submit(table_id : String, title: String, content: String)

    }
}
