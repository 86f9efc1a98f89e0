/*
 * Presenter for the merchant certification screen: each method starts one request and reports the
 * outcome to the attached view. The certification, audit-status, deposit and verification-code
 * calls go through the lazily built model. Each of those calls retries through RetryWithDelay and
 * treats a response code of 0 as success. Any other code, or a thrown error, becomes a showError
 * message. The two image uploads bypass the model and post multipart requests with OkGo, parsing
 * the string body with Gson and toggling a loading indicator around the request.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MerchantCertificationContract
import com.tallalia.amazingcircle.mvp.model.MerchantCertificationModel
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
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * mView is read inside every callback rather than captured up front, so a response that arrives
 * after the view is gone is silently dropped.
 */
class MerchantCertificationPresenter : BasePresenter<MerchantCertificationContract.View>(), MerchantCertificationContract.Presenter{
    /**
     * Built on first use, so constructing the presenter does no model work.
     */
    private val mModel by lazy {
        MerchantCertificationModel()
    }
    /**
     * 提交认证信息
     */
    override fun next(
        groupId: Int,
        fullname: String,
        license: String,
        others: String,
        accountname: String,
        accountbank: String,
        card_no: String,
        name: String,
        id_no: String,
        mobile: String,
        captcha: String
    ) {
        // All eleven arguments are passed to the model unchanged and in the same order.
        val disposable = mModel.next(
            groupId, fullname, license, others, accountname, accountbank, card_no,
            name, id_no, mobile, captcha
        )
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.let {
                    if (results.code == 0) {
                        // Success hands over the whole response object, not just its data field.
                        it.loadData(results)
                    } else {
                        it.showError(results.msg!!)
                    }
                }
            }, { t ->
                mView?.let {
                    // Only this method also passes the failure to the shared error handler after
                    // showing the message.
                    it.showError(ExceptionHandle.handleException(t))
                    ApiErrorHelper.handleCommonError(App.context, t)
                }
            })
        // The disposable is registered with the base presenter instead of being kept locally.
        addSubscription(disposable)
    }

    /**
     * 获取审核状态
     */
    override fun groupAuth(groupId: Int) {
        // Uses the same model call as getGroupAuth; only the view callback differs, so this one
        // feeds the status display.
        val disposable = mModel.groupAuth(groupId)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.let {
                    if (results.code == 0) {
                        it.loadGroupAuth(results.data)
                    } else {
                        it.showError(results.msg!!)
                    }
                }
            }, { t ->
                mView?.let {
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    /**
     * 获取回写的认证数据
     */
    override fun getGroupAuth(groupId: Int) {
        // Same request as groupAuth, but the result goes to the view's getGroupAuth so a form can
        // be refilled with earlier data.
        val disposable = mModel.groupAuth(groupId)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.let {
                    if (results.code == 0) {
                        it.getGroupAuth(results.data)
                    } else {
                        it.showError(results.msg!!)
                    }
                }
            }, { t ->
                mView?.let {
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    /**
     * 我要补交保证金
     */
    override fun backDeposit(group_id: Int) {
        val disposable = mModel.backDeposit(group_id)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.let {
                    if (results.code == 0) {
                        // Only the data payload is forwarded, whereas doBackDeposit forwards the
                        // full response.
                        it.loadBackDeposit(results.data)
                    } else {
                        it.showError(results.msg!!)
                    }
                }
            }, { t ->
                mView?.let {
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    //提交补交保证金数据
    override fun doBackDeposit(group_id: Int) {
        val disposable = mModel.doBackDeposit(group_id)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.let {
                    if (results.code == 0) {
                        it.loadDoBackDeposit(results)
                    } else {
                        it.showError(results.msg!!)
                    }
                }
            }, { t ->
                mView?.let {
                    it.showError(ExceptionHandle.handleException(t))
                }
            })
        addSubscription(disposable)
    }

    //获取验证码
    override fun getCode(
        mobile: String,
        type: String
    ) {
        val disposable = mModel.getCode(mobile, type)
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                mView?.let {
                    // The check is inverted relative to the other methods: a non-zero code
                    // re-enables the send button before the error is shown.
                    if (results.code != 0) {
                        it.setMessageCanClick()
                        it.showError(results.msg!!)
                    } else {
                        // The countdown starts only on code 0, and the server's own message is
                        // shown as a toast.
                        it.countDown()
                        showToast(results.msg)
                    }
                }
            }, { t ->
                mView?.let {
                    // A network failure also re-enables the button, so the user can request a code
                    // again.
                    it.setMessageCanClick()
                    it.showError(ExceptionHandle.handleException(t))

                }
            })
        addSubscription(disposable)
    }

    override fun upload(token: String, url: String) {
        // A single local path is wrapped in a File and sent under the images[] field, with the
        // token and a fixed v value as headers.
        OkGo.post<String>("https://app.example/api/common/upload_images")
            .converter(StringConvert())
            .headers("token", token)
            .headers("v", "1.8.8")
            .params("images[]", File(url))
            .adapt(ObservableResponse<String?>())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mView?.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<String?>> {
                // The subscription is not registered with addSubscription, so it runs to
                // completion on its own.
                override fun onSubscribe(d: Disposable) {}
                // Loading is hidden in both onComplete and onError because the stream ends with
                // exactly one of them.
                override fun onComplete() {
                    Logger.e("onComplete}")
                    mView?.hideLoading()
                }

                // The body arrives as a raw string on the main thread and is parsed here instead
                // of by a converter.
                override fun onNext(stringResponse: Response<String?>) {
                    Logger.e("处理数据 ,onNext" + stringResponse.body())
                    try {
                        val data = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                        // Code 0 passes the returned URL to uploadSuccess, and code 1 goes to the
                        // shared error handler with an empty-message ApiException.
                        if (data != null && data.code == 0) {
                            mView?.let {
                                it.uploadSuccess(data.data!!.url)
                            }
                        } else if (data != null && data.code == 1) {
                            // code 1 交给通用错误处理
                            ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                        } else {
                            mView?.let {
                                it.showError(data.msg!!)
                            }
                        }
                    } catch (e: Exception) {
                        // A parse exception is handled here rather than reaching onError, so
                        // onComplete still hides the loading indicator.
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }
                }

                override fun onError(e: Throwable) {
                    Logger.e("onError::$e")
                    mView?.let {
                        // Transport errors show a fixed network message instead of the exception
                        // text.
                        it.showError("网络似乎出了点问题~")
                    }
                    mView?.hideLoading()
                }
            })
    }

    /**
     * Same flow as upload, but the whole list is attached under the one images[] field.
     */
    override fun uploadImages(token: String, images: List<File>) {
        OkGo.post<String>("https://app.example/api/common/upload_images")
            .converter(StringConvert())
            .headers("token", token)
            .headers("v", "1.8.8")
            .addFileParams("images[]",images)
            .adapt(ObservableResponse<String?>())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { mView?.showLoading() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<String?>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {
                    Logger.e("onComplete}")
                    mView?.hideLoading()
                }

                override fun onNext(stringResponse: Response<String?>) {
                    Logger.e("处理数据 ,onNext" + stringResponse.body())
                    try {
                        val data = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                        if (data != null && data.code == 0) {
                            mView?.let {
                                // The parsed URL goes to loadImagesUrl instead of uploadSuccess,
                                // so a caller can tell batch uploads from single ones.
                                it.loadImagesUrl(data.data!!.url)
                            }
                        } else if (data != null && data.code == 1) {
                            // code 1 交给通用错误处理
                            ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                        } else {
                            mView?.let {
                                it.showError(data.msg!!)
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions thrown while parsing or while calling the view end up here,
                        // not in onError.
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }
                }

                override fun onError(e: Throwable) {
                    // The error is logged and then shown as the same fixed network message, and
                    // loading is hidden.
                    Logger.e("onerror::" + e.toString())
                    mView?.let {
                        it.showError("网络似乎出了点问题~")
                    }
                    mView?.hideLoading()
                }
            })
    }


}
