package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.mvp.presenter.NewGroupDetailPresenter

/**
 * Zero-argument factory that returns a new NewGroupDetailPresenter on each invoke call.
 */
object NewGroupDetailPresenterInitializer : Function0<NewGroupDetailPresenter> {
    operator override fun invoke() = NewGroupDetailPresenter()
}
