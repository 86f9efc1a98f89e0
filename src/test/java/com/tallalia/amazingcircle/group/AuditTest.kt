/*
 * Exercises join applications end to end against a mock HTTP server: the admin's review list and
 * review screen, the applicant's own list with its conversation and group choice, and the form
 * fields applicants fill in. Each test points routes at canned JSON, opens a screen through the
 * app's own navigation, and checks both what is shown and the exact request path or form body
 * sent. row lays a RecyclerView out by hand so that view holders exist. groupTab switches to the
 * group tab, whose list is the pager's last page, and replyDialog drives the latest dialog. The
 * AUDITS, REPLIES and OK bodies are reused and edited by string replacement to build variants.
 */
package com.tallalia.amazingcircle.group

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.CommunityAuditToChooseActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyApplicationActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyAuditActivity
import com.tallalia.amazingcircle.ui.activity.circle.ReplyApplyActivity
import com.tallalia.amazingcircle.ui.activity.circle.ReplyGroupActivity
import com.tallalia.amazingcircle.ui.activity.group.ApplyListSettingActivity
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.Screens
import com.tallalia.amazingcircle.mvp.model.bean.MyAuditPersonBean
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * One pending application (state 0) from the group itself (from_mid 0), with good_id 77, group_id
 * 5 and user_id 21; these ids reappear in the paths and form bodies the review screens send, and
 * has_more false keeps it to one page.
 */
const val AUDITS = """{"code":0,"msg":"ok","data":{"has_more":false,"total":1,"list":[{"avatar":"","createtime":"1700000000",
  "from_mid":0,"good_id":77,"group_id":5,"groupname":"读书会","is_identified":1,"remark":"想一起读书","state":0,"title":"",
  "user_id":21,"username":"小张"}]}}"""
/**
 * isitem 1 with one item gives the review screen one answered field, and replylist gives one
 * message from someone else (isself 0).
 */
const val REPLIES = """{"code":0,"msg":"ok","data":{"isitem":1,"itemlist":[{"item":"公司","content":"某书店"}],
  "replylist":[{"content":"请补充资料","isself":0,"username":"小李"}]}}"""
/**
 * The plainest success answer, used wherever a test only needs a call to be accepted.
 */
const val OK = """{"code":0,"msg":"ok"}"""

/** Join applications: the admin's review, the applicant's own list, and the application form. */
@RunWith(RobolectricTestRunner::class)
class AuditTest : GroupTestBase() {
    /**
     * Stored under userId with default 0; tests set 42, which the screens send as auditor_id.
     */
    private var userId by Preference("userId", 0)

