/*
 * Checks where the splash screen leads, depending on the guide flag and token stored in the app's
 * preferences. The open helper builds an activity, runs two seconds of main-looper time and
 * returns the intent it started, consuming it from the application's queue. The first-run test
 * goes splash, guide, agreement and then login, clicking the skip and agree buttons. The later-run
 * test launches twice, without and then with a token.
 */
package com.tallalia.amazingcircle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.tallalia.amazingcircle.ui.activity.circle.GuideActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.SplashActivity
import com.tallalia.amazingcircle.ui.activity.circle.WXLoginActivity
import com.tallalia.amazingcircle.ui.activity.circle.XieYiWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Launch: splash, then the guide on the first run, then the agreement page and login; later runs by token. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    /**
     * Getters, so every use reads the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("amazing_circle_file", Context.MODE_PRIVATE)

    /**
     * The activity itself is not kept; only the intent it started is returned, or null if it
     * started none.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): Intent? {
        Robolectric.buildActivity(cls, intent).setup().visible()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun firstLaunchShowsGuideThenAgreementThenLogin() {
        // Preferences are empty at the start of a test, so this counts as a first launch.
        val guide = open(SplashActivity::class.java)!!
        assertEquals(GuideActivity::class.java.name, guide.component!!.className)

        val guideActivity = Robolectric.buildActivity(GuideActivity::class.java, guide).setup().visible().get()
        guideActivity.findViewById<android.view.View>(R.id.tv_guide_skip).performClick()
        val agreement = shadowOf(app).nextStartedActivity
        assertEquals(XieYiWebViewActivity::class.java.name, agreement.component!!.className)
        // The agreement page is opened with type 1 in this flow.
        assertEquals(1, agreement.getIntExtra("type", -1))
        // The default true would pass back if the key were absent, so this proves that skipping
        // the guide wrote false.
        assertFalse(prefs.getBoolean("isFirstLogin", true))

        // Only set up, not made visible, since only a click on its agree button is needed.
        val page = Robolectric.buildActivity(XieYiWebViewActivity::class.java, agreement).setup().get()
        page.findViewById<android.view.View>(R.id.tv_agree).performClick()
        assertEquals(WXLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun laterLaunchOpensAgreementWithoutTokenAndMainWithToken() {
        prefs.edit().putBoolean("isFirstLogin", false).commit()
        // Without a token, a later launch goes to the agreement page.
        assertEquals(XieYiWebViewActivity::class.java.name, open(SplashActivity::class.java)!!.component!!.className)

        prefs.edit().putString("token", "t0k3n").commit()
        // The second launch consumes the next started intent; with a token stored, it goes to
        // MainActivity.
        assertEquals(MainActivity::class.java.name, open(SplashActivity::class.java)!!.component!!.className)
    }
}
