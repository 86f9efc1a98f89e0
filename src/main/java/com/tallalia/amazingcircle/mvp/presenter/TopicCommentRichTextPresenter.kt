/*
 * Handles posting a comment on a topic and uploading images for a rich-text editor. The comment
 * goes through DetailModel as a reactive call with retries. The upload builds an OkGo multipart
 * POST, adapts it to an RxJava Observable, runs it on the io scheduler and delivers results on the
 * Android main thread. Both paths show loading at the start and hide it when the call ends, and
 * each view call is guarded by a check that a view is attached.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.TopicCommentRichTextContract
import com.tallalia.amazingcircle.mvp.model.DetailModel
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.lzy.okrx2.adapter.ObservableResponse
import com.orhanobut.logger.Logger

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class TopicCommentRichTextPresenter : BasePresenter<TopicCommentRichTextContract.View>(), TopicCommentRichTextContract.Presenter {

    private val mainModel: DetailModel by lazy {
        DetailModel()
    }


    /**
     * Code 0 passes the server's msg to addComment rather than to showError. Failures hide loading
     * and go to ApiErrorHelper.handleCommonError with the application context instead of being
     * shown by the view.
     */
    override fun comment(message_id: Int, comment_id: Int, content: String) {
        mView?.showLoading()
        val disposable = mainModel.comment(message_id, comment_id, content)
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (mView != null) {
                        if (it.code == 0) {
                            mView?.addComment(it.msg)
                        } else {
                            mView?.showError(it.msg)
                        }
                        mView?.hideLoading()
                    }
                }, {
                    if (mView != null) {
                        mView?.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * The url list must be non-null, because it is asserted before any part is added. An empty
     * list sends the request with headers only and no image parts.
     */
    override fun upload(token: String, url: ArrayList<String>?) {
        val request: PostRequest<String> = OkGo.post<String>("https://upload.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
        // Each path is added as another file part under the same images[] key, in list order.
        for (image in url!!) {
            request.params("images[]", File(image))
        }
        request.adapt(ObservableResponse<String>())//设置 call 适配器
                .subscribeOn(Schedulers.io())//工作线程
                .doOnSubscribe {
                    if (mView != null) {
                        mView?.showLoading()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {
                    override fun onSubscribe(@NonNull d: Disposable) {
                    }

                    // Parses the raw body with Gson into RichTextBean. Code 0 sends data.url to
                    // uploadSuccess, and other codes show the server msg. Parse failures are only
                    // printed, so the view gets no error, and loading is hidden later by
                    // onComplete.
                    override fun onNext(@NonNull stringResponse: Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        try {
                            var res = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                            if (res != null && res.code == 0) {
                                if (mView != null) {
                                    mView?.uploadSuccess(res.data.url)
                                }
                            } else {
                                if (mView != null) {
                                    mView?.showError(res.msg)
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Transport failures show the throwable's text and then hide loading, since
                    // onComplete does not follow an error.
                    override fun onError(@NonNull e: Throwable) {
                        Logger.e("onerror::" + e)
                        if (mView != null) {
                            mView?.showError(e.toString())
                        }
                        if (mView != null) {
                            mView?.hideLoading()
                        }
                    }

                    override fun onComplete() {
                        Logger.e("onComplete}")
                        if (mView != null) {
                            mView?.hideLoading()
                        }
                    }
                })
    }

}