    /**
     * Takes the list from the pager's last page when the screen has a pager, otherwise from the
     * whole window. It forces a measure and a 1000 by 3000 layout so view holders exist; the !!
     * fails the test if pos is not bound. The layout can also reach the list's end and trigger its
     * next-page load.
     */
    private fun row(screen: Activity, pos: Int, id: Int = R.id.recyclerView): View {
        // on the audit and application screens the group list is the last tab's page
        val page = screen.findViewById<ViewPager?>(R.id.viewPager)?.let { it.getChildAt(it.childCount - 1) }
        val rv = (page ?: screen.window.decorView).findViewById<RecyclerView>(id)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Selects the screen's group tab (after the event tab) and gives its tab view. */
    private fun groupTab(screen: Activity): View {
        // Index 1 is the second tab; after select, settle lets the pager switch and its page load
        // before the custom view, which holds iv_red, is returned.
        val tab = screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!
        tab.select(); settle()
        return tab.customView!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Types [text] into the reply dialog and sends it. */
    private fun replyDialog(text: String) {
        // Works on whichever dialog was shown last, so it must follow directly the action that
        // opens the reply dialog.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.et_callback).setText(text)
        click(dialog.findViewById(R.id.tv_confirm))
    }

    /** 审核, from the 圈子 tab's management sheet (its event tab answered empty). */
    private fun audits(): MyAuditActivity {
        // The event tab is answered with an empty list so only the group tab has rows.
        routes["event/audits"] = """{"code":0,"msg":"ok","data":{"has_more":false,"total":0,"list":[]}}"""
        return start(MyAuditActivity::class.java, next(home(row = "审核"), "MyAuditActivity"))
    }

    /** The review screen opened by 查看 on row [pos] of [audit]'s group tab. */
    private fun replyGroup(audit: MyAuditActivity, pos: Int): ReplyGroupActivity {
        click(row(audit, pos).findViewById(R.id.tv_see))
        return start(ReplyGroupActivity::class.java, next(audit, "ReplyGroupActivity"))
    }

    /** 我的申请, from 我的 (MainActivity "type" 5). */
    private fun applications(): MyApplicationActivity {
        // The "type" extra is passed as the string "5", not as an int.
        val main = start(MainActivity::class.java, intent(MainActivity::class.java).putExtra("type", "5"))
        main.click(R.id.ll_shenqing)
        return start(MyApplicationActivity::class.java, next(main, "MyApplicationActivity"))
    }

    /** Admin: pending applications, the applicant's answers and replies, a reply, approval, and deleting a record. */
    @Test
    fun reviewJoinApplications() {
        routes["group/audits"] = AUDITS
        routes["group/reply"] = REPLIES
        routes["group/audits_group"] = OK
        val audit = audits()
        val tab = groupTab(audit)
        // Selecting the group tab is what loads page 1 of group/audits.
        assertEquals("/group/audits?page=1", request("group/audits").path)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.iv_red).visibility)
        val item = row(audit, 0)
        assertEquals("小张", item.text(R.id.tv_name))
        // The group name is shown wrapped in curly quotes.
        assertEquals("“读书会”", item.text(R.id.tv_clan_name))
        assertEquals("想一起读书", item.text(R.id.tv_apply_extra))
        assertEquals("查看", item.text(R.id.tv_see))

        click(item.findViewById(R.id.tv_see))
        val reply = start(ReplyGroupActivity::class.java, next(audit, "ReplyGroupActivity"))
        // The review screen asks for the conversation with the row's user_id 21 and group_id 5.
        assertEquals("/group/reply?user_id=21&group_id=5", request("group/reply").path)
        // from_mid 0 gives the group source text; in reviewRules from_mid 9 gives the event one.
        assertEquals("来源：通过社群", reply.text(R.id.tv_from))
        assertEquals("同意加入", reply.text(R.id.bt_confirm))
        // white words on the purple button, not on a grey one
        assertEquals(0xFF8A4DFF.toInt(), (reply.findViewById<View>(R.id.bt_confirm).background as GradientDrawable).color!!.defaultColor)
        // In the chat list a message reads as the sender's name, a full-width colon and its
        // content; the first row of the item list shows the answer to the single form item.
        assertEquals("小李：请补充资料", row(reply, 0, R.id.rv_chat).text(R.id.tv_content))
        assertEquals("某书店", row(reply, 0).text(R.id.tv_content))

        reply.click(R.id.tv_call_back)
        replyDialog("请写明公司")
        // A reply is posted to group/audits_group with content and no type, and the screen then
        // loads group/reply again, which makes two such requests.
        assertEquals("user_id=21&group_id=5&content=请写明公司", body("group/audits_group"))
        assertEquals(2, sent.count { it.path!!.startsWith("/group/reply") })

        reply.click(R.id.bt_confirm)
        // Approval goes to the same endpoint with type=1 instead of content, shows a toast and
        // closes the review screen.
        assertEquals("user_id=21&group_id=5&type=1", body("group/audits_group"))
        assertEquals("已同意", toast())
        assertTrue(reply.isFinishing)

        // a long press deletes the record
        routes["group/delete_applys_record"] = OK
        // Back on the audit list, a long press asks for confirmation; confirming posts the row's
        // good_id 77 and removes the row.
        row(audit, 0).performLongClick(); settle()
        tapDialog("确定")
        assertEquals("good_id=77", body("group/delete_applys_record"))
        assertEquals(0, (audit.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data.size)
    }

    /** Admin: after the next page was loaded, leaving the screen and coming back lists the first page afresh, each record once. */
    @Test
    fun returningReloadsTheFirstPage() {
        // The first page reports has_more true, so reaching the list's end asks for page 2.
        routes["event/audits"] = """{"code":0,"msg":"ok","data":{"has_more":false,"total":0,"list":[]}}"""
        routes["group/audits"] = AUDITS.replace("\"has_more\":false", "\"has_more\":true")
        // the second page holds another applicant
        val second = AUDITS.replace("小张", "小王").replace("\"good_id\":77", "\"good_id\":78")
        // The route dispatcher is kept and wrapped. Only the page-2 request gets the second body,
        // with a JSON content type, and is added to sent by hand so request can find it. Every
        // other request goes to the saved dispatcher.
        val backend = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = if (request.path != "/group/audits?page=2") backend.dispatch(request)
                else MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(second).also { sent.add(request) }
        }
        // Built through a controller rather than start, so the test can later pause, stop, restart
        // and resume the same activity.
        val screen = Screens.build(MyAuditActivity::class.java, next(home(row = "审核"), "MyAuditActivity")).setup().visible()
        settle()
        val audit = screen.get()
        groupTab(audit)
        row(audit, 0) // scrolled to the end of the list
        settle()
        assertEquals("/group/audits?page=2", request("group/audits").path)
        // The adapter data of the group page, holding both pages after the next-page load.
        val rows = (audit.findViewById<ViewPager>(R.id.viewPager).let { it.getChildAt(it.childCount - 1) }
            .findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data
        assertEquals(2, rows.size)

        // From here page 1 answers has_more false again.
        routes["group/audits"] = AUDITS
        screen.pause().stop() // the admin leaves the screen and comes back
        screen.restart().resume()
        settle()
        // Coming back makes a fresh page-1 request, and the list then holds the first page's
        // single record instead of adding to the earlier rows.
        assertEquals("/group/audits?page=1", request("group/audits").path)
        assertEquals(listOf("小张"), rows.map { (it as MyAuditPersonBean.DataBean.ListBean).username })
    }

    /** Applicant: my applications, the conversation with a reply, then choosing the groups to enter. */
    @Test
    fun trackMyApplications() {
        // 42 becomes auditor_id in the choose screen's post.
        userId = 42
        // Two applications: a pending one (state 0) with a fee of 99, and one in state 4 with no
        // fee, which the test later deletes as expired.
        routes["group/applys"] = """{"code":0,"msg":"ok","data":{"has_more":false,"total":1,"list":[{"pay_url":"","group_id":8,
          "groupname":"跑步团","headimg":"https://img.example/h.png","price":"99","state":0,"user_id":3,"username":"老周"},
          {"pay_url":"","group_id":9,"groupname":"旧书会","headimg":"","price":"0","state":4,"user_id":4,"username":"老孙"}]}}"""
        routes["group/reply"] = REPLIES
        routes["group/audits_group"] = OK
        val mine = applications()
        val tab = groupTab(mine)
        assertEquals("/group/applys?page=1", request("group/applys").path)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.iv_red).visibility)
        val item = row(mine, 0)
        assertEquals("群主：老周", item.text(R.id.tv_master))
        // State 0 reads as the pending label, both on the row and on the conversation screen.
        assertEquals("审核中", item.text(R.id.bt_type))

