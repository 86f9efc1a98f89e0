/*
 * Checks the guard rules of the profile screens against the path-keyed backend of ProfileTestBase.
 * A cancelled QR scan sends nothing, and a refused profile shows the server's msg while admin-only
 * parts stay hidden. A nickname or company is refused until it is valid or picked, intro and sex
 * edits post one field each, and unearned medals offer no sharing. Each test seeds answers before
 * starting its screen, since screens fetch during setup and start idles those fetches to
 * completion. Posted bodies are read back URL-decoded through form, so assertions compare plain
 * text.
 */
package com.tallalia.amazingcircle.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import androidx.viewpager.widget.ViewPager
import com.tallalia.amazingcircle.ui.activity.circle.MedalDetailMulActivity
import com.tallalia.amazingcircle.ui.activity.circle.MedalDetailSimpleActivity
import com.tallalia.amazingcircle.ui.activity.circle.PersonalInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.UpdateIntroActivity
import com.tallalia.amazingcircle.ui.activity.circle.UpdateNickActivity
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLDecoder

/** The rules the profile jobs rest on: refusals, required input, company picking, unearned medals. */
@RunWith(RobolectricTestRunner::class)
class ProfileRulesTest : ProfileTestBase() {

    /**
     * Picks the recorded request to path at index i, or the latest when i is left negative, and
     * URL-decodes its body so assertions read plain text such as company=圈圈科技有限公司. readUtf8 drains
     * the recorded body buffer, so the same request read a second time yields an empty body. With
     * nothing sent to path, last() throws.
     */
    private fun form(i: Int = -1, path: String) =
        URLDecoder.decode(sent(path).let { if (i < 0) it.last() else it[i] }.body.readUtf8(), "UTF-8")

