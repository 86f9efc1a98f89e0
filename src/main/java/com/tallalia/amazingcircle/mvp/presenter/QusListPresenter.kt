/*
 * Drives a question-list screen through its view contract: each method asks QusListModel for an
 * observable, wraps it with retryWhen(RetryWithDelay()) so a failed call can be resubscribed,
 * subscribes, and hands the disposable to addSubscription from BasePresenter. Results reach the
 * view only through mView?.run, so when the view is null both handlers do nothing. A response code
 * of 0 means success, and for any other code the server msg goes to showError. Thrown errors are
 * turned into a message by ExceptionHandle.
 */
package com.tallalia.amazingcircle.mvp.presenter

import android.os.Handler
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.QusListContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.QusListModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tencent.bugly.crashreport.CrashReport

class QusListPresenter : BasePresenter<QusListContract.View>(), QusListContract.Presenter {

    /**
     * 初始化model
     */
    private val mModel : QusListModel by lazy {
        QusListModel()
    }

    /**
     * Loads the list for number and next. On code 0, data.list is passed to loadData, and a null
     * data or list throws at the !! assertion. Any other code shows msg. hideLoading is called
     * only from the error handler.
     */
    override fun request(number: String, next: Int) {
       val disposable = mModel.request(number,next)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            results ->
                            mView?.run {
                                if (results.code == 0) {
                                    loadData(results.data!!.list!!)
                                } else {
                                    showError(results.msg!!)
                                }
                            }

                        },
                        {
                            t :Throwable ->
                            mView?.run {
                                hideLoading()
                                showError(ExceptionHandle.handleException(t))
                            }
                        }
                )
        addSubscription(disposable)
    }

    /**
     * Shows loading before the call. Code 0 calls voteSuccess and a non-zero code shows msg. Of
     * the two handlers, only the error handler calls hideLoading.
     */
    override fun vote(table_id: String,problems_id :String) {
        mView?.showLoading()
        val disposable = mModel.vote(table_id,problems_id)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            result :BaseBean ->
                            mView?.run {
                                if (result.code != 0)
                                    showError(result.msg!!)
                                else
                                    voteSuccess()
                            }
                        },

                        {
                            t :Throwable ->
                            mView?.run {
                                hideLoading()
                                showError(ExceptionHandle.handleException(t))
                            }
                        }
                )
        addSubscription(disposable)
    }

    /**
     * Only the error path acts. It posts the throwable to Bugly through CrashReport and shows
     * nothing to the user. A successful response leaves the view untouched, whatever its code.
     */
    override fun setRemind(type :Int,value :Int) {
        val disposable = mModel.setRemind(type, value)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            result ->
                            mView?.run {
                                when (result.code) {
                                    0 -> {
                                        //有些界面需要更新，有些不用更新，在这里处理！
                                    }
                                }
                            }
                        },
                        {
                            t ->
                            mView?.run {
                                CrashReport.postCatchedException(t)
                            }
                        }
                )
        addSubscription(disposable)
    }
    //需要判断是否是当前表格创建者
    override fun isOwner(table_id: String) {
         val disposable = mModel.isOwner(table_id)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            results ->
                            mView?.run {
                                if (results.code != 0) {
                                    showError(results.msg!!)
                                }else
                                    ownerMessage(results.data!!)
                                hideLoading()
                            }
                        },
                        {
                            t ->
                            mView?.run {
                                hideLoading()
                                Handler().removeCallbacksAndMessages(null)
                                showError(ExceptionHandle.handleException(t))
                            }
                        }
                )
        addSubscription(disposable)
    }

}
