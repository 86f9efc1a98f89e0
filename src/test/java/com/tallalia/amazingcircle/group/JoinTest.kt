package com.tallalia.amazingcircle.group

import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchGroupDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class JoinTest : GroupTestBase() {

    /** Group 8's preview, opened by its 申请加入 on the 衍生群 list of the 圈子 tab's management sheet. */
    private fun preview(mode: Int, price: String): SearchGroupDetailActivity {
        routes["group/extends"] = """{"code":0,"msg":"ok","data":{"secondlist":[{"group_id":8,"groupname":"读书会","membercount":"12","gmstate":-1}]}}"""
        val list = start(ExtendGroupActivity::class.java, next(home(row = "衍生群"), "ExtendGroupActivity"))
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        routes["community/info"] = GROUP_INFO.replace("\"ismaster\":1", "\"gmstate\":-1,\"mode\":$mode,\"good_id\":66,\"set_member_audit\":0,\"ismaster\":0")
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
        assertEquals("0  申请加入", screen.text(R.id.button))
        screen.click(R.id.button)
        assertEquals("group_id=8&from=2&remark=", body("order/groups"))
        assertEquals("加入成功", toast())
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
        assertEquals(2, pay.getIntExtra("mode", 0))
    }

    /** The preview's group can't be read (the gateway answers a page, not JSON): the failure shows and the wait dialog goes. */
    @Test
    fun unreadablePreviewClosesTheWaitDialog() {
        routes["community/info"] = "<html>502 Bad Gateway</html>"
        start(SearchGroupDetailActivity::class.java, intent(SearchGroupDetailActivity::class.java).putExtra("groupId", 8))
        assertEquals("数据解析异常", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
