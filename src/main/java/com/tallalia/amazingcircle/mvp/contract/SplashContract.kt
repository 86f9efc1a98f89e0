/*
 * The View adds nothing to IView, so the presenter's single ToMainActivity method is the only
 * member this contract adds.
 */
package com.tallalia.amazingcircle.mvp.contract

import com.tallalia.amazingcircle.base.IPresenter
import com.tallalia.amazingcircle.base.IView

interface SplashContract {
    interface View : IView {
    }

    interface Presenter : IPresenter<View> {
        fun ToMainActivity()
    }

}
