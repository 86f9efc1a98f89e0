/*
 * Every Retrofit response body is decoded by MyGsonResponseBodyConverter, using the Gson adapter
 * for the service method's declared return type. Requests are left to Retrofit's other converters.
 */
package com.tallalia.amazingcircle.net.retrofit.relogin

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Converter factory that parses every reply with [MyGsonResponseBodyConverter]
 * (relogin code -> ApiException). Api sends forms and multipart parts only, so no request converter.
 */
class MyGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    /**
     * Retrofit asks once per service method, so the adapter is looked up for that method's return
     * type.
     */
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
        MyGsonResponseBodyConverter(gson, gson.getAdapter(TypeToken.get(type)))

    companion object {
        // Java callers must pass a Gson explicitly, because the default argument is not exposed
        // without @JvmOverloads.
        @JvmStatic
        fun create(gson: Gson = Gson()) = MyGsonConverterFactory(gson)
    }
}
