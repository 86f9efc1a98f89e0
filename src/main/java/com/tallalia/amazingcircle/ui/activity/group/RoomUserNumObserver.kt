/*
 * Observes the room viewer-count response and parses its body with Gson as LiveNumBean. On code 0
 * it posts RoomUserNumRunnable to show the count. Code 1 goes to handleCommonError with an empty
 * ApiException, and other codes toast msg. Exceptions, including the one s!! raises for a null
 * parse, also go to handleCommonError.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.util.Log
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.mvp.model.bean.LiveNumBean
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import com.orhanobut.logger.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RoomUserNumObserver(internal val activity: MixAudioActivity) : Observer<Response<String>> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(stringResponse: Response<String>) {
        Logger.e("处理数据 ,onNext" + stringResponse.body())
        try {
            val s = Gson().fromJson<LiveNumBean>(stringResponse.body(), LiveNumBean::class.java)
            if (s != null && s.code == 0) {
                // The count is written to a view, so the update is posted with runOnUiThread,
                // where Android allows views to be changed.
                activity.runOnUiThread(RoomUserNumRunnable(this, s))
            } else if (s != null && s.code == 1) {
                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
            } else {
                showToast(s!!.msg)
            }
        } catch (e: Exception) {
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
