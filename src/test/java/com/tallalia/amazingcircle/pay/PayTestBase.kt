/*
 * Shared harness for the pay tests: each test runs as logged-in user 7 against a local
 * MockWebServer. startServer installs a dispatcher that records every request into sent and
 * answers from routes by path. It also points Retrofit and OkGo at the server and seeds the prefs
 * and a default profile; stopServer closes screens and resets BCPay. The helpers drive the main
 * looper (settle, until), build screens through Screens (start, open, next) and read back views,
 * toasts and requests. The dispatcher runs on the server's thread, so routes and sent are
 * concurrent collections.
 */
package com.tallalia.amazingcircle.pay

import com.tallalia.amazingcircle.Screens
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.beecloud.BCPay
import com.lzy.okgo.OkGo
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
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.PayActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchGroupDetailActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A logged-in user (token, userId prefs) against a MockWebServer answering by path ([routes]; unknown
 * paths answer code 0 with no data). Retrofit's base URL and OkGo's fixed hosts point at it.
 * Payment answers unpaid unless a test sets BCPay's result; it is reset after each test.
 */
abstract class PayTestBase {
    /**
     * One server per test instance: startServer binds it and stopServer shuts it down.
     */
    val server = MockWebServer()
    /**
     * Keys are paths without a leading slash or query, e.g. order/orders; tests may replace an
     * answer between clicks.
     */
    val routes = ConcurrentHashMap<String, String>()
    /** Requests received, as (path without query and leading '/', query, decoded body). */
    val sent = CopyOnWriteArrayList<Triple<String, String, String>>()
    /**
     * Both are delegated to Preference under the keys token and userId; startServer clears all
     * preferences before setting them.
     */
    var token by Preference("token", "")
    var userId by Preference("userId", 0)

