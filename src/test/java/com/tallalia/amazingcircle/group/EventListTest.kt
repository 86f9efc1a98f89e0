/*
 * Drives the group's 活动 list from the home screen into EventActivity, which fetches
 * /group/messages one page at a time, then checks and taps the rows it binds. Each reply is put in
 * routes before the step that fetches it, and request() then confirms the path that was asked for.
 * Rows exist only after the RecyclerView is measured and laid out by hand, so every layout step
 * comes before rows are read.
 */
package com.tallalia.amazingcircle.group

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.group.EventActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventListTest : GroupTestBase() {

    /** 活动: the group's events from /group/messages, paged; the organiser manages, a member opens the event. */
    @Test
    fun browseGroupEvents() {
        val main = home(GROUP_INFO.replace("\"show_activity\":1", "\"show_activity\":2"))
        main.click(R.id.tv_event)
        // Set after the click but before EventActivity starts, because that screen asks for the
        // first page as soon as it starts.
        routes["group/messages"] = """{"code":0,"msg":"ok","data":{"has_more":true,"list":[
          {"message_id":41,"category":2,"from_gid":5,"title":"周六读书沙龙","createtime":1700000000,"price":"0","non_gmprice":"0",
           "is_non_gmprice":0,"is_sponsor":1,"ismaster":1,"state":0,"top":1,"images":[{"url":"https://img.example/e.png"}]},
          {"message_id":42,"category":2,"from_gid":9,"title":"夜跑","createtime":1700000000,"price":"50","non_gmprice":"80",
           "is_non_gmprice":1,"is_sponsor":0,"ismaster":0,"state":2,"top":0,"images":[]}]}}"""
        val screen = start(EventActivity::class.java, next(main, "EventActivity"))
        assertEquals("/group/messages?type=0&category=2&group_id=5&page=1", request("group/messages").path)
        assertEquals("活动", screen.text(R.id.tv_title))

        // has_more is false, so this second page is the last one.
        routes["group/messages"] = """{"code":0,"msg":"ok","data":{"has_more":false,"list":[
          {"message_id":43,"category":2,"from_gid":5,"title":"读书分享会","createtime":1700000000,"price":"10","non_gmprice":"0",
           "is_non_gmprice":0,"is_sponsor":0,"ismaster":0,"state":5,"top":0,"images":[]}]}}"""
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 6000); settle() // reaching the end asks for the next page
        assertEquals("/group/messages?type=0&category=2&group_id=5&page=2", request("group/messages").path)
        // A second layout binds the row added from page 2, so position 2 has a holder below.
        list.layout(0, 0, 1000, 6000); settle()

        // A position that is not bound gives null, so the !! fails the test if any of the three
        // rows was not laid out.
        val rows = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        fun shown(row: View, vararg ids: Int) = ids.map { row.findViewById<TextView>(it).text.toString() }
        // Row 0 has price "0", is_sponsor 1 and ismaster 1, so it is expected to read 免费 and 活动管理,
        // and its top 1 shows tv_is_top.
        assertEquals(listOf("周六读书沙龙", "免费", "活动管理"), shown(rows[0], R.id.tv_title, R.id.tv_price, R.id.bt_apply))
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.tv_is_top).visibility)
        // Row 1 has is_non_gmprice 1, so both prices show: 50 as ¥50 and non_gmprice 80 as ¥80.
        // Its state 2 reads 已报名.
        assertEquals(listOf("夜跑", "¥50", "¥80", "已报名"), shown(rows[1], R.id.tv_title, R.id.tv_price, R.id.tv_member_price, R.id.bt_apply))
        // Row 2 is page 2's only event: price 10 reads ¥10 and state 5 reads 活动结束.
        assertEquals(listOf("读书分享会", "¥10", "活动结束"), shown(rows[2], R.id.tv_title, R.id.tv_price, R.id.bt_apply))

        click(rows[0].findViewById(R.id.bt_apply))
        assertEquals(41, next(screen, "SignedManageActivity").getIntExtra("message_id", 0))
        // a member's row: the report tag opens the sheet; 举报用户 reports the event
        routes["message/informs"] = """{"code":0,"msg":"举报成功"}"""
        click(rows[1].findViewById(R.id.iv_jubao_tag))
        tapDialog("举报用户")
        assertEquals("/message/informs?message_id=42", request("message/informs").path)

        // Tapping the row itself opens the detail screen. It passes the event's own from_gid 9,
        // not the group's 5.
        click(rows[1])
        val event = next(screen, "EventDetailActivity")
        assertEquals(42, event.getIntExtra("message_id", 0))
        assertEquals(9, event.getIntExtra("from_gid", 0))
    }
}
