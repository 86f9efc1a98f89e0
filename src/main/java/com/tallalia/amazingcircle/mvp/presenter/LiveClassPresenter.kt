/*
 * Presenter for a live-class screen that uploads image files, posts an upload for a message,
 * deletes album entries and loads album pages, reporting each outcome to the attached view. The
 * file upload builds an OkGo multipart request in place and parses its raw body with Gson. The
 * other three calls subscribe to LiveClassModel observables. For all of them, code 0 means success
 * and goes to a view callback, and other codes or exceptions become error messages. Each view call
 * is null-safe, so a detached view just skips the update.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.LiveClassContract
import com.tallalia.amazingcircle.mvp.model.LiveClassModel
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

class LiveClassPresenter: BasePresenter<LiveClassContract.View>(), LiveClassContract.Presenter {


    /**
     * Created lazily on first use, so building the presenter does no model work until a request
     * runs.
     */
    private val mModel: LiveClassModel by lazy {
        LiveClassModel()
    }

    override fun uploadImages(token:String, images: List<File>) {

        // All files go under the single array-style field name, so the server gets them as one
        // list in one request; the token and v headers are sent with every upload.
        OkGo.post<String>("https://app.circle-service.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .addFileParams("images[]", images)
                .adapt(ObservableResponse())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { mView?.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {

                    override fun onSubscribe(d:Disposable) {
                    }

                    override fun onNext(stringResponse: Response<String>) {

                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        // Every response clears the loading state; on success the follow-up
                        // upload request shows it again.
                        mView?.hideLoading()
                        try {
                            // A body that fails to parse lands in the catch below, not in onError.
                            val result = Gson().fromJson<RichTextBean>(stringResponse.body(), RichTextBean::class.java)
                            // Three cases: code 0 passes data.url to the view, code 1 goes to the
                            // shared error helper with an empty ApiException, and any other code
                            // (for example 2) shows the server's msg.
                            if (result != null && result.code == 0) {
                                mView?.loadImagesUrl(result.data.url)
                            } else if (result != null && result.code == 1) {
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                mView?.showError(result.msg)
                            }

                        } catch (e: Exception) {
                            ApiErrorHelper.handleCommonError(App.context, e)
                        }

                    }

                    // Reached only for transport or adapter failures; the view gets a fixed
                    // network message, unlike the parse failures above, which go to the helper.
                    override fun onError(e: Throwable) {
                        Logger.e("onerror::" + e.toString())

                        mView?.showError("网络似乎出了点问题~")
                        mView?.hideLoading()

                    }

                    override fun onComplete() {
                        Logger.e("onComplete}")

                    }
                })


    }


    /**
     * Unlike uploadImages, this goes through the model and is retried on error before the error
     * consumer sees anything.
     */
    override fun upload(message_id: Int, images: String) {

        mView?.showLoading()

        val disposable =mModel.upload(message_id,images)
                    .retryWhen(RetryWithDelay())   // 遇到错误时重试
                    .subscribe(Consumer { result ->
                        mView?.let {
                            when (result.code) {
                                // On code 0 the server's msg is shown as the success text; a null
                                // msg throws inside the consumer.
                                0 -> mView!!.uploadSuccess(result.msg ?: throw NullPointerException())
                                else -> mView!!.showError(result.msg ?: throw NullPointerException())
                            }
                            it.hideLoading()
                        }
                    }, Consumer { t ->
                        mView?.apply {
                            // Runs only once retryWhen stops retrying; the mapped text is shown
                            // first, then the shared helper handles the same throwable.
                            showError(ExceptionHandle.handleException(t))
                            ApiErrorHelper.handleCommonError( App.context, t)
                        }
                    })
        addSubscription(disposable)

    }

    /**
     * position is never sent to the server; it is only handed back to deleteSuccess together with
     * the result.
     */
    override fun deleteAlbum(glid: Int,position:Int) {
        mView?.showLoading()

        val disposable =mModel.deleteAlbum(glid)
                .retryWhen(RetryWithDelay())   // 遇到错误时重试
                .subscribe(Consumer { result ->
                    mView?.let {
                        when (result.code) {
                            0 -> mView!!.deleteSuccess(result,position)
                            else -> mView!!.showError(result.msg ?: throw NullPointerException())
                        }
                        it.hideLoading()
                    }
                }, Consumer { t ->
                    mView?.apply {
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError( App.context, t)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * roomId, width and page are forwarded unchanged to the model, and on code 0 the result data
     * is given to loadAlbum.
     */
    override fun requestAlbum(roomId: Int,width:Int,page:Int) {
        mView?.showLoading()

        val disposable = mModel.getAlbums(roomId,width,page)
                .retryWhen(RetryWithDelay())   // 遇到错误时重试
                .subscribe(Consumer { result ->
                    mView?.let {
                        when (result.code) {
                            0 -> mView!!.loadAlbum(result.data)
                            else -> mView!!.showError(result.msg ?: throw NullPointerException())
                        }
                        it.hideLoading()
                    }
                }, Consumer { t ->
                    mView?.apply {
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError( App.context, t)
                    }
                })
        addSubscription(disposable)
    }
}
