package com.tallalia.amazingcircle.event

import com.tallalia.amazingcircle.Screens
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The backend played by MockWebServer on 127.0.0.1, answering by "METHOD path" or path (query left out) from [answers]
 * (`{"code":0}` otherwise); a logged-in user's prefs.
 */
abstract class EventTestBase {
    val server = MockWebServer()
    /**
     * Keys are either "METHOD path" or a bare path, with no leading slash and no query. The method
     * key is tried first, so one path can answer GET and POST differently.
     */
    val answers = HashMap<String, String>()
    /**
     * Copy-on-write because the dispatcher adds requests from the server's thread while the test
     * thread iterates over them.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    @Before
    fun startBackend() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // Lookup order: a GET to /event/audits?x=1 tries "GET event/audits", then
                // "event/audits", then falls back to the default code 0 body.
                val body = answers["${request.method} ${path(request)}"] ?: answers[path(request)] ?: """{"code":0,"msg":"ok"}"""
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body)
            }
        }
        // Port 0 lets the system pick a free port; server.url then reports the port actually
        // bound.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        RetrofitManager.baseUrl = server.url("/").toString()
        val target = server.url("/")
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host(target.host()).port(target.port()).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        // Cleared first so prefs from an earlier test don't carry over; each assignment below
        // stores its value under that key through the Preference delegate.
        Preference.clearPreference()
        var token: String by Preference("token", ""); token = "tk-7"
        var userId: Int by Preference("userId", 0); userId = 7
        var username: String by Preference("username", ""); username = "Ann"
    }

    @After
    fun stopBackend() {
        // Screens are closed before the server stops.
        Screens.closeAll()
        server.shutdown()
    }

    /**
     * Turns a recorded path into the answers key form: "/message/albums?message_id=5" becomes
     * "message/albums".
     */
    private fun path(r: RecordedRequest) = r.path.substringBefore('?').trimStart('/')

    /** Waits (running the main looper) until a request for [path] has been answered and its answer shown. */
    fun await(path: String, n: Int = 1): RecordedRequest {
        val p = path.trimStart('/')
        // Waits for the nth request to the path; n=2 waits for the second one.
        until("request $p") { requests.count { path(it) == p } >= n }
        val posted = System.currentTimeMillis() + 2000
        // The reply can arrive before its callback is posted. This waits up to 2 s for the main
        // looper to have work, and idle() then runs that work before the nth matching request is
        // returned.
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < posted) Thread.sleep(10)
        idle()
        return requests.filter { path(it) == p }[n - 1]
    }

    fun until(what: String, done: () -> Boolean) {
        // Gives up after 15 s. Each pass advances the paused looper's clock by 20 ms so delayed
        // posts run, and sleeps 20 ms so the network threads can progress.
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() drives the activity through create, start and resume, and visible() attaches its
     * window so views can be measured and shown.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Screens.build(cls, intent).setup().visible().get()

    /** The screen [from] opened, checked to be [cls]. */
    fun next(from: Activity, cls: Class<*>): Intent {
        // nextStartedActivity removes the intent it returns, so a second call sees the activity
        // started after it.
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started", intent)
        assertEquals(cls.name, intent.component?.className)
        return intent
    }

    fun click(activity: Activity, id: Int) {
        // idle() runs whatever the click posted to the main looper before the test reads the
        // result.
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Visible texts under [v]. */
    fun texts(v: View): List<String> =
        if (!v.isShown) emptyList()
        else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else if (v is TextView) listOf(v.text.toString()) else emptyList()

    fun shown(activity: Activity) = texts(activity.window.decorView)

    fun row(list: RecyclerView, position: Int): View {
        // Measuring with zero specs and then laying out at 1080x1920 makes the RecyclerView bind
        // its rows. A position outside that area has no view holder, and the !! then throws.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Three comments, the first Bob's 说得好. */
    val threeComments = """{"code":0,"data":{"has_more":false,"commentlist":[""" + listOf("说得好", "同去", "几点").mapIndexed { i, c ->
        """{"comment_id":${31 + i},"username":"Bob","content":"$c","createtime":1700000100}""" }.joinToString(",") + "]}}"

    /** [list], as its screen laid it out, holds its [n] rows whole. */
    fun assertRowsWhole(list: RecyclerView, n: Int) {
        // An unbound row is null and fails the check; a row is whole when its top is at least 0
        // and its bottom is at most the list height.
        val rows = (0 until n).map { list.findViewHolderForAdapterPosition(it)?.itemView }
        assertTrue("rows ${rows.map { it?.let { r -> "${r.top}..${r.bottom}" } }} in a list ${list.height} high",
            rows.all { it != null && it.top >= 0 && it.bottom <= list.height })
    }

    /** A form body as a map. */
    fun form(r: RecordedRequest): Map<String, String> = r.body.clone().readUtf8().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    fun query(r: RecordedRequest, name: String): String? = r.requestUrl.queryParameter(name)

    val app get() = RuntimeEnvironment.getApplication()

    /** The app's main screen on its 圈子 tab: the user runs group 3, Tea Club, whose feed shows event 5 ([sponsor]: theirs). */
    fun groupHome(sponsor: Int = 0): MainActivity {
        // The groupId pref selects group 3. The answers below fill the info, feed, unread and
        // broadcast requests, and sponsor goes into the feed card's is_sponsor.
        var groupId: Int by Preference("groupId", -1); groupId = 3
        answers["community/info"] = """{"code":0,"data":{"group_id":3,"groupname":"Tea Club","master":"Ann","membernum":12,"groupdesc":"Tea",
            "ismaster":1,"isadmin":0,"is_auth":2,"poster":2,"show_activity":1,"show_live":1,"show_members":1,"show_maipu":1,"level":"1",
            "avatar":"","headimg":"","shareimg":"","shareurl":"","lat":"30.2","lng":"120.1","fulladdress":"","map_address":"","price":"0","price2":"0","typename":""}}"""
        answers["group/messages"] = """{"code":0,"data":{"has_more":false,"list":[{"itemType":2,"category":2,"message_id":5,
            "title":"Tea walk","username":"Cai","company":"","position":"","images":[],"thumbs":[],"is_sponsor":$sponsor,"state":0,"price":"30"}]}}"""
        answers["news/group_unread"] = """{"code":0,"data":{"auditnum":0,"cornernum":0,"soldnum":0}}"""
        answers["community/broadcast"] = """{"code":0,"data":{"list":[]}}"""
        val main = start(MainActivity::class.java, Intent().putExtra("type", "1"))
        // Waits for both the group name and at least one feed row, since they come from separate
        // requests.
        until("the group and its event") { text(main, R.id.tv_group_name) == "Tea Club" && main.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 0 }
        return main
    }
}
