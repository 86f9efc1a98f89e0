/*
 * Drives the apply-group screen: it loads group types and any existing application details,
 * submits the application form, requests a verification code, and uploads one or several images.
 * The first four methods take an Observable from a lazily built ApplyGroupModel, chain
 * retryWhen(RetryWithDelay()), hand the subscription to addSubscription, and branch on the
 * response code, where 0 is success and any other code shows the server's msg. The two upload
 * methods skip the model and post multipart requests with OkGo directly, working on the io
 * scheduler and delivering on the main thread. Every view call goes through mView?.run, so it is
 * skipped when no view is attached.
 */
package com.tallalia.amazingcircle.mvp.presenter

import android.annotation.SuppressLint
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ApplyGroupContract
import com.tallalia.amazingcircle.mvp.model.ApplyGroupModel
import com.tallalia.amazingcircle.mvp.model.bean.ApplyGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast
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

class ApplyGroupPresenter : BasePresenter<ApplyGroupContract.View>(), ApplyGroupContract.Presenter {
    /**
     * Kotlin's default lazy delegate is synchronized, so the model is created once, on first
     * access, and a presenter that never issues a request never builds one.
     */
    private val mModel : ApplyGroupModel by lazy { ApplyGroupModel() }
    /**
     * A stream error goes to RetryWithDelay first, and the Throwable consumer runs only if the
     * error still propagates after that handler. On code 0, results.data goes to loadGroupTypes.
     */
    override fun getGroupTypes() {
        addSubscription(mModel.groupTypes().
                retryWhen(RetryWithDelay())
                .subscribe(Consumer<GroupTypesBean> { results ->
                    mView?.run {
                        if (results.code == 0){
                            loadGroupTypes(results.data)
                        }else{
                            showError(results.msg)
                        }
                    }
                },
                        Consumer<Throwable> { t ->
                            mView?.run {
                                showError(ExceptionHandle.handleException(t))
                                ApiErrorHelper.handleCommonError(App.context, t)
                            }

                        }

                )
        )
    }

    /**
     * The success rule matches getGroupTypes but is tested inverted: a non-zero code shows t.msg,
     * and code 0 passes t.data to loadData. A thrown error only shows the mapped message.
     */
    override fun getData() {
        addSubscription(mModel.getData().
                retryWhen(RetryWithDelay())
                .subscribe(Consumer<ApplyGroupDetailBean> { t ->
                    mView?.run {
                        if (t.code != 0){
                            showError(t.msg)
                        }else {
                            loadData(t.data)
                        }
                    }
                }, Consumer<Throwable> { t ->
                    mView?.run {
                        showError(ExceptionHandle.handleException(t))
                    }
                })
        )
    }

