/*
 * Fetches one page of data for a glid and page number and hands it to the view. request shows
 * loading and builds the call through the lazily made model. It then subscribes with
 * retryWhen(RetryWithDelay()). A result with code 0 goes to loadData and any other code goes to
 * showError. The subscription is passed to addSubscription from BasePresenter.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupLiveSignedListContract
import com.tallalia.amazingcircle.mvp.model.GroupLiveSignedListModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class GroupLiveSignedListPresenter : BasePresenter<GroupLiveSignedListContract.View>(), GroupLiveSignedListContract.Presenter {

    /**
     * Built on first access, so no model exists until request first runs.
     */
    private val mModel : GroupLiveSignedListModel by lazy { GroupLiveSignedListModel() }

    override fun request(glid: Int, page: Int) {
        mView?.showLoading()
        addSubscription(mModel.getData(glid,page)
                .retryWhen(RetryWithDelay())
                .subscribe({//通过 loadData方法 返回到View层
            it ->
            mView?.run {
                when{
                    // Code 0 is the only success case, and data must then be non-null, since !!
                    // throws on null inside this callback.
                    it.code ==0 ->{
                        loadData(it.data!!)
                    }
                    else ->{
                        showError(it.msg)
                    }
                }
                // Loading is hidden after both success and a nonzero code; a stream error hides
                // it as well.
                hideLoading()
            }
        },{
            // Stream errors that the retryWhen handler stops retrying arrive here. mView?.run
            // skips every view call when the view is null.
            mView?.run {
                showError(ExceptionHandle.handleException(it))
                ApiErrorHelper.handleCommonError(App.context,it)
                hideLoading()
            }
        }))

    }
}
