/*
 * Connects the event-type screen to EventTypeModel by sending one request per call, retrying it
 * through RetryWithDelay, and passing the outcome to the attached view. A code of 0 counts as
 * success; any other code shows the server's msg. Stream errors go only to Bugly crash reporting.
 * Each disposable goes to addSubscription, and results are dropped while mView is null.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.EventTypeContract
import com.tallalia.amazingcircle.mvp.model.EventTypeModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.functions.Consumer

class EventTypePresenter : BasePresenter<EventTypeContract.View>(), EventTypeContract.Presenter {

    /**
     * The model is built lazily on first use, so a presenter that never sends a request never
     * creates it.
     */
    private val mModel: EventTypeModel by lazy { EventTypeModel() }

    /**
     * On success the labels in results.data go to loadEventType; if the request itself fails, the
     * user sees nothing.
     */
    override fun getEventType(group_id: Int, type: Int) {
        val disposable = mModel.getGroupLabels(group_id, type)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer { results ->
                    mView?.run {
                        if (results.code == 0) {
                            loadEventType(results.data)
                        } else {
                            showError(results.msg)
                        }
                    }
                }, Consumer { t ->
                    mView?.run {
                        CrashReport.postCatchedException(t)
                    }
                })
        addSubscription(disposable)
    }

    override fun setGroupLabels(group_id: Int, type: Int, name: String) {
        val disposable = mModel.setGroupLabels(group_id, type, name)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer { results ->
                    mView?.run {
                        if (results.code == 0) {
                            loadMessage(results.msg)
                        } else {
                            showError(results.msg)
                        }
                    }
                }, Consumer { t ->
                    mView?.run {
                        CrashReport.postCatchedException(t)
                    }
                })
        addSubscription(disposable)
    }

}
