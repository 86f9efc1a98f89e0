/*
 * Drives the create-community screen: it loads poster and group-type data through the model,
 * submits the community form and uploads an image, reporting each outcome to the attached view.
 * The two loads use model observables wrapped in RetryWithDelay and pass their disposables to
 * addSubscription. commit and upload build their POST requests directly with OkGo, run them on the
 * IO scheduler and deliver responses on the main thread. Every callback reaches the view through
 * mView?, so nothing is called on it once the view is null. Code 0 means success everywhere, and
 * in commit and upload code 1 is passed to ApiErrorHelper's common error handling.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CreateCommunityContract
import com.tallalia.amazingcircle.mvp.model.CreateCommunityModel
import com.tallalia.amazingcircle.mvp.model.bean.CreateSuccessBean
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.google.gson.Gson
import com.lzy.okgo.convert.StringConvert
import com.lzy.okrx2.adapter.ObservableResponse
import com.orhanobut.logger.Logger

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class CreateCommunityPresenter : BasePresenter<CreateCommunityContract.View>(), CreateCommunityContract.Presenter {


    /**
     * Built lazily, so the model is created by the first request that needs it.
     */
    private val mModel : CreateCommunityModel by lazy { CreateCommunityModel() }

    /**
     * Loading is shown before subscribing, and both the success and error branches hide it, so the
     * indicator is cleared however the request ends.
     */
    override fun getGroupPoster() {
        mView?.showLoading()
        val disposable = mModel.getGroupPoster()//提交对应的方法
                .retryWhen(RetryWithDelay())//超时重连机制
                .subscribe({ results ->
                    mView?.let {
                        // Only code 0 carries usable poster data; any other code shows the
                        // server's msg instead.
                        if (results.code == 0) {
                            it.loadGroupPoster(results.data)
                        } else {
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    }
                }, { t ->
                    mView?.let {
                        // Any error is shown on the view and also passed to the common handler;
                        // loading is hidden on this path as well.
                        it.showError(ExceptionHandle.handleException(t))//处理请求数据
                        // Besides showing the translated message, the raw throwable also goes to
                        // the shared handler.
                        ApiErrorHelper.handleCommonError(App.context,t)   //处理通用error
                        it.hideLoading()
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Follows the same flow as getGroupPoster but never shows or hides loading.
     */
    override fun getGroupTypes() {
        val disposable = mModel.groupTypes()//提交对应的方法
                .retryWhen(RetryWithDelay())//超时重连机制
                .subscribe({ results ->
                    mView?.let {
                        if (results.code == 0) {
                            it.loadGroupTypes(results.data)
                        } else {
                            it.showError(results.msg)
                        }
                    }
                }, { t ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(t))//处理请求数据
                        ApiErrorHelper.handleCommonError(App.context,t)   //处理通用error
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Builds the save request here rather than through the model and parses the raw string reply
     * with Gson in onNext.
     */
    override fun commit(
        token: String,
        group_id: Int,
        name: String,
        poster: String,
        parent_id: Int,
        type_id: Int,
        mode: Int,
        price: String,
        desc: String,
        lat: String,
        lng: String,
        address: String,
        map_address: String
    ) {
        // These fields are always sent; the token goes in a header rather than as a parameter.
        val data  = com.lzy.okgo.OkGo.post<String>("https://app.service.example/community/save_group")
            .converter(StringConvert())
            .headers("token", token)
            .headers("v", "1.8.8")
            .params("group_id",group_id)
            .params("name",name)
            .params("parent_id",parent_id)
            .params("type_id",type_id)
            .params("desc",desc)
            .params("lat",lat)
            .params("lng",lng)
            .params("address",address)
            .params("map_address",map_address)

        // mode and price travel together and only for a non-zero mode, e.g. mode 0 with price
        // "9.9" sends no price field at all.
        if(mode != 0){
            data.params("mode",mode)
                .params("price",price)
        }
        // An empty poster string leaves headimg out of the request entirely.
        if(poster.length > 0){
            data.params("headimg",poster)
        }

        // Logs the collected parameters as JSON before the request is sent.
        Logger.e("创建衍生群参数: " + Gson().toJson(data.params))
        data.adapt(ObservableResponse<String>())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposable ->

            }
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<com.lzy.okgo.model.Response<String>> {
                // Loading is shown here, once the observer is subscribed, rather than in the empty
                // doOnSubscribe above.
                override fun onSubscribe(d: Disposable) {
                    mView?.showLoading()
                }
                override fun onNext(stringResponse: com.lzy.okgo.model.Response<String>) {
                    Logger.e("处理数据 ," + "onNext" + stringResponse.body())
                    try {
                        val createSuccessBean = Gson().fromJson<CreateSuccessBean>(stringResponse.body(),CreateSuccessBean::class.java)
                        // code 0 hands the parsed bean to commitSuccess, code 1 calls the common
                        // handler with an empty ApiException, the listed codes open
                        // serviceUpdateDialog with the server msg, and any other code shows that
                        // msg.
                        when(createSuccessBean?.code){
                            0 -> mView?.commitSuccess(createSuccessBean)
                            1 -> ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            20008,20009,20010,20011,20012,20013,30024,30025 -> {
                                mView?.let {
                                    it.serviceUpdateDialog(createSuccessBean!!.msg)
                                }
                            }
                            else -> mView?.let { view ->
                                view.showError(createSuccessBean!!.msg)
                            }
                        }
                        // Runs after the dispatch for every code, and onComplete hides loading
                        // again as well.
                        mView?.hideLoading()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Transport failures show the exception's own text and clear loading.
                override fun onError(e: Throwable) {
                    Logger.e("创建衍生群参数: $e")
                    mView?.showError(e.toString())
                    mView?.hideLoading()
                }

                override fun onComplete() {
                    mView?.hideLoading()
                }
            })

    }

    /**
     * Sends the local file at path url as the images[] part; on code 0 the URL returned by the
     * server goes to uploadSuccess.
     */
    override fun upload(token: String,url: String) {
        com.lzy.okgo.OkGo.post<String>("https://app.service.example/api/common/upload_images")
            .converter(StringConvert())
            .headers("token", token)
            .headers("v", "1.8.8")
            .params("images[]",File(url))
            .adapt(ObservableResponse<String>())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // Loading is shown from doOnSubscribe, and onSubscribe is left empty.
                mView?.showLoading()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<com.lzy.okgo.model.Response<String>> {

                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(stringResponse: com.lzy.okgo.model.Response<String>) {
                    Logger.e("处理数据 ," + "onNext" + stringResponse.body())
                    try {
                        val data = Gson().fromJson<RichTextBean>(stringResponse.body(), RichTextBean::class.java)
                        when {
                            data?.code == 0 -> {
                                mView?.uploadSuccess(data.data.url)
                            }
                            // Code 1 is sent to the common handler as an ApiException with an
                            // empty message; other codes show the server msg.
                            data?.code == 1 -> ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            else -> mView?.showError(data!!.msg)
                        }
                    } catch (e: Exception) {
                        // Parse errors and any other exception raised while handling the reply go
                        // to the shared error handler.
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }
                }

                override fun onError(e: Throwable) {
                    Logger.e("onError::" + e)
                    // A fixed friendly message is shown instead of the exception text.
                    mView?.showError("网络似乎出了点问题~")
                    mView?.hideLoading()
                }

                override fun onComplete() {
                    Logger.e("onComplete}" )
                    mView?.hideLoading()
                }
            })
    }

}
