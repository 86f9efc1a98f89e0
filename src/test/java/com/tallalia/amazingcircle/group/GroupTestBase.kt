/*
 * Runs the app's backend as a MockWebServer on loopback and points both HTTP stacks at it:
 * Retrofit through its base URL, and OkGo through an interceptor that rewrites every request's
 * scheme, host and port. Tests fill `routes`, keyed by path with no leading slash or query, and
 * the dispatcher records every request in `sent` so helpers can assert on it later. Before each
 * test, preferences are cleared and then a token and group 5 are written. After each test, screens
 * are closed and the server is stopped. Every start, click and request lookup first calls
 * settle(), so answers have been bound to views before anything is asserted.
 */
package com.tallalia.amazingcircle.group

import com.tallalia.amazingcircle.Screens
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.utils.Preference
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Backend played by MockWebServer: answers by path (no leading slash, no query); a logged-in user in group 5. */
abstract class GroupTestBase {
    val server = MockWebServer()
    val routes = HashMap<String, String>()
    /**
     * A thread-safe list, because the dispatcher appends from the server's threads while the test
     * thread reads.
     */
    val sent = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * These go through the same Preference keys the app reads, so a write here is what the screens
     * see, and a read shows what a screen stored.
     */
    var token by Preference("token", "")
    var groupId by Preference("groupId", -1)

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                sent.add(request)
                // An unrouted path still gets a JSON answer with code 1. The app therefore sees an
                // error message rather than a connection failure.
                val body = routes[path(request)] ?: """{"code":1,"msg":"no route"}"""
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body)
            }
        }
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        RetrofitManager.baseUrl = server.url("/").toString()
        // OkGo requests keep their own absolute URLs, so only their path and query are kept and
        // they are sent to this server.
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        // Clearing comes before the writes below, so nothing left by an earlier test survives and
        // the token and group id are always set.
        Preference.clearPreference()
        token = "tk-7"
        groupId = 5
    }

    @After
    fun stopServer() {
        // destroyed screens leave EventBus, so the next test's events don't reach them
        Screens.closeAll()
        server.shutdown()
    }

    /**
     * For example, "/community/info?group_id=5" becomes "community/info", which is the form used
     * as a key in `routes`.
     */
    private fun path(r: RecordedRequest) = r.path!!.substringBefore('?').trimStart('/')

    /** Runs the main looper until no answer has arrived for a while. */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0
        // The loop needs five idle checks in a row, each after a 40 ms sleep, so there are at
        // least 200 ms with no new work. The sleep gives server-thread answers time to post back
        // to the main looper, and any new work resets the count to zero.
        while (quiet < 5) {
            looper.idle()
            Thread.sleep(40)
            if (looper.isIdle) quiet++ else quiet = 0
        }
    }

    /** The last request sent to [path]. */
    fun request(path: String): RecordedRequest {
        settle()
        // This takes the newest match, so when a screen loads the same path twice the latest call
        // is the one checked.
        val r = sent.lastOrNull { path(it) == path }
        assertNotNull("no request to $path; sent: ${sent.map { it.path }}", r)
        return r!!
    }

    /**
     * Form bodies arrive URL-encoded and are decoded here, so assertions can compare readable text
     * such as "name=夜跑团".
     */
    fun body(path: String) = java.net.URLDecoder.decode(request(path).body.readUtf8(), "UTF-8")

    /**
     * The screen is built, set up and made visible, then settle() lets its first requests be
     * answered before the caller asserts.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Screens.build(cls, intent).setup().visible().get().also { settle() }

    /** The screen [from] opened, checked by class name (other parts' screens may not be built yet). */
    fun next(from: Activity, cls: String): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started", intent)
        // Only the simple class name is compared, so the class itself never has to be loaded.
        assertEquals(cls, intent.component?.className?.substringAfterLast('.'))
        return intent
    }

    /** Taps the text [label] in the latest dialog. */
    fun tapDialog(label: String) = click(find(ShadowDialog.getLatestDialog().window!!.decorView, label)!!)

    fun find(v: View, label: String): View? {
        if (v is TextView && v.text.toString() == label) return v
        // The search is depth-first in child order, and the first TextView whose text equals the
        // label wins.
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), label)?.let { return it }
        return null
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun click(v: View) {
        v.performClick()
        settle()
    }

    /**
     * These receiver helpers look views up by id on the given activity and reuse the settling
     * click above.
     */
    fun Activity.click(id: Int) = click(findViewById<View>(id))
    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
    fun intent(cls: Class<*>) = Intent(RuntimeEnvironment.getApplication(), cls)

    /** The 圈子 tab (MainActivity "type" 1, as the tab switch opens it) once group [info] is shown; [row]: that management sheet row tapped. */
    fun home(info: String = GROUP_INFO, row: String? = null): MainActivity {
        // community/info is always replaced. The other routes use putIfAbsent, so a route the test
        // set beforehand wins over these empty defaults.
        routes["community/info"] = info
        routes.putIfAbsent("group/messages", GROUP_FEED)
        routes.putIfAbsent("community/broadcast", """{"code":0,"msg":"ok","data":{"list":[]}}""")
        routes.putIfAbsent("news/group_unread", """{"code":0,"msg":"ok","data":{"auditnum":0,"cornernum":0,"soldnum":0}}""")
        val main = start(MainActivity::class.java, intent(MainActivity::class.java).putExtra("type", "1"))
        // The loop polls for up to 30 s until the group name is bound, which marks the
        // community/info answer as applied.
        val end = System.currentTimeMillis() + 30_000
        while (main.text(R.id.tv_group_name).isEmpty() && System.currentTimeMillis() < end) settle()
        if (row != null) {
            main.click(R.id.rl_setting)
            val v = find(ShadowDialog.getLatestDialog().window!!.decorView, row)!!
            // When the matched label has no listener of its own, its direct parent row is tapped
            // instead.
            click(if (v.hasOnClickListeners()) v else v.parent as View)
        }
        return main
    }
}
