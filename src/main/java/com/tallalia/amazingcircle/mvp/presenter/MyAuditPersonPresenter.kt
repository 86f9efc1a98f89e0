/*
 * Loads a paged list of applicants for audit and deletes one applicant, each as a single network
 * call whose result goes to the attached view. Both methods follow the same path: show loading,
 * call the model, retry through RetryWithDelay, then on a zero code pass the data on, otherwise
 * pass msg to showError, and hide loading. Thrown errors are turned into a message by
 * ExceptionHandle and also handed to ApiErrorHelper with the application context.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MyAuditPersonContract
import com.tallalia.amazingcircle.mvp.model.MyAuditPersonModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class MyAuditPersonPresenter : BasePresenter<MyAuditPersonContract.View>(), MyAuditPersonContract.Presenter {
    /**
     * The model is built on the first request, not when the presenter is created.
     */
    private val mModel by lazy { MyAuditPersonModel() }
    override fun request(page: Int) {
        //先判断View是否注入
        mView?.showLoading()
        // The error callback below runs only once RetryWithDelay stops resubscribing, and every
        // retry repeats the model call for the same page.
        val disposable = mModel.getData(page)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            //成功获得数据
                            mView?.let {
                                // Code 0 counts as success; any other code sends msg to showError
                                // instead of loading data.
                                if (results.code == 0) {
                                    it.loadData(results.data!!)
                                } else {
                                    it.showError(results.msg!!)
                                }
                                // hideLoading runs on a normal response and in the error callback
                                // too, so the loading indicator does not stay up after a network
                                // failure.
                                it.hideLoading()
                            }
                        },
                        { t: Throwable ->
                            mView?.let {
                                it.showError(ExceptionHandle.handleException(t))
                                ApiErrorHelper.handleCommonError(App.getContext(), t)
                                it.hideLoading()

                            }
                        }
                )
        addSubscription(disposable)
    }
    /**
     * position is not sent to the server; it is only passed back to loadDeleteInfo so the view can
     * tell which row the delete was for.
     */
    override fun deleteApplysUser(goodId: Int, position: Int) {
        //先判断View是否注入
        mView?.showLoading()

        val disposable = mModel.deleteApplysUser(goodId)
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    //成功获得数据
                    mView?.let {
                        if (results.code == 0) {
                            it.loadDeleteInfo(results.msg, position)

                        } else {
                            it.showError(results.msg!!)
                        }
                        it.hideLoading()
                    }
                },
                { t: Throwable ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.getContext(), t)
                        it.hideLoading()
                    }
                }
            )
        addSubscription(disposable)
    }

}
