/*
 * Drives the create-live-room screen. commit sends the room details through CreateLiveModel, and
 * upload posts one local image file. Each request calls showLoading first and reports its result
 * to the attached view through loadData, uploadSuccess or showError. commit's disposable goes to
 * addSubscription from BasePresenter, while upload's chain is not kept. mView is read through safe
 * calls at every step, so results that arrive after the view is detached reach no view.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CreateLiveContract
import com.tallalia.amazingcircle.mvp.model.CreateLiveModel
import com.tallalia.amazingcircle.mvp.model.bean.CreateLiveBean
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

/**
 * CreateLive	交流圈_创建直播间_Presenter
 */
class CreateLivePresenter : BasePresenter<CreateLiveContract.View>(), CreateLiveContract.Presenter {

    /**
     * Built lazily, so the model is created only when commit first runs.
     */
    private val mModel: CreateLiveModel by lazy { CreateLiveModel() }

    /**
     * 创建直播间
     */
    override fun commit(name: String, poster: String, is_open: Int, group_id: Int) {

        mView?.showLoading()
        // RetryWithDelay resubscribes to the model call when it errors; only an error that gets
        // past its retries reaches the second Consumer.
        val disposable = mModel.commit(name, poster, is_open, group_id)
                .retryWhen(RetryWithDelay()) //遇到错误时重试
                .subscribe(Consumer { t: CreateLiveBean? ->
                    mView?.let {
                        // On code 0 the payload goes to loadData; any other code shows the server
                        // message, and nothing is shown when msg is null.
                        if (t?.code == 0) {
                            it.loadData(t.data!!)
                        } else {
                            t?.msg?.let { msg -> it.showError(msg) }
                        }
                        // Runs after either branch, so loading is cleared for every response that
                        // arrives while a view is attached.
                        it.hideLoading()
                    }
                }, Consumer { t: Throwable ->
                    mView?.let {
                        // The error becomes display text for the view and is also passed to
                        // ApiErrorHelper with the application context.
                        it.showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        // Tracked by BasePresenter together with the presenter's other subscriptions.
        addSubscription(disposable)
    }

    override fun upload(token: String, url: String) {
        // Sends the file at url as the images[] multipart field, with the token and a fixed
        // version header. The body is kept as a raw string and parsed by hand in onNext. The
        // request runs on the io scheduler and callbacks come back on the main thread.
        OkGo.post<String>("https://app.backend.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(url))
                .adapt(ObservableResponse())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mView?.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(stringResponse: Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        try {
                            // Code 0 gives uploadSuccess the returned url, code 1 goes to
                            // ApiErrorHelper with an empty-message ApiException, and any other
                            // code shows msg. A parse failure goes to ApiErrorHelper instead of
                            // onError.
                            val s = Gson().fromJson<RichTextBean>(stringResponse.body(), RichTextBean::class.java)
                            if (s != null && s.code == 0) {
                                mView?.uploadSuccess(s.data.url)
                            } else if (s != null && s.code == 1) {
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                mView?.showError(s.msg)
                            }
                        } catch (e: Exception) {
                            ApiErrorHelper.handleCommonError(App.context, e)
                        }

                    }

                    // Transport failures show a fixed network message rather than the exception
                    // text. Loading is hidden here because onComplete does not follow onError.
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
}
