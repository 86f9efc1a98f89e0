/*
 * Gives shop screen tests a fake backend and a logged-in user, plus helpers for driving
 * Robolectric screens. Each test gets a fresh MockWebServer on a free local port. Its dispatcher
 * records every request and answers from the answers map, keyed by path without query, so a test
 * fills answers before the screen asks and inspects traffic afterwards with sent and form. Replies
 * are produced on the server's threads and reach the app asynchronously, so settle alternates
 * main-looper idling with short real sleeps, and start, click and waitFor all rely on it. After
 * each test all screens are closed, the server stops and the OSS endpoint is restored.
 */
package com.tallalia.amazingcircle.shop

import com.tallalia.amazingcircle.Screens
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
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
import androidx.recyclerview.widget.RecyclerView
import java.net.InetAddress
import java.util.Collections

/** Backend played by MockWebServer (answers by path); prefs as a logged-in user has them. */
abstract class ShopTestBase {
    val server = MockWebServer()
    /** path without query -> JSON body; other paths answer {"code":0,"msg":"ok"} */
    val answers = HashMap<String, String>()
    /**
     * Synchronized because the dispatcher adds to it from MockWebServer's threads while the test
     * thread filters it in sent.
     */
    val requests: MutableList<RecordedRequest> = Collections.synchronizedList(ArrayList())
    /**
     * Delegates to the preference stored under the key token, which startServer sets only after
     * clearing all preferences.
     */
    var token by Preference("token", "")

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // The query is cut off before lookup, so /goods/list?page=2 is answered by the
                // entry for /goods/list; any path with no entry gets the generic success body.
                val body = answers[request.path!!.substringBefore('?')] ?: """{"code":0,"msg":"ok"}"""
                // Every reply carries a JSON content type plus ETag and x-oss-request-id headers,
                // so the same dispatcher can answer clients that read those headers.
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setHeader("ETag", "\"e1\"").setHeader("x-oss-request-id", "r1").setBody(body)
            }
        }
        // Port 0 lets the OS pick a free port, and binding to the loopback address keeps the
        // server local.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // url("/") ends with a slash, so relative Retrofit paths resolve under the server root;
        // this must happen before any screen is built.
        RetrofitManager.baseUrl = server.url("/").toString()
        // Clearing comes before the token is written; the other order would wipe the token again.
        Preference.clearPreference()
        token = "tk-1"
    }

    /**
     * Captured when the test instance is created, before any test body runs, so stopServer can put
     * back the value the test found.
     */
    private val ossEndpoint = OSSUtil.endpoint

    @After
    fun stopServer() {
        // Screens are closed first, while the server is still up.
        Screens.closeAll()
        server.shutdown()
        OSSUtil.endpoint = ossEndpoint
    }

    /** Lets requests reach the server and their answers reach the main thread. */
    fun settle(rounds: Int = 15) {
        // With the default 15 rounds this gives about 600 ms of real time for background requests
        // and their replies.
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(40)
        }
        // A last idle runs whatever was posted to the main thread during the final sleep.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        // setup drives the activity through create, start and resume, and visible attaches its
        // window; settle then lets its opening requests be answered.
        val activity = Screens.build(cls, intent).setup().visible().get()
        settle()
        return activity
    }

    fun next(from: Activity, cls: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started", intent)
        assertEquals(cls.name, intent.component?.className)
        return intent
    }

    fun click(view: View) {
        view.performClick()
        // A tap settles for only 5 rounds, about 200 ms; use waitFor when a reply may take longer.
        settle(5)
    }

    /**
     * Depth-first, so texts come in view-tree order; every TextView subclass counts, including
     * buttons and edit fields; other leaf views contribute nothing.
     */
    fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** the visible view under [root] showing exactly [text] */
    fun viewWithText(root: View, text: String): View? =
        if (root is TextView && root.text.toString() == text) root
        else if (root is ViewGroup) (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
        else null

    /** taps the button labelled [text] in the dialog on top */
    fun tapDialog(text: String) = click(viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, text)!!)

    /**
     * Returns the latest toast of the whole test, which can be one shown by an earlier step.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** the row [index] of the RecyclerView [listId] under [root] */
    fun row(root: View, listId: Int, index: Int = 0): View {
        val list = root.findViewById<RecyclerView>(listId)
        // A detached list has no size, so it is measured 720 px wide and at most 4000 px tall and
        // laid out, letting the layout manager create row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 720, list.measuredHeight)
        // Only laid-out rows are found; a row beyond the measured height, or an index past the
        // data, gives null and the !! throws.
        return list.layoutManager!!.findViewByPosition(index)!!
    }

    /** settles until [done] holds (requests running on background threads) */
    fun waitFor(done: () -> Boolean) {
        // Checks up to 100 times with settle(2) between checks, about 8 s of real time, before
        // failing.
        repeat(100) { if (done()) return; settle(2) }
        throw AssertionError("timed out")
    }

    /** the requests made to [path] (query stripped) */
    fun sent(path: String) = requests.filter { it.path!!.substringBefore('?') == path }
    /**
     * The body is read from a clone, so the recorded buffer stays intact and repeated calls return
     * the same form text.
     */
    fun form(r: RecordedRequest) = r.body.clone().readUtf8()
}