    /**
     * Replaces the user/profile answer for user 7; realAuth and transPwd fill is_realauth and
     * is_transpwd, and startServer uses 2 and 0.
     */
    fun profile(realAuth: Int, transPwd: Int) {
        routes["user/profile"] = """{"code":0,"msg":"ok","data":{"user_id":7,"username":"张三","name":"张三",
            "id_no":"330102199001011234","is_realauth":$realAuth,"is_transpwd":$transPwd,"mobile":"13800000000","tags":[]}}"""
    }

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The key is the path without its query or leading slash: /order/orders?x=1
                // becomes order/orders.
                val path = request.path!!.substringBefore('?').trimStart('/')
                // The body buffer is read once here, and the decoded copy kept in sent is what the
                // tests inspect.
                val body = request.body.readUtf8()
                // A body that is not valid form encoding, such as a lone %, makes URLDecoder throw
                // IllegalArgumentException, so it is kept raw.
                sent.add(Triple(path, request.path!!.substringAfter('?', ""), if (body.isEmpty()) "" else
                    try { URLDecoder.decode(body, "UTF-8") } catch (e: IllegalArgumentException) { body }))
                // Paths without a route get code 0 and msg ok with no data.
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setHeader("ETag", "\"e1\"")
                    .setBody(routes[path] ?: """{"code":0,"msg":"ok"}""")
            }
        }
        // Port 0 makes the OS pick a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Retrofit calls are sent to the server's root URL.
        RetrofitManager.baseUrl = server.url("/").toString()
        // OkGo requests keep their path and query but get the scheme, host and port rewritten, so
        // requests to fixed hosts reach the mock server.
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        // Clears preferences left by earlier tests before the login values are written.
        Preference.clearPreference()
        token = "tk-7"
        userId = 7
        profile(2, 0)
    }

    @After
    fun stopServer() {
        // destroyed screens leave EventBus, so the next test's events don't reach them
        Screens.closeAll()
        // Clears the preset payment result, so the next test starts unpaid again.
        BCPay.setResultForTesting(null, null)
        server.shutdown()
    }

    /** Runs the main looper until nothing has arrived for a while. */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0
        // Ends only after five rounds in a row find the looper idle after a 40 ms sleep, about 200
        // ms of quiet. This gives network threads time to post their results; any new work resets
        // the count.
        while (quiet < 5) {
            looper.idle()
            Thread.sleep(40)
            if (looper.isIdle) quiet++ else quiet = 0
        }
    }

    /** The decoded body (POST) or query (GET) of the last request to [path]. */
    fun sentTo(path: String): String {
        // Settling first lets a request triggered by the last click reach the server.
        settle()
        // The latest request to the path wins, so repeated clicks are checked by their last send.
        val r = sent.lastOrNull { it.first == path }
        assertNotNull("no request to $path; sent: ${sent.map { it.first }}", r)
        // A non-empty body is returned first; otherwise the query is returned, so GET requests
        // yield their query string.
        return r!!.third.ifEmpty { r.second }
    }

    /**
     * Builds through Screens, defaulting to an explicit intent for cls, and settles so the first
     * loads finish before views are read.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Screens.build(cls, intent ?: intent(cls)).setup().visible().get().also { settle() }

    /** Runs the main looper until [done] holds (at most 30 s). */
    fun until(done: () -> Boolean) {
        // Gives up silently after 30 s, leaving the assertions that follow to report the failure.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) settle()
    }

    /** The pay screen as a paid group's join opens it: home tab, a ranked group, its join button (SearchGroupDetailActivity). */
    fun payScreen(): PayActivity {
        // These answers feed the main screen's loads and the ranked group; community/info supplies
        // good_id 66, which the order request later carries.
        routes["message/notices"] = """{"code":0,"data":{"unreadnoticenum":0,"noticelist":[]}}"""
        routes["message/messages"] = """{"code":0,"data":{"has_more":false,"messagelist":[]}}"""
        routes["message/show_group_rank"] = """{"code":0,"data":1}"""
        routes["group/ranking"] = """{"code":0,"data":[{"group_id":5,"groupname":"读书会","master":"Sun","membercount":30,"no":1}]}"""
        routes["community/info"] = """{"code":0,"data":{"group_id":5,"groupname":"读书会","master":"Sun","gmstate":1,
            "price":"¥99","price2":"99","good_id":66,"mode":2,"groupdesc":"","fulladdress":""}}"""
        val main = start(MainActivity::class.java, Intent().putExtra("type", "0"))
        val ranked = main.findViewById<RecyclerView>(R.id.rcv_group)
        // The ranking loads asynchronously, so the test waits for at least one adapter item.
        until { (ranked.adapter?.itemCount ?: 0) > 0 }
        // Measuring and laying out the list at 1080 by 1000 gives position 0 a view holder to
        // click.
        ranked.measure(0, 0); ranked.layout(0, 0, 1080, 1000)
        click(ranked.findViewHolderForAdapterPosition(0)!!.itemView)
        val group = open(main, SearchGroupDetailActivity::class.java)
        // The detail also loads asynchronously; its button is clicked only once it shows 待付费.
        until { group.text(R.id.button).contains("待付费") }
        group.click(R.id.button)
        return open(group, PayActivity::class.java)
    }

    /** Checks that [from] opened [cls] and opens it as the app would. */
    fun <T : Activity> open(from: Activity, cls: Class<T>): T = start(cls, next(from, cls))

    /**
     * Pops the next launch of from, so each call consumes one started intent; it fails if nothing
     * was started or another class was.
     */
    fun next(from: Activity, cls: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started", intent)
        assertEquals(cls.name, intent.component?.className)
        return intent
    }

    fun intent(cls: Class<*>) = Intent(RuntimeEnvironment.getApplication(), cls)

    /** Checks the latest toast (the app reuses one Toast for its messages). */
    fun assertToast(text: String) = assertEquals(text, ShadowToast.getTextOfLatestToast()?.toString())

    /**
     * Settles after the click so that requests and screen launches it triggers have run.
     */
    fun click(v: View) {
        v.performClick()
        settle()
    }

    fun Activity.click(id: Int) = click(findViewById<View>(id))
    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
    /**
     * Sets the text directly instead of typing; the view's input filters still apply to it.
     */
    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /**
     * Collects TextView texts depth-first in child order; other leaf views add nothing.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun Activity.texts() = texts(window.decorView)

    /** The word shown with the icon [id] (in its own small frame). */
    fun Activity.iconWord(id: Int) = texts(findViewById<View>(id).parent as View)

    /** The view showing [label] under [v]. */
    fun find(v: View, label: String): View? {
        // Depth-first search: the view itself is checked before its children, and the first match
        // is returned.
        if (v is TextView && v.text.toString() == label) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), label)?.let { return it }
        return null
    }
}
