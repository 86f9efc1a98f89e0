/*
 * Drives a personal-profile screen. Each method shows the view's loading state, runs one request,
 * and reports back through updateSuccess, loadData or showError before hiding loading. Four
 * methods subscribe to PersonalInfoModel observables wrapped in retryWhen(RetryWithDelay()) and
 * register the Disposable with addSubscription. The avatar update instead builds an OkGo POST
 * itself, adapts it to an RxJava Observable on the io scheduler, and parses the raw JSON body with
 * Gson on the main thread. mView is nullable throughout, so a result that arrives when no view is
 * attached reaches nothing, and failures go both to the view and to
 * ApiErrorHelper.handleCommonError.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.PersonalInfoContract
import com.tallalia.amazingcircle.mvp.model.PersonalInfoModel
import com.tallalia.amazingcircle.mvp.model.bean.CreateSuccessBean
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
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PersonalInfoPresenter : BasePresenter<PersonalInfoContract.View>(), PersonalInfoContract.Presenter {
    /**
     * Built on first use and shared by all four model-based request methods.
     */
    private val mainModel by lazy { PersonalInfoModel() }

    override fun uploadDes(des: String) {
        mView?.showLoading()
        // Because of retryWhen, the error branch below runs only after the RetryWithDelay logic
        // stops resubscribing.
        val disposable = mainModel.uploadDes(des).retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    mView?.let {
                        // Code 0 is the only success. Any other code shows the server's msg, and
                        // hideLoading runs in both cases.
                        if (results.code==0){
                            it.updateSuccess()
                        }else{
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    }
                }, { e ->
                    mView?.let {
                        // ExceptionHandle.handleException turns the throwable into the text shown,
                        // and the same throwable is then also passed to
                        // ApiErrorHelper.handleCommonError with App.context.
                        it.showError(ExceptionHandle.handleException(e))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }
                })
        addSubscription(disposable)
    }

    override fun getProfile() {
        mView?.showLoading()
        val disposable = mainModel.getProfile().retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    mView?.let {
                        if (results.code==0){
                            // The response data is handed to the view as-is, with no null check
                            // here.
                            it.loadData(results.data)
                        }else{
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    }
                }, { e ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(e))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }
                })
        addSubscription(disposable)
    }

    override fun updateSex(sex: Int) {
        mView?.showLoading()
        val disposable = mainModel.updateSex(sex).retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    mView?.let {
                        if (results.code==0){
                            it.updateSuccess()
                        }else{
                            it.showError(results.msg)
                        }
                        it.hideLoading()
                    }
                }, { e ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(e))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }
                })
        addSubscription(disposable)
    }

    override fun updateTags(tags: Int) {
        mView?.showLoading()
        val disposable = mainModel.updateTags(tags).retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    mView?.let {
                        // In this method only code 0 reaches the view; any other code just hides
                        // loading without a message.
                        if (results.code==0){
                            it.updateSuccess()
                        }
                        it.hideLoading()
                    }
                }, { e ->
                    mView?.let {
                        it.showError(ExceptionHandle.handleException(e))
                        it.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * StringConvert keeps the body as raw text for Gson in onNext; the token and a version travel
     * as headers and the avatar as a form parameter.
     */
    override fun updateAvatar(token: String, avatar: String) {
        (OkGo.post<String>("https://app.example/user/profile")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v","1.8.8")
                .params("avatar",avatar)
                .adapt(ObservableResponse<String>())
        as Observable<Response<String>>)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {  }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {
                    // Loading starts at subscription time rather than before the call, as in the
                    // other methods.
                    override fun onSubscribe(d: Disposable) {
                        mView?.showLoading()
                    }

                    override fun onNext(stringResponse: Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        try {
                            // Code 0 means success and code 1 is routed to ApiErrorHelper as a new
                            // ApiException; any other code shows data.msg.
                            val data = Gson().fromJson(stringResponse.body(), CreateSuccessBean::class.java)
                            if (data != null&&data.code==0)
                                mView?.updateSuccess()
                            else if (data != null&&data.code==1){
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            }else{
                                mView?.showError(data.msg)
                            }
                            mView?.hideLoading()
                        } catch (e: Exception) {
                            // A parse or view exception is only printed, which skips hideLoading
                            // in onNext, but onComplete still hides it afterwards.
                            e.printStackTrace()
                        }

                    }

                    override fun onError(e: Throwable) {
                        // The throwable's toString() is shown directly, instead of the
                        // ExceptionHandle message used by the model-based methods.
                        mView?.showError(e.toString())
                        mView?.hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, e)

                    }

                    override fun onComplete() {
                        // After a normal response hideLoading runs twice: once in onNext and once
                        // here.
                        mView?.hideLoading()
                    }

                })
    }



}
