/*
 * Presenter for the photo album screen: it uploads image files, deletes album entries, loads album
 * pages and the large album view, and passes each result to the attached view. uploadImages sends
 * a multipart POST directly through OkGo and parses the raw string body with Gson. All other
 * methods call the lazily created model, retry with RetryWithDelay and register the returned
 * Disposable with addSubscription. Each method shows loading when the request starts and hides it
 * once the request finishes or fails. Because every view call goes through mView?, nothing is
 * shown if no view is attached.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.PhotoAlbumUploadContract
import com.tallalia.amazingcircle.mvp.model.PhotoAlbumsUploadModel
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
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class PhotoAlbumUploadPresenter : BasePresenter<PhotoAlbumUploadContract.View>(), PhotoAlbumUploadContract.Presenter {
    /**
     * Sends the single file at the path in images under the "images[]" field, with the token in a
     * header. The call is subscribed on the io scheduler and results are delivered on the main
     * thread. The view receives a URL only from onNext. Loading is shown in doOnSubscribe and
     * hidden by onComplete or onError.
     */
    override fun uploadImages(token: String, images: String) {
        
        val baseUrl ="https://backend.example/api/common/upload_images"
        OkGo.post<String>(baseUrl)
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(images))
                .adapt(ObservableResponse())

                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> {
                    mView?.showLoading()
                })
                
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {
                    override fun onSubscribe(@NonNull d: Disposable) {
                    }

                    override fun onNext(@NonNull stringResponse: Response<String>) {

                        Logger.e("处理数据 ,onNext"+stringResponse.body())

                        //解析数据
                        try {
                            // If the body is not valid JSON, Gson throws here and the catch below
                            // passes the exception to ApiErrorHelper instead of the view.
                            val response = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)

                            // Only code 0 hands a URL to the view; hideLoading is called in
                            // onComplete or onError.
                            if (response != null && response.code == 0) {
                                mView?.loadImagesUrl(response.data.url)
                            }
                            else if (response != null && response.code == 1) {
                                // Code 1 is not shown to the view; it goes to the common error
                                // handler with an ApiException carrying an empty message.
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            }
                            else{
                                // Any code other than 0 or 1 shows the server's msg text, for
                                // example code 2.
                                mView?.showError(response.msg)
                            }
                        } catch (e: Exception) {
                            ApiErrorHelper.handleCommonError(App.context, e)
                        }

                    }

                    // onComplete does not follow an error, so loading must be hidden here as well.
                    // Every transport failure shows the same fixed text, whatever the throwable
                    // is.
                    override fun onError(@NonNull e: Throwable) {
                        Logger.e("onerror::"+e.toString())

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
     * Created on first use by any model-based request. The same instance then serves every later
     * request.
     */
    private val mModel: PhotoAlbumsUploadModel by lazy { PhotoAlbumsUploadModel() }

    override fun uploadImage(message_id: Int, image: String) {
        mView?.showLoading()
        // Before the error consumer runs, RetryWithDelay may resubscribe, which repeats the
        // request. Loading stays visible across retries because it is shown only once, above.
        mModel.uploadImage(message_id, image)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {

                        if(it.code!=0 ){
                            showError(it.msg!!)
                        }else{
                            // A success passes a fixed message string to the view, not anything
                            // from the response.
                            uploadPathSuccess("上传成功")
                        }
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        // The error consumer hides the loading view after reporting the failure.
                        showError(ExceptionHandle.handleException(it))
                        // The same throwable is both turned into display text by ExceptionHandle
                        // and given to ApiErrorHelper.
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()

                    }
                }).run { addSubscription(this) }

    }

    override fun upload(message_id: Int, images: String) {
        mView?.showLoading()

        mModel.upload(message_id, images)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {

                        // Code 0 reports success with the server msg. Codes 1015 and 1016 each
                        // open their own dialog. For example, code 1016 calls
                        // albumFullDialog(msg), and hideLoading below still runs.
                        when(it.code){
                            0-> {
                                uploadSuccess(it.msg)
                            }
                            1015 -> {
                                serviceUpdateDialog(it.msg)
                            }

                            1016 -> {
                                albumFullDialog(it.msg)
                            }
                            else-> {
                                showError(it.msg!!)
                            }
                        }

                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()

                    }
                }).run { addSubscription(this) }

    }

    /**
     * The position is not sent to the model. It is handed back with the response data to
     * deleteSuccess so the view can act on that list index.
     */
    override fun deleteAlbums(message_id: Int, maid: Int , position: Int) {
        mView?.showLoading()

        mModel.deleteAlbums(message_id, maid)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {

                        if(it.code==0 ){
                            deleteSuccess(it.data,position)
                        }else{
                            showError(it.msg!!)
                        }
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()

                    }
                }).run { addSubscription(this) }
    }
    /**
     * Same flow as deleteAlbums, but only maid goes to the model.
     */
    override fun deleteAlbum(maid: Int , position: Int) {
        mView?.showLoading()

        mModel.deleteAlbum(maid)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {

                        if(it.code==0 ){
                            deleteSuccess(it.data,position)
                        }else{
                            showError(it.msg!!)

                        }
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()

                    }
                }).run { addSubscription(this) }


    }
    /**
     * All four arguments are forwarded to the model unchanged. With code 0, the response data goes
     * to loadAlbum.
     */
    override fun requestAlbum(messageId: Int, type: Int, page: Int,width:Int) {
        mView?.showLoading()

        mModel.getAlbums(messageId, type, page,width)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.apply {

                        if(it.code==0 ){
                            loadAlbum(it.data)


                        }else{
                            showError(it.msg!!)

                        }
                        hideLoading()
                    }
                }, Consumer {
                    mView?.apply {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()

                    }
                }).run { addSubscription(this) }
    }

    /**
     * With code 0, the data for this maid goes to loadBigAlbum. Any other code shows msg, and
     * loading is hidden in both cases.
     */
    override fun getBigAlbums(maid: Int) {

        mView?.showLoading()

mModel.getBigAlbums(maid)
        .retryWhen(RetryWithDelay())
        .subscribe(Consumer {
            mView?.apply {

                if(it.code==0 ){
                    loadBigAlbum(it.data)

                }else{
                    showError(it.msg!!)

                }
                hideLoading()
            }
        }, Consumer {
            mView?.apply {
                showError(ExceptionHandle.handleException(it))
                ApiErrorHelper.handleCommonError(App.context, it)
                hideLoading()
            }
        }).run { addSubscription(this) }
    }

}
