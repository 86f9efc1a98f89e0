/*
 * Drives a live room's topic screen. getPoster loads poster resources through CreateTopicModel,
 * upload posts a local image file, and addTopicByOKGO publishes the topic as a message. The model
 * call retries on error and is tracked through addSubscription. The two OkGo requests build their
 * own Observables, run on the io scheduler and deliver results on the main thread. All three show
 * loading when they start. The OkGo responses are parsed from raw JSON by one convention: code 0
 * is success, code 1 is passed to ApiErrorHelper, and any other code is shown as the server
 * message.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CreateLiveTopicContract
import com.tallalia.amazingcircle.mvp.model.CreateTopicModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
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
 * 交流圈_直播间话题_Presenter
 */
class CreateLiveTopicPresenter : BasePresenter<CreateLiveTopicContract.View>(), CreateLiveTopicContract.Presenter {

    /**
     * Created lazily on the first getPoster call.
     */
    private val mModel: CreateTopicModel by lazy { CreateTopicModel() }

    /**
     * 获取直播间封面资源
     */
    override fun getPoster() {
        mView?.showLoading()
        // RetryWithDelay resubscribes on error, so the error Consumer sees only a failure that
        // outlasts the retries.
        val disposable = mModel.getPoster()
                .retryWhen(RetryWithDelay()) //遇到错误时重试
                .subscribe(Consumer { t: GroupPosterBean? ->
                    mView?.let {
                        // Code 0 forwards the poster data to loadPoster; any other code shows msg
                        // when present. Either way, loading is cleared afterwards.
                        if (t?.code == 0) {
                            it.loadPoster(t.data!!)
                        } else {
                            t?.msg?.let { msg -> it.showError(msg) }
                        }
                        it.hideLoading()
                    }
                }, Consumer { t: Throwable ->
                    mView?.let {
                        // This path hides loading as well.
                        it.showError(ExceptionHandle.handleException(t))
                        // Besides the message shown in the view, the raw throwable goes to the
                        // shared helper with the application context.
                        ApiErrorHelper.handleCommonError(App.context, t)
                        it.hideLoading()
                    }
                })
        // Registered with BasePresenter so the call is tracked with the presenter's other
        // subscriptions.
        addSubscription(disposable)
    }

    /**
     * 上传图片
     */
    override fun upload(token: String, url: String) {
        // Same multipart request as the live-room upload: the file at url becomes the images[]
        // field, and the token and version go in headers. loadingShown is set in doOnSubscribe,
        // before the request starts on the io thread.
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
                            // Code 0 passes the uploaded image's url to uploadSuccess. Code 1 is
                            // sent to ApiErrorHelper as an empty ApiException, and other codes
                            // show msg. JSON that cannot be parsed is sent to ApiErrorHelper
                            // rather than to onError.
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

                    // A network or transport failure shows a fixed message and ends loading, since
                    // onComplete is not called after an error.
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
     * （直播间）话题信息添加
     */
    override fun addTopicByOKGO(token: String, title: String, content: String, groupId: Int, groupLiveId: Int, imagesUrl: String) {
        // Logs the live-room id and group id that are sent below as gl_id and group_ids.
        Logger.e("发布直播话题信息打印: " + groupLiveId + ".." + groupId)
        // Publishes the topic as a message form post. The request carries title, content and
        // imagesUrl, the fixed values type 2 and category 7, and the group and live-room ids. The
        // token and version go in headers.
        OkGo.post<String>("https://app.backend.example/message/messages")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("title", title)
                .params("content", content)
                .params("type", 2)
                .params("group_ids", groupId)
                .params("gl_id", groupLiveId)
                .params("category", 7)
                .params("images", imagesUrl)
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
                            // The body is parsed as BaseBean and branched on code. For example,
                            // {"code":0} calls createSuccess, {"code":1} goes to ApiErrorHelper,
                            // and {"code":5,"msg":"x"} shows "x". A parse exception goes to
                            // ApiErrorHelper.
                            val s = Gson().fromJson<BaseBean>(stringResponse.body(), BaseBean::class.java)
                            when (s?.code) {
                                0 -> mView?.createSuccess()
                                1 -> ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                                else -> mView?.showError(s.msg)
                            }
                        } catch (e: Exception) {
                            ApiErrorHelper.handleCommonError(App.context, e)
                        }

                    }

                    // Unlike upload, this shows the exception's own text, then clears loading.
                    override fun onError(e: Throwable) {
                        mView?.showError(e.toString())
                        mView?.hideLoading()
                    }

                    // Clears loading after a successful response has been handled in onNext.
                    override fun onComplete() {
                        Logger.e("onComplete}")
                        mView?.hideLoading()
                    }
                })

    }
}
