/*
 * RetrofitManager keeps one lazily built OkHttp client that both services share. Its interceptor
 * adds the headers to each request. Each service is cached next to the URL it was built from. On
 * access, the cached service is rebuilt when its base URL setting has changed. Both getters are
 * synchronized, so the check and the rebuild happen together.
 */
package com.tallalia.amazingcircle.net.retrofit

import com.tallalia.amazingcircle.net.Api
import com.tallalia.amazingcircle.net.NettyApi
import com.tallalia.amazingcircle.net.retrofit.relogin.MyGsonConverterFactory
import com.tallalia.amazingcircle.utils.Preference
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Holds the Retrofit services of the app's backend ([Api]) and of the netty Q&A server's HTTP side
 * ([NettyApi]). Every request carries the `token` and `v` headers, as the app's OkGo requests do.
 * Replies go through [MyGsonConverterFactory], which turns a relogin code into an ApiException.
 */
object RetrofitManager {

    /** Backend base URL. Runs and tests may point it elsewhere (e.g. 127.0.0.1); a change rebuilds the service. */
    @JvmField
    var baseUrl = "https://app.example/"

    /** Base URL of the netty server's HTTP API, a setting like [baseUrl]. */
    @JvmField
    var nettyBaseUrl = "https://app.example/"

    /** App version sent in the `v` header. */
    const val VERSION = "1.8.8"

    /**
     * The interceptor reads the token on every request, not once at build time.
     */
    private val token: String by Preference("token", "")

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                    .header("token", token)
                    .header("v", VERSION)
                    .build())
            }
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Each cached service is paired with the URL it was created from. A mismatch with the current
     * setting triggers a rebuild.
     */
    private var api: Api? = null
    private var apiUrl: String? = null
    private var nettyApi: NettyApi? = null
    private var nettyApiUrl: String? = null

    /**
     * Java sees this getter as service(), because the name getService() is already taken by the
     * function below.
     */
    @get:JvmName("service")
    val service: Api
        get() = getService()

    @Synchronized
    fun getService(): Api {
        // For example, after baseUrl is set to a test host, the next call builds a new Api.
        // Callers that kept the old instance still use the old URL.
        if (api == null || apiUrl != baseUrl) {
            api = retrofit(baseUrl).create(Api::class.java)
            apiUrl = baseUrl
        }
        // api is non-null here because the branch above assigns it whenever it was null.
        return api!!
    }

    val nettyService: NettyApi
        @Synchronized get() {
            if (nettyApi == null || nettyApiUrl != nettyBaseUrl) {
                nettyApi = retrofit(nettyBaseUrl).create(NettyApi::class.java)
                nettyApiUrl = nettyBaseUrl
            }
            return nettyApi!!
        }

    private fun retrofit(url: String): Retrofit = Retrofit.Builder()
        .baseUrl(url)
        .client(client)
        .addConverterFactory(MyGsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
