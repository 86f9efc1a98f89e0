/*
 * Gives the start-package tests a fresh MockWebServer per test, routes both HTTP stacks the app
 * uses to it and clears preferences. It then offers helpers to open screens, tap views, queue
 * answers and take requests. Answers go out in the order queued, one per request, whatever the
 * path. So a test enqueues an answer before the step that sends its request, then calls request,
 * which waits for that request and idles the main looper so the screen handles the reply.
 */
package com.tallalia.amazingcircle.start

import com.tallalia.amazingcircle.Screens
import com.tallalia.amazingcircle.wordsOf
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.OkGo
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.SettingActivity
import com.tallalia.amazingcircle.utils.Preference
import okhttp3.OkHttpClient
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
import java.util.concurrent.TimeUnit

/**
 * Backend played by MockWebServer (Retrofit base URL and OkGo's fixed URLs), prefs as the app keeps them.
 * Rx io work runs in place, so a request is answered before the tap returns; its result waits on the main looper.
 */
abstract class StartTestBase {
    val server = MockWebServer()

    /**
     * Delegates on the keys token and userId; subclasses set them after startServer has cleared
     * preferences.
     */
    var token by Preference("token", "")
    var userId by Preference("userId", 0)

    @Before
    fun startServer() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        RetrofitManager.baseUrl = server.url("/").toString()
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build())
        // Cleared here; the subclasses' @Before methods run afterwards and write their login
        // state.
        Preference.clearPreference()
        // The trampoline scheduler runs io work on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stopServer() {
        Screens.closeAll()
        // Resetting hands the real io scheduler back to the test classes that follow.
        RxJavaPlugins.reset()
        server.shutdown()
    }

    /**
     * The body is returned as-is with a JSON content type; the request's path is not checked.
     */
    fun answer(json: String) =
        server.enqueue(MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json))

    /** The next request the app sent, once the screen has handled its answer. */
    fun request(): RecordedRequest {
        // Waits up to 5 seconds; a null here means the app sent nothing, and the assertion fails
        // with "no request".
        val request = server.takeRequest(5, TimeUnit.SECONDS)
        assertNotNull("no request", request)
        // Idling after the take lets the reply reach the screen before the test inspects it.
        idle()
        return request!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Screens.build(cls, intent).setup().visible().get()

    /**
     * The profile every opening request of the 我的 tab gets; its mobile is the number shown on the
     * change-mobile screen.
     */
    val profile = """{"code":0,"msg":"ok","data":{"user_id":7,"username":"张三","avatar":"","group_id":5,"isintro":1,
        "mobile":"13800000000","truename":"张三","city":"","company":"","company_intro":"","position":"","tobring":"","toknow":"","tags":[]}}"""

    /** The 我的 tab as a logged-in user opens it (its six opening requests answered and taken). */
    fun mine(): MainActivity {
        // MainActivity opened with type 5 sends six requests, and each gets this same profile
        // body.
        repeat(6) { answer(profile) }
        val main = start(MainActivity::class.java, Intent().putExtra("type", "5"))
        // The six requests are taken and discarded, so the next request call sees only what the
        // test triggers; if fewer arrive, each missing take waits 5 seconds.
        repeat(6) { server.takeRequest(5, TimeUnit.SECONDS) }
        idle()
        return main
    }

    /** Settings as the user opens them: the 我的 tab's settings icon. */
    fun settings(): SettingActivity {
        val main = mine()
        click(main, R.id.iv_setting)
        return start(SettingActivity::class.java, next(main, SettingActivity::class.java))
    }

    /** The screen [from] opened, checked to be [cls]. */
    fun next(from: Activity, cls: Class<*>): Intent {
        // nextStartedActivity consumes the intent, so a second call returns the following one or
        // null.
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started", intent)
        assertEquals(cls.name, intent.component?.className)
        return intent
    }

    /**
     * The toast text is a CharSequence and is turned into a String; null means no toast has been
     * shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling runs the work the tap posted, including handling replies to requests that have
        // already been answered.
        idle()
    }

    /**
     * The view must be a TextView, or the cast fails.
     */
    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** The user allows [permissions]; Android grants only those the manifest declares. */
    fun allow(vararg permissions: String) {
        val app = RuntimeEnvironment.getApplication()
        // orEmpty covers a manifest that declares nothing; undeclared permissions are silently
        // left ungranted.
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*permissions.filter { it in declared }.toTypedArray())
    }

    /** The words the view [id] shows: its texts, or for an icon or switch the word beside it in its own small frame. */
    fun words(activity: Activity, id: Int): String = wordsOf(activity.findViewById(id))

    /** Taps the button labelled [label] in the dialog on screen. */
    fun tapDialog(label: String, dialog: Dialog = ShadowDialog.getLatestDialog()) {
        // The !! makes the test fail when no view in the dialog has exactly that label.
        findText(dialog.window!!.decorView, label)!!.performClick()
        idle()
    }

    /**
     * Searches depth-first and returns the first view whose whole text equals the label, or null.
     */
    private fun findText(view: View, label: String): View? {
        if (view is TextView && view.text.toString() == label) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), label)?.let { return it }
        return null
    }
}
