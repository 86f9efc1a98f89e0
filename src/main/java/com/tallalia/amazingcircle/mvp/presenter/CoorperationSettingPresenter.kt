/*
 * Reads and saves a message's distribution settings. getData retries through RetryWithDelay and
 * unwraps data for loadDistribution. setData sends once with no retry and hands the whole reply to
 * loadData. Both treat code 0 as success and share onFailure for thrown errors.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CoorperationSettingContract
import com.tallalia.amazingcircle.mvp.model.CoorperationSettingModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

/**
 * Reads and saves a message's distribution (commission) settings.
 */
class CoorperationSettingPresenter : BasePresenter<CoorperationSettingContract.View>(), CoorperationSettingContract.Presenter {

    private val mModel: CoorperationSettingModel by lazy { CoorperationSettingModel() }

    // `id` is the name CooperationSettingActivity passes it by
    @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
    override fun setData(id: Int, ispromote: Int, distribution_rate: Int, distribution_limit: Int, rights: String) {
        mView?.showLoading()
        // There is no retryWhen on the save, so a failed write goes straight to onFailure and is
        // not repeated.
        val disposable = mModel.setData(id, ispromote, distribution_rate, distribution_limit, rights)
            .subscribe({ results ->
                mView?.apply {
                    // The whole reply object is passed to loadData, not just results.data.
                    if (results.code == 0) loadData(results) else showError(results.msg)
                    hideLoading()
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    override fun getData(messageId: Int) {
        mView?.showLoading()
        // Only this read is retried, so a slow or failing fetch may run several times before
        // onFailure.
        val disposable = mModel.getData(messageId)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    // results.data is unwrapped only on code 0; on any other code the view gets
                    // just msg.
                    if (results.code == 0) loadDistribution(results.data) else showError(results.msg)
                    hideLoading()
                }
            }, { t -> onFailure(t) })
        addSubscription(disposable)
    }

    /**
     * Common error handling for both calls. It hides loading first, then shows the mapped text,
     * then calls the shared helper with the app context.
     */
    private fun onFailure(t: Throwable) {
        mView?.apply {
            hideLoading()
            showError(ExceptionHandle.handleException(t))
            ApiErrorHelper.handleCommonError(App.context, t)
        }
    }
}
