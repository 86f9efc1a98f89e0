/*
 * Runs the app's launch in Robolectric and follows one started activity after another until a
 * screen starts nothing more. Before launching, the test writes the guide flag and the optional
 * token into the app's preferences, chosen by the launch and token system properties. Each screen
 * is built, set up and made visible, and the main looper then runs three seconds of its clock so
 * that delayed starts take place. The last screen's visible texts are printed, and its decor view
 * is drawn into a bitmap and saved as a PNG.
 */
package com.tallalia.amazingcircle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's host: runs the app in Robolectric as a phone would. It launches the manifest's launcher,
 * lets the main looper run until the app settles, follows the activities it starts, then prints the
 * screen reached (activity and visible texts) and saves a screenshot under target/screens/.
 * `-Dlaunch=first` (default) starts from a fresh install; `-Dlaunch=later` as after the guide was seen;
 * `-Dtoken=...` as a logged-in user. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppHost {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Same preference file and keys that LaunchTest and ChatTestBase write.
        val prefs = app.getSharedPreferences("amazing_circle_file", Context.MODE_PRIVATE).edit()
        // Any launch value other than "first", such as "later", marks the guide as already seen.
        if (System.getProperty("launch", "first") != "first") prefs.putBoolean("isFirstLogin", false)
        System.getProperty("token")?.let { prefs.putString("token", it) }
        // commit writes synchronously, so the values are in place before the launcher activity
        // reads them.
        prefs.commit()

        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var steps = 0
        var current: Activity? = null
        // steps is compared before it is incremented, so at most 10 screens are followed: steps 0
        // to 9 pass and 10 stops the loop.
        while (intent != null && steps++ < 10) {
            // The intent's component names the next activity class, and asSubclass throws if that
            // class is not an Activity.
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            current = Robolectric.buildActivity(cls, intent).setup().visible().get()
            // Advancing the clock three seconds runs tasks the screen posted with a delay, so any
            // start they make is recorded before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            println("screen: ${cls.simpleName}")
            // nextStartedActivity is null when the screen started nothing, which ends the loop.
            intent = shadowOf(app).nextStartedActivity
        }
        // current is null only if the package had no launch intent, and then this throws.
        val root = current!!.window.decorView
        println("texts: " + texts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/${current.javaClass.simpleName}.png")
        // The directory is created relative to the working directory the test runs in.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    /**
     * Depth-first collection: a view that is not shown, by itself or through an ancestor,
     * contributes nothing, and blank texts are skipped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
