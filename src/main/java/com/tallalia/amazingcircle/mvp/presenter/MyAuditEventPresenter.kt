/*
 * Loads one page of the user's audit events. request shows loading, fetches through a lazily
 * created MyAuditEventModel with retryWhen(RetryWithDelay()), and on code 0 passes the data to
 * loadData; any other code shows msg. Errors become text for showError and also go to
 * ApiErrorHelper.handleCommonError. Both callbacks end with hideLoading.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MyAuditEventContract
import com.tallalia.amazingcircle.mvp.model.MyAuditEventModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class MyAuditEventPresenter:BasePresenter<MyAuditEventContract.View>(),MyAuditEventContract.Presenter{
    private val mModel :MyAuditEventModel by lazy{ MyAuditEventModel() }
    /**
     * request my audit event list
     */
    override fun request(page: Int) {
        mView?.apply {
            showLoading()
        }
        val subscribe = mModel.getData(page).retryWhen(RetryWithDelay())
                .subscribe({
                    mView?.apply {
                        if(it.code==0){
                            // A code-0 response must carry data, because !! throws on null.
                            loadData(it.data!!)
                        }else{
                            showError(it.msg!!)
                        }
                        // Runs after either branch, so the indicator closes for any code.
                        hideLoading()
                    }
                }, {
                    mView?.apply {
                        // On network failure the view receives the mapped error text, and the
                        // indicator is hidden as well.
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context,it)
                        hideLoading()
                    }
                })
        addSubscription(subscribe)
    }
}
