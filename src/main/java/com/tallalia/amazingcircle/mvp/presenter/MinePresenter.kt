/*
 * Backs the personal centre screen. Each method fetches one piece of data through MainModel,
 * retries failed requests through RetryWithDelay, and passes the result to a MineContract.View
 * callback. A code of 0 means success, and any other code shows msg. Transport errors go to
 * ExceptionHandle for display text and to ApiErrorHelper for app-wide handling. Most methods wrap
 * the request in showLoading and hideLoading and register it with addSubscription. scan alone
 * skips the model: it issues a raw OkGo GET and parses the body itself.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MineContract
import com.tallalia.amazingcircle.mvp.model.MainModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.lzy.okrx2.adapter.ObservableResponse
import com.orhanobut.logger.Logger

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 个人中心
 */
class MinePresenter : BasePresenter<MineContract.View>(), MineContract.Presenter {

    /**
     * The model is lazy, so it is built on the first request from any of the methods below.
     */
    private val mainModel: MainModel by lazy { MainModel() }

    override fun getProfile() {
        mView?.showLoading()

        val subscription = mainModel.getProfile()
            // 延迟重连
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.apply {
                        if (results.code == 0) {
                            loadProfile(results.data)
                        } else {
                            showError(results.msg)
                        }
                        // This call follows the if/else, so the loading state ends whether or not
                        // code was 0.
                        hideLoading()
                    }
                },
                { throwable ->
                    mView?.apply {
                        // ExceptionHandle turns the throwable into display text, and
                        // ApiErrorHelper then applies app-wide handling using the application
                        // context.
                        showError(ExceptionHandle.handleException(throwable))
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.getContext(), throwable)
                    }
                }
            )

        addSubscription(subscription)
    }

    /**
     * Fetches the unread count. On a transport error it only hides loading and hands off to
     * ApiErrorHelper, with no error text shown.
     */
    override fun homeUnread() {
        mView?.showLoading()

        val subscription = mainModel.homeUnread()
            // 延迟重连
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.apply {
                        if (results.code == 0) {
                            loadUnReadNum(results.data)
                        } else {
                            showError(results.msg)
                        }
                        hideLoading()
                    }
                },
                { throwable ->
                    mView?.apply {
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.getContext(), throwable)
                    }
                }
            )

        addSubscription(subscription)
    }

    /**
     * 申请提现
     */
    override fun applyWithdraw(type: Int, name: String, fee: String) {
        mView?.showLoading()

        val subscription = mainModel.applyWithdraw(type, name, fee)
            // 延迟重连
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.apply {
                        if (results.code != 0) {
                            showError(results.msg)
                        } else {
                            // On code 0 the server's msg is passed to commitSuccess as
                            // confirmation text rather than being shown as an error.
                            mView?.commitSuccess(results.msg)
                        }
                        hideLoading()
                    }
                },
                { throwable ->
                    mView?.apply {
                        showError(ExceptionHandle.handleException(throwable))
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.getContext(), throwable)
                    }
                }
            )

        addSubscription(subscription)
    }

    /**
     * Asks whether the user has set tags; data reaches showIsSetTag only when code is 0.
     */
    override fun isSetTag() {
        mView?.showLoading()

        val subscription = mainModel.isSetTag()
            .retryWhen(RetryWithDelay())
            .subscribe(
                { results ->
                    mView?.apply {
                        if (results.code != 0) {
                            showError(results.msg)
                        } else {
                            showIsSetTag(results.data)
                        }
                        hideLoading()
                    }
                },
                { throwable ->
                    mView?.apply {
                        showError(ExceptionHandle.handleException(throwable))
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.getContext(), throwable)
                    }
                }
            )
        addSubscription(subscription)
    }

    /**
     * Requests the scanned url directly as a string with header v set. The request runs on the io
     * scheduler and results arrive on the Android main thread. showDialog runs at subscription
     * time, and the dialog is closed in onComplete or onError.
     */
    override fun scan(url: String) {
        OkGo.get<String>(url)
            .converter(StringConvert())
            .headers("v", "1.8.8")
            .adapt(ObservableResponse())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mView?.showDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<String>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(stringResponse: Response<String>) {
                    try {
                        // The body is parsed as a BaseBean. Any exception here is caught and
                        // printed, so the view gets no message, but onComplete still closes the
                        // dialog.
                        val s = Gson().fromJson(stringResponse.body(), BaseBean::class.java)
                        mView?.showScanMsg(s.msg)
                        // A code of 1 is handed to ApiErrorHelper as an ApiException with an empty
                        // message, after msg has already been shown.
                        if (s != null && s.code == 1){
                            ApiErrorHelper.handleCommonError(App.getContext(), ApiException(""))
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    mView?.showScanMsg(e.toString())
                    mView?.hideDialog()
                    ApiErrorHelper.handleCommonError(App.getContext(), e)
                }

                override fun onComplete() {
                    mView?.hideDialog()
                }
            })
    }

    /**
     * Reports an app-open event. Success is only logged, and errors go to ApiErrorHelper without
     * any view feedback.
     */
    override fun opens() {
        val subscription = mainModel.opens()
            .retryWhen(RetryWithDelay())
            .subscribe(
                {
                    mView?.apply {
                        Logger.e("开屏统计.....")
                    }
                },
                { throwable ->
                    mView?.apply {
                        ApiErrorHelper.handleCommonError(App.getContext(), throwable)
                    }
                }
            )
        addSubscription(subscription)
    }

    /**
     * Passes result.data.is_auditor to the view without checking code, and shows no loading
     * indicator.
     */
    override fun isAuditor(user_id: Int) {
        val subscription = mainModel.isAuditor(user_id)
            // 延迟重连
            .retryWhen(RetryWithDelay())
            .subscribe(
                { result ->
                    mView?.apply {
                        loadIsAuditor(result.data.is_auditor)
                    }
                },
                { throwable ->

                    mView?.apply {
                        ApiErrorHelper.handleCommonError(App.getContext(), throwable)
                    }
                }
            )

        addSubscription(subscription)
    }
}
