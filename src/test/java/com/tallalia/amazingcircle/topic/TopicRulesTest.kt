/*
 * Checks the topic screens' individual rules by starting each activity directly with the extras it
 * reads, rather than walking the app's navigation. Replies are stubbed by path in answers before
 * each step. Assertions read the form of the request sent, the toast, the latest dialog, or a
 * view's state. createTopic builds the composer as the group page opens it, with the master flag
 * chosen per test. word() walks a view or its siblings to find the text that a tap target shows.
 */
package com.tallalia.amazingcircle.topic

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.richtext.RichEditor
import com.tallalia.amazingcircle.ui.activity.circle.CommitSuccessActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateTopicActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicApplyDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicAuditDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicCommentDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.activity.group.TopicLinkDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TopicRulesTest : TopicTestBase() {

    /**
     * Starts the composer as the group page does, with group 12 and the given master flag. It
     * waits for the poster request the composer sends on start.
     */
    private fun createTopic(isMaster: Int) = start(CreateTopicActivity::class.java, Intent().putExtra("group_ids", 12)
        .putExtra("isMaster", isMaster).putExtra("fromGroupDetail", true)).also { sent("/message/poster") }

    @Test
    fun onlyAGroupMasterPostsAnnouncements() {
        val member = createTopic(0)
        // For a non-master the announcement toggle only shows a toast, so the post goes out with
        // type 2.
        click(member, R.id.toggle)
        assertEquals("你不是该群群主，无法使用该功能！", toast())
        click(member, R.id.tv_submit)
        assertEquals("2", form(sent("/message/messages"))["type"])
        // A member's post leads to the success page.
        next(member, CommitSuccessActivity::class.java)

        // Cleared so that the next sent() finds the master's post, not the member's.
        requests.clear()
        val master = createTopic(1)
        click(master, R.id.toggle)
        click(master, R.id.tv_submit)
        // A master with the toggle on posts type 1.
        assertEquals("1", form(sent("/message/messages"))["type"])
        assertTrue(master.isFinishing)
        assertNull(shadowOf(master).nextStartedActivity) // no "submitted for review" page for a master
    }

    /** A page of replies that fails shows the retry footer, and the retry asks for that page again. */
    @Test
    fun aFailedPageOfRepliesIsRetried() {
        // Page 1 holds one reply and says more follow, so row 0 is the reply and position 1 the
        // footer.
        answers["/message/get_option_comments"] = """{"code":0,"data":{"has_more":true,"commentlist":[
            {"comment_id":40,"username":"Cy","content":"同意","createtime":1700000200,"is_reply":0}]}}"""
        val detail = start(TopicCommentDetailActivity::class.java, Intent().putExtra("message_id", 5).putExtra("commentId", 31))
        sent("/message/get_option_comments")
        // Every later request for replies fails with a non-zero code.
        answers["/message/get_option_comments"] = """{"code":2,"msg":"服务繁忙"}"""
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // Lays out again on each call, since the footer at position 1 changes between loading and
        // failure.
        fun footer(): TextView { list.measure(0, 0); list.layout(0, 0, 1080, 1000); return list.findViewHolderForAdapterPosition(1)!!.itemView as TextView }
        // Binding the footer is what precedes the page 2 request that the next line waits for.
        footer()
        until("page 2") { requests.count { it.path.startsWith("/message/get_option_comments") } == 2 }
        sent("/message/get_option_comments")
        assertEquals("加载失败，请点我重试", footer().text.toString())
        // Tapping the failure footer asks again.
        footer().performClick()
        footer()
        until("the retry") { requests.count { it.path.startsWith("/message/get_option_comments") } == 3 }
        // The retry requests page 2 again, not page 3: a failed page does not advance the count.
        assertEquals("2", form(sent("/message/get_option_comments"))["page"])
    }

    @Test
    fun aFailedPosterLoadClosesTheLoadingDialog() {
        // A body that is not JSON makes the poster request fail.
        answers["/message/poster"] = "502 Bad Gateway"
        createTopic(0)
        // The loading dialog shown for the poster is closed even on failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aGroupWithoutTheServiceOffersTheUpgrade() {
        // This code and message make the submit show the message in a dialog instead of finishing
        // the screen.
        answers["/message/messages"] = """{"code":20008,"msg":"请升级群服务"}"""
        val screen = createTopic(0)
        click(screen, R.id.tv_submit)
        sent("/message/messages")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("请升级群服务", dialog.findViewById<TextView>(R.id.tv_info).text.toString())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aLinkMustBeAWebAddress() {
        // Empty content extra, so the field starts blank.
        val screen = start(TopicLinkDetailActivity::class.java, Intent().putExtra("content", ""))
        // Plain text that is not a web address is refused with a toast, and the page stays open.
        screen.findViewById<EditText>(R.id.et_content).setText("读书会")
        click(screen, R.id.tv_comfirm)
        assertEquals("请输入正确的链接地址", toast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun onlyTheAuthorSideMayDelete() {
        // isadmin 0: the viewer is not on the author's side.
        answers["/message/messages"] = """{"code":0,"data":{"message_id":5,"title":"t","content":"","username":"Ann",
            "avatar":"","createtime":1700000000,"labels":"","isadmin":0,"zanlist":[],"qrcode":"","views":"1","shareurl":""}}"""
        val screen = start(TopicDetailActivity::class.java, Intent().putExtra("message_id", 5))
        sent("/message/messages")
        assertEquals("t", text(screen, R.id.tv_title))
        // With isadmin 0 the delete icon is removed from the layout entirely.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iv_delete).visibility)
    }

    @Test
    fun aRefusedAuditIsConfirmedFirst() {
        // The reply a refusal gets.
        answers["/event/audits"] = """{"code":0,"data":{"status":"failed"}}"""
        val screen = start(TopicAuditDetailActivity::class.java, Intent().putExtra("message_id", 5))
        click(screen, R.id.bt_out)
        // The refusal button sends nothing until the dialog is confirmed.
        assertFalse(requests.any { it.path.startsWith("/event/audits") })
        tapDialog("确定")
        assertEquals("failed", form(sent("/event/audits"))["status"])
        assertEquals("审核不通过", toast())
    }

    @Test
    fun theEditorReportsOnlyTheUsersEdits() {
        // A bare editor on the application context, outside any activity.
        val editor = RichEditor(RuntimeEnvironment.getApplication())
        val seen = ArrayList<String>()
        editor.setOnTextChangeListener { seen.add(it) }
        // Setting HTML in code, and typing that same HTML, are not reported. Only the typed change
        // and the inserted link reach the listener.
        editor.setHtml("<p>a</p>")
        type(editor, "<p>a</p>")
        type(editor, "<p>ab</p>")
        editor.insertLink("https://x.example/", "x")
        // Exactly two events: the typed edit, then the HTML with the link appended.
        assertEquals(listOf("<p>ab</p>", "<p>ab</p><a href=\"https://x.example/\">x</a>"), seen)
        assertEquals(seen.last(), editor.html)
    }

    /** The comment rows carry their own tv_name: the topic's author stays in the header, each row keeps its writer. */
    @Test
    fun theAuthorStaysInTheHeaderAboveTheComments() {
        answers["/message/messages"] = """{"code":0,"data":{"message_id":5,"title":"t","content":"","username":"Ann",
            "avatar":"","createtime":1700000000,"labels":"","isadmin":0,"zanlist":[],"qrcode":"","views":"1","shareurl":""}}"""
        answers["/message/options"] = """{"code":0,"data":{"total":1,"commentsum":0,"has_more":false,
            "optionlist":[{"comment_id":31,"username":"Bob","content":"说得好","createtime":1700000100,"avatar":""}]}}"""
        // Both requests must finish before the header and the rows can be checked.
        val screen = start(TopicDetailActivity::class.java, Intent().putExtra("message_id", 5))
        sent("/message/options"); sent("/message/messages")
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 1000)
        // text() finds the header's tv_name, though each comment row has a view with that id too.
        assertEquals("Ann", text(screen, R.id.tv_name))
        assertEquals("Bob", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    /** Every tap target of the topic screens shows its word (an icon the word beside it). */
    @Test
    fun tapTargetsShowAWord() {
        // Each screen is paired with the ids of its tap targets.
        val screens = listOf(
            start(CommitSuccessActivity::class.java) to listOf(R.id.iv_finish),
            start(TopicDetailActivity::class.java, Intent().putExtra("message_id", 5)) to
                listOf(R.id.iv_finish, R.id.iv_zan, R.id.iv_more, R.id.tv_comment, R.id.tv_see),
            start(TopicAuditDetailActivity::class.java, Intent().putExtra("message_id", 5)) to
                listOf(R.id.iv_finish, R.id.tv_comment, R.id.tv_zan, R.id.tv_share, R.id.bt_out, R.id.bt_pass),
            start(TopicApplyDetailActivity::class.java, Intent().putExtra("message_id", 5)) to
                listOf(R.id.iv_finish, R.id.bt_comment, R.id.bt_zan, R.id.iv_share))
        // The assertion message names the screen class and the id's entry name, so a failure
        // points at the target.
        for ((screen, ids) in screens) for (id in ids) {
            val name = screen.resources.getResourceEntryName(id)
            assertTrue("${screen.javaClass.simpleName}: $name", word(screen.findViewById(id)).isNotBlank())
        }
    }

    /**
     * A TextView gives its text, and a group joins its children's words. Any other view, such as
     * an icon, takes the words of the TextViews beside it in its parent, which must be a
     * ViewGroup.
     */
    private fun word(v: View): String = when {
        v is TextView -> v.text.toString()
        // Recursion makes nested text count, so a button row built from an icon and a label
        // passes.
        v is ViewGroup -> (0 until v.childCount).joinToString("") { word(v.getChildAt(it)) }
        else -> (v.parent as ViewGroup).let { p -> (0 until p.childCount).map { p.getChildAt(it) }.filter { it !== v && it is TextView }.joinToString("") { word(it) } }
    }
}
