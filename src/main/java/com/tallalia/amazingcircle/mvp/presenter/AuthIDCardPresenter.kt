/*
 * Uploads the front and back images of an ID card and then submits the verification form,
 * reporting each outcome to the attached view. The two upload methods post a local file with OkGo
 * and adapt the response to an Observable that runs on the IO scheduler and delivers on the main
 * thread. They parse the body into RichTextBean themselves, while next goes through
 * AuthIDCardModel instead. The view is read through the nullable mView at every step, so its
 * callbacks are skipped when no view is attached.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.AuthIDCardContract
import com.tallalia.amazingcircle.mvp.model.AuthIDCardModel
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class AuthIDCardPresenter : BasePresenter<AuthIDCardContract.View>(), AuthIDCardContract.Presenter {
    //model层  可以是用lazy模式
    private val mModel: AuthIDCardModel by lazy { AuthIDCardModel() }

    /**
     * Uploads the front image; the only difference from uploadBack is that success goes to
     * uploadSuccessFront.
     */
    override fun uploadFront(token: String, url: String) {
        OkGo.post<String>("https://app.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(url))
                .adapt(ObservableResponse())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer { mView?.showLoading() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(stringResponse: Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())

                        try {
                            // Gson returns null for an empty body. Then neither code check matches
                            // and result!! below throws, which the catch passes to the common
                            // error handler.
                            val result: RichTextBean? =
                                    Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                            // Code 0 is success, and the view gets the uploaded image's URL from
                            // data.url. Code 1 goes to the shared handler with an empty-message
                            // ApiException, and any other code shows the server's msg.
                            if (result?.code == 0) {
                                mView?.uploadSuccessFront(result.data.url)
                            } else if (result?.code == 1) {
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                mView?.showError(result!!.msg)
                            }
                        } catch (e: Exception) {
                            // Parse failures and exceptions thrown by the view land here instead
                            // of in onError, so loading still ends through onComplete.
                            ApiErrorHelper.handleCommonError(App.context, e)
                        }

                    }

                    // Transport failures show a fixed message and hide loading here, because
                    // onComplete is not called after onError.
                    override fun onError(e: Throwable) {
                        Logger.e("onError::$e")
                        mView?.showError("网络似乎出了点问题~")
                        mView?.hideLoading()
                    }

                    override fun onComplete() {
                        Logger.e("onComplete}")
                        mView?.hideLoading()
                    }

                })
    }


    /**
     * Uses the same request and result handling as uploadFront but reports success through
     * uploadSuccessBack.
     */
    override fun uploadBack(token: String, url: String) {
        OkGo.post<String>("https://app.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(url))
                .adapt(ObservableResponse())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer { mView?.showLoading() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(stringResponse: Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        try {
                            val result: RichTextBean? =
                                    Gson().fromJson(stringResponse.body(), RichTextBean::class.java)

                            if (result?.code == 0) {
                                mView?.uploadSuccessBack(result.data.url)
                            } else if (result?.code == 1) {
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                mView?.showError(result!!.msg)
                            }
                        }catch (e: Exception){
                            ApiErrorHelper.handleCommonError(App.context, e)
                        }

                    }

                    override fun onError(e: Throwable) {
                        Logger.e("onError::$e")
                        mView?.showError("网络似乎出了点问题~")
                        mView?.hideLoading()
                    }

                    override fun onComplete() {
                        Logger.e("onComplete}")
                        mView?.hideLoading()
                    }

                })
    }

    /**
     * Submits the collected identity details; id_front and id_back are passed to the model exactly
     * as the caller gives them.
     */
    override fun next(name: String, id_no: String, card_no: String, mobile: String, captcha: String, id_front: String, id_back: String) {
        // Loading is shown before the call; both the result and the error path hide it.
        mView?.showLoading()
        val disposable = mModel.next(name,id_no,card_no,mobile,captcha,id_front,id_back)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer { results ->
                    if (results?.code == 0) {
                        // Code 0 reports the server message as success, and every other code shows
                        // that message as an error.
                        mView?.loadSuccess(results.msg)
                    } else {
                        mView?.showError(results.msg)
                    }
                    mView?.hideLoading()
                }, Consumer { t ->
                    mView?.apply {
                        //处理错误
                        showError(ExceptionHandle.handleException(t))
                        //部分错误根据需求是否使用公共处理逻辑
                        ApiErrorHelper.handleCommonError(App.context, t)
                        // These calls sit inside mView?.apply, so once the view is gone none of
                        // them runs, not even the common error handler.
                        hideLoading()
                    }
                })
        // The disposable is handed to BasePresenter through addSubscription.
        addSubscription(disposable)
    }
}