    /**
     * All nineteen values are forwarded to mModel.commit in the same order and are not checked
     * here. On code 0 the whole BaseBean, not just a data field, is passed to loadCommitInfo.
     */
    override fun commit(name: String, setuptime: Int, members: Int, city: String, map_address: String, address: String,
                        lat: String, lng: String, type_id: Int, purpose_id: Int, ischagre: Int, desc: String, logo: String,
                        fullname: String, license: String, username: String, id_no: String, mobile: String, captcha: String) {
        addSubscription(mModel.commit(name, setuptime, members, city, map_address, address, lat, lng, type_id, purpose_id, ischagre, desc, logo, fullname, license, username, id_no, mobile, captcha).
                retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { t ->
                    mView?.run {
                        if (t.code != 0) {
                            showError(t.msg)
                        } else {
                            loadCommitInfo(t)
                        }
                    }
                },Consumer<Throwable> {t ->
                    mView?.run{
                        showError(ExceptionHandle.handleException(t))
                    }
                }
                )
        )
    }

    /**
     * On code 0 the view runs countDown and then toasts results.msg. Any other code calls
     * setMessageCanClick before showError. A thrown error only shows the mapped message and does
     * not call setMessageCanClick.
     */
    override fun getCode(mobile: String, type: String) {
        addSubscription(mModel.getCode(mobile, type)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer<BaseBean> { results ->
                    mView?.run {
                        if (results.code == 0){
                            countDown()
                            showToast(results.msg)
                        }else{
                            setMessageCanClick()
                            showError(results.msg)
                        }
                    }
                }, Consumer<Throwable> { t ->
                    mView?.run {
                        showError(ExceptionHandle.handleException(t))
                    }
                })
        )
    }

    //图片上传
    @SuppressLint("CheckResult")
    override fun upload(token: String, url: String) {
        // Sends the file at path url as one images[] part, with a token header and a fixed version
        // header. StringConvert keeps the body as raw text, so onNext parses it with Gson itself.
        // showLoading runs from doOnSubscribe when the request is subscribed.
        OkGo.post<String>("https://app.circle-host.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(url))   //参数文件 图片 File
                .adapt(ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer {
                    mView?.run {
                        showLoading()
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Response<String>> {
                    override fun onSubscribe(d: Disposable) {

                    }


                    // The whole body is logged before it is parsed.
                    override fun onNext(stringResponse: com.lzy.okgo.model.Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        try {

                                val s = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)

                                // The parsed RichTextBean picks the branch. Code 0 passes data.url
                                // to uploadSuccess. Code 1 sends a new ApiException to
                                // ApiErrorHelper.handleCommonError without calling the view. Any
                                // other code shows s.msg. For example, a body whose code is 0 ends
                                // in uploadSuccess, and one whose code is 2 ends in showError.
                                if (s != null && s.code == 0) {
                                    mView?.run {
                                        s?.let {
                                            uploadSuccess(it.data.url)
                                        }
                                    }
                                } else if (s != null && s.code == 1) {
                                    ApiErrorHelper.handleCommonError(App.context, ApiException(""))

                                } else {
                                    mView?.run {
                                        showError(s.msg)
                                    }
                                }

                        } catch (e: Exception) {
                            // Parse and handling exceptions, such as malformed JSON, are caught
                            // here and never reach onError. The loading indicator is then hidden
                            // by onComplete rather than by onError.
                            ApiErrorHelper.handleCommonError(App.context, e)
                        }

                    }

                    // A transport failure shows a fixed network message instead of
                    // ExceptionHandle's mapping. Loading is hidden here because onComplete does
                    // not follow an error.
                    override fun onError(e: Throwable) {
                        Logger.e("onError::" + e)
                        mView?.showError("网络似乎出了点问题~")
                        mView?.hideLoading()
                    }

                    // onNext never hides loading, so the success, code-1 and caught-exception
                    // paths all depend on this call.
                    override fun onComplete() {
                        Logger.e("onComplete}")
                        mView?.hideLoading()
                    }
                })

    }
    /**
     * Builds the same request as upload, except that addFileParams sends every file in images
     * under the repeated images[] key in a single request. A code-0 url goes to loadImagesUrl
     * instead of uploadSuccess. The code-1, other-code, error and completion handling match
     * upload.
     */
    @SuppressLint("CheckResult")
    override fun uploadImages(token: String, images: List<File>) {
        OkGo.post<String>("https://app.circle-host.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .addFileParams("images[]",images)   //参数文件 图片 File
                .adapt(ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer {
                    mView?.run {
                        showLoading()
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Response<String>> {
                    override fun onSubscribe(d: Disposable) {

                    }


                    override fun onNext(stringResponse: com.lzy.okgo.model.Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        try {

                            // A single response covers the whole batch, so only one RichTextBean,
                            // and one url, is read however many files were sent.
                            val s = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)

                            if (s != null && s.code == 0) {
                                mView?.run{
                                    s?.let {
                                        this.loadImagesUrl(it.data.url)
                                    }
                                }
                            } else if (s != null && s.code == 1) {
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))

                            } else {
                                mView?.run{
                                    this.showError(s.msg)
                                }
                            }

                        } catch (e: Exception) {
                            ApiErrorHelper.handleCommonError(App.context, e)
                        }

                    }

                    override fun onError(e: Throwable) {
                        Logger.e("onerror::"+e.toString())
                        // This shows the same fixed message and hides loading the same way as
                        // upload's onError.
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
