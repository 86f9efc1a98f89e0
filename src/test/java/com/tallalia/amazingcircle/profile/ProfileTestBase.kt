/*
 * Gives each profile test a fresh local backend, a logged-in user and a default profile answer
 * before it runs, and tears down the screens, Rx hooks and server after it. Tests seed answers by
 * path and drive screens through start and click, both of which idle the main looper so posted
 * responses reach the views. They then read back what was sent through sent, and what was shown
 * through text, toast and next.
 */
package com.tallalia.amazingcircle.profile

import com.tallalia.amazingcircle.Screens
import com.tallalia.amazingcircle.wordsOf
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.utils.Preference
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The backend is a MockWebServer answering by path ([answers], default code 0); Retrofit's base URL points at it
 * and OkGo's fixed hosts are rewritten to it. Rx io work runs in place; results wait on the paused main looper.
 * The user is logged in (token, userId prefs).
 */
abstract class ProfileTestBase {
    val server = MockWebServer()
    val answers = HashMap<String, String>()
    /**
     * Filled on the server's dispatch thread and read on the test thread, hence a copy-on-write
     * list; it keeps the order in which requests arrived.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    /**
     * Delegated to the app's preferences, so assigning these makes screens that read token and
     * userId see a logged-in user.
     */
    var token by Preference("token", "")
    var userId by Preference("userId", 0)

    /**
     * The default profile is an admin of group 5 with 2 audits pending, sex 1 and company_intro
     * 做圈子的; tests read these values back from screens.
     */
    val profileJson = """{"code":0,"msg":"ok","data":{"user_id":7,"username":"张三","avatar":"","audit_num":2,
        "is_group_admin":1,"group_id":5,"isintro":1,"sex":1,"mobile":"13800000000","city":"杭州","company":"圈圈科技",
        "position":"经理","company_intro":"做圈子的","tobring":"场地","toknow":"投资","truename":"张三","tags":[{"name":"创业","tag_id":3}]}}"""

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // Answers are chosen by path alone, so one answer serves every query string of
                // that path.
                val path = request.path.substringBefore('?')
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(answers[path] ?: """{"code":0,"msg":"ok"}""")
            }
        }
        // Port 0 lets the system pick a free port, and the base URL and interceptor read it back
        // from the server.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        RetrofitManager.baseUrl = server.url("/").toString()
        // Rebuilds every OkGo request URL on the server's host and port over plain http, keeping
        // path and query, so fixed hosts reach the local server.
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        // Preferences are cleared before the login values are written, because clearing them
        // afterwards would drop the token and userId again.
        Preference.clearPreference()
        // Trampoline runs io-scheduled work at once on the calling thread, so only delivery on the
        // main looper waits for idle.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        token = "tk-7"
        userId = 7
        answers["/user/profile"] = profileJson
    }

    @After
    fun stopServer() {
        // destroyed screens leave EventBus, so later tests' events (profile refreshes) don't reach them
        Screens.closeAll()
        RxJavaPlugins.reset()
        server.shutdown()
    }

    /** The requests sent to [path] so far. */
    fun sent(path: String): List<RecordedRequest> = requests.filter { it.path.substringBefore('?') == path }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() creates, starts and resumes the screen, and visible() attaches its window, which
     * clicks and isShown need. idle then lets the answers to its first requests bind.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        val activity = Screens.build(cls, intent).setup().visible().get()
        idle()
        return activity
    }

    /** The app's main screen on the "我的" tab, as a logged-in user reaches it. */
    fun openMine(): MainActivity = start(MainActivity::class.java, Intent().putExtra("type", "5"))

    /** The screen [from] opened, checked to be [cls]. */
    fun next(from: Activity, cls: Class<*>): Intent {
        // nextStartedActivity takes the intent off the queue, so each call consumes one started
        // screen; a null intent fails the test as nothing started.
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started", intent)
        assertEquals(cls.name, intent.component?.className)
        return intent
    }

    /**
     * Null when no toast has been shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun click(activity: Activity, id: Int) {
        // Idling after the click lets any request the click sends, and the handling of its
        // response, finish before the caller asserts.
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** The words [view] shows: its texts, or for an icon or switch the word beside it in its own small frame. */
    fun words(view: View): String = wordsOf(view)

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()
}
