/*
 * Checks the 我的 tab of the main screen against canned backend answers. Opening it must load the
 * profile with the stored token, query the audit permission with the user id, and show the audit,
 * wallet and badge views. Every listed entry must carry a word, and one tap must lead on to its
 * screen. The scan test never runs the scanner: it feeds scan results back by hand and checks that
 * a check-in path gets the token as a query parameter, while a path of another host is requested
 * without it.
 */
package com.tallalia.amazingcircle.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.MyAchievementActivity
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The "我的" tab: my center with its badge, and scanning a check-in code. */
@RunWith(RobolectricTestRunner::class)
class MineTest : ProfileTestBase() {

    @Test
    fun openMyCenter() {
        val main = openMine()
        assertEquals("张三", text(main, R.id.tv_name))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_audit_number).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_audit).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_wallet).visibility)
        // the audit count reaches the tab badge of the main screen
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_mine_point).visibility)
        val profile = sent("/user/profile").first()
        assertEquals("GET", profile.method)
        // The token travels in a header on the profile GET, while the audit query sends the user
        // id as a form body.
        assertEquals("tk-7", profile.getHeader("token"))
        assertEquals("user_id=7", sent("/user/is_auditor").first().body.readUtf8())

        // each entry the user taps shows its word
        val entries = listOf(R.id.iv_scan, R.id.iv_setting, R.id.iv_help, R.id.rl_avatar, R.id.rl_service, R.id.ll_audit,
            R.id.ll_sign, R.id.ll_communicate, R.id.ll_shenqing, R.id.ll_wallet, R.id.ll_tuiguang, R.id.ll_achievement,
            R.id.ll_help, R.id.ll_message, R.id.ll_my_goods, R.id.ll_buy, R.id.ll_my_fav)
        // The entry's resource name is the assertion message, so a failure names the view that has
        // no word.
        for (id in entries) assertTrue(main.resources.getResourceEntryName(id), words(main.findViewById(id)).isNotEmpty())
        assertEquals("设置", words(main.findViewById(R.id.iv_setting)))

        click(main, R.id.ll_achievement)
        // next only checks that the tap starts the achievement screen; that screen is never run.
        next(main, MyAchievementActivity::class.java)
    }

    @Test
    fun scanQrCode() {
        val main = openMine()
        // Camera and storage permissions are granted before the tap, so no permission prompt
        // stands between the tap and the scanner launch recorded next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        click(main, R.id.iv_scan)
        val scan = shadowOf(main).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component?.className)

        answers["/event/checkin/12"] = """{"code":0,"msg":"签到成功"}"""
        // The decoded text goes under the codedContent extra, the key the screen reads from the
        // scanner's result.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("codedContent", "https://app.example/event/checkin/12"))
        idle()
        // single also fails if the check-in was requested twice; the token is added to the query
        // string even though the scanned text had no query.
        assertEquals("/event/checkin/12?token=tk-7", sent("/event/checkin/12").single().path)
        assertEquals("签到成功", toast())
        assertTrue(sent("/event/checkin/12").single().getHeader("v") == "1.8.8")

        // a code of another site gets no token
        click(main, R.id.iv_scan)
        // The newest recorded launch is the scanner started by this second tap, so its intent is
        // the one the result answers.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("codedContent", "https://shop.example/menu"))
        idle()
        // The bare path shows that no token query was appended for this host.
        assertEquals("/menu", sent("/menu").single().path)
    }
}
