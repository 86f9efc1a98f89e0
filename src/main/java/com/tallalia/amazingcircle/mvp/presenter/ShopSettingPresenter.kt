/*
 * Loads and saves a group's shop settings and uploads images for them, passing results to the
 * attached view. getInfo and uploadInfo follow one pattern: they show loading, call the lazily
 * built ShopSettingModel, retry through RetryWithDelay, branch on the response code, and register
 * the disposable with addSubscription. upload does not use the model; it posts a file with OkGo
 * and parses the raw JSON itself. Every view call goes through the nullable mView, so results are
 * dropped when no view is attached.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.ShopSettingContract
import com.tallalia.amazingcircle.mvp.model.ShopSettingModel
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

class ShopSettingPresenter : BasePresenter<ShopSettingContract.View>(), ShopSettingContract.Presenter {
    /**
     * Created on first use, so a presenter that never makes a request never builds the model.
     */
    private val mModel by lazy {
        ShopSettingModel()
    }

    override fun getInfo(group_id: Int) {
        // hideLoading is called inside the response handler below, once a non-null response
        // arrives while a view is attached.
        mView?.showLoading()
        // The model's stream is resubscribed according to RetryWithDelay before either consumer
        // sees an error.
        val disposable = mModel.getInfo(group_id)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    it?.run {
                        mView?.run {
                            // Code 0 means success; if data is null nothing is loaded, but loading
                            // is still hidden.
                            if (code == 0) {
                                data?.let {
                                    loadInfo(it)
                                }
                            }else{
                                // Any non-zero code shows the server's msg text.
                                showError(msg)
                            }
                            hideLoading()
                        }
                    }
                }, Consumer { t: Throwable? ->
                    mView?.run {
                        // ExceptionHandle maps the throwable to a display message, and the
                        // throwable is then passed with App.context to ApiErrorHelper.
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Saves the six settings fields in one call. Unlike getInfo, a success passes the whole
     * response to loadData rather than its data field.
     */
    override fun uploadInfo(group_id: Int, ads: String, slogan: String, mobile: String, rights: String, logo: String) {
        mView?.showLoading()
        val disposable = mModel.uploadInfo(group_id, ads, slogan, mobile, rights, logo)
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    it?.run {
                        mView?.run {
                            if (code == 0) {
                              loadData(it)
                            }else{
                                showError(msg)
                            }
                            hideLoading()
                        }
                    }
                }, Consumer { t: Throwable? ->
                    mView?.run {
                        showError(ExceptionHandle.handleException(t))
                        ApiErrorHelper.handleCommonError(App.context, t)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Uploads the local file at url as the multipart field images[] with the token and v headers.
     * It reports the returned image URL to uploadSuccess, and type is passed back unchanged.
     */
    override fun upload(token:String,url: String,type:Int) {
        OkGo.post<String>("https://upload.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(url))
                .adapt(ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // doOnSubscribe sits after subscribeOn, so this runs on the thread that calls
                    // upload and shows loading before the request moves to the io scheduler.
                    mView?.run {
                        showLoading()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {
                    // Transport failures show a fixed message and hide loading; they are not
                    // passed to ApiErrorHelper.
                    override fun onError(e: Throwable) {
                        Logger.e("onError::$e")
                        mView?.showError("网络似乎出了点问题~")
                        mView?.hideLoading()
                    }

                    override fun onComplete() {
                        Logger.e("onComplete}")
                        mView?.hideLoading()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(stringResponse: Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        // A JSON parse failure or any exception in the branches below is caught
                        // and handed to ApiErrorHelper.
                        try {
                            val gson = Gson()
                            //1：返回成功数据转成RichTextBean
                            val richBean = gson.fromJson(stringResponse.body(), RichTextBean::class.java)
                            // A null body makes fromJson return null. That fails both code checks
                            // and reaches the else branch, where !! throws into the catch below.
                            if (richBean?.code == 0) {
                                mView?.run {
                                    // For example, a body with code 0 and data.url set calls
                                    // uploadSuccess with that url and the type given to upload.
                                    uploadSuccess(richBean.data.url, type)
                                }
                            } else if (richBean?.code == 1) {
                                // Code 1 is not shown to the user; it is routed to ApiErrorHelper
                                // as an ApiException with an empty message.
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                mView?.showError(richBean!!.msg)
                            }
                        } catch (e: Exception) {
                            ApiErrorHelper.handleCommonError(App.context, e)
                        }
                    }
                })
    }


}
