/*
 * Fetches the board types for a token and hands them to the view. Code 0 sends the whole response
 * to loadTypes, and other codes show the message. A thrown error only shows the text from
 * ExceptionHandle.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.SelectBoardTypeContract
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.BoardTypeModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class BoardTypePresenter : BasePresenter<SelectBoardTypeContract.View>(),
    SelectBoardTypeContract.Presenter {

    private val mModel: BoardTypeModel by lazy { BoardTypeModel() }

    override fun loadTypes(token: String) {
        val disposable =
            mModel.getTypes(token).retryWhen(RetryWithDelay()).subscribe(Consumer {
                mView?.apply {
                    if (it.code != 0) {
                        showError(it.msg)
                    }else {
                        // This calls the view's loadTypes, not the presenter's, because inside
                        // apply the receiver is the view. It receives the full response rather
                        // than only its data.
                        loadTypes(it)
                    }
                    hideLoading()
                }
            }, Consumer {
                mView?.apply {
                    showError(ExceptionHandle.handleException(it))
                }
            })
        addSubscription(disposable)
    }
}
