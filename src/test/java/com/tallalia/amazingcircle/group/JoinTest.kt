/*
 * Drives the join flow for group 8 on Robolectric screens backed by canned answers keyed by path.
 * preview() goes from the home management sheet to the 衍生群 list and rewrites the shared group-info
 * answer into a non-member's view with the chosen mode, price and audit flag. It then taps the
 * row's join button and opens the preview screen. Each test sets the order/groups answer before
 * tapping the preview's button, because that answer decides what follows: a success toast, the
 * questions form or the pay screen. The last test starts the preview directly to check how a parse
 * failure is handled.
 */
package com.tallalia.amazingcircle.group

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.InfoToGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchGroupDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class JoinTest : GroupTestBase() {

    /** Group 8's preview, opened by its 申请加入 on the 衍生群 list of the 圈子 tab's management sheet. */
    private fun preview(mode: Int, price: String, audit: Int = 0): SearchGroupDetailActivity {
        routes["group/extends"] = """{"code":0,"msg":"ok","data":{"secondlist":[{"group_id":8,"groupname":"读书会","membercount":"12","gmstate":-1}]}}"""
        val list = start(ExtendGroupActivity::class.java, next(home(row = "衍生群"), "ExtendGroupActivity"))
        // Measuring and laying out the list is what creates its row views; without it
        // findViewHolderForAdapterPosition returns null and the !! below fails.
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        // Both replace calls only change the answer if GROUP_INFO holds those exact substrings; if
        // it doesn't, the preview silently shows the base group's values.
        routes["community/info"] = GROUP_INFO.replace("\"ismaster\":1", "\"gmstate\":-1,\"mode\":$mode,\"good_id\":66,\"set_member_audit\":$audit,\"ismaster\":0")
            .replace("\"price\":\"0\"", "\"price\":\"$price\"")
        click(rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.btn_join))
        return start(SearchGroupDetailActivity::class.java, next(list, "SearchGroupDetailActivity"))
    }

    /** Preview of a free group: "申请加入", the order goes to /order/groups and the user is in. */
    @Test
    fun joinFreeGroup() {
        routes["order/groups"] = """{"code":0,"msg":"ok","data":{"mode":1,"good_id":0}}"""
        val screen = preview(1, "0")
        assertEquals("读书会", screen.text(R.id.tv_groupname))
        // The button joins the price and the label with two spaces, so price 0 gives this text and
        // price 99 gives the one checked in joinPaidGroup.
        assertEquals("0  申请加入", screen.text(R.id.button))
        screen.click(R.id.button)
        // The order is sent as a form body with an empty remark, and from=2 marks where the join
        // came from.
        assertEquals("group_id=8&from=2&remark=", body("order/groups"))
        assertEquals("加入成功", toast())
    }

    /** A group that checks who joins: 申请加入 opens the questions; the answers typed are the ones sent, after scrolling the long form down and back. */
    @Test
    fun answersToJoinQuestionsAreSent() {
        // Twelve questions make the form longer than the screen, so scrolling recycles the first
        // row's view; the check after scrolling back shows that typed text is kept per question,
        // not per view.
        routes["group/items"] = """{"code":0,"msg":"ok","data":[""" +
            (1..12).joinToString(",") { """{"item_id":$it,"item":"问题$it","word_count":20}""" } + "]}"
        routes["order/groups"] = """{"code":0,"msg":"ok","data":{"state":0}}"""
        val screen = preview(1, "0", audit = 1)
        screen.click(R.id.button)
        val form = start(InfoToGroupActivity::class.java, next(screen, "InfoToGroupActivity"))
        assertEquals("/group/items?group_id=8", request("group/items").path)
        val rows = form.findViewById<RecyclerView>(R.id.recyclerView)
        fun field(position: Int) = rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<EditText>(R.id.edittext)

        field(0).setText("张三")
        rows.scrollBy(0, 10000); settle() // down to the last question
        field(11).setText("读书")
        rows.scrollBy(0, -10000); settle() // and back up
        assertEquals("张三", field(0).text.toString())
        form.click(R.id.bt_commit)
        val sentItems = JSONArray(body("order/groups").substringAfter("items="))
        // Worked expectation: 张三 at index 0, ten blank answers for questions 2 to 11, and 读书 at
        // index 11.
        assertEquals(listOf("张三") + List(10) { "" } + "读书", (0 until 12).map { sentItems.getJSONObject(it).optString("content") })
    }

    /** A paid group: the order answers a fee mode, so the pay screen opens with the goods id. */
    @Test
    fun joinPaidGroup() {
        routes["order/groups"] = """{"code":0,"msg":"ok","data":{"mode":2,"good_id":66}}"""
        val screen = preview(2, "99")
        assertEquals("99  申请加入", screen.text(R.id.button))
        screen.click(R.id.button)
        val pay = next(screen, "PayActivity")
        assertEquals("66", pay.getStringExtra("good_id"))
        // The pay screen gets the goods id from the order answer as a string extra, and the fee
        // mode 2 as an int.
        assertEquals(2, pay.getIntExtra("mode", 0))
    }

    /** The preview's group can't be read (the gateway answers a page, not JSON): the failure shows and the wait dialog goes. */
    @Test
    fun unreadablePreviewClosesTheWaitDialog() {
        routes["community/info"] = "<html>502 Bad Gateway</html>"
        start(SearchGroupDetailActivity::class.java, intent(SearchGroupDetailActivity::class.java).putExtra("groupId", 8))
        assertEquals("数据解析异常", toast())
        // The parse failure must also dismiss the wait dialog opened for the request, or it would
        // stay shown over the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
