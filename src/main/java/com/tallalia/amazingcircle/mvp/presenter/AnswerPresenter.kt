/*
 * Submits quiz answers and moves to the next question for a table through AnswerModel. Each call
 * is retried by RetryWithDelay and registered with addSubscription. On a zero code, answer calls
 * showNext on the view, while nextOne hands control to showNextQus. Non-zero codes show the server
 * message. Thrown errors hide loading and then show the mapped message.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.AnswerContract
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.AnswerModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import io.reactivex.functions.Consumer

class AnswerPresenter : BasePresenter<AnswerContract.View>(), AnswerContract.Presenter {

    private val mModel : AnswerModel by lazy {
        AnswerModel()
    }

    override fun answer(table_id: String, question_id: String, answer: String, is_wake: Int) {
        addSubscription(mModel.Answer(table_id,question_id,answer,is_wake)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    // Replies that arrive after the view is gone are ignored, and this success
                    // path does not call hideLoading.
                    mView?.let { v ->
                        if(it.code != 0){
                            v.showError(it.msg)
                        }else{
                            v.showNext()
                        }
                    }

                },Consumer { t ->
                    mView?.let {
                        it.hideLoading()
                        it.showError(ExceptionHandle.handleException(t))
                    }
                }))
    }

    /**
     * next is passed to the model unchanged. Unlike answer, a rejected reply here also triggers
     * clickFail.
     */
    override fun nextOne(table_id: String, next: Int) {
        addSubscription(mModel.nextOne(table_id, next)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.let { v ->
                        if(it.code != 0){
                            v.showError(it.msg)
                            v.clickFail()
                        }else{
                            // The same table_id is passed on to load the following question.
                            showNextQus(table_id)
                        }
                    }
                },Consumer { t ->
                    mView?.let {
                        it.hideLoading()
                        it.showError(ExceptionHandle.handleException(t))
                    }
                })
        )
    }

    /**问答是否结束*/
    override fun IsAskOver(table_id: String) {

    }

    /**加载下一个问题*/
    override fun showNextQus(table_id:String) {

    }

    /**
     * 加载用户对应的问题和用户信息*/
    fun loadNameAndQus(table_id: String) {

    }
}
