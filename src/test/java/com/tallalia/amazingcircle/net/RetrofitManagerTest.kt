/*
 * Runs RetrofitManager's real service against a MockWebServer on loopback. setUp points baseUrl at
 * the server and stores a token through Preference before any call. The tests check the parsed
 * bean and the token and v headers. They also check that a GBK body is decoded by its declared
 * charset, and that code 1 surfaces as an ApiException carrying msg.
 */
package com.tallalia.amazingcircle.net

import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.utils.Preference
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.nio.charset.Charset

@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {
    private val server = MockWebServer()
    /**
     * Backed by the Preference under key token; its value is what the test expects in the
     * request's token header.
     */
    private var token: String by Preference("token", "")

    @Before
    fun setUp() {
        // Port 0 lets the OS choose a free port; server.url then yields the matching base url.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        RetrofitManager.baseUrl = server.url("/").toString()
        token = "t-123"
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun parsesBeanAndSendsHeaders() {
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody("""{"code":0,"msg":"成功","data":{"mobile":"400-000-0000","email":"service@app.example"}}"""))
        val bean = RetrofitManager.service.contactus(1).blockingFirst()
        assertEquals(0, bean.code)
        assertEquals("400-000-0000", bean.data.mobile)
        assertEquals("service@app.example", bean.data.email)
        val request = server.takeRequest()
        // type=1 in the query comes from contactus(1).
        assertEquals("/user/contactus?type=1", request.path)
        assertEquals("t-123", request.getHeader("token"))
        assertEquals(RetrofitManager.VERSION, request.getHeader("v"))
    }

    @Test
    fun readsBodyInItsDeclaredCharset() {
        // The body bytes are GBK, so reading them as UTF-8 would garble 客服热线; a match shows the
        // Content-Type charset is honoured.
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json; charset=GBK")
            .setBody(Buffer().writeString("""{"code":0,"msg":"成功","data":{"mobile":"客服热线","email":"e"}}""", Charset.forName("GBK"))))
        assertEquals("客服热线", RetrofitManager.service.contactus(1).blockingFirst().data.mobile)
    }

    @Test
    fun reloginCodeBecomesApiException() {
        // No Content-Type here: the code 1 envelope alone must turn into the error.
        server.enqueue(MockResponse().setBody("""{"code":1,"msg":"请重新登录","data":[]}"""))
        // test() with awaitDone collects the error instead of throwing, as blockingFirst would.
        val error = RetrofitManager.getService().contactus(1).test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS).errors()[0]
        assertEquals(ApiException::class.java, error.javaClass)
        assertEquals("请重新登录", error.message)
    }
}
