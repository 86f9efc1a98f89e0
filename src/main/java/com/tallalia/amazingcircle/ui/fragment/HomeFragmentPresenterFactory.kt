/*
 * Being itself a () -> NewGroupDetailPresenter, this singleton can be passed anywhere such a
 * function is expected.
 */
package com.tallalia.amazingcircle.ui.fragment

import com.tallalia.amazingcircle.mvp.presenter.NewGroupDetailPresenter

internal object HomeFragmentPresenterFactory : () -> NewGroupDetailPresenter {
    /**
     * Each call builds a new presenter instance.
     */
    override fun invoke() =  NewGroupDetailPresenter()
}
