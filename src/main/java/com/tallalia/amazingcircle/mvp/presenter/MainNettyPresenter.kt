/*
 * Fetches remind flags for the Ask, Explore and Think sections from MainNettyModel and passes each
 * to its matching save method on the view. The three methods differ only in which save callback
 * they call. Only the type argument chooses what the model queries, so callers must pass the type
 * that matches the method. Each request is retried through RetryWithDelay and registered with
 * addSubscription. A non-zero code is ignored silently, and errors are sent to CrashReport rather
 * than shown to the user.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MainNettyContract
import com.tallalia.amazingcircle.mvp.model.nettybean.RemindsBean
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.MainNettyModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.functions.Consumer

/**
 * 描述   获取提醒消息Presenter层
 *
 */
class MainNettyPresenter : BasePresenter<MainNettyContract.View>(), MainNettyContract.Presenter {
    private val mainModel: MainNettyModel by lazy {
        MainNettyModel()
    }

    /**
     * 获取Ask消息提醒状态
     */
    override fun getAskRemind(type: Int) {
        addSubscription(
            mainModel.getRemind(type)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<RemindsBean?> {
                    mView?.run {
                        if (it!!.code == 0){
                            // is_remind is forced non-null, so a code-0 response must carry data
                            // with is_remind set.
                            saveAskRemind(it.data?.is_remind!!)
                        }
                    }
                }, Consumer<Throwable> {
                    mView?.run {
                        // The report sits inside mView?.run, so a failure is not even reported
                        // when mView is null at delivery.
                        CrashReport.postCatchedException(it)
                    }
                })
        )
    }

    /**
     * 获取Explore消息提醒状态
     */
    override fun getExploreRemind(type: Int) {
        addSubscription(
            mainModel.getRemind(type)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<RemindsBean?> {
                    mView?.run {
                        if (it!!.code == 0){
                            saveExploreRemind(it.data?.is_remind!!)
                        }
                    }
                }, Consumer<Throwable> {
                    mView?.run {
                        CrashReport.postCatchedException(it)
                    }
                })
        )
    }

    /**
     * 获取Think消息提醒状态
     */
    override fun getThinkRemind(type: Int) {
        addSubscription(
            mainModel.getRemind(type)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<RemindsBean?> {
                    mView?.run {
                        if (it!!.code == 0){
                            saveThinkRemind(it.data?.is_remind!!)
                        }
                    }
                }, Consumer<Throwable> {
                    mView?.run {
                        CrashReport.postCatchedException(it)
                    }
                })
        )
    }
}
