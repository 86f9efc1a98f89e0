/*
 * Drives the topic-creation screen: it fetches posters, uploads an image and posts a topic.
 * getPoster and addTopic go through the lazily built model, retry via RetryWithDelay and are kept
 * by addSubscription. upload and addTopicByOKGO instead build OkGo requests directly, run them on
 * the io scheduler and deliver results on the main thread to an inline Observer. Each path shows
 * loading at the start and hides it on completion or error, and a response code of 0 counts as
 * success.
 */
package com.tallalia.amazingcircle.mvp.presenter

import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BasePresenter
import com.tallalia.amazingcircle.mvp.contract.CreateTopicContract
import com.tallalia.amazingcircle.mvp.model.CreateTopicModel
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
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

import okhttp3.RequestBody

class CreateTopicPresenter : BasePresenter<CreateTopicContract.View>(), CreateTopicContract.Presenter {
   private val mModel: CreateTopicModel by lazy {
      CreateTopicModel()
   }
   /**
    * 获取海报
    * */
   override fun getPoster() {
      mView?.showLoading()
      // On code 0 only the poster data, not the whole bean, is passed to the view; in the error
      // branch, loading is hidden before the message is shown.
      addSubscription(
         mModel.getPoster()
            .retryWhen(RetryWithDelay())
            .subscribe({ results: GroupPosterBean ->
               if (results?.code == 0) {
                  mView?.loadPoster(results.data)
               } else {
                  mView?.showError(results.msg)
               }
               mView?.hideLoading()
            }, { t: Throwable ->
               mView?.apply {
                  hideLoading()
                  showError(ExceptionHandle.handleException(t))
                  ApiErrorHelper.handleCommonError(App.context, t)
               }
            })
      )
   }


   /**
    * 创建话题
    * */
   override fun addTopic(title: RequestBody, content: RequestBody, type: RequestBody, group_ids: RequestBody, images: MutableMap<String, Any>) {
      // The loading indicator is hidden after a response arrives, whether it succeeds or
      // fails, and also on a thrown error.
      mView?.showLoading()
      addSubscription(
         mModel.addTopic(title, content, type, group_ids, images)
            .retryWhen(RetryWithDelay())
            .subscribe({ results: BaseBean ->
               if (results?.code == 0) {
                  mView?.createSuccess()
               } else {
                  mView?.showError(results.msg)
               }
               mView?.hideLoading()
            }, { t: Throwable ->
               mView?.apply {
                  hideLoading()
                  showError(ExceptionHandle.handleException(t))
                  ApiErrorHelper.handleCommonError(App.context, t)
               }
            })
      )
   }
   ///上传图片
   override fun upload(token: String, url: String) {
      // The file at the given path is sent as a single images[] part with a token header, and the
      // raw body comes back as a string that onNext parses by hand.
      OkGo.post<String>("https://api.host.example/api/common/upload_images")
         .converter(StringConvert())
         .headers("token", token)
         .headers("v", "1.8.8")
         .params("images[]", File(url))
         .adapt(ObservableResponse<String>())
         .subscribeOn(Schedulers.io())
         .doOnSubscribe { mView?.showLoading() }
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(object : Observer<Response<String>> {

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(stringResponse: Response<String>) {
               Logger.e("处理数据 ,onNext" + stringResponse.body())
               try {
                  val s = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                  // Code 0 hands the uploaded URL from s.data to the view, code 1 goes to the
                  // common error handler with an empty ApiException, and any other code shows the
                  // server msg.
                  if (s != null && s.code==0){
                     mView?.uploadSuccess(s.data.url)
                  }else if (s != null && s.code==1){
                     ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                  }else{
                     mView?.showError(s.msg)
                  }
               } catch (e: Exception) {
                  // A body that Gson cannot parse lands here and goes to the common error handler
                  // rather than to showError.
                  ApiErrorHelper.handleCommonError(App.context, e)
               }
            }

            // Transport failures show a fixed message, and since onComplete does not run after
            // onError, loading has to be hidden here as well.
            override fun onError(e: Throwable) {
               Logger.e("onError::" + e)
               mView?.showError("网络似乎出了点问题~")
               mView?.hideLoading()

            }

            // Runs after onNext for a normal response, so loading is hidden only once the result
            // has been handled.
            override fun onComplete() {
               Logger.e("onComplete}")
               mView?.hideLoading()

            }
         })


   }

   /**
    * 创建话题
    * */
   override fun addTopicByOKGO(token: String, title: String, content: String, type: Int, group_ids: String, imagesUrl: String,ishyperlinks: Int) {
       // Unlike addTopic, this takes plain values and already uploaded image URLs and sends them
       // as form fields.
       Logger.e("发布话题信息打印: "+group_ids+".."+type)
      OkGo.post<String>("https://api.host.example/message/messages")
         .converter(StringConvert())
         .headers("token", token)
         .headers("v", "1.8.8")
         .params("title", title)
         .params("content", content)
         .params("group_ids", group_ids)
         .params("type", type)
         .params("images", imagesUrl)
         .params("ishyperlinks", ishyperlinks)
         .adapt(ObservableResponse<String>())
         .subscribeOn(Schedulers.io())
         .doOnSubscribe { mView?.showLoading() }
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(object : Observer<Response<String>> {

            override fun onSubscribe(d: Disposable) {

            }

            // Each response delivers one onNext with the body as a string, which is logged before
            // it is parsed.
            override fun onNext(stringResponse: Response<String>) {
               Logger.e("处理数据 ,onNext" + stringResponse.body())
               try {
                  val s = Gson().fromJson(stringResponse.body(), BaseBean::class.java)
                  // Code 0 reports success and code 1 goes to the common handler; for example, a
                  // code of 20010 opens serviceUpdateDialog with the server message instead of a
                  // plain error.
                  when(s?.code){
                     0 -> mView?.createSuccess()
                     1 -> ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                     20008,20009,20010,20011,20012,20013,30024,30025 -> mView?.serviceUpdateDialog(s.msg)
                     else -> mView?.showError(s.msg)
                  }
               } catch (e: Exception) {
                  ApiErrorHelper.handleCommonError(App.context, e)
               }
            }

            override fun onError(e: Throwable) {
               // Here the raw exception text is shown rather than a fixed message.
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
