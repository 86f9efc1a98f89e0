/*
 * Loads and saves group labels through a lazily built GoodsTypeModel. Each request is retried with
 * RetryWithDelay and registered via addSubscription. Code 0 sends the data or message to the view,
 * other codes go to showError, and stream errors are only posted to CrashReport.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GoodsTypeContract
import com.tallalia.amazingcircle.mvp.model.GoodsTypeModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tencent.bugly.crashreport.CrashReport

class GoodsTypePresenter: BasePresenter<GoodsTypeContract.View>(),GoodsTypeContract.Presenter {




    private val mModel by lazy {
        GoodsTypeModel()
    }

    /**
     * Both arguments go straight to getGroupLabels, and only results.data reaches loadGoodsType.
     */
    override fun getGoodsType(group_id: Int,type:Int) {
        addSubscription(mModel.getGroupLabels(group_id,type).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                if (results.code == 0) {
                    loadGoodsType(results.data)
                } else {
                    showError(results.msg)
                }
            }
        }, { t: Throwable? ->
            mView?.run {
                CrashReport.postCatchedException(t)
            }
        }))
    }

    /**
     * Saves a label name for the group and type. On success it passes the server's msg, not any
     * data, to loadMessage.
     */
    override fun setGroupLabels(group_id: Int, type: Int, name: String) {
        addSubscription(mModel.setGroupLabels(group_id,type,name).retryWhen(RetryWithDelay()).subscribe({ results ->
            mView?.run {
                if (results.code == 0) {
                    loadMessage(results.msg)
                } else {
                    showError(results.msg)
                }
            }
        }, { t: Throwable? ->
            mView?.run {
                CrashReport.postCatchedException(t)
            }
        }))
    }

}
