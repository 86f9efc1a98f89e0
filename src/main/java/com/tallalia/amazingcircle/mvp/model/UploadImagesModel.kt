/*
 * Builds the upload as one OkGo POST whose plain-text reply is mapped by Gson to RichTextBean. It
 * returns an Observable instead of firing a request, so the caller's subscription starts the
 * upload and its error branch receives network failures. It also receives parse failures.
 */
package com.tallalia.amazingcircle.mvp.model

import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okrx2.adapter.ObservableResponse
import com.tallalia.amazingcircle.base.BaseModel
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.rx.SchedulerUtils
import io.reactivex.Observable
import java.io.File

/**
 * Image upload shared by the create/publish presenters: the files go as multipart `images[]` with
 * the token and `v` headers to the backend's api/common/upload_images, as the app's other OkGo
 * uploads do; the reply's data.url lists the stored images.
 */
class UploadImagesModel : BaseModel() {

    /**
     * Nothing is sent until the Observable is subscribed. A body that Gson cannot parse raises an
     * error in the stream. A blank body makes fromJson return null, which RxJava 2's map reports
     * as an error, not as an item.
     */
    fun upload(token: String, files: List<File>): Observable<RichTextBean> =
        OkGo.post<String>(RetrofitManager.baseUrl + "api/common/upload_images")
            .converter(StringConvert())
            .headers("token", token)
            .headers("v", RetrofitManager.VERSION)
            .addFileParams("images[]", files)
            .adapt(ObservableResponse<String>())
            .map { Gson().fromJson(it.body(), RichTextBean::class.java) }
            .compose(SchedulerUtils.ioToMain())
}
