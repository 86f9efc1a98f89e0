/*
 * Walks the private-board form from the home tab's publish menu through group, time, seats and
 * topic to the POST, and checks the form's refusals in their fixed order. openForm() first answers
 * the home tab's own requests, then opens the menu and the form and returns both, since a
 * successful submit also closes the menu. Sub-screens are launched from the intents the form
 * starts. The topic picker's result is handed back to the form with receiveResult, while the
 * chosen group reaches the form without a result delivery.
 */
package com.tallalia.amazingcircle.explore

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.wordsOf
import com.tallalia.amazingcircle.ui.activity.circle.ChooseCommunityActivity
import com.tallalia.amazingcircle.ui.activity.circle.ChooseReleaseTypeActivity
import com.tallalia.amazingcircle.ui.activity.circle.CommitSuccessActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreatePrivateBoardActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.netty.SelectBoardTypeActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.widget.togglebutton.ToggleButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder

/** Creating a private board (私董会): from the publish menu, group, time, seats and topic, then submit. */
@RunWith(RobolectricTestRunner::class)
class CreateBoardTest : ExploreTestBase() {

    /**
     * Every tap idles the main looper, so posted work finishes before the test asserts.
     */
    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); idleMain() }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Opens the time picker and confirms the time it offers (the current minute). */
    private fun pickTime(create: Activity) {
        create.tap(R.id.rl_date_end)
        // The picker's confirm button is found by its text, searching the dialog's views depth
        // first; the !! fails if no such view exists.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        fun find(v: View): View? = if (v is TextView && v.text == "确定") v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(picker)!!.performClick()
        idleMain()
    }

    /**
     * Keys are kept as sent and only values are URL-decoded.
     */
    private fun form(body: String) = body.split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun openForm(): Pair<ChooseReleaseTypeActivity, CreatePrivateBoardActivity> {
        // the home tab's publish button opens the publish menu; its feed and profile are answered, so no late error toast
        replies["GET message/messages"] = """{"code":0,"data":{"has_more":false,"messagelist":[]}}"""
        replies["message/show_group_rank"] = """{"code":0,"data":0}"""
        replies["user/profile"] = """{"code":0,"data":{"username":"乙","mobile":"138"}}"""
        // The type extra selects the tab; "0" opens the home tab with the publish button.
        val main = launch(MainActivity::class.java, Intent().putExtra("type", "0"))
        main.tap(R.id.iv_add)
        val toMenu = nextStarted()!!
        assertEquals(ChooseReleaseTypeActivity::class.java.name, toMenu.component!!.className)
        val menu = launch(ChooseReleaseTypeActivity::class.java, toMenu)
        menu.tap(R.id.iv_meeting)
        val create = launch(CreatePrivateBoardActivity::class.java, nextStarted()!!)
        return menu to create
    }

    @Test
    fun createAPrivateBoard() {
        val (menu, create) = openForm()
        // the form's rows and icons show their words; the seat counts take digits only
        for (id in listOf(R.id.ll_choose, R.id.rl_date_end, R.id.rl_type, R.id.rl_address, R.id.iv_cancel, R.id.iv_poster))
            assertTrue(create.resources.getResourceEntryName(id), word(create.findViewById(id)).isNotBlank())
        for (id in listOf(R.id.tv_least, R.id.et_more))
            // Only the class bits are compared, so extra flags don't matter; both seat fields must
            // be plain number input.
            assertEquals(InputType.TYPE_CLASS_NUMBER, create.findViewById<EditText>(id).inputType and InputType.TYPE_MASK_CLASS)
        // the group
        replies["user/groups"] = """{"code":0,"data":[{"group_id":5,"groupname":"读书会","poster":"","membercount":12,
            "sendnotice_last_times":2,"ismaster":0,"isadmin":0,"secondlist":[]}]}"""
        create.tap(R.id.ll_choose)
        val groups = launch(ChooseCommunityActivity::class.java, nextStarted()!!)
        request("user/groups")
        val rv = groups.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("groups listed") { rv.findViewHolderForAdapterPosition(0) != null }
        // Ticking the checkbox picks group 5 and closes the chooser, and its name appears in the
        // form.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.checkbox).performClick()
        idleMain()
        assertTrue(groups.isFinishing)
        assertEquals("读书会", create.findViewById<TextView>(R.id.tv_name).text.toString())
        // time and seats
        pickTime(create)
        // Captured so the sent begintime can be checked against the time the form displayed.
        val shownTime = create.findViewById<TextView>(R.id.tv_time_start).text.toString()
        create.type(R.id.tv_least, "5")
        create.type(R.id.et_more, "9")
        // the topic
        replies["table/table_type"] = """{"code":0,"data":[{"id":2,"type_name":"管理"},{"id":3,"type_name":"创业"}]}"""
        create.tap(R.id.rl_type)
        val toTopics = nextStarted()!!
        val topics = launch(SelectBoardTypeActivity::class.java, toTopics)
        // The topic request must carry the stored token in its query.
        assertTrue(request("table/table_type").path!!.contains("token=tok"))
        val list = topics.findViewById<RecyclerView>(R.id.rv_board_type)
        waitUntil("topics listed") { list.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is the second topic, id 3, named 创业.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(topics.isFinishing)
        // Robolectric doesn't pass results between activities by itself, so the picker's result
        // code and intent are handed to the form here.
        shadowOf(create).receiveResult(toTopics, shadowOf(topics).resultCode, shadowOf(topics).resultIntent)
        assertEquals("创业", create.findViewById<TextView>(R.id.tv_theme).text.toString())

        create.tap(R.id.tv_submit)
        val sent = form(request("message/messages", "POST").body.readUtf8())
        // begintime is taken out because it depends on the clock. table_type 3 and group_ids 5
        // come from the choices made above; type, category and the image are fixed values the form
        // always sends.
        assertEquals(mapOf("images" to "/mylink/img/sidonghui.png", "maxnum" to "9", "minnum" to "5", "table_type" to "3",
            "type" to "2", "group_ids" to "5", "category" to "5"), sent - "begintime")
        // mills2Date turns the sent time back into the form's display pattern, so the POST and the
        // label must agree to the minute.
        assertEquals(shownTime, CommonUtil.mills2Date(sent["begintime"]!!, "yyyy/MM/dd HH:mm"))
        // a member who is not the group's owner sees the "submitted" screen; the menu closes too
        waitUntil("submitted") { shadowOf(create).peekNextStartedActivity() != null }
        assertEquals(CommitSuccessActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(menu.isFinishing)
        // The form closes only after a delay; advancing the clock 1.6 s lets it finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600))
        assertTrue(create.isFinishing)
    }

    @Test
    fun theFormRefusesIncompleteEntriesAndLocksTheOwnerSwitch() {
        val (_, create) = openForm()
        // Each refused submit shows a toast; the steps below follow the order in which the form
        // checks its fields.
        fun submitSays(msg: String) {
            create.tap(R.id.tv_submit)
            assertEquals(msg, ShadowToast.getTextOfLatestToast()?.toString())
        }
        submitSays("请选择时间")
        pickTime(create)
        submitSays("请输入最低人数")
        // Seat rules, traced: a minimum of 4 is refused (at least 5); a maximum of 15 is refused
        // (at most 14); a maximum of 4 is refused (at least 5); a maximum of 5 under a minimum of
        // 6 is refused; 8 passes on to the topic check.
        create.type(R.id.tv_least, "4"); submitSays("最低人数不应小于5人")
        create.type(R.id.tv_least, "6"); submitSays("请输入最高人数")
        create.type(R.id.et_more, "15"); submitSays("最高人数不应大于14人")
        create.type(R.id.et_more, "4"); submitSays("最高人数不应小于5人")
        create.type(R.id.et_more, "5"); submitSays("最高人数不应小于最低人数")
        create.type(R.id.et_more, "8"); submitSays("请选择私董会主题")
        // None of the refused submits reached the server.
        assertTrue(requests.none { it.method == "POST" && it.path!!.contains("message/messages") })
        // only the group's owner may switch on the owner-only option
        val toggle = create.findViewById<ToggleButton>(R.id.toggle)
        assertEquals("广播", wordsOf(toggle))
        // The stored user isn't the group's owner, so the tap only shows a toast and the switch
        // stays off.
        toggle.performClick()
        assertEquals("你不是该群群主，无法使用该功能！", ShadowToast.getTextOfLatestToast()?.toString())
        assertFalse(toggle.isToggleOn)
    }
}
