/*
 * Serves two fetches for one view, userData by group_id and limit and userDataRanking by group_id
 * and page. Both use the same lazily created model. Each shows loading, subscribes with
 * retryWhen(RetryWithDelay()), and passes the subscription to addSubscription. A code 0 result
 * goes to its own loader on the view, while other codes go to showError with the server msg.
 * Stream errors are turned into a message by ExceptionHandle, shown, and then given to
 * ApiErrorHelper with the app context.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupMemberDataContract
import com.tallalia.amazingcircle.mvp.model.GroupMemberDataModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class GroupMemberDataPresenter : BasePresenter<GroupMemberDataContract.View>(), GroupMemberDataContract.Presenter{

    /**
     * Created on first use by either method and shared by both afterwards.
     */
    private val mModel: GroupMemberDataModel by lazy { GroupMemberDataModel() }

    override fun userData(group_id: Int,limit:Int) {
        mView?.showLoading()
        addSubscription(mModel.userData(group_id,limit)
                .retryWhen(RetryWithDelay())
                .subscribe({//通过 loadData方法 返回到View层
                    it ->

                    mView?.run {
                        when{
                            // For example, code 0 sends data to loadData, while code 1 shows
                            // it.msg and the data is not used. With code 0, data must be non-null
                            // because of !!.
                            it.code ==0 ->{
                                loadData(it.data!!)
                            }
                            else ->{
                                showError(it.msg)
                            }
                        }
                        // Runs inside mView?.run, so loading is hidden only if the view is still
                        // set.
                        hideLoading()
                    }
                },{
                    // ExceptionHandle turns the throwable into the text shown, and ApiErrorHelper
                    // then receives the raw throwable with the application context.
                    mView?.run {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                    }
                }))

    }

    /**
     * Same flow as userData, but sends a page number instead of a limit and delivers code 0
     * results to loadRankingData.
     */
    override fun userDataRanking(group_id: Int,page:Int) {
        mView?.showLoading()
        addSubscription(mModel.userDataRanking(group_id,page)
                .retryWhen(RetryWithDelay())
                .subscribe({//通过 loadRankingData方法 返回到View层
                    it ->

                    mView?.run {
                        when{
                            it.code ==0 ->{
                                loadRankingData(it.data!!)
                            }
                            else ->{
                                showError(it.msg)
                            }
                        }
                        hideLoading()
                    }
                },{
                    mView?.run {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                        // Hides loading after both the error message and ApiErrorHelper have run.
                        hideLoading()
                    }
                }))

    }
}
