/*
 * A Function0 object, so it fits any parameter of type () -> ExplorePresenter, such as lazy.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.tallalia.amazingcircle.mvp.presenter.ExplorePresenter

/**
 * Returns a fresh ExplorePresenter on every call, never a cached one.
 */
internal object Explore11ActivityPresenterFactory : Function0<ExplorePresenter> {
    override fun invoke(): ExplorePresenter {
        return ExplorePresenter()
    }
}