        click(item)
        val reply = start(ReplyApplyActivity::class.java, next(mine, "ReplyApplyActivity"))
        // The conversation is loaded with the owner's user_id 3 and group_id 8 from the row.
        assertEquals("/group/reply?user_id=3&group_id=8", request("group/reply").path)
        assertEquals("审核中", reply.text(R.id.tv_state))
        // The fee line shows the row's price after its label.
        assertEquals("入群费：99", reply.text(R.id.tv_fee))
        assertEquals("小李：请补充资料", row(reply, 0, R.id.rv_chat).text(R.id.tv_content))
        // The add-reply control is found by its label, and the click goes to the label's parent.
        click(find(reply.findViewById(R.id.rl_add_reply), "补充回复")!!.parent as View)
        replyDialog("已补充")
        // The applicant's reply goes to the same group/audits_group endpoint the admin uses, with
        // the owner's user_id 3.
        assertEquals("user_id=3&group_id=8&content=已补充", body("group/audits_group"))

        // One second-level group, 81, under group 8, listed as the choose screen's first row.
        routes["group/extends"] = """{"code":0,"msg":"ok","data":{"group_id":8,"groupname":"跑步团","headimg":"","is_join":0,"price":"99",
          "secondlist":[{"group_id":81,"groupname":"跑步团·浦东","membercount":"4","poster":"","price":"0","thirdlist":[]}]}}"""
        reply.click(R.id.tv_call_back)
        val choose = start(CommunityAuditToChooseActivity::class.java, next(reply, "CommunityAuditToChooseActivity"))
        // The choose screen loads group/extends with type=1 for the same user and group.
        assertEquals("/group/extends?type=1&user_id=3&group_id=8", request("group/extends").path)
        assertEquals("99", choose.text(R.id.tv_fee))
        assertEquals("跑步团·浦东", row(choose, 0).text(R.id.tv_title))
        // Checking the screen's own box and then the first row's gives group_ids 8,81 in that
        // order; auditor_id is the stored userId 42.
        choose.click(R.id.checkbox)
        click(row(choose, 0).findViewById(R.id.checkbox))
        routes["group/audits"] = """{"code":0,"msg":"审核通过"}"""
        choose.click(R.id.tv_confirm)
        assertEquals("user_id=3&group_ids=8,81&group_id=8&auditor_id=42", body("group/audits"))
        // The server's msg is what the toast shows.
        assertEquals("审核通过", toast())
        assertTrue(choose.isFinishing)

