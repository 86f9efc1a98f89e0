/*
 * Turns main-screen view requests into network calls through MainModel and routes each reply back
 * to the MainContract view. Each request method wraps a model Observable in
 * retryWhen(RetryWithDelay()), subscribes with a success consumer and an error consumer, and hands
 * the Disposable to addSubscription so BasePresenter holds it. Replies with code 0 go to the
 * view's load methods, while other codes surface their msg. Thrown errors are formatted by
 * ExceptionHandle and passed to ApiErrorHelper.handleCommonError with the app context. View calls
 * go through mView?, so a reply that arrives while mView is null is dropped, and scan alone
 * bypasses MainModel to fetch a given URL with OkGo.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.MainContract
import com.tallalia.amazingcircle.mvp.model.MainModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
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

/**
 * Presenter for the main screen; mView and addSubscription come from BasePresenter, so replies
 * only reach a view while BasePresenter's mView is non-null.
 */
class MainPresenter(IMomentView: MainContract.View) : BasePresenter<MainContract.View>(), MainContract.Presenter {

    /**
     * Built on first use, so the model is created only once a request method runs.
     */
    private val mModel: MainModel by lazy {
        MainModel()
    }

    /**
     * 请求数据
     *
     * @param page
     */
    override fun request(page: Int) {
        mView?.showLoading()
        // retryWhen resubscribes to the model call as RetryWithDelay decides, so the error
        // consumer runs only after retrying stops; the showLoading above is matched by hideLoading
        // on both the success and error paths.
        val disposable = mModel.getHomeData(page).retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.run {
                        // Code 0 counts as success: loadData receives the payload plus the whole
                        // reply re-serialized to a JSON string with Gson; any other code shows the
                        // reply's msg instead.
                        if(it.code==0) loadData(it.data,Gson().toJson(it)) else showError(it.msg)
                        hideLoading()
                    }
                }, Consumer {
                    mView?.run {
                        showError(ExceptionHandle.handleException(it))
                        hideLoading()
                        // The shared ApiErrorHelper handling runs after the view has shown the
                        // formatted error text and hidden its loading state.
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * 请求数据
     */
    override fun requestRecommendGroups() {
        mView?.showLoading()
        val disposable = mModel.getRecommendGroups().retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.run {
                        // Unlike request, the whole reply object, not only its data field, is
                        // passed to the view on success.
                        if(it.code==0) loadRecommendGroups(it) else showError(it.msg)
                        hideLoading()
                    }
                }, Consumer {
                    mView?.run {
                        showError(ExceptionHandle.handleException(it))
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

    /**
     * No showLoading here, yet a successful response still calls hideLoading. On error, loading is
     * hidden too.
     */
    override fun receiveNewNotice() {
        val disposable = mModel.getNoticesData().retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.run {
                        // Follows the same pattern as request: the notice payload plus the full
                        // reply as JSON.
                        if(it.code==0) loadNoticeData(it.data,Gson().toJson(it)) else showError(it.msg)
                        hideLoading()
                    }
                }, Consumer {
                    mView?.run {
                        showError(ExceptionHandle.handleException(it))
                        ApiErrorHelper.handleCommonError(App.context, it)
                        hideLoading()
                    }
                })
        addSubscription(disposable)
    }

    override fun getProfile() {
        mView?.showLoading()
        val disposable = mModel.getProfile().retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.run {
                        // Only the data field reaches loadProfile; a non-zero code shows msg and
                        // still hides loading.
                        if(it.code==0) loadProfile(it.data) else showError(it.msg)
                        hideLoading()
                    }
                }, Consumer {
                    mView?.run {
                        showError(ExceptionHandle.handleException(it))
                        hideLoading()
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

    override fun opens() {
        // Success only writes a log line and changes no view state, and failure is left to the
        // common handler, so the user sees nothing either way.
        val disposable = mModel.opens().retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.run{
                        Logger.e("开屏统计.....")
                    }
                }, Consumer {
                    mView?.run{
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }


    /**
     * Fetches the URL directly as a String with a fixed "v" header, doing the network work on the
     * io scheduler and delivering results on the Android main thread.
     */
    override fun scan(url: String) {
        OkGo.get<String>(url)
                .converter(StringConvert())
                .headers("v", "1.8.8")
                .adapt(ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // Because doOnSubscribe sits below subscribeOn, showDialog runs on the thread
                    // that calls scan, before the request starts.
                    mView?.showDialog()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Observer<Response<String>> {
                    // The Disposable is not passed to addSubscription, so this request is not held
                    // by BasePresenter like the model-based ones.
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(stringResponse: Response<String>) {
                        try {
                            // The body is parsed as BaseBean; any exception from parsing or from
                            // reading msg is caught below and only printed, and onComplete still
                            // hides the dialog afterwards.
                            val result = Gson().fromJson(stringResponse.body(), BaseBean::class.java)
                            mView?.showScanMsg(result.msg!!)
                            // Code 1 signals that a new login is needed, so an empty ApiException
                            // is built and passed to the shared handler in place of a real network
                            // error.
                            if(result!=null && result.code==1){
                                //需要重新登录
                                ApiErrorHelper.handleCommonError(
                                    App.context,
                                    ApiException("") as Throwable?
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // The raw Throwable text is shown as the scan message before the dialog
                        // closes and the common handler runs.
                        mView?.showScanMsg(e.toString())
                        mView?.hideDialog()
                        ApiErrorHelper.handleCommonError(App.context, e)
                    }

                    override fun onComplete() {
                        mView?.hideDialog()
                    }
                })
    }


    override fun blackEvent(eventId: Int,position: Int) {
        // The whole reply goes to the view together with position, with no code check here; errors
        // get only the common handler and no message shown through the view.
        val disposable = mModel.blackEvents(eventId, position).retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.loadEventMessage(it,position)
                }, Consumer {
                    mView?.run{
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

    override fun blackUser(userId: Int) {
        // Same pattern as blackEvent: the reply is passed on unchecked, keyed by nothing but the
        // user.
        val disposable = mModel.blackUsers(userId).retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.loadUserMessage(it)
                }, Consumer {
                    mView?.run{
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

    override fun report(eventId: Int) {
        val disposable = mModel.report(eventId).retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.loadMessage(it)
                }, Consumer {
                    mView?.run{
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

    override fun groupRanking(limit: Int) {
        val disposable = mModel.groupRanking(limit).retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    // Only data is forwarded, and the reply code is not checked before
                    // loadGroupRanking is called.
                    mView?.loadGroupRanking(it.data)
                }, Consumer {
                    mView?.run{
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

    override fun sign(eventId: Int){
        // Code 0 calls signSuccess; any other code shows msg as a toast rather than through
        // showError, and no loading indicator is involved.
        val disposable = mModel.sign(eventId).retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.run {
                        if(it.code==0) signSuccess()
                        else showToast(it.msg!!)
                    }
                }, Consumer {
                    mView?.run{
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }


    override fun getHots(){
        // Same handling as sign: the full reply goes to hotsResult on code 0, otherwise msg is
        // shown as a toast.
        val disposable = mModel.hotGoods().retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    mView?.run {
                        if(it.code==0) hotsResult(it)
                        else showToast(it.msg!!)
                    }
                }, Consumer {
                    mView?.run{
                        ApiErrorHelper.handleCommonError(App.context, it)
                    }
                })
        addSubscription(disposable)
    }

}
