package com.tallalia.amazingcircle.comm

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.Screens
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.group.MyCommunicateActivity
import com.google.android.material.tabs.TabLayout
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/** The backend is a MockWebServer answering by path; the user is logged in (token in the app's prefs). */
abstract class CommTestBase {
    val server = MockWebServer()
    private val routes = ConcurrentHashMap<String, String>()
    var token by Preference("token", "")

    /** Answers requests to [path] (e.g. "/meeting/meeting_info") with [json]; others get code 0 and no data. */
    fun route(path: String, json: String) {
        routes[path] = json
    }

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(routes[request.path.substringBefore('?')] ?: """{"code":0,"msg":"ok"}""")
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        RetrofitManager.baseUrl = server.url("/").toString()
        // OkGo uploads go to the hosts the code names; here they reach the same backend
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        Preference.clearPreference()
        token = "tk1"
    }

    @After
    fun stopServer() {
        Screens.closeAll()
        server.shutdown()
    }

    /** The next request to [path] (earlier ones to other paths are passed over), once its answer reached the screen. */
    fun request(path: String): RecordedRequest = request(path) { it == path }

    fun request(what: String, match: (String) -> Boolean): RecordedRequest {
        val until = System.currentTimeMillis() + 5000
        while (true) {
            // the main thread keeps running meanwhile: some requests start from its callbacks
            val r = server.takeRequest(50, TimeUnit.MILLISECONDS) ?: if (System.currentTimeMillis() < until) { idle(); continue } else null
            assertNotNull("no request to $what", r)
            if (!match(r!!.path.substringBefore('?'))) continue
            val looper = shadowOf(Looper.getMainLooper())
            val end = System.currentTimeMillis() + 5000
            while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
            Thread.sleep(50)
            looper.idle()
            return r
        }
    }

    /** 我的 -> 我的云交会, then its tab [index], whose list asks [listPath] (on the tab's start and again on its resume):
     *  the screen and the list of the tab's fragment of class [cls] */
    fun myMeetingsTab(index: Int, listPath: String, cls: Class<*>): Pair<MyCommunicateActivity, RecyclerView> {
        val main = start(MainActivity::class.java, Intent().putExtra("type", "5"))
        main.findViewById<View>(R.id.ll_communicate).performClick()
        val mine = start(MyCommunicateActivity::class.java, next(main, MyCommunicateActivity::class.java))
        request("/meeting/meeting_num")
        request("/meeting/meetings") // the first tab loads once the tabs are up
        mine.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.view.performClick()
        request(listPath)
        request(listPath)
        val tab = mine.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { cls.isInstance(it) && it.userVisibleHint }
        return mine to tab.requireView().findViewById(R.id.recyclerView)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Screens.build(cls, intent).setup().visible().get()

    /** The app's 云交会 tab listing [meetings] (the meeting_list answer), with [entry] of the first card tapped. */
    fun meetingsTab(meetings: String, entry: Int): MainActivity {
        route("/meeting/meeting_list", meetings)
        val main = start(MainActivity::class.java, Intent().putExtra("type", "2"))
        request("/meeting/meeting_list")
        clickInRow(main.findViewById(R.id.recyclerView), 0, entry)
        return main
    }

    /** The screen [from] opened, checked to be [cls]. */
    fun next(from: Activity, cls: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started", intent)
        assertEquals(cls.name, intent.component?.className)
        return intent
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Every text shown under [view], for "does the screen show X" checks. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Lays out [rv] so its rows exist, then clicks the view [id] in row [row] (the row itself for 0). */
    fun clickInRow(rv: RecyclerView, row: Int, id: Int = 0) {
        val item = rows(rv).findViewHolderForAdapterPosition(row)!!.itemView
        (if (id == 0) item else item.findViewById<View>(id)).performClick()
        idle()
    }

    /** [rv] laid out at phone width, so its rows exist. */
    fun rows(rv: RecyclerView): RecyclerView {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv
    }

    /** Taps the view labelled [label] in the latest dialog. */
    fun tapDialog(label: String, dialog: Dialog = ShadowDialog.getLatestDialog()) {
        findText(dialog.window!!.decorView, label)!!.performClick()
        idle()
    }

    fun findText(view: View, label: String): View? {
        if (view is TextView && view.text.toString() == label) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), label)?.let { return it }
        return null
    }
}