        // an expired application is deleted and leaves the list
        routes["group/del_applys"] = OK
        // Row 1 is the state-4 application; the row count is read after the layout settles so the
        // delete is the only change measured.
        val expired = row(mine, 1)
        settle()
        val rows = (mine.findViewById<ViewPager>(R.id.viewPager).let { it.getChildAt(it.childCount - 1) }.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data
        val before = rows.size
        click(find(expired, "删除")!!.parent as View)
        tapDialog("确定")
        // Confirming posts only group_id 9 and removes exactly one row.
        assertEquals("group_id=9", body("group/del_applys"))
        assertEquals(before - 1, rows.size)
    }

    /** The admin sets the fields applicants fill in; rows left empty block the save. */
    @Test
    fun configureApplicationForm() {
        // One existing item, whose word_count is "15".
        routes["community/items"] = """{"code":0,"msg":"ok","data":[{"name":"公司","remark":"填写全称","word_count":"15"}]}"""
        val screen = start(ApplyListSettingActivity::class.java, next(home(row = "入群申请设置"), "ApplyListSettingActivity"))
        // The form loads the items of group 5.
        assertEquals("/community/items?group_id=5", request("community/items").path)
        assertEquals("公司", row(screen, 0, R.id.rv_info).text(R.id.et_info))

        routes["community/items"] = OK
        // Adding a row and saving at once leaves that row empty: the save is refused with a toast
        // and no POST request is sent at all.
        screen.click(R.id.rl_add)
        screen.click(R.id.tv_done)
        assertEquals("请将报名信息填写完整或删除", toast())
        assertEquals(0, sent.count { it.method == "POST" })
        val added = row(screen, 1, R.id.rv_info)
        // Only the name and the remark are typed in the added row.
        added.findViewById<TextView>(R.id.et_info).text = "职位"
        added.findViewById<TextView>(R.id.et_info2).text = "填写职位"
        screen.click(R.id.tv_done)
        // The save posts the whole list as a JSON array; the added row also carries word_count
        // "15" although none was typed.
        assertEquals("group_id=5&items=" + """[{"name":"公司","remark":"填写全称","word_count":"15"},""" +
            """{"name":"职位","remark":"填写职位","word_count":"15"}]""", body("community/items"))
        assertTrue(screen.isFinishing)
    }

