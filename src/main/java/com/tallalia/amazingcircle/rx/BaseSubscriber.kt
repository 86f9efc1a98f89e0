/*
 * Abstract ResourceSubscriber for Flowable streams that shows errors on an IView, ignores
 * completion and leaves onNext to concrete subclasses.
 */
package com.tallalia.amazingcircle.rx

import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import io.reactivex.subscribers.ResourceSubscriber

abstract class BaseSubscriber<T>: ResourceSubscriber<T> {

    private var mErrorMsg = ""

    private var mView:IView?=null

    constructor(view: IView) {

        this.mView=view

    }

    constructor(view: IView,errorMsg:String) {

        this.mView= view

        mErrorMsg=errorMsg

    }

    override fun onComplete() {


    }

    override fun onError(e: Throwable) {

        if(mView!=null){

            // The constructor's message wins when non-empty; an empty one falls back to
            // ExceptionHandle's text for the throwable.
            if (mErrorMsg.isNotEmpty()) {
                mView?.showError(mErrorMsg)
            } else {
                mErrorMsg= ExceptionHandle.handleException(e)
                mView?.showError(mErrorMsg)
            }

        }

    }

}
