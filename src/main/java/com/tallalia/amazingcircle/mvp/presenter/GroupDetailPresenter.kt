/*
 * Drives the group detail screen by turning view requests into model calls and routing each
 * outcome back to the attached view. Each model-backed method follows one pattern: show loading,
 * subscribe to the model's observable with RetryWithDelay re-subscribing on errors, hand data to
 * the view only when the response code is 0, show the server message otherwise, then hide loading.
 * Errors that survive the retries go to ExceptionHandle for a display message and to
 * ApiErrorHelper for app-wide handling. Those methods pass their disposable to addSubscription in
 * BasePresenter. The image upload instead builds a multipart OkGo request itself and parses the
 * JSON reply by hand.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.GroupDetailContract
import com.tallalia.amazingcircle.mvp.model.GroupDetailModel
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
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 *des: 榜单详情页面
 **/
class GroupDetailPresenter : BasePresenter<GroupDetailContract.View>(), GroupDetailContract.Presenter {

    /**
     * Built on first access, so the model exists only once a request is made, and every call below
     * shares that one instance.
     */
    private val mModel by lazy {
        GroupDetailModel()
    }

    /**
     * mView is read again inside each callback, so a view detached while the request is in flight
     * simply gets nothing.
     */
    override fun getGroupPoster() {

        mView?.showLoading()


        // retryWhen re-subscribes to the model's observable on error under RetryWithDelay's
        // policy; the error lambda runs only once that policy gives up.
        val disposable = mModel.getGroupPoster().retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.let {
                                // A code of 0 means success; any other code, for example 1, sends
                                // results.msg to showError instead of loading data.
                                if (results.code == 0) {
                                    with(it) {
                                        loadGroupPoster(results.data)
                                    }
                                } else {
                                    it.showError(results.msg)
                                }
                                // Loading is hidden on both success and non-zero codes; the error
                                // branch below hides it as well.
                                it.hideLoading()
                            }
                        },
                        {
                            // Order matters here: the view first gets a readable message from
                            // ExceptionHandle, then ApiErrorHelper applies its app-wide handling
                            // using the application context rather than the view.
                            mView?.apply {
                                showError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                                hideLoading()
                            }
                        })

        // Handing the disposable to BasePresenter lets the base class dispose it; nothing here
        // holds it afterwards.
        addSubscription(disposable)


    }


    /**
     * Same flow as getGroupPoster, but keyed by groupId and delivering the payload through
     * loadData.
     */
    override fun getDetailInfo(groupId: Int) {

        mView?.showLoading()


        val disposable = mModel.getDetailInfo(groupId).retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.let {
                                if (results.code == 0) {
                                    with(it) {
                                        loadData(results.data)
                                    }
                                } else {
                                    it.showError(results.msg)
                                }
                                it.hideLoading()
                            }
                        },
                        {
                            mView?.apply {
                                showError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                                hideLoading()
                            }
                        })

        addSubscription(disposable)


    }


    /**
     * Asks the model for a different poster for this group and passes the returned data to
     * loadPoster.
     */
    override fun changeGroupPoster(groupId: Int) {

        mView?.showLoading()


        val disposable = mModel.changeGroupPoster(groupId).retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.let {
                                if (results.code == 0) {
                                    with(it) {
                                        loadPoster(results.data)
                                    }
                                } else {
                                    it.showError(results.msg)
                                }
                                it.hideLoading()
                            }
                        },
                        {
                            mView?.apply {
                                showError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                                hideLoading()
                            }
                        })

        addSubscription(disposable)


    }

    /**
     * Makes the same model call as getDetailInfo; only the view callback differs,
     * loadDataForRefresh instead of loadData, so the view can tell a refresh apart from a first
     * load.
     */
    override fun getDetailInfoForRefresh(groupId: Int) {
        mView?.showLoading()


        val disposable = mModel.getDetailInfo(groupId).retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.let {
                                if (results.code == 0) {
                                    with(it) {
                                        loadDataForRefresh(results.data)
                                    }
                                } else {
                                    it.showError(results.msg)
                                }
                                it.hideLoading()
                            }
                        },
                        {
                            mView?.apply {
                                showError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                                hideLoading()
                            }
                        })

        addSubscription(disposable)
    }

    /**
     * On success the view gets no payload, only hideLoading; the server response is checked just
     * for a non-zero code.
     */
    override fun uploadPoster(groupId: Int, poster: String) {

        mView?.showLoading()


        val disposable = mModel.uploadPoster(groupId, poster).retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.let {
                                // Only failures reach the view here, as the server message.
                                if (results.code != 0) {
                                    it.showError(results.msg)
                                }
                                it.hideLoading()
                            }
                        },
                        {
                            mView?.apply {
                                showError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                                hideLoading()
                            }
                        })

        addSubscription(disposable)


    }

    /**
     * Sends the six profile fields to the model in the order given; the success callback gets the
     * server message, not a data object.
     */
    override fun intro(truename: String, city: String, labels: String, done: String, tobring: String, toknow: String) {

        mView?.showLoading()


        val disposable = mModel.intro(truename, city, labels, done, tobring, toknow).retryWhen(RetryWithDelay())
                .subscribe(
                        { results ->
                            mView?.let {
                                if (results.code == 0) {
                                    with(it) {
                                        // loadIntro receives results.msg, so the view shows the
                                        // server's own confirmation text.
                                        loadIntro(results.msg)
                                    }
                                } else {
                                    it.showError(results.msg)
                                }
                                it.hideLoading()
                            }
                        },
                        {
                            mView?.apply {
                                showError(ExceptionHandle.handleException(it))
                                ApiErrorHelper.handleCommonError(App.context, it)
                                hideLoading()
                            }
                        })

        addSubscription(disposable)


    }


    /**
     * Posts the local file at url as a multipart images[] field with the token header, then parses
     * the reply into a RichTextBean by hand.
     */
    override fun upload(token: String, url: String) {
        // The request runs on the io scheduler; doOnSubscribe sits after subscribeOn, so
        // showLoading runs on the caller's thread as the subscription passes it, and the results
        // are observed on the main thread.
        OkGo.post<String>("https://api.circle.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(url))
                .adapt(ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { disposable -> mView?.showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {
                    // The returned disposable is not stored here.
                    override fun onSubscribe(@NonNull d: Disposable) {}
                    // onNext does not hide loading; that happens in onComplete or onError,
                    // whichever ends the stream.
                    override fun onNext(@NonNull stringResponse: Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        try {
                            // A body that is not valid JSON throws here and goes to the catch
                            // block, not to onError.
                            val support = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                            // Three outcomes: code 0 hands data.url to the view, code 1 goes to
                            // the common error handler, any other code shows the server message.
                            if (support != null && support.code == 0) {
                                mView?.apply {
                                    uploadSuccess(support.data.url)
                                }
                            } else if (support != null && support.code == 1) {
                                // For code 1 the server message is not shown; an ApiException with
                                // an empty message goes to ApiErrorHelper instead.
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                mView?.showError(support.msg)
                            }
                        } catch (e: Exception) {
                            // Parse and callback failures go to the common handler and are not
                            // shown through showError.
                            ApiErrorHelper.handleCommonError(App.context, e)

                        }

                    }

                    // Transport failures show one fixed message instead of the throwable's text,
                    // and loading is hidden here because onComplete will not follow.
                    override fun onError(@NonNull e: Throwable) {
                        Logger.e("onError::$e")
                        mView?.showError("网络似乎出了点问题~")
                        mView?.hideLoading()
                    }

                    // Runs after a normal onNext, so the loading started in doOnSubscribe ends
                    // here on success.
                    override fun onComplete() {
                        Logger.e("onComplete}")
                        mView?.hideLoading()

                    }
                })

    }
}
