/*
 * Drives the app's topic screens end to end under Robolectric. Each test registers canned JSON
 * bodies by request path in answers, starts each activity from the Intent the previous screen
 * sent, and taps views. It then checks the screens' text and the form fields of the recorded
 * requests. The helpers fromFeed, publishMenu, createTopic and hostList reach a screen the way a
 * user would: through the main activity's feed, its publish menu or its 我的 tab. Calling
 * requests.clear() before an action lets the lookups that follow find that action's request
 * instead of an earlier one to the same path.
 */
package com.tallalia.amazingcircle.topic

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.richtext.RichEditor
import com.tallalia.amazingcircle.richtext.RichTextActivity
import com.tallalia.amazingcircle.richtext.TopicCommentRichTextActivity
import com.tallalia.amazingcircle.ui.activity.circle.CommitSuccessActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateTopicActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicApplyDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicAuditDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicCommentDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.VoteQuestionActivity
import com.tallalia.amazingcircle.ui.activity.group.TopicDetailWebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.TopicLinkDetailActivity
import com.tallalia.amazingcircle.ui.fragment.MainFragment
import com.tallalia.amazingcircle.ui.activity.circle.ChooseCommunityActivity
import com.tallalia.amazingcircle.ui.activity.circle.ChooseReleaseTypeActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyApplicationActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyAuditActivity
import com.tallalia.amazingcircle.ui.fragment.MainViewpagerFragment
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Robolectric runs the Android framework on the JVM, so activities, dialogs and RecyclerViews can
 * be started and laid out here. The base class supplies answers, requests and the start, next,
 * click, sent, form and until helpers used below.
 */
@RunWith(RobolectricTestRunner::class)
class TopicJobsTest : TopicTestBase() {

    /**
     * Detail body for topic 5, reused by the detail, link, audit and application tests. Its title,
     * username and content HTML are the values those screens are asserted to show.
     */
    private val topic = """{"code":0,"msg":"","data":{"message_id":5,"title":"周末读书","content":"<p>正文</p>",
        "username":"Ann","avatar":"","createtime":1700000000,"labels":"读书","isadmin":1,"iszan":0,"zanlist":[],
        "views":"12","shareurl":"https://share.example/5","qrcode":"","images":[]}}"""
    /**
     * One comment, id 31, with total 1. The topic page's header therefore reads (1), and tapping
     * row 0 opens comment 31. readALinkTopic grows this to three comments by string replacement.
     */
    private val options = """{"code":0,"msg":"","data":{"total":1,"commentsum":0,"has_more":false,
        "optionlist":[{"comment_id":31,"username":"Bob","content":"说得好","createtime":1700000100,"avatar":""}]}}"""

