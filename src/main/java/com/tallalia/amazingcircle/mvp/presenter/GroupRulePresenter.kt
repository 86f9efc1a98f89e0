/*
 * Submits a group's rules and filter rules through a lazily created GroupRuleModel and reports the
 * outcome to the view. The loading indicator is shown before the request, so it must be cleared on
 * every path: a success code, an error code and a transport failure.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupRuleContract
import com.tallalia.amazingcircle.mvp.model.GroupRuleModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class GroupRulePresenter : BasePresenter<GroupRuleContract.View>(), GroupRuleContract.Presenter {

    private val mModel by lazy { GroupRuleModel() }

    override fun commit(group_id: Int, rules: String, filtrules: String) {
        mView?.showLoading()
        val disposable = mModel.commit(group_id, rules, filtrules)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.let {
                    // A code of 0 counts as success and passes the server message to
                    // commitSuccess; any other code shows results.msg as an error.
                    if (results.code == 0) {
                        it.commitSuccess(results.msg)
                    } else {
                        it.showError(results.msg)
                    }
                    // hideLoading runs for both code branches, and also in the error callback
                    // below.
                    it.hideLoading()
                }
            }, { t ->
                mView?.let {
                    // The indicator is hidden before the error text appears. The throwable reaches
                    // ApiErrorHelper only after the view has been updated.
                    it.hideLoading()
                    it.showError(ExceptionHandle.handleException(t))
                    ApiErrorHelper.handleCommonError(App.context, t)
                }
            })
        addSubscription(disposable)
    }

}
