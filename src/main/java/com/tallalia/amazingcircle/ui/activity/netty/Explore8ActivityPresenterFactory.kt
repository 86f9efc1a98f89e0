/*
 * A no-argument function object that builds a fresh ExplorePresenter on each call.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.tallalia.amazingcircle.mvp.presenter.ExplorePresenter

object Explore8ActivityPresenterFactory :
    () -> ExplorePresenter {
    override fun invoke(): ExplorePresenter = ExplorePresenter()
}
