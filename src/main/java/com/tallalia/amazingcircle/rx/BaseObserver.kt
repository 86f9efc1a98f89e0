/*
 * Base ResourceObserver for RxJava streams that reports errors to an IView; onNext and onComplete
 * are empty, so subclasses override them to handle results.
 */
package com.tallalia.amazingcircle.rx

import com.tallalia.amazingcircle.base.IView
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import io.reactivex.observers.ResourceObserver

open class BaseObserver<T>: ResourceObserver<T>{

    private var mErrorMsg=""

    private var mView:IView?=null

    constructor(view: IView){

        this.mView=view

    }


    constructor(view: IView,errorMsg:String){

        this.mView=view

        mErrorMsg=errorMsg

    }



    override fun onError(e: Throwable) {

        if(mView!=null){

            // A non-empty message given to the constructor takes priority; otherwise
            // ExceptionHandle turns the throwable into display text.
            if (mErrorMsg.isNotEmpty()) {
                mView?.showError(mErrorMsg)
            } else {
                mErrorMsg= ExceptionHandle.handleException(e)
                mView?.showError(mErrorMsg)
            }

        }

    }

    override fun onComplete() {


    }


    override fun onNext(t: T) {


    }

}
