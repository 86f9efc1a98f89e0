/*
 * Cancels a favourite and loads the favourites list, both through MyFavModel with retries from
 * RetryWithDelay. Both calls report success to the same view callback, favResult, so the view
 * receives cancel results and list results through one method. Neither shows loading, and a thrown
 * error is only posted to Bugly.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MyFavContract
import com.tallalia.amazingcircle.mvp.model.MyFavModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tencent.bugly.crashreport.CrashReport

class MyFavPresenter : BasePresenter<MyFavContract.View>(), MyFavContract.Presenter {
    private val mModel by lazy { MyFavModel() }


    /**
     * A nonzero code sends msg to showError; code 0 passes the whole response to favResult.
     */
    override fun cancelFav(message_id: Int) {
        val disposable = mModel.cancelFav(message_id)
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    //成功获得数据
                    mView?.let {
                        if (results.code == 0) {
                            it.favResult(results)
                        } else {
                            it.showError(results.msg)
                        }
                    }
                },
                { t: Throwable? ->
                    mView?.let {
                        // This runs inside mView?.let, so the report is skipped when no view is
                        // attached, and the view itself gets no call on this path.
                        CrashReport.postCatchedException(t)
                    }
                }
            )
        addSubscription(disposable)
    }

    /**
     * search is the only argument and is forwarded unchanged; no page number is sent from here.
     */
    override fun getMyFavListInfo(search: String) {
        val disposable = mModel.getMyFavList(search)
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    //成功获得数据
                    mView?.let {
                        if(results.code == 0) {
                            it.favResult(results)
                        } else {
                            it.showError(results.msg)
                        }
                    }
                },
                { t: Throwable? ->
                    mView?.let {
                        CrashReport.postCatchedException(t)
                    }
                }
            )
        addSubscription(disposable)
    }
}
