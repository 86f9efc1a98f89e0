/*
 * Supplies each chat test with a local HTTP server that answers by path and a local websocket
 * server that records handshakes and frames, and points the app's Retrofit base URL, OkGo client
 * and chat URL at them. Before each test, Rx io work is made to run on the calling thread, and the
 * preferences are reset to a logged-in user. After each test, screens are closed before the
 * servers stop. until and idle run the main looper, and rows lays out a list and returns the texts
 * of each row.
 */
package com.tallalia.amazingcircle.chat

import com.tallalia.amazingcircle.Screens
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.OkGo
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.socket.JWebSocketClient
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Backend: MockWebServer on 127.0.0.1 answering by path from [answers] (default code 0); Retrofit's base URL
 * points at it and OkGo's fixed IM hosts reach it through an interceptor. The chat websocket is a
 * Java-WebSocket server on 127.0.0.1 ([JWebSocketClient.chatUrl]); it records the handshake path and the
 * frames the app sends. The user is logged in with chat identity 70.
 */
abstract class ChatTestBase {
    val server = MockWebServer()
    /**
     * Keyed by path without the query; tests may fill it at any point, even after a screen has
     * opened.
     */
    val answers = HashMap<String, String>()
    /**
     * A copy-on-write list, because the server's threads add to it while tests read it.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * Filled by the websocket server's threads and read with timed poll, so a test can wait for a
     * value to arrive.
     */
    val handshakes = LinkedBlockingQueue<String>()
    val frames = LinkedBlockingQueue<String>()
    private val started = CountDownLatch(1)
    lateinit var ws: WebSocketServer
    /**
     * Read when the test object is built, before startServers changes the URL, so stopServers can
     * restore it.
     */
    private val defaultChatUrl = JWebSocketClient.chatUrl

    @Before
    fun startServers() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Every request is recorded before it is answered, including those to paths with
                // no canned answer.
                requests.add(request)
                // A path with no entry in answers gets code 0 with msg "ok".
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(answers[request.path.substringBefore('?')] ?: """{"code":0,"msg":"ok"}""")
            }
        }
        // Port 0 binds any free port on loopback.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        RetrofitManager.baseUrl = server.url("/").toString()
        // Rewrites the scheme, host and port of every OkGo request to the mock server and keeps
        // the path and query.
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        ws = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
            override fun onOpen(conn: WebSocket, handshake: ClientHandshake) { handshakes.add(handshake.resourceDescriptor) }
            override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}
            override fun onMessage(conn: WebSocket, message: String) { frames.add(message) }
            override fun onError(conn: WebSocket?, ex: Exception) {}
            override fun onStart() { started.countDown() }
        }
        ws.isReuseAddr = true
        ws.start()
        // Waits up to five seconds for onStart, so the port read on the next line is that of a
        // running server.
        started.await(5, TimeUnit.SECONDS)
        JWebSocketClient.chatUrl = "ws://127.0.0.1:${ws.port}/chat"
        // Trampoline runs io work on the calling thread, so Rx network calls finish before the
        // call that started them returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // clear drops whatever an earlier test stored; the chat_user 70 and chat_token "ct"
        // written here appear in the websocket handshake path.
        RuntimeEnvironment.getApplication().getSharedPreferences("amazing_circle_file", Context.MODE_PRIVATE).edit().clear()
            .putString("token", "t-1").putInt("userId", 7).putString("chat_user", "70").putString("chat_token", "ct")
            .putString("avatar", "").commit()
    }

    @After
    fun stopServers() {
        // Screens are destroyed first, while the servers still run, so that their teardown can
        // still reach them.
        Screens.closeAll()
        RxJavaPlugins.reset()
        JWebSocketClient.chatUrl = defaultChatUrl
        ws.stop(1000)
        server.shutdown()
    }

    /**
     * Matches on the path without the query, the same way the answers lookup does.
     */
    fun sent(path: String): List<RecordedRequest> = requests.filter { it.path.substringBefore('?') == path }

    /** Runs the main looper (with its clock) until [done] holds, for answers posted from other threads. */
    fun until(what: String, done: () -> Boolean) {
        // A ten-second wall-clock limit; each round advances the looper clock 20 ms and sleeps 20
        // ms so that other threads can post their results.
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // A last idle runs whatever became due just as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Texts shown in each row of [rv], after laying it out. */
    fun rows(rv: RecyclerView): List<List<String>> {
        // An exact 1080 by 4000 pixel layout makes the list create its child views; rows that fall
        // below 4000 pixels are not returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)) }
    }

    /**
     * Checks each view's own visibility rather than isShown, so that views of a list that is not
     * attached to a window still count.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