    @Test
    fun cancelledScanSendsNothing() {
        val main = openMine()
        // Camera and storage are granted before the tap, so the scan icon goes straight on to
        // start the scanner for a result, which the next step takes from the shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        click(main, R.id.iv_scan)
        // The started intent is kept because the scanner is built from it and the cancelled result
        // is delivered against it.
        val scan = shadowOf(main).nextStartedActivityForResult
        // the scanner stand-in has no camera: it closes at once, cancelled
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java, scan.intent).create().get()
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).resultCode)
        // Counting requests before the cancelled result arrives lets the final check catch any
        // request, on any path, that handling the result triggers.
        val before = requests.size
        // Delivers the scanner's cancelled result, with no data intent, to the main screen; idle
        // then runs whatever that handling posts.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(before, requests.size)
    }

    @Test
    fun refusedProfileShowsServerMessage() {
        // A non-zero code marks the profile answer as refused, and its msg is the text the toast
        // must show.
        answers["/user/profile"] = """{"code":3,"msg":"账号异常"}"""
        val main = openMine()
        assertEquals("账号异常", toast())
        // No data arrived, so the name view keeps its empty text and the point icon stays gone.
        assertEquals("", text(main, R.id.tv_name))
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_mine_point).visibility)
        // what only an admin, a group member or a count shows stays hidden
        for (id in listOf(R.id.rl_audit, R.id.tv_audit_number, R.id.ll_wallet, R.id.ll_tuiguang, R.id.tv_red_point))
            // The view's resource entry name is the assertion message, so a failure names the view
            // that became visible.
            assertEquals(main.resources.getResourceEntryName(id), View.GONE, main.findViewById<View>(id).visibility)
    }

    @Test
    fun emptyNicknameIsNotSent() {
        // The title 修改昵称 puts the shared edit screen in nickname mode, and an empty name means
        // nothing is prefilled.
        val nick = start(UpdateNickActivity::class.java, Intent().putExtra("title", "修改昵称").putExtra("name", ""))
        click(nick, R.id.tv_comfirm)
        assertEquals("请输入修改昵称", toast())
        // A refused confirm sends no profile update and leaves the screen open for another try.
        assertTrue(sent("/user/profile").isEmpty())
        assertFalse(nick.isFinishing)
    }

    @Test
    fun companyMustBePickedFromTheLookup() {
        answers["/qichacha/company_list"] = """{"code":0,"data":[{"name":"圈圈科技有限公司"},{"name":"圈圈文化"}]}"""
        val nick = start(UpdateNickActivity::class.java, Intent().putExtra("title", "公司名称").putExtra("name", ""))
        // Typing triggers the company lookup; idle lets the request go out and its two results
        // bind.
        nick.findViewById<EditText>(R.id.et_name).setText("圈圈")
        idle()
        // The query carries the typed text percent-encoded as UTF-8, and single() also proves
        // there was one lookup for one text change.
        assertEquals("/qichacha/company_list?name=%E5%9C%88%E5%9C%88", sent("/qichacha/company_list").single().path)
        val list = nick.findViewById<RecyclerView>(R.id.rv_company)
        assertEquals(2, list.adapter!!.itemCount)

        // Text that was typed but not chosen from the results is refused, even though it is the
        // prefix of both listed companies.
        click(nick, R.id.tv_comfirm)
        assertEquals("请选择公司名称", toast())
        assertTrue(sent("/user/profile").isEmpty())

        // Robolectric lays out nothing by itself: measuring and laying the list out at 480×1000
        // creates its row views, and without that getChildAt(0) would be null.
        list.measure(0, 0); list.layout(0, 0, 480, 1000)
        list.getChildAt(0).performClick()
        assertEquals("圈圈科技有限公司", nick.findViewById<EditText>(R.id.et_name).text.toString())
        click(nick, R.id.tv_comfirm)
        // Only the company field is posted, and it holds the picked full name rather than the
        // typed 圈圈.
        assertEquals("company=圈圈科技有限公司", form(path = "/user/profile"))
        // Result code 4 together with the companyName extra is what this screen hands back to its
        // caller.
        assertEquals(4, shadowOf(nick).resultCode)
        assertEquals("圈圈科技有限公司", shadowOf(nick).resultIntent.getStringExtra("companyName"))
    }

    @Test
    fun companyIntroComesBackToTheProfile() {
        val info = start(PersonalInfoActivity::class.java)
        click(info, R.id.ll_companyPro)
        // The intent started for the intro editor carries the profile's current company_intro,
        // 做圈子的 from profileJson.
        val edit = shadowOf(info).nextStartedActivityForResult
        val intro = start(UpdateIntroActivity::class.java, edit.intent)
        assertEquals("做圈子的", intro.findViewById<EditText>(R.id.et_other).text.toString())
        assertEquals("返回", words(intro.findViewById(R.id.iv_finish)))
        // The padding spaces check that the intro is trimmed both when it is posted and when it is
        // shown.
        intro.findViewById<EditText>(R.id.et_other).setText(" 做社群的 ")
        click(intro, R.id.tv_commit)
        assertEquals("company_intro=做社群的", form(path = "/user/profile"))
        // Feeds the editor's result code and intent back to the profile screen, as returning from
        // the editor would, so the profile can show the new intro.
        shadowOf(info).receiveResult(edit.intent, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        idle()
        assertEquals("做社群的", text(info, R.id.tv_companyPro))
    }

    @Test
    fun choosingSexSendsIt() {
        val info = start(PersonalInfoActivity::class.java)
        click(info, R.id.ll_sex)
        // The sex dialog's options are found by their label, searched through the dialog's whole
        // view tree.
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "男")
        idle()
        assertEquals("男", text(info, R.id.tv_sex))
        // Choosing 男 posts sex=0 to /user/intro, not to /user/profile, although profileJson held
        // sex 1.
        assertEquals("sex=0", form(path = "/user/intro"))
    }

    @Test
    fun unearnedMedalShowsTheReasonNotSharing() {
        // iswake 0 gives the medal as not yet earned, and desc is the reason the screen shows.
        answers["/user/medals"] = """{"code":0,"data":{"name":"社交之星","desc":"再认识3位朋友","iswake":0}}"""
        val detail = start(MedalDetailSimpleActivity::class.java, Intent().putExtra("type", 3))
        assertEquals("再认识3位朋友", text(detail, R.id.tv_reason))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ll_reason).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.ll_share).visibility)
    }

    @Test
    fun unearnedLevelOffersNoShareOrSave() {
        // Four levels of one medal: only the first has iswake 1, and the other three carry their
        // remaining-count text as desc.
        answers["/user/medals"] = """{"code":0,"data":{"percent":1,"list":[{"name":"活动达人","desc":"参加1次活动","iswake":1,"logo":"l1.png"},
            {"name":"活动达人","desc":"再参加2次活动","iswake":0,"logo":"l2.png"},{"name":"活动达人","desc":"再参加5次活动","iswake":0,"logo":"l3.png"},
            {"name":"活动达人","desc":"再参加9次活动","iswake":0,"logo":"l4.png"}]}}"""
        val detail = start(MedalDetailMulActivity::class.java)
        // Page 0 is the earned level, so its save action is shown.
        assertTrue(detail.findViewById<View>(R.id.tv_save).isShown)
        // Moving the pager to the second level and then idling rebinds the bottom area for an
        // unearned level.
        detail.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        idle()
        assertEquals("再参加2次活动", text(detail, R.id.tv_reason))
        assertTrue(detail.findViewById<View>(R.id.tv_reason).isShown)
        for (id in listOf(R.id.tv_save, R.id.tv_weixin, R.id.tv_circle, R.id.tv_weibo))
            assertFalse(detail.resources.getResourceEntryName(id), detail.findViewById<View>(id).isShown)
    }

    /**
     * Searches depth-first for a TextView whose text equals label and clicks it. A match whose
     * click runs no listener returns false, so the search goes on to later views.
     */
    private fun tapText(view: View, label: String): Boolean {
        if (view is TextView && view.text.toString() == label) return view.performClick()
        if (view is ViewGroup) for (i in 0 until view.childCount) if (tapText(view.getChildAt(i), label)) return true
        return false
    }
}
