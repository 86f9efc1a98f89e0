/*
 * Uploads one local image file, given by its path, as the multipart field images[] to a fixed
 * endpoint, then reports the returned URL or an error to the view. The OkGo request is adapted to
 * an RxJava Observable that runs on the io scheduler and delivers results on the main thread.
 * Loading is shown on subscribe and hidden by whichever terminal event arrives.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.RichTextContract
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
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

class RichTextPresenter : BasePresenter<RichTextContract.View>(), RichTextContract.Presenter {
	override fun upload(token: String, url: String) {
		OkGo.post<String>("https://upload.example/api/common/upload_images")
			.converter(StringConvert())
			.headers("token", token)
			.headers("v", "1.8.8")
			.params("images[]", File(url))
			.adapt(ObservableResponse())
			.subscribeOn(Schedulers.io())
			.doOnSubscribe {
				mView?.showLoading()
			}
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : Observer<Response<String>> {
				override fun onSubscribe(d: Disposable) {
				}

				override fun onNext(stringResponse: Response<String>) {
					Logger.e("处理数据 ,onNext" + stringResponse.body())
					try {
						val s = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
						if (s != null && s.code == 0)
							mView?.uploadSuccess(s.data.url)
						else
							mView?.showError(s.msg)
					} catch (e: Exception) {
						e.printStackTrace()
					}

				}

				override fun onError(e: Throwable) {
					Logger.e("onerror::$e")
					mView?.showError(e.toString())
					mView?.hideLoading()
				}

				override fun onComplete() {
					Logger.e("onComplete}")
					mView?.hideLoading()
				}
			})
	}
}
