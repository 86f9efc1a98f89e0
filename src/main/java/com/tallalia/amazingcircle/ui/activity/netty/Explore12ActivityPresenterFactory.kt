/*
 * A zero-argument function object that builds presenters, so it can be passed wherever a () ->
 * ExplorePresenter value is expected.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.tallalia.amazingcircle.mvp.presenter.ExplorePresenter

/**
 * Each call creates a separate ExplorePresenter instance.
 */
internal object Explore12ActivityPresenterFactory : Function0<ExplorePresenter> {
    override fun invoke(): ExplorePresenter {
        return ExplorePresenter()
    }
}
