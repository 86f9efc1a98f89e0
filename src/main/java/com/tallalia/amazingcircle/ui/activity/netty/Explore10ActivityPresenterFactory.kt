/*
 * As a Function0 object it can be passed wherever a () -> ExplorePresenter function is expected,
 * for example to lazy.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import com.tallalia.amazingcircle.mvp.presenter.ExplorePresenter

/**
 * Each invoke builds a new ExplorePresenter, so callers never share one.
 */
internal object Explore10ActivityPresenterFactory : Function0<ExplorePresenter> {
    override fun invoke(): ExplorePresenter {
        return ExplorePresenter()
    }
}
