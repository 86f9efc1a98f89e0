/*
 * Drives the ask-question screen: submit posts a question through AskQusModel, and setRemind sends
 * a reminder setting. Both requests are retried through RetryWithDelay and handed to
 * addSubscription. submit manages the loading indicator itself: it shows loading before the
 * request and hides it only on failure paths. setRemind shows nothing to the user.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.AskQusContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.Wait2StartBean
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.AskQusModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.functions.Consumer

class AskQusPresenter : BasePresenter<AskQusContract.View>() , AskQusContract.Presenter{

    private val mModel : AskQusModel by lazy { AskQusModel() }
    override fun submit(table_id: String, title: String, content: String) {
        // Loading is shown before the subscription is created, so it appears even if the request
        // fails at once.
        mView?.run {
           showLoading()
        }
        addSubscription(mModel.askQus(table_id, title, content).
                retryWhen(RetryWithDelay())
                .subscribe(Consumer<Wait2StartBean> { results ->
                    mView?.run {
                        // Code 0 calls only postSuccess and does not hide loading. Any other code
                        // first hides loading and then shows results.msg.
                        when(results.code){
                            0 -> postSuccess()
                            else -> {
                               hideLoading()
                               showError(results.msg)
                            }
                        }
                    }
                },
                        Consumer<Throwable> { t ->
                            mView?.run {
                                // A thrown error that gets past RetryWithDelay also hides loading
                                // before the message mapped by ExceptionHandle is shown.
                                hideLoading()
                                showError(ExceptionHandle.handleException(t))
                            }

                        }

                )
        )
    }

    override fun setRemind(type: Int, value: Int) {
        // type and value are forwarded to the model unchanged. Whatever code the server returns,
        // nothing is shown to the user.
        addSubscription(mModel.setRemind(type,value).
                retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.run {
                        when(results.code){
                            0 -> {

                            }
                            1 -> {
                            }
                            else -> {

                            }
                        }
                    }
                }, Consumer<Throwable> { t ->
                    mView?.run {
                        // The error is reported through Bugly's CrashReport.postCatchedException
                        // rather than shown. Because this runs inside mView?.run, it is reported
                        // only while a view is attached.
                        CrashReport.postCatchedException(t)
                    }
                })
        )
    }
}
