/*
 * Loads a group's detail, submits edits to it and uploads an image, reporting each outcome to the
 * attached view. The two group requests go through the lazily created model, retry through
 * RetryWithDelay and pass their disposable to addSubscription. The upload builds an OkGo multipart
 * POST directly, does the network work on the io scheduler, delivers results on the main thread
 * and parses the JSON itself. Every path shows loading first and hides it on result or error, and
 * every view call uses a safe call because mView may be null.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.UpdateGroupDetailContract
import com.tallalia.amazingcircle.mvp.model.NewGroupDetailModel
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
import io.reactivex.schedulers.Schedulers
import java.io.File

class UpdateGroupDetailPresenter : BasePresenter<UpdateGroupDetailContract.View>(),
    UpdateGroupDetailContract.Presenter {
    /**
     * Created on first use and shared by getDetailInfo and updateGroupDetail.
     */
    private val mModel by lazy { NewGroupDetailModel() }


    override fun getDetailInfo(groupId: Int) {

        mView?.showLoading()

        // retryWhen resubscribes by RetryWithDelay's policy, so the error callback only sees
        // failures that outlast the retries.
        val disposable = mModel.getDetailInfo(groupId)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->

                mView?.apply {

                    // A code of 0 means success; for example, code 2 shows the server's msg and
                    // loads nothing, and hideLoading runs in both branches.
                    if (results.code != 0) {
                        showError(results.msg)
                    } else {
                        loadGroupDetail(results.data)
                    }
                    hideLoading()
                }

            }, { t ->
                mView?.run {
                    // Handles transport or parsing failures by hiding loading, showing
                    // ExceptionHandle's message and then passing the error to ApiErrorHelper.
                    hideLoading()
                    showError(ExceptionHandle.handleException(t))
                    ApiErrorHelper.handleCommonError(App.context, t)
                }
            })

        addSubscription(disposable)
    }

    override fun updateGroupDetail(
        group_id: Int,
        name: String,
        desc: String,
        poster: Int,
        headimg: String,
        mode: Int,
        price: Float,
        lat: String,
        lng: String,
        map_address: String,
        type_id: Int
    ) {

        mView?.showLoading()

        // Passes all eleven arguments to the model unchanged and in the same order.
        val disposable = mModel.updateGroupDetail(
            group_id, name, desc, poster, headimg, mode, price, lat, lng, map_address, type_id
        )
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->

                mView?.apply {

                    if (results.code != 0) {
                        showError(results.msg)
                    } else {
                        // Success passes no data back; the view is only told that the commit
                        // succeeded.
                        commitSuccess()
                    }
                    hideLoading()
                }

            }, { t ->
                mView?.run {
                    hideLoading()
                    showError(ExceptionHandle.handleException(t))
                    ApiErrorHelper.handleCommonError(App.context, t)
                }
            })

        addSubscription(disposable)

    }

    override fun upload(token: String, url: String) {

        // Sends the file at the local path url under the images[] field, with token and v headers,
        // and keeps the response body as a raw string.
        val observable = OkGo.post<String>("https://app.sample-host.example/api/common/upload_images")
            .converter(StringConvert())
            .headers("token", token)
            .headers("v", "1.8.8")
            .params("images[]", File(url))
            .adapt(ObservableResponse<String>())

        // doOnSubscribe shows loading when the request starts, and observeOn puts every callback
        // below on the main thread.
        observable.subscribeOn(Schedulers.io())
            .doOnSubscribe { mView?.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<String>> {
                override fun onComplete() {
                    Logger.e("onComplete}")
                    // Hides loading after a response has been handled.
                    mView?.hideLoading()
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(stringResponse: Response<String>) {
                    Logger.e("处理数据 ,onNext" + stringResponse.body())

                    try {
                        // Code 0 delivers the uploaded url, code 1 goes to the common error
                        // handler with an empty ApiException, and other codes show msg.
                        val s = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                        if (s != null && s.code == 0) {
                            mView?.uploadSuccess(s.data.url)
                        } else if (s != null && s.code == 1) {
                            ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                        } else {
                            mView?.showError(s.msg)
                        }
                    } catch (e: Exception) {
                        // Parse failures go to the common handler, and onComplete still hides
                        // loading.
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }

                }

                override fun onError(e: Throwable) {
                    Logger.e("onError::$e")
                    mView?.showError("网络似乎出了点问题~")
                    // Loading must be hidden here because onComplete does not run after an error.
                    mView?.hideLoading()
                }

            })
    }
}
