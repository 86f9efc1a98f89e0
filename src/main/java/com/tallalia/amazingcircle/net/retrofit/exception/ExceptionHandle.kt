/*
 * handleException maps a throwable to user-facing text by its type; the first matching branch
 * wins. It also records a matching code in errorCode. errorCode is one global value that every
 * call overwrites, so read it right after the call that produced it. A null argument falls to the
 * last branch.
 */
package com.tallalia.amazingcircle.net.retrofit.exception

import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.concurrent.TimeoutException

/**
 * Turns a failed request into the text shown to the user, and keeps the matching [ApiErrorCode] in [errorCode].
 */
object ExceptionHandle {

    @JvmField
    var errorCode = ApiErrorCode.UNKNOWN_ERROR

    @JvmStatic
    fun handleException(e: Throwable?): String {
        val (code, msg) = when (e) {
            is SocketTimeoutException, is TimeoutException -> ApiErrorCode.NETWORK_ERROR to "网络连接超时，请稍后重试"
            is ConnectException, is UnknownHostException -> ApiErrorCode.NETWORK_ERROR to "网络连接异常，请检查网络"
            is HttpException -> ApiErrorCode.SERVER_ERROR to "服务器错误(${e.code()})"
            is JsonParseException, is JSONException, is ParseException -> ApiErrorCode.SERVER_ERROR to "数据解析异常"
            // the server's own message (relogin code or a message-only exception)
            is ApiException -> ApiErrorCode.API_ERROR to ((e.cause?.message ?: e.message).orEmpty().ifEmpty { "请求失败，请稍后重试" })
            is IllegalArgumentException -> ApiErrorCode.SERVER_ERROR to "参数错误"
            else -> ApiErrorCode.UNKNOWN_ERROR to "请求失败，请稍后重试"
        }
        errorCode = code
        return msg
    }
}
