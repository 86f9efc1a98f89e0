/*
 * Serves a list screen that also supports likes: it runs request, vote, setRemind and isOwner
 * calls against QusListVoteModel, plus zan. Every call takes an observable from the lazily created
 * model, applies retryWhen(RetryWithDelay()), subscribes with a success lambda and an error
 * lambda, and registers the disposable with addSubscription. Handlers reach the view only through
 * mView?.run, so nothing happens if no view is attached. Code 0 counts as success and other codes
 * show the server msg. Thrown errors go through ExceptionHandle before showError.
 */
package com.tallalia.amazingcircle.mvp.presenter

import android.os.Handler
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.QusListVoteContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.nettybean.netty.QusListVoteModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tencent.bugly.crashreport.CrashReport

class QusListVotePresenter : BasePresenter<QusListVoteContract.View>(),QusListVoteContract.Presenter {
    /**
     * 调用点赞
     */
    override fun zan(table_id: String, advisements_id: String,position: Int) {
        val disposable = mVoteModel.zan(table_id,advisements_id)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        {
                            results ->
                            mView?.run {
                                if (results.code == 0) {
                                   zanSuc(position)
                                } else {
                                    showError(results.msg!!)
                                }
                            }
                        },
                        {
                            t ->
                            mView?.run {
                                hideLoading()
                                showError(ExceptionHandle.handleException(t))
                            }
                        }
                )
        addSubscription(disposable)
    }
    /**
     * 初始化model
     */
    private val mVoteModel : QusListVoteModel by lazy {
        QusListVoteModel()
    }

    /**
     * On code 0, data.list is passed to loadData, and a null data or list throws at the !!
     * assertion. Any other code shows msg. hideLoading runs only on a thrown error.
     */
    override fun request(number: String, next: Int) {
       val disposable = mVoteModel.request(number,next)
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
     * showLoading runs before the request is made. The success handler calls voteSuccess for code
     * 0 and shows msg for any other code.
     */
    override fun vote(table_id: String,problems_id :String) {
        mView?.showLoading()
        val disposable = mVoteModel.vote(table_id,problems_id)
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
     * A successful response changes nothing in the view, whatever its code. A failure is only
     * posted to Bugly via CrashReport and is never shown to the user.
     */
    override fun setRemind(type :Int,value :Int) {
        val disposable = mVoteModel.setRemind(type, value)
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
         val disposable = mVoteModel.isOwner(table_id)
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
