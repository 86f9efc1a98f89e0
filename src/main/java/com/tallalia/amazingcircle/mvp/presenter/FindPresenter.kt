/*
 * Loads the data behind a find screen: a page of found items, recommended content, recommended
 * users, and the reply to reporting the current location. All four requests follow one path. Each
 * shows loading on the attached view, calls the matching MainModel method wrapped in
 * retryWhen(RetryWithDelay()), and subscribes with a success consumer and an error consumer. A
 * response with code 0 passes its payload to a view method, and any other code shows its msg. A
 * thrown error shows the text from ExceptionHandle and then goes to ApiErrorHelper, and every
 * subscription is handed to addSubscription.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.FindContract
import com.tallalia.amazingcircle.mvp.model.MainModel
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper

import io.reactivex.functions.Consumer

class FindPresenter : BasePresenter<FindContract.View>(), FindContract.Presenter {

    /**
     * Built on first use, and all four requests share this one instance.
     */
    private val mModel: MainModel by lazy {
        MainModel()
    }

    override fun request(page: Int) {
        // mView is nullable, so with no view attached the indicator is skipped but the request is
        // still sent.
        mView?.showLoading()
        // retryWhen resubscribes to the model call as RetryWithDelay decides, so the error
        // consumer sees only an error that outlasts those retries.
        val disposable = mModel.found(page).retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    // If the view is gone when the result arrives, the whole block is skipped,
                    // including hideLoading.
                    mView?.let { view ->
                        if (it.code == 0) {
                            view.loadData(it.data)
                        } else {
                            view.showError(it.msg)
                        }
                        // Runs after both branches, so the indicator is closed for code 0 and for
                        // error codes alike.
                        view.hideLoading()
                    }
                }, Consumer {
                    mView?.let { view ->
                        view.showError(ExceptionHandle.handleException(it))
                        view.hideLoading()
                        // Runs after the view has been updated, and only while a view is attached,
                        // so common error handling is skipped when mView is null.
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

    override fun recommend(limit: Int) {
        mView?.showLoading()
        val disposable = mModel.recommend(limit).retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.let { view ->
                        if (it.code == 0) {
                            val data = it.data
                            // Only the list inside data reaches the view, and the rest of data is
                            // dropped.
                            val user_info = data.list
                            view.loadRecommendData(user_info)
                        } else {
                            view.showError(it.msg)
                        }
                        view.hideLoading()
                    }
                }, Consumer {
                    mView?.let { view ->
                        view.showError(ExceptionHandle.handleException(it))
                        view.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

    override fun getRecommendUsers(limit: Int) {
        mView?.showLoading()
        val disposable = mModel.recommend_users(limit).retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.let { view ->
                        if (it.code == 0) {
                            val data = it.data
                            // Same unwrapping as recommend: the view gets data.list, not the whole
                            // data object.
                            val user_info = data.list
                            view.loadRecommendUsers(user_info)
                        } else {
                            view.showError(it.msg)
                        }
                        view.hideLoading()
                    }
                }, Consumer {
                    mView?.let { view ->
                        view.showError(ExceptionHandle.handleException(it))
                        view.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

    override fun setCurrentLocation(lat: String, lng: String) {
        mView?.showLoading()
        val disposable = mModel.setCurrentLocation(lat, lng).retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.let { view ->
                        if (it.code == 0) {
                            // Unlike the other requests, this passes the whole response rather
                            // than its data.
                            view.loadCurrentLocationInfo(it)
                        } else {
                            view.showError(it.msg)
                        }
                        view.hideLoading()
                    }
                }, Consumer {
                    mView?.let { view ->
                        view.showError(ExceptionHandle.handleException(it))
                        view.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)

    }

}
