/*
 * Fetches an event's detail and its share poster for the attached view. Each uses its own model
 * call, retried through RetryWithDelay and registered with addSubscription. Both methods have the
 * same shape: code 0 delivers data to a load method, and any other code sends msg to loadError.
 * Neither method shows a loading state.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.SignedManageContract
import com.tallalia.amazingcircle.mvp.model.SignedManageModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.functions.Consumer

class SignedManagePresenter : BasePresenter<SignedManageContract.View>(), SignedManageContract.Presenter {
    /**
     * Built lazily on the first request.
     */
    private val mainModel by lazy { SignedManageModel() }

    override fun getEventDetailInfo(messageId: Int) {
        // Stream errors are only reported to Bugly through CrashReport.postCatchedException, and
        // only while a view is attached; the view itself gets no error callback.
        val disposable = mainModel.getEventDetailInfo(messageId)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    it?.apply {
                        mView?.apply {
                            if (code == 0){
                                loadEventDetailInfo((data))
                            }else{
                                loadError(msg)
                            }
                        }
                    }
                }, Consumer { t: Throwable ->
                    mView?.let { CrashReport.postCatchedException(t) }
                })
        addSubscription(disposable)
    }

    override fun getSharePoster(messageId: Int) {
        // Same flow as getEventDetailInfo: it asks the model's sharePoster for messageId and sends
        // success data to loadPosterInfo.
        val disposable = mainModel.sharePoster(messageId)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    it?.apply {
                        mView?.apply {
                            if (code == 0){
                                loadPosterInfo(data)
                            }else{
                                loadError(msg)
                            }
                        }
                    }
                }, Consumer { t: Throwable ->
                    mView?.let { CrashReport.postCatchedException(t) }
                })
        addSubscription(disposable)
    }

}
