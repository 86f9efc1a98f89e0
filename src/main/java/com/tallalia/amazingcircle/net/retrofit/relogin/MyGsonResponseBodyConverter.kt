/*
 * Converts a Retrofit response body by first parsing it as a BaseBean to read its code. It then
 * either parses the same text into the target type with the supplied adapter or throws
 * ApiException for the re-login code. Because the body can be read only once, the JSON is read
 * again from the saved string. The body is closed on both paths.
 */
package com.tallalia.amazingcircle.net.retrofit.relogin

import android.os.Build

import androidx.annotation.RequiresApi

import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.net.retrofit.exception.ApiErrorCode
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader

import java.io.ByteArrayInputStream
import java.io.InputStreamReader

import kotlin.text.Charsets

import okhttp3.ResponseBody

import retrofit2.Converter

/**
 * 自定义Gson转换器
 */
class MyGsonResponseBodyConverter<T>(private val mGson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun convert(value: ResponseBody): T {
        //先把jsonString转换成BaseBean
        val response = value.string()
        //这里的BaseBean.class就是项目统一的格式
        val re = mGson.fromJson(response, BaseBean::class.java)
        //不需要重新登录时按目标类型解析
        if (re.code != ApiErrorCode.RELOGIN) {
            // The text was already decoded by string(); it is re-encoded as UTF-8 and read
            // back with the same charset.
            val bis = ByteArrayInputStream(response.toByteArray(Charsets.UTF_8))
            val reader = InputStreamReader(bis, Charsets.UTF_8)
            val jsonReader: JsonReader = mGson.newJsonReader(reader)
            try {
                return adapter.read(jsonReader)
            } finally {
                value.close()
            }
        }
        value.close()
        // Passes the server's code and message on, and ApiErrorHelper treats any ApiException as a
        // sign-in elsewhere.
        throw ApiException(re.code, re.msg)
    }
}
