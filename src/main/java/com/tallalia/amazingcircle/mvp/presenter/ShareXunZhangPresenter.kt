/*
 * Uploads one local image and shares a medal, reporting both results to the view. upload posts the
 * file with token and v headers and passes the returned url to uploadSuccess. medals sends a
 * message id and image through ShareXunZhangModel and passes the result to loadMedalSuccess. Both
 * treat code 0 as success and show msg for other codes; upload routes code 1 to the common error
 * handler instead.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.EditXunZhangContract
import com.tallalia.amazingcircle.mvp.model.ShareXunZhangModel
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
import io.reactivex.schedulers.Schedulers
import java.io.File

class ShareXunZhangPresenter : BasePresenter<EditXunZhangContract.View>(), EditXunZhangContract.Presenter {
    private val mModel by lazy { ShareXunZhangModel() }

    override fun upload(token: String , url: String) {

        // The url argument is read as a local file path and sent as a file part named images[].
        // The request runs on the io scheduler, and observeOn moves onNext, onError and onComplete
        // to the main thread. doOnSubscribe sits below subscribeOn, so showLoading runs on the
        // thread that calls subscribe.
        OkGo.post<String>("https://upload.example/api/common/upload_images")
            .converter(StringConvert())
            .headers("token" , token)
            .headers("v" , "1.8.8")
            .params("images[]",  File(url))
            .adapt(ObservableResponse())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mView?.showLoading()}
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<String>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(stringResponse: Response<String>) {
                    Logger.e("处理数据 ,onNext" + stringResponse.body())
                    try {
                        // Malformed JSON throws here and is caught at the end of this block. A
                        // body that parses to null fails both code checks.
                        val userListBean = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                        // Example: {"code":0,"data":{"url":...}} calls uploadSuccess with
                        // data.url, code 1 goes to the common handler, and any other code shows
                        // msg.
                        if (userListBean != null && userListBean.code == 0) {
                            mView?.uploadSuccess(userListBean.data.url)
                        } else if (userListBean != null && userListBean.code == 1) {
                            // The common handler receives an ApiException with an empty message,
                            // so the server's msg is not used for code 1.
                            ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                        } else {
                            // a missing body throws here and ends up in the common error handling
                            mView?.showError(userListBean!!.msg)
                        }
                    } catch (e : Exception) {
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }

                }

                // Only failures of the request itself land here. Parse and code failures are
                // handled inside onNext and never reach this callback.
                override fun onError(e: Throwable) {
                    Logger.e("onError::$e")
                    mView?.showError("网络似乎出了点问题~")
                    mView?.hideLoading()
                }

                override fun onComplete() {
                    Logger.e("onComplete}")
                }
            })

    }

    override fun medals(message_id: Int, medalimg: String) {
        // retryWhen lets RetryWithDelay decide whether a failed request is resubscribed. Only an
        // error it lets through reaches the error callback.
        val disposable = mModel.shareMedals(message_id, medalimg)
                .retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    mView?.run {
                        // mView?.run skips the block when no view is attached. On code 0, the view
                        // gets both the result and the medalimg that was sent.
                        if (results.code == 0) {
                            loadMedalSuccess(results, medalimg)
                        } else {
                            showError(results.msg)
                        }
                        hideLoading()
                    }
                }, { t ->
                    mView?.run {
                        // The error path shows the message, runs the common handling and hides
                        // loading.
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                        hideLoading()
                    }
                })
        addSubscription(disposable)
    }
}
