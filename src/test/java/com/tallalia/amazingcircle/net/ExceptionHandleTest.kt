/*
 * Checks the message ExceptionHandle.handleException returns for a socket timeout, a refused
 * connection, an HTTP 404 and a Gson parse error.
 */
package com.tallalia.amazingcircle.net

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException

class ExceptionHandleTest {

    @Test
    fun messagesForTimeoutRefusedHttpAndBadJson() {
        assertEquals("网络连接超时，请稍后重试", ExceptionHandle.handleException(SocketTimeoutException("timeout")))
        assertEquals("网络连接异常，请检查网络", ExceptionHandle.handleException(ConnectException("Connection refused")))
        // A 404 Response is built directly, so no server is needed; the expected text carries the
        // status code in parentheses.
        val notFound = Response.error<Any>(404, ResponseBody.create(MediaType.get("text/plain"), "missing"))
        assertEquals("服务器错误(404)", ExceptionHandle.handleException(HttpException(notFound)))
        // The parse error is produced by Gson itself from truncated JSON, so the handler receives
        // a real JsonParseException.
        val badJson = try {
            Gson().fromJson("{\"code\":0,\"data\":", Map::class.java); null
        } catch (e: JsonParseException) { e }
        assertEquals("数据解析异常", ExceptionHandle.handleException(badJson!!))
    }
}
