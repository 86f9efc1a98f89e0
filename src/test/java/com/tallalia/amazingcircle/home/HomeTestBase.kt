/*
 * Provides the shared setup for the home tests: a MockWebServer on loopback answers every request
 * by path from the answers map and records each requested path, and preferences are reset to a
 * logged-in user with a token. Setup points RetrofitManager at the server, clears preferences and
 * seeds default answers, while teardown closes every screen built through Screens and stops the
 * server. The helpers build activities, find fragments, check the next started activity, tap views
 * and collect on-screen text. Each of them settles the main looper, pumping it while letting real
 * time pass, so server answers arriving from other threads get handled.
 */
package com.tallalia.amazingcircle.home

import com.tallalia.amazingcircle.Screens
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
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
import java.net.InetAddress
import java.util.Collections

/** Backend played by MockWebServer, answering by path; prefs as a logged-in user has them. */
abstract class HomeTestBase {
    val server = MockWebServer()
    /** path (without query) -> JSON body; unknown paths answer {"code":0} */
    val answers = HashMap<String, String>()
    /**
     * The list is synchronized because the dispatcher adds to it on the server's thread while
     * tests read it on the main thread.
     */
    val paths: MutableList<String> = Collections.synchronizedList(ArrayList())

    var token by Preference("token", "")
    var isMaster by Preference("ismaster", 0)

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The full path, query included, is recorded, so requested and the prefix counts
                // in tests match on the start of the path.
                paths.add(request.path)
                // Answers are looked up without the query string, and any path without an answer
                // gets a plain success body.
                val body = answers[request.path.substringBefore('?')] ?: """{"code":0,"msg":"ok"}"""
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body)
            }
        }
        // Port 0 lets the system pick a free port, so the base URL is read back from the server
        // rather than fixed.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        RetrofitManager.baseUrl = server.url("/").toString()
        // Preferences are cleared before the token is written, since clearing afterwards would log
        // the user out again; every test starts with only the token set.
        Preference.clearPreference()
        token = "tk-1"
        answers["/message/notices"] = """{"code":0,"data":{"unreadnoticenum":0,"noticelist":[]}}"""
        answers["/user/profile"] = """{"code":0,"data":{"avatar":"a.png","username":"Li","mobile":"138","official_group_id":3}}"""
        answers["/message/show_group_rank"] = """{"code":0,"data":0}"""
        answers["/message/messages"] = """{"code":0,"data":{"has_more":false,"messagelist":[]}}"""
    }


    @After
    fun stopServer() {
        // destroyed screens leave EventBus and unregister their receivers, so the next test's events don't reach them
        Screens.closeAll()
        server.shutdown()
    }

    /** Lets requests reach the server and their answers reach the main thread. */
    fun settle(rounds: Int = 15) {
        repeat(rounds) {
            // Each round advances the main looper 20 ms of fake time and then sleeps 40 ms of real
            // time so OkHttp threads can deliver answers; the default 15 rounds give roughly 600
            // ms of real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)) // lets layout frames run
            Thread.sleep(40)
        }
        // A final idle runs whatever the last answers posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        // Builds the activity through Screens so teardown can close it, then creates, starts,
        // resumes and shows it before settling its startup requests.
        val activity = Screens.build(cls, intent).setup().visible().get()
        settle()
        return activity
    }

    fun main(): MainActivity = start(MainActivity::class.java, Intent().putExtra("type", "0"))

    /** the fragment of class [cls] anywhere under [activity] */
    fun <T : Fragment> fragment(activity: FragmentActivity, cls: Class<T>): T {
        // Checks each list level before going down into child fragment managers, so the first
        // match in that order is returned; the cast fails with a null error if no fragment
        // matches.
        fun find(list: List<Fragment>): Fragment? =
            list.firstOrNull { cls.isInstance(it) } ?: list.firstNotNullOfOrNull { find(it.childFragmentManager.fragments) }
        return cls.cast(find(activity.supportFragmentManager.fragments))!!
    }

    fun next(from: Activity, cls: Class<*>): Intent {
        // Takes the next started intent off the queue, so consecutive calls check consecutive
        // launches.
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started", intent)
        assertEquals(cls.name, intent.component?.className)
        return intent
    }

    fun click(view: View) {
        view.performClick()
        // Three rounds are enough for click handlers that start screens or show toasts without a
        // slow server round trip.
        settle(3)
    }

    /**
     * Collects TextView text depth-first in child order; views that are neither TextView nor
     * ViewGroup add nothing.
     */
    fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else emptyList()

    fun texts(activity: Activity) = texts(activity.window.decorView)

    fun requested(path: String) = paths.any { it.startsWith(path) }

    fun assertShows(shown: List<String>, vararg expected: String) =
        org.junit.Assert.assertTrue("shown: $shown toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}", shown.containsAll(expected.toList()))
}
