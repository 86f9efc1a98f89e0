/*
 * Observes an OkGo string response and parses its body with Gson as BaseOkGoBean, then branches on
 * code. Code 0 needs no further action. Code 1 goes to ApiErrorHelper.handleCommonError with an
 * empty ApiException. Any other code shows msg as a toast. Stream errors and completion are only
 * logged.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.util.Log
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.mvp.model.bean.BaseOkGoBean
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CloseChatRoomObserver : Observer<Response<String>> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(stringResponse: Response<String>) {
        Logger.e("处理数据 ,onNext" + stringResponse.body())
        try {
            val s = Gson().fromJson<BaseOkGoBean>(stringResponse.body(), BaseOkGoBean::class.java)
            if (s != null && s.code == 0) {
                // success: nothing further to do
            } else if (s != null && s.code == 1) {
                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
            } else {
                showToast(s!!.msg)
            }
        } catch (e: Exception) {
            // Catches Gson parse failures and the exception that s!! throws when the body parses
            // to null, sending both to the common error handler.
            ApiErrorHelper.handleCommonError(App.context, e)
        }
    }

    override fun onError(e: Throwable) {
        Log.e("onError", e.toString())
    }

    override fun onComplete() {
        Logger.e("onComplete}")
    }
}