    /** The home feed (首页 tab) with topic 5's card, whose title is tapped: the Intent it sends to [cls]. */
    private fun fromFeed(fields: String, cls: Class<*>): Intent {
        // The card's extra fields come from the caller. ishyperlinks 1 with HTML content makes the
        // tap open TopicDetailActivity, and 2 with a URL makes it open TopicDetailWebViewActivity,
        // as the tests using this expect.
        answers["/message/messages"] = """{"code":0,"data":{"has_more":false,"messagelist":[{"itemType":1,"category":1,"message_id":5,
            "user_id":11,"title":"周末读书","username":"Ann","company":"","position":"","images":[],"thumbs":[],"is_sponsor":0,$fields}]}}"""
        // The "type" extra "0" opens the main activity on its home tab.
        val main = start(MainActivity::class.java, Intent().putExtra("type", "0"))
        // MainFragment may sit inside another fragment. Each level is checked for a direct match
        // before the search descends, depth first, into each fragment's child manager.
        fun feed(list: List<androidx.fragment.app.Fragment>): MainFragment? =
            list.filterIsInstance<MainFragment>().firstOrNull() ?: list.firstNotNullOfOrNull { feed(it.childFragmentManager.fragments) }
        val cards = feed(main.supportFragmentManager.fragments)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The card is read from adapter position 1, so the wait is for more than one item, not for
        // any.
        until("the feed") { (cards.adapter?.itemCount ?: 0) > 1 }
        // A RecyclerView binds no view holders until it has a size; without this measure and
        // layout, findViewHolderForAdapterPosition returns null.
        cards.measure(0, 0); cards.layout(0, 0, 1080, 2000)
        cards.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_title).performClick()
        // Returns the Intent the main activity sent toward cls, without starting it, so the caller
        // can stub replies first.
        return next(main, cls)
    }

    /** The home tab's publish menu (its "+"), as the app opens it. */
    private fun publishMenu(): ChooseReleaseTypeActivity {
        val main = start(MainActivity::class.java, Intent().putExtra("type", "0"))
        // single() also fails the test if there is not exactly one MainViewpagerFragment at the
        // top level.
        main.supportFragmentManager.fragments.filterIsInstance<MainViewpagerFragment>().single()
            .requireView().findViewById<View>(R.id.iv_add).performClick()
        // Runs pending main-looper work so the click's startActivity has happened before next()
        // looks for it.
        idle()
        return start(ChooseReleaseTypeActivity::class.java, next(main, ChooseReleaseTypeActivity::class.java))
    }

    /** As the publish menu's 话题 opens it, with the group 读书会 (12, not the user's own) picked as its community. */
    private fun createTopic(): CreateTopicActivity {
        // CreateTopicActivity requests the poster as it opens. Its img later shows up as the
        // post's images field.
        answers["/message/poster"] = """{"code":0,"msg":"","data":{"img":"https://img.example/poster.png"}}"""
        val menu = publishMenu()
        click(menu, R.id.iv_talk)
        val screen = start(CreateTopicActivity::class.java, next(menu, CreateTopicActivity::class.java)).also { sent("/message/poster") }
        // One group, id 12, which becomes the post's group_ids "12" in postALinkTopic.
        answers["/user/groups"] = """{"code":0,"data":[{"group_id":12,"groupname":"读书会","poster":"","ismaster":0,"isadmin":0,"secondlist":[]}]}"""
        click(screen, R.id.rl_choose)
        val choose = start(ChooseCommunityActivity::class.java, next(screen, ChooseCommunityActivity::class.java))
        val groups = choose.findViewById<RecyclerView>(R.id.recyclerView)
        until("the groups") { (groups.adapter?.itemCount ?: 0) > 0 }
        groups.measure(0, 0); groups.layout(0, 0, 1080, 1000)
        // Ticking row 0's checkbox picks the group. The chooser finishing (checked next) shows the
        // pick was returned to the create screen.
        groups.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.checkbox).performClick()
        idle()
        assertTrue(choose.isFinishing)
        return screen
    }

    @Test
    fun postALinkTopic() {
        val screen = createTopic()
        // The chosen group's name is shown. In the default link mode the body field reads 粘贴链接地址.
        assertEquals("读书会", text(screen, R.id.tv_name))
        assertEquals("粘贴链接地址", text(screen, R.id.tv_richtext))
        click(screen, R.id.tv_richtext)
        val linkIntent = next(screen, TopicLinkDetailActivity::class.java)
        val link = start(TopicLinkDetailActivity::class.java, linkIntent)
        link.findViewById<EditText>(R.id.et_content).setText("https://news.example/a/1")
        click(link, R.id.tv_comfirm)
        // The link page reports result code 3. Robolectric does not pass results between
        // activities started separately, so receiveResult hands that code and Intent to the create
        // screen.
        assertEquals(3, shadowOf(link).resultCode)
        shadowOf(screen).receiveResult(linkIntent, 3, shadowOf(link).resultIntent)

        screen.findViewById<EditText>(R.id.et_title).setText("周末读书")
        // The counter is the title length over the limit: 周末读书 is 4 characters, giving "4/64".
        assertEquals("4/64", text(screen, R.id.tv_number))
        requests.clear()
        click(screen, R.id.tv_submit)
        sent("/message/messages")
        // The first match is taken because the feed reloads through the same path after posting.
        // substringBefore('?') ignores any query string.
        val post = requests.first { it.path.substringBefore('?') == "/message/messages" } // the feed reloads after it
        assertEquals("tk-9", post.getHeader("token"))
        assertEquals(mapOf("title" to "周末读书", "content" to "https://news.example/a/1", "group_ids" to "12", "type" to "2",
            "images" to "https://img.example/poster.png", "ishyperlinks" to "2"), form(post))
        next(screen, CommitSuccessActivity::class.java)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun readLikeReplyAndDeleteATopic() {
        // ishyperlinks 1 routes the card to the plain rich-text topic page.
        val opened = fromFeed(""""ishyperlinks":1,"content":"<p>正文</p>"""", TopicDetailActivity::class.java)
        answers["/message/messages"] = topic
        answers["/message/options"] = options
        answers["/message/zans"] = """{"code":0,"msg":"点赞成功","data":{"zan":1}}"""
        requests.clear()
        val screen = start(TopicDetailActivity::class.java, opened)
        sent("/message/options")
        assertEquals("周末读书", text(screen, R.id.tv_title))
        assertEquals("Ann", text(screen, R.id.tv_name))
        assertEquals("<p>正文</p>", screen.findViewById<RichEditor>(R.id.editor).html)
        // With one comment in the options reply, the interaction header reads 互动区  (1).
        assertEquals("互动区  (1)", text(screen, R.id.tv_commentsize))

        // The like request carries the topic id. The reply's msg is toasted, and the praise line
        // becomes visible.
        click(screen, R.id.iv_zan)
        assertEquals("5", form(sent("/message/zans"))["message_id"])
        assertEquals("点赞成功", toast())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.praise).visibility)

        // a comment opens its replies; a reply goes to that comment
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1080, 1000)
        // Row 0 is comment 31, so its replies page is opened for that id, as the next request
        // shows.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        answers["/message/get_option_comments"] = """{"code":0,"data":{"has_more":false,"commentlist":[
            {"comment_id":40,"username":"Cy","content":"同意","createtime":1700000200,"is_reply":0}]}}"""
        val detail = start(TopicCommentDetailActivity::class.java, next(screen, TopicCommentDetailActivity::class.java))
        assertEquals("31", form(sent("/message/get_option_comments"))["comment_id"])
        assertEquals("说得好", text(detail, R.id.tv_content))
        assertEquals("回复  (1)", text(detail, R.id.tv_commentsize))
        // Replying opens a dialog rather than a screen, so the latest dialog holds the input and
        // the submit button.
        click(detail, R.id.tv_comment)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_comment).setText("我也是")
        dialog.findViewById<View>(R.id.btn_Submit).performClick()
        answers["/message/comments"] = """{"code":0,"msg":"","data":{"comment_id":"41","content":"我也是","createtime":1700000300}}"""
        // The reply form carries both the topic id 5 and comment id 31, which attaches it to that
        // comment rather than to the topic.
        assertEquals(mapOf("message_id" to "5", "comment_id" to "31", "content" to "我也是"), form(sent("/message/comments")))

        // Deleting asks for confirmation with 确定. Only then is del_message sent, a toast shown and
        // the page closed.
        click(screen, R.id.iv_delete)
        tapDialog("确定")
        assertEquals("5", form(sent("/message/del_message"))["message_id"])
        assertEquals("已删除", toast())
        assertTrue(screen.isFinishing)
    }

    /** From the home feed: a link topic's card opens the link page, on a phone (it scrolls to each comment, shown whole). */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun readALinkTopic() {
        // The qualifier gives a phone-sized 360×640dp screen. ishyperlinks 2 with a URL content
        // makes the card open the web-view page.
        val opened = fromFeed(""""ishyperlinks":2,"content":"https://news.example/a/1"""", TopicDetailWebViewActivity::class.java)
        answers["/message/messages"] = topic
        // Appends comments 32 and 33 after 31 and raises total to 3, so the header reads (3).
        answers["/message/options"] = options.replace("\"total\":1", "\"total\":3").replace("}]", """},
            {"comment_id":32,"username":"Cy","content":"同去","createtime":1700000200},{"comment_id":33,"username":"Dan","content":"几点","createtime":1700000300}]""")
        requests.clear()
        val screen = start(TopicDetailWebViewActivity::class.java, opened)
        sent("/message/options")
        // Robolectric's shadow WebView records the last URL and extra headers. This shows the page
        // loads the topic's link with the token header.
        val page = shadowOf(screen.findViewById<WebView>(R.id.webview))
        assertEquals("https://news.example/a/1", page.lastLoadedUrl)
        assertEquals("tk-9", page.lastAdditionalHttpHeaders["token"])
        assertEquals("5", form(sent("/message/messages"))["message_id"])
        assertEquals("互动区  (3)", text(screen, R.id.tv_comment_num))

        // each comment row, scrolled to, shows its date, 回应 and 删除 whole; the web page keeps its room
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView2)
        // For each of the three rows: scroll it into view, then collect the time, reply-count and
        // delete views that are hidden, or whose visible on-screen rect is shorter than the view
        // itself. Any such view means the row is cut off.
        for (i in 0..2) {
            val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: throw AssertionError("row $i not laid out")
            row.requestRectangleOnScreen(Rect(0, 0, row.width, row.height), true)
            val cut = listOf(R.id.tv_time, R.id.tv_reply_num, R.id.iv_del).map { row.findViewById<View>(it) }
                .filterNot { v -> Rect().let { v.isShown && v.getGlobalVisibleRect(it) && it.height() == v.height } }
            assertTrue("row $i cut: $cut", cut.isEmpty())
        }
        assertTrue(screen.findViewById<View>(R.id.webview).measuredHeight > 0) // (Robolectric's WebView takes no frame)
        // a comment row opens its replies, as on the plain topic page
        list.measure(0, 0); list.layout(0, 0, 1080, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Row 0 is comment 31, so the opened Intent's commentId extra is 31.
        assertEquals(31, next(screen, TopicCommentDetailActivity::class.java).getIntExtra("commentId", 0))
    }

    /** 查看 opens the topic's share page, which the detail brings: while the detail has not loaded it opens nothing. */
    @Test
    fun seeBeforeTheTopicHasLoaded() {
        // Same card as the plain detail test, but the detail reply below fails.
        val opened = fromFeed(""""ishyperlinks":1,"content":"<p>正文</p>"""", TopicDetailActivity::class.java)
        // A non-zero code leaves the detail unloaded, so the share URL that 查看 would open never
        // arrives.
        answers["/message/messages"] = """{"code":1,"msg":"网络繁忙"}"""
        val screen = start(TopicDetailActivity::class.java, opened)
        sent("/message/messages")
        shadowOf(screen.application).checkActivities(true) // as on a device: an Intent that nothing handles throws
        click(screen, R.id.tv_see)
        // No activity was started, and no exception was thrown even with unresolvable Intents set
        // to throw.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun commentWithRichTextAndAPhoto() {
        val opened = fromFeed(""""ishyperlinks":1,"content":"<p>正文</p>"""", TopicDetailActivity::class.java)
        answers["/message/messages"] = topic
        answers["/message/options"] = options
        requests.clear()
        val topicScreen = start(TopicDetailActivity::class.java, opened)
        sent("/message/messages")
        click(topicScreen, R.id.tv_comment)
        val screen = start(TopicCommentRichTextActivity::class.java, next(topicScreen, TopicCommentRichTextActivity::class.java))
        assertEquals("周末读书", text(screen, R.id.tv_title))
        val editor = screen.findViewById<RichEditor>(R.id.editor)
        // Typed HTML is the start of the body. The uploaded image is expected directly after it.
        type(editor, "<p>很有收获</p>")

        click(screen, R.id.iv_addpic)
        tapDialog("相册")
        // The album choice leads to the image grid. pickPhoto answers it with a photo for the
        // editor.
        pickPhoto(screen, next(screen, ImageGridActivity::class.java))
        until("the uploaded photo") { editor.html.contains("<img") }
        // The photo is uploaded with a PUT to an images/ path before it appears in the editor.
        assertTrue(requests.any { it.method == "PUT" && it.path.contains("images/") })
        assertTrue(editor.html, editor.html.startsWith("<p>很有收获</p><img src=\"http://localhost/images/"))

        answers["/message/comments"] = """{"code":0,"msg":"互动发布成功","data":{}}"""
        click(screen, R.id.tv_comfirm)
        val post = form(sent("/message/comments"))
        // comment_id "0" marks a top-level comment on topic 5. Replies in the other tests send the
        // parent comment's id instead.
        assertEquals("5", post["message_id"]); assertEquals("0", post["comment_id"])
        // The posted content is exactly the editor's HTML, image tag included.
        assertEquals(editor.html, post["content"])
        assertEquals("互动发布成功", toast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun editTheTopicBodyAsRichText() {
        val screen = createTopic()
        // The toggle switches the body from link mode to rich text, and the field's label changes
        // to match.
        click(screen, R.id.linkToggle)
        assertEquals("编辑话题内容", text(screen, R.id.tv_richtext))
        click(screen, R.id.tv_richtext)
        val intent = next(screen, RichTextActivity::class.java)
        val editorScreen = start(RichTextActivity::class.java, intent)
        val editor = editorScreen.findViewById<RichEditor>(R.id.editor)
        type(editor, "<b>书单</b>")
        click(editorScreen, R.id.action_bold)
        click(editorScreen, R.id.action_insert_image)
        tapDialog("相册")
        pickPhoto(editorScreen, next(editorScreen, ImageGridActivity::class.java))
        until("the uploaded photo") { editor.html.contains("<img") }
        click(editorScreen, R.id.tv_comfirm)
        assertEquals(3, shadowOf(editorScreen).resultCode)
        val html = shadowOf(editorScreen).resultIntent.getStringExtra("content")!!
        // The uploaded file's name varies, so it is matched with ".+" before the fixed .jpg suffix
        // and alt text.
        assertTrue(html, html.matches(Regex("<b>书单</b><img src=\"http://localhost/images/.+\\.jpg\" alt=\"dachshund\" />")))

        // As with the link page, the editor's result code 3 and Intent are handed back to the
        // create screen by hand.
        shadowOf(screen).receiveResult(intent, 3, shadowOf(editorScreen).resultIntent)
        screen.findViewById<EditText>(R.id.et_title).setText("书单")
        requests.clear()
        click(screen, R.id.tv_submit)
        sent("/message/messages")
        val post = form(requests.first { it.path.substringBefore('?') == "/message/messages" }) // the feed reloads after it
        assertEquals(html, post["content"])
        // Rich-text topics send ishyperlinks "1", where link topics send "2".
        assertEquals("1", post["ishyperlinks"])
    }

    /** The audit list (我的审核) hosts the topic audit: like, comment and share it, then pass it. */
    @Test
    fun auditATopic() {
        // One audit row for topic 5. hostList taps it to open the topic audit page.
        answers["/event/audits"] = """{"code":0,"data":{"has_more":false,"list":[{"message_id":5,"category":1,"title":"周末读书"}]}}"""
        val host = hostList(R.id.ll_audit, MyAuditActivity::class.java)
        answers["/message/messages"] = topic
        // An empty comment list, so the page opens with no comments.
        answers["/message/comments"] = """{"code":0,"data":{"has_more":false,"commentlist":[]}}"""
        answers["/message/zans"] = """{"code":0,"msg":"点赞成功","data":{"zan":1}}"""
        val screen = start(TopicAuditDetailActivity::class.java, next(host, TopicAuditDetailActivity::class.java))
        sent("/message/comments")
        assertEquals("Ann", text(screen, R.id.tv_name))
        assertEquals("<p>正文</p>", screen.findViewById<RichEditor>(R.id.editor).html)
        click(screen, R.id.tv_zan)
        assertEquals("5", form(sent("/message/zans"))["message_id"])
        assertEquals("点赞成功", toast())
        // The praise line shows the liking user. That name comes from the /user/profile reply
        // stubbed in hostList.
        assertEquals("♡ Kim", text(screen, R.id.praise))
        click(screen, R.id.tv_comment)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_comment).setText("写得好")
        // The same path served the comment list, so its reply is replaced before submitting.
        answers["/message/comments"] = """{"code":0,"msg":"","data":{"comment_id":"41","content":"写得好","createtime":1700000300}}"""
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        sent("/message/comments")
        // Only the last POST is checked, because this path was also requested to load the list.
        assertEquals(mapOf("message_id" to "5", "comment_id" to "0", "content" to "写得好"), form(requests.last { it.method == "POST" }))
        click(screen, R.id.tv_share)
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_weixin) != null)

        // the same path answers the audit and the list's reload after it
        answers["/event/audits"] = """{"code":0,"msg":"","data":{"status":"normal","has_more":false,"list":[]}}"""
        click(screen, R.id.bt_pass)
        sent("/event/audits")
        // Passing posts the topic id as event_id with status normal and an empty reason.
        assertEquals(mapOf("event_id" to "5", "status" to "normal", "why" to ""), form(requests.last { it.method == "POST" }))
        assertEquals("审核通过", toast())
        assertTrue(screen.isFinishing)
    }

    /** My applications (我的申请) open a topic under review: it shows its state, takes a like and shares. */
    @Test
    fun followMyTopicApplication() {
        // One application row whose status is hidden.
        answers["/event/applys"] = """{"code":0,"data":{"has_more":false,"list":[{"message_id":5,"category":1,"title":"周末读书",
            "labels":"读书","status":"hidden","images":[{"url":"https://img.example/1.png"}]}]}}"""
        val host = hostList(R.id.ll_shenqing, MyApplicationActivity::class.java)
        answers["/message/messages"] = topic
        answers["/message/comments"] = """{"code":0,"data":{"has_more":false,"commentlist":[]}}"""
        answers["/message/zans"] = """{"code":0,"msg":"点赞成功","data":{"zan":1}}"""
        val screen = start(TopicApplyDetailActivity::class.java, next(host, TopicApplyDetailActivity::class.java))
        sent("/message/comments")
        // A hidden status is shown as 审核中.
        assertEquals("审核中", text(screen, R.id.bt_state))
        click(screen, R.id.bt_zan)
        assertEquals("5", form(sent("/message/zans"))["message_id"])
        assertEquals("点赞成功", toast())
        assertEquals("♡ Kim", text(screen, R.id.praise))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.praise).visibility)
        click(screen, R.id.iv_share)
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_weixin) != null)
    }

    /** 我的审核/我的申请 as the 我的 tab's [entry] opens it, with the first row of its 活动 list tapped. */
    private fun <T : androidx.fragment.app.FragmentActivity> hostList(entry: Int, cls: Class<T>): T {
        // The profile's username is the name later shown in praise lines.
        answers["/user/profile"] = """{"code":0,"msg":"ok","data":{"user_id":9,"username":"Kim","avatar":"","audit_num":1,"is_group_admin":1,"group_id":3}}"""
        // The "type" extra "5" opens the main activity on its 我的 tab.
        val mine = start(MainActivity::class.java, Intent().putExtra("type", "5"))
        sent("/user/profile")
        click(mine, entry)
        val host = start(cls, next(mine, cls))
        val list = host.supportFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the list has items and its first item's view type differs from 0x00000555;
        // only then is row 0 tapped.
        until("the list") { (list.adapter?.itemCount ?: 0) > 0 && list.adapter!!.getItemViewType(0) != 0x00000555 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return host
    }

    @Test
    fun writeVoteViewpoints() {
        val menu = publishMenu()
        click(menu, R.id.iv_vote)
        val screen = start(VoteQuestionActivity::class.java, next(menu, VoteQuestionActivity::class.java))
        val rows = screen.findViewById<LinearLayout>(R.id.parentContain)
        assertEquals("请输入观点1", rows.getChildAt(0).findViewById<EditText>(R.id.childEt).hint)
        // The page starts with one viewpoint row, so 19 adds give 20.
        repeat(19) { click(screen, R.id.mBtnAdd) }
        assertEquals(20, rows.childCount)
        // A 21st add is refused with a toast, and the count stays at 20.
        click(screen, R.id.mBtnAdd)
        assertEquals("超出观点限制！", toast())
        // Each row's childIv removes that row, here the fourth, leaving 19.
        rows.getChildAt(3).findViewById<View>(R.id.childIv).performClick()
        assertEquals(19, rows.childCount)
    }
}
