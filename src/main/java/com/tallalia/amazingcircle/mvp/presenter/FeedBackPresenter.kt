/*
 * Sends user feedback through two calls the view makes: uploadImages posts image files as
 * multipart form data and returns the uploaded URL through loadImagesUrl, and postMsg posts the
 * text with an images value from the caller and reports the server's msg through loadData. Both
 * build the request with OkGo, run it on the IO scheduler and deliver callbacks on the Android
 * main thread, parsing the string body with Gson themselves. Loading is shown when the request is
 * subscribed and hidden in onComplete or onError, never in onNext.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.FeedBackContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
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

class FeedBackPresenter:BasePresenter<FeedBackContract.View>(),FeedBackContract.Presenter {

    override fun uploadImages(token: String, images: List<File>) {
        // Every file in the list goes under the repeated images[] key of one multipart request,
        // with the token and v headers on each call; because doOnSubscribe sits below subscribeOn,
        // showLoading runs on the thread that called uploadImages, not on the IO thread.
        OkGo.post<String>("https://api.circle-app.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .addFileParams("images[]", images)
                .adapt(ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mView?.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: Response<String>) {
                        Logger.e("处理数据 ,onNext" + response.body())
                        try {
                            // The body is parsed here on the main thread, so a malformed body
                            // throws into the catch below instead of reaching onError.
                            val bean = Gson().fromJson(response.body(), RichTextBean::class.java)
                            // Code 0 passes data.url to the view, code 1 goes to ApiErrorHelper
                            // with an ApiException carrying an empty message, and any other code,
                            // say 2, shows the body's msg.
                            if (bean != null && bean.code == 0) {
                                mView?.loadImagesUrl(bean.data.url)
                            } else if (bean != null && bean.code == 1) {
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                mView?.showError(bean!!.msg)
                            }

                        } catch (e: Exception) {
                            // Parsing or view failures go only to ApiErrorHelper; nothing is shown
                            // to the view here, and loading is still hidden later by onComplete.
                            ApiErrorHelper.handleCommonError(App.context,e)
                        }

                    }

                    // Transport failures show a fixed message instead of the throwable's text, and
                    // loading is hidden here because onComplete does not follow an error.
                    override fun onError(e: Throwable) {
                        Logger.e("onerror::" + e.toString())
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
     * Follows the same flow as uploadImages but sends form fields instead of files: content and
     * imagesUrl become the content and images parameters.
     */
    override fun postMsg(token: String, content: String, imagesUrl: String) {
        OkGo.post<String>("https://api.circle-app.example/user/feedbacks")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("content", content)
                .params("images", imagesUrl)
                .adapt(ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {  mView?.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: Response<String>) {
                        Logger.e("处理数据 ,onNext" + response.body())
                        try {
                            // Only code and msg are read, and on code 0 msg itself is the result
                            // passed to loadData.
                            val bean = Gson().fromJson(response.body(), BaseBean::class.java)
                            if (bean != null && bean.code == 0) {
                                mView?.loadData(bean.msg)
                            } else if (bean != null && bean.code == 1) {
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                mView?.showError(bean!!.msg)
                            }
                        } catch (e: Exception) {
                            ApiErrorHelper.handleCommonError(App.context,e)
                        }
                    }

                    // Unlike the upload path, the throwable's own text is shown to the user.
                    override fun onError(e: Throwable) {
                        mView?.showError(e.toString())
                        mView?.hideLoading()
                    }

                    override fun onComplete() {
                        Logger.e("onComplete}")
                        mView?.hideLoading()
                    }
                })
    }
}
