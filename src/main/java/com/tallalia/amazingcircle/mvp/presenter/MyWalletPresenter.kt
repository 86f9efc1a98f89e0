/*
 * Fetches one page of wallet data from WalletModel and hands it to the attached view, using the
 * same pattern as the other presenters: show loading, subscribe with RetryWithDelay, dispatch on
 * the response code, hide loading.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MyWalletContract
import com.tallalia.amazingcircle.mvp.model.bean.WalletBean
import com.tallalia.amazingcircle.mvp.model.bean.WalletModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import io.reactivex.functions.Consumer

class MyWalletPresenter : BasePresenter<MyWalletContract.View>(), MyWalletContract.Presenter {

    private val mModel by lazy { WalletModel() }

    override fun request(page: Int) {
        mView?.showLoading()
        // The page number is passed straight to the model; the presenter keeps no paging state, so
        // the view must track which page to ask for next.
        addSubscription(mModel.getData(page).retryWhen(RetryWithDelay())
                .subscribe(
                        Consumer<WalletBean> {
                            mView?.run {
                                // Only code 0 counts as success; any other code shows the server's
                                // msg and never calls loadData.
                                if (it.code == 0) {
                                    loadData(it.data)
                                } else {
                                    showError(it.msg)
                                }
                                hideLoading()
                            }
                        },
                        Consumer<Throwable> {
                            // On failure the message is shown and the common error handler may
                            // start the re-login flow; loading is hidden here too.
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
