package com.tallalia.amazingcircle.group

import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.richtext.RichEditor
import com.tallalia.amazingcircle.ui.activity.circle.GroupOwnerPowerActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupRuleActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupSettingActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.ShopManageActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.ui.activity.group.GroupFunctionSettingActivity
import com.tallalia.amazingcircle.widget.togglebutton.ToggleButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GroupAdminTest : GroupTestBase() {

    private val ok = """{"code":0,"msg":"设置成功"}"""

    /** The group as /community/info answers it: the owner's (or an admin's) flags and features. */
    private fun info(isMaster: Int) = GROUP_INFO
        .replace("\"ismaster\":1,\"isadmin\":0", "\"ismaster\":$isMaster,\"isadmin\":${1 - isMaster},\"set_extend_public\":1,\"ischat\":1,\"show_guide\":2")
        .replace("\"show_activity\":1,\"show_live\":1,\"show_members\":1,\"show_maipu\":1",
            "\"show_activity\":2,\"show_live\":1,\"show_members\":2,\"show_maipu\":2")

    /** 圈子 tab's management sheet, 权限设置 (requests and dialogs are counted from the screen's start). */
    private fun power(isMaster: Int): GroupOwnerPowerActivity {
        val opened = next(home(info(isMaster), "权限设置"), "GroupOwnerPowerActivity")
        sent.clear()
        ShadowDialog.reset()
        return start(GroupOwnerPowerActivity::class.java, opened)
    }

    /** 圈子 tab's management sheet, 功能管理. */
    private fun functions(isMaster: Int) =
        start(GroupFunctionSettingActivity::class.java, next(home(info(isMaster), "功能管理"), "GroupFunctionSettingActivity"))

    /** The rules row of the group settings menu (a screen nothing in the app opens, so started by hand). */
    private fun rule(isMaster: Int): GroupRuleActivity {
        routes["community/info"] = GROUP_INFO.replace("\"ismaster\":1", "\"ismaster\":$isMaster")
        val settings = start(GroupSettingActivity::class.java, intent(GroupSettingActivity::class.java).putExtra("groupId", 5).putExtra("ismain", 1))
        settings.click(R.id.ll_rule)
        return start(GroupRuleActivity::class.java, next(settings, "GroupRuleActivity"))
    }

    private fun toggle(a: android.app.Activity, id: Int) = a.findViewById<ToggleButton>(id)

    /** Owner: switches show the flags; each switch posts all flags; guide goes to show_control; dissolving deletes the group. */
    @Test
    fun ownerSetsPermissionsAndDissolvesGroup() {
        routes["group/permissions"] = ok
        routes["community/show_control"] = ok
        routes["group/delete"] = """{"code":0,"msg":"社群已解散"}"""
        val screen = power(1)
        assertTrue(toggle(screen, R.id.toggle).isToggleOn)
        assertFalse(toggle(screen, R.id.toggle4).isToggleOn)
        assertTrue(toggle(screen, R.id.toggle9).isToggleOn)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iv_shade).visibility)
        assertTrue(sent.isEmpty())

        click(toggle(screen, R.id.toggle4))
        assertEquals("set_extend_public=1&set_event_public=0&set_interact_public=0&set_member_audit=1&set_group_public=0" +
            "&set_member_intro=0&set_member_intro_public=0&ischat=1&group_id=5", body("group/permissions"))
        click(toggle(screen, R.id.toggle9))
        assertEquals("group_id=5&type=1", body("community/show_control"))
        assertEquals("设置成功", toast())

        screen.click(R.id.ll_muban)
        next(screen, "UserTempleActivity")

        screen.click(R.id.iv_more)
        tapDialog("解散该群")
        tapDialog("确定")
        assertEquals("group_id=5", body("group/delete"))
        assertEquals("社群已解散", toast())
        assertEquals(-1, groupId)
        assertTrue(screen.isFinishing)
    }

    /** Feature switches: each one posts its own show_control type; the shop row opens the goods admin. */
    @Test
    fun ownerTurnsFeaturesOnAndOff() {
        routes["community/show_control"] = """{"code":0,"msg":"已开启"}"""
        val screen = functions(1)
        assertTrue(toggle(screen, R.id.toggle1).isToggleOn)
        assertFalse(toggle(screen, R.id.toggle2).isToggleOn)
        click(toggle(screen, R.id.toggle2))
        assertEquals("group_id=5&type=3", body("community/show_control"))
        assertEquals("已开启", toast())
        click(toggle(screen, R.id.toggle3))
        assertEquals("group_id=5&type=5", body("community/show_control"))
        screen.click(R.id.ll_shop)
        assertEquals(5, next(screen, "AdminProductsActivity").getIntExtra("groupId", 0))
    }

    /** The sheet's row that shows [label]. */
    private fun sheetRow(label: String) = find(ShadowDialog.getLatestDialog().window!!.decorView, label)!!.parent as View

    /** The word on the row of switch [id]. */
    private fun label(a: android.app.Activity, id: Int) =
        ((a.findViewById<View>(id).parent.parent as android.view.ViewGroup).getChildAt(0) as android.widget.TextView).text.toString()

    /** 圈子 tab, owner: the management sheet's rows show their words and open their screens, whose switches are labelled. */
    @Test
    fun ownerManagementSheet() {
        routes["community/info"] = GROUP_INFO
        val main = start(MainActivity::class.java, intent(MainActivity::class.java).putExtra("type", "1"))
        request("community/info")
        main.click(R.id.rl_setting)
        assertEquals(listOf(R.id.rl_audit, R.id.rl_member, R.id.rl_function_manage, R.id.rl_sold_out, R.id.rl_extend_group),
            listOf("审核", "成员管理", "功能管理", "售出", "衍生群").map { sheetRow(it).id })
        click(sheetRow("成员管理"))
        assertEquals(5, next(main, "MemberManageActivity").getIntExtra("groupId", 0))

        main.click(R.id.rl_setting)
        click(sheetRow("功能管理"))
        val functions = start(GroupFunctionSettingActivity::class.java, next(main, "GroupFunctionSettingActivity"))
        assertEquals(listOf("活动", "直播", "通讯录", "卖铺"),
            listOf(R.id.toggle1, R.id.toggle2, R.id.toggle3, R.id.toggle4).map { label(functions, it) })

        main.click(R.id.rl_setting)
        tapDialog("权限设置")
        val power = start(GroupOwnerPowerActivity::class.java, next(main, "GroupOwnerPowerActivity"))
        val toggles = listOf(R.id.toggle, R.id.toggle2, R.id.toggle3, R.id.toggle4, R.id.toggle5, R.id.toggle6, R.id.toggle7, R.id.toggle8, R.id.toggle9)
        assertEquals(9, toggles.map { label(power, it) }.filter { it.isNotEmpty() }.distinct().size)
    }

    /** Orphan settings menu: loads the group, links to the rules page, and a member quits from the more menu. */
    @Test
    fun groupSettingsMenuAndQuit() {
        routes["community/info"] = GROUP_INFO.replace("\"ismaster\":1", "\"ismaster\":0")
        routes["group/quit"] = """{"code":0,"msg":"已退出该群"}"""
        val screen = start(GroupSettingActivity::class.java, intent(GroupSettingActivity::class.java)
            .putExtra("groupId", 5).putExtra("ismain", 1))
        assertEquals("/community/info?group_id=5", request("community/info").path)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_member_manage).visibility)
        screen.click(R.id.ll_rule)
        assertEquals(5, next(screen, "GroupRuleActivity").getIntExtra("groupId", 0))
        screen.click(R.id.iv_more)
        tapDialog("退出该群")
        tapDialog("确定")
        assertEquals("/group/quit?group_id=5", request("group/quit").path)
        assertEquals("已退出该群", toast())
        assertTrue(screen.isFinishing)
    }

    /** The settings menu's 店铺管理 row opens the group's own goods, listed from /community/goods. */
    @Test
    fun shopManageListsTheGroupsGoods() {
        routes["community/info"] = GROUP_INFO
        routes["community/goods"] = """{"code":0,"data":{"has_more":false,"list":[{"message_id":61,"subject":"Oolong","images":[]}]}}"""
        val settings = start(GroupSettingActivity::class.java, intent(GroupSettingActivity::class.java).putExtra("groupId", 5).putExtra("ismain", 1))
        settings.click(R.id.ll_shop_manage)
        val shop = start(ShopManageActivity::class.java, next(settings, "ShopManageActivity"))
        assertEquals("/community/goods?group_id=5&page=1", request("community/goods").path)
        assertEquals(1, (shop.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data.size)
    }

    /** Rules page: the owner edits and saves the rules as HTML plus plain text. */
    @Test
    fun ownerSavesGroupRules() {
        routes["user/groups"] = """{"code":0,"msg":"ok"}"""
        val screen = rule(1)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_comfirm).visibility)
        screen.findViewById<RichEditor>(R.id.editor).html = "<p>每周&nbsp;读一本书</p>"
        screen.click(R.id.tv_comfirm)
        assertEquals("group_id=5&rules=<p>每周&nbsp;读一本书</p>&filtrules=每周读一本书", body("user/groups"))
        assertTrue(screen.isFinishing)
    }

    /** The settings menu's rules row hands the rules page the group's rules from its detail. */
    @Test
    fun rulesRowOpensTheGroupsRules() {
        routes["community/info"] = GROUP_INFO.replace("\"typename\"", "\"rules\":\"<p>每周读一本书</p>\",\"typename\"")
        val settings = start(GroupSettingActivity::class.java, intent(GroupSettingActivity::class.java).putExtra("groupId", 5))
        settings.click(R.id.ll_rule)
        assertEquals("<p>每周读一本书</p>", next(settings, "GroupRuleActivity").getStringExtra("rules"))
    }

    /** Non-owners see shaded switches and no dissolve menu or rule editing; a refusal is shown as a toast. */
    @Test
    fun nonOwnerRules() {
        val power = power(0)
        assertEquals(View.VISIBLE, power.findViewById<View>(R.id.iv_shade9).visibility)
        power.click(R.id.iv_more)
        assertNull(ShadowDialog.getLatestDialog())
        routes["group/permissions"] = """{"code":30001,"msg":"无权限操作"}"""
        click(toggle(power, R.id.toggle2))
        assertEquals("无权限操作", toast())

        assertEquals(View.VISIBLE, functions(0).findViewById<View>(R.id.iv_shade4).visibility)

        val rules = rule(0)
        assertEquals(View.GONE, rules.findViewById<View>(R.id.tv_comfirm).visibility)
        assertEquals(View.VISIBLE, rules.findViewById<View>(R.id.ll_pro).visibility)
    }
}