    /** Branches of the review: approval of an event application, rejection, a settled request, a plan limit. */
    @Test
    fun reviewRules() {
        userId = 42
        routes["group/reply"] = REPLIES
        routes["group/audits_from_message"] = """{"code":0,"msg":"已通过"}"""
        // the group tab lists two pending applications: from an event, from the group
        val one = AUDITS.substringAfter("\"list\":[").substringBeforeLast("]}}")
        // The element is copied twice, with from_mid 9 and then 0, and the copies replace it, so
        // row 0 comes from an event and row 1 from the group.
        routes["group/audits"] = AUDITS.replace(one, listOf(9, 0).joinToString(",") { one.replace("\"from_mid\":0", "\"from_mid\":$it") })
        val audit = audits()
        groupTab(audit)
        val fromEvent = replyGroup(audit, 0)
        assertEquals("来源：通过活动", fromEvent.text(R.id.tv_from))
        fromEvent.click(R.id.bt_confirm)
        // An event application is approved through group/audits_from_message with good_id, type=2
        // and the auditor; the same type=2 on group/audits_group below is the rejection.
        assertEquals("good_id=77&type=2&auditor_id=42", body("group/audits_from_message"))
        assertEquals("已通过", toast())
        assertTrue(fromEvent.isFinishing)

        routes["group/audits_group"] = OK
        val reject = replyGroup(audit, 1)
        // Cancel posts type=2 to group/audits_group and closes the screen.
        reject.click(R.id.bt_cancel)
        assertEquals("user_id=21&group_id=5&type=2", body("group/audits_group"))
        assertTrue(reject.isFinishing)

        // an agreed row has no 查看 in the list: the review screen in that state is started by hand
        val agreed = start(ReplyGroupActivity::class.java, intent(ReplyGroupActivity::class.java).putExtra(ReplyGroupActivity.GROUP_NAME, "读书会")
            .putExtra(ReplyGroupActivity.USER_NAME, "小张").putExtra(ReplyGroupActivity.USER_AVATAR, "").putExtra(ReplyGroupActivity.USER_ID, 21)
            .putExtra(ReplyGroupActivity.GROUP_ID, 5).putExtra(ReplyGroupActivity.GOOD_ID, 77).putExtra(ReplyGroupActivity.STATE, 2).putExtra(ReplyGroupActivity.FROM_MID, 0))
        // STATE 2 turns the confirm button into the agreed label; pressing it sends no request and
        // keeps the screen open.
        assertEquals("已同意", agreed.text(R.id.bt_confirm))
        val before = sent.size
        agreed.click(R.id.bt_confirm)
        assertEquals(before, sent.size)
        assertFalse(agreed.isFinishing)

        // the group's service plan is full: the upgrade notice opens and the screen stays
        // (the applicant's side: 我的申请, the group row, 进群 on its conversation)
        routes["group/extends"] = """{"code":0,"msg":"ok","data":{"group_id":8,"groupname":"跑步团","headimg":"","is_join":1,"price":"0","secondlist":[]}}"""
        // Code 20008 with a message is the refusal; the choose screen shows that message in a
        // dialog and stays open.
        routes["group/audits"] = """{"code":20008,"msg":"成员已满，请升级服务"}"""
        routes["group/applys"] = """{"code":0,"msg":"ok","data":{"has_more":false,"total":1,"list":[{"pay_url":"","group_id":8,
          "groupname":"跑步团","headimg":"","price":"0","state":0,"user_id":3,"username":"老周"}]}}"""
        val mine = applications()
        groupTab(mine)
        click(row(mine, 0))
        val reply = start(ReplyApplyActivity::class.java, next(mine, "ReplyApplyActivity"))
        reply.click(R.id.tv_call_back)
        val choose = start(CommunityAuditToChooseActivity::class.java, next(reply, "CommunityAuditToChooseActivity"))
        choose.click(R.id.tv_confirm)
        // With nothing checked, group_ids is posted empty.
        assertEquals("user_id=3&group_ids=&group_id=8&auditor_id=42", body("group/audits"))
        assertEquals("成员已满，请升级服务", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_info).text.toString())
        assertFalse(choose.isFinishing)
    }
}
