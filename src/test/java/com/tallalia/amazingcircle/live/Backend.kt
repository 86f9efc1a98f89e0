/*
 * Sets up a local HTTP backend, and on request a chat websocket server, for Robolectric tests, and
 * points the app's network clients at them. start() connects the MockWebServer dispatcher to the
 * answers map and records every request. Tests then drive screens and call await or until, which
 * run the main looper so the app's callbacks reach the screens. login writes the session values
 * through Preference. stop must run after each test: it closes screens, shuts both servers and
 * restores the chat URL. The requests and frames lists are copy-on-write because server threads
 * append to them while the test thread reads.
 */
package com.tallalia.amazingcircle.live

import com.tallalia.amazingcircle.Screens
import android.os.Looper
import com.lzy.okgo.OkGo
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.socket.JWebSocketClient
import com.tallalia.amazingcircle.utils.Preference
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The backend played by MockWebServer on 127.0.0.1: it answers by path (without the query) from
 * [answers]; Retrofit's base URL points at it and OkGo's fixed URLs reach it through an interceptor.
 */
class Backend {
    val server = MockWebServer()
    /**
     * Canned JSON bodies keyed by path without the query, so "/live/albums?room_id=4" looks up
     * "/live/albums". Each entry is read when its request arrives, so it must be in place before
     * the screen sends that request.
     */
    val answers = HashMap<String, String>()
    /**
     * Every request in arrival order, appended on the server thread. await and the tests search it
     * by path.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /** The chat websocket (started by [startChat]) and the frames the app sent on it. */
    var chat: WebSocketServer? = null
    val frames = CopyOnWriteArrayList<String>()
    /**
     * Captured at construction so stop can put back the URL that startChat overwrites.
     */
    private val defaultChatUrl = JWebSocketClient.chatUrl

    fun start(): Backend {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // A path with no entry gets a generic code 0 body, so calls a test does not care
                // about still succeed.
                val body = answers[request.path.substringBefore('?')] ?: """{"code":0,"msg":"ok"}"""
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body)
            }
        }
        // Port 0 lets the system pick a free port for each Backend.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        RetrofitManager.baseUrl = server.url("/").toString()
        val target = server.url("/")
        // OkGo requests keep the fixed URLs they were built with. This interceptor rewrites only
        // the scheme, host and port, keeping the path and query, so an https call to any host
        // arrives here as http on the mock server.
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host(target.host()).port(target.port()).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        // Returning this lets setUp chain start().login(...).
        return this
    }

    fun stop() {
        // The order is screens first, then the HTTP server, then the chat server with a 1000 ms
        // stop timeout, and last the chat URL, so the next test starts from the default.
        Screens.closeAll()
        server.shutdown()
        // chat is null when startChat was never called.
        chat?.stop(1000)
        JWebSocketClient.chatUrl = defaultChatUrl
    }

    /** Plays the chat server on 127.0.0.1 ([JWebSocketClient.chatUrl]); [frames] records what the app sends. */
    fun startChat() {
        val ws = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) { frames.add(message) }
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() {}
        }
        ws.isReuseAddr = true
        // start() binds on a background thread, and port reads 0 until the socket is bound. The
        // wait keeps the URL below from carrying port 0.
        ws.start()
        until("chat server") { ws.port != 0 }
        chat = ws
        JWebSocketClient.chatUrl = "ws://127.0.0.1:${ws.port}/chat"
    }

    /**
     * Logs in as a user with a token, the ids and the chat identity the screens read; written through
     * Preference itself, which keeps the SharedPreferences of the first application it saw.
     */
    fun login(realAuth: Int = 0) {
        var token: String by Preference("token", ""); token = "t-1"
        var userId: Int by Preference("userId", 0); userId = 7
        var username: String by Preference("username", ""); username = "Host"
        var chatUser: String by Preference("chat_user", ""); chatUser = "70"
        var chatToken: String by Preference("chat_token", ""); chatToken = "ct"
        // realAuth is stored as isRealauth. The tests pass 2 to reach the create-live screen, and
        // 0, 1 or 3 to reach the real-name screens.
        var isRealauth: Int by Preference("isRealauth", 0); isRealauth = realAuth
    }

    /** Waits (running the main looper) until a request for [path] has arrived and been answered. */
    fun await(path: String): RecordedRequest {
        until("request $path") { requests.any { it.path.substringBefore('?') == path } }
        // the answer reaches the screen through a task posted to the main looper
        val posted = System.currentTimeMillis() + 2000
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < posted) Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
        // Always the first match, so calling await again for the same path returns the same
        // request; tests that need later requests count them with their own helper.
        return requests.first { it.path.substringBefore('?') == path }
    }

    companion object {
        /** Runs the main looper (and its clock, for delayed tasks) until [done] holds. */
        fun until(what: String, done: () -> Boolean) {
            // 30 s deadline, after which the test fails with the label passed in what.
            val end = System.currentTimeMillis() + 30000
            while (!done()) {
                if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
                // idleFor moves the looper clock forward 20 ms and runs tasks due by then, so
                // postDelayed work fires. The real sleep gives network and websocket threads time
                // to progress.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
            // A final idle runs whatever the change that satisfied done has just posted.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
