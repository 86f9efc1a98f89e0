/*
 * Loads paged data and per-message medal data through MySignedModel and reports the results to the
 * attached view. Each request shows loading and subscribes with RetryWithDelay as its retry
 * policy. It then routes the response by code: 0 goes to the matching load method, and anything
 * else goes to showError. Both paths end with hideLoading, but only while a view is attached.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MySignedContract
import com.tallalia.amazingcircle.mvp.model.MySignedModel
import com.tallalia.amazingcircle.mvp.model.bean.ActivityMedalsBean
import com.tallalia.amazingcircle.mvp.model.bean.MySignedBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

class MySignedPresenter : BasePresenter<MySignedContract.View>(), MySignedContract.Presenter {

    /**
     * Built on first access and then reused for every request from this presenter instance.
     */
    private val mModel by lazy { MySignedModel() }

    override fun request(page: Int) {
        mView?.showLoading()
        // retryWhen resubscribes on errors as RetryWithDelay decides, so the error consumer below
        // only runs once that policy stops retrying.
        addSubscription(mModel.getData(page).retryWhen(RetryWithDelay())
                .subscribe(
                        Consumer<MySignedBean> {
                            // If the view has been detached (mView null), the result is dropped
                            // and hideLoading is not called either.
                            mView?.run {
                                if (it.code == 0) {
                                    loadData(it.data)
                                } else {
                                    showError(it.msg)
                                }
                                hideLoading()
                            }
                        },
                        Consumer<Throwable> {
                            // The error path also calls hideLoading, so the loading state does not
                            // stay shown after a failed request.
                            mView?.run {
                                showError(ExceptionHandle.handleException(it))
                                //token验证失败重新登录逻辑
                                ApiErrorHelper.handleCommonError(App.context, it)
                                hideLoading()
                            }
                        }
                ))
    }

    /**
     * messageId selects the medals to fetch; position is not sent to the model and is handed back
     * unchanged to loadActivityMedals with the result.
     */
    override fun getActivityMedals( messageId: Int,position: Int) {
        mView?.showLoading()
        addSubscription(mModel.getActivityMedals(messageId).retryWhen(RetryWithDelay())
                .subscribe(
                        Consumer<ActivityMedalsBean> {
                            mView?.run {
                                // For example, code 3 with msg set shows that msg and skips
                                // loadActivityMedals, yet still hides loading.
                                if (it.code == 0) {
                                    loadActivityMedals(it.data,position)
                                } else {
                                    showError(it.msg)
                                }
                                hideLoading()
                            }
                        },
                        Consumer<Throwable> {
                            mView?.run {
                                showError(ExceptionHandle.handleException(it))
                                //token验证失败重新登录逻辑
                                ApiErrorHelper.handleCommonError(App.context, it)
                                hideLoading()
                            }
                        }
                ))
    }

 }
