/*
 * Runs three kinds of search, all, group and event, each keyed by a type number and a condition
 * string, against a lazily built SearchModel. Every method follows the same order: show loading,
 * then subscribe with RetryWithDelay. On a zero code the results go to the matching load method of
 * the view; otherwise the server message is shown, and loading is hidden after either. Thrown
 * errors are mapped by ExceptionHandle, also passed to ApiErrorHelper, and likewise end with
 * hideLoading. Each disposable goes to addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.SearchContract
import com.tallalia.amazingcircle.mvp.model.SearchModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

class SearchPresenter : BasePresenter<SearchContract.View>(), SearchContract.Presenter {


    private val mModel by lazy { SearchModel() }

    /**
     * type and condition reach the model unchanged, and no check is made here on an empty
     * condition.
     */
    override fun searchAll(type: Int, condition: String) {
        // Calls are independent and nothing counts pending searches, so when two overlap, the
        // first to finish hides the loading shown for the other.
        mView?.showLoading()
        val disposable = mModel.searchAll(type, condition)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code == 0) {
                        loadAllData(results.data)
                    } else {
                        showError(results.msg)
                    }
                    hideLoading()
                }
            }, { throwable ->
                mView?.apply {
                    showError(ExceptionHandle.handleException(throwable))
                    ApiErrorHelper.handleCommonError(App.context, throwable)
                    hideLoading()
                }
            })
        addSubscription(disposable)
    }

    override fun searchGroup(type: Int, condition: String) {
        mView?.showLoading()
        val disposable = mModel.searchGroup(type, condition)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code == 0) {
                        loadGroupData(results.data)
                    } else {
                        showError(results.msg)
                    }
                    hideLoading()
                }
            }, { throwable ->
                mView?.apply {
                    showError(ExceptionHandle.handleException(throwable))
                    ApiErrorHelper.handleCommonError(App.context, throwable)
                    hideLoading()
                }
            })
        addSubscription(disposable)
    }

    /**
     * This differs from searchGroup only in the model call and in passing data to loadEventData.
     */
    override fun searchEvent(type: Int, condition: String) {
        mView?.showLoading()
        val disposable = mModel.searchEvent(type, condition)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.apply {
                    if (results.code == 0) {
                        loadEventData(results.data)
                    } else {
                        showError(results.msg)
                    }
                    hideLoading()
                }
            }, { throwable ->
                mView?.apply {
                    showError(ExceptionHandle.handleException(throwable))
                    ApiErrorHelper.handleCommonError(App.context, throwable)
                    hideLoading()
                }
            })
        addSubscription(disposable)
    }
}
