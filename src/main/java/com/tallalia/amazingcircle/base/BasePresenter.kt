/*
 * MVP presenter base. It holds the attached view and collects Rx subscriptions, so detachView
 * drops the view and cancels them together.
 */
package com.tallalia.amazingcircle.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<T : IView> : IPresenter<T> {

    var mView: T? = null

    private val compositeDisposable = CompositeDisposable()

    override fun attachView(mRootView: T) {
        this.mView = mRootView
    }

    override fun detachView() {
        mView = null
        //保证activity结束时取消所有正在执行的订阅
        if (!compositeDisposable.isDisposed) {
            // clear() disposes the current subscriptions but keeps the container usable, so a
            // presenter attached again can add new ones. dispose() would make later adds dispose
            // at once.
            compositeDisposable.clear()
        }
    }

    fun addSubscription(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
