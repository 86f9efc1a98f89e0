/*
 * Contract for presenters that are bound to an IView between attachView and detachView.
 */
package com.tallalia.amazingcircle.base

interface IPresenter<in V : IView> {

    fun attachView(mRootView: V)

    fun detachView()
}
