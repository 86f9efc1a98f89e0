/*
 * Covers the group statistics screens and the group picker used when publishing. The statistics
 * come from /das/overall and /das/group_users, with the paths and shown texts checked against the
 * canned replies. The picker is reached from the owner's "+" menu through CreateActivityActivity,
 * and its choice is written back to that screen. Every list row is read through row(), which lays
 * the RecyclerView out by hand, because Robolectric binds no holders without a layout.
 */
package com.tallalia.amazingcircle.group

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.ChooseCommunityActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateActivityActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupDataActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupMemberActiveRankingActivity
import com.tallalia.amazingcircle.ui.fragment.GroupAllDataFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Group statistics and the group picker of the publishing screens. */
@RunWith(RobolectricTestRunner::class)
class GroupDataTest : GroupTestBase() {

    /**
     * This measures and lays out a 1000 by 3000 area so holders get bound. A position outside the
     * bound rows gives null, and the !! fails the test.
     */
    private fun row(root: View, pos: Int, id: Int = R.id.recyclerView): View {
        val rv = root.findViewById<RecyclerView>(id)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Reads a TextView's text as a String, scoped to the rows and fragments checked here.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Overview with its content ranking (re-sorted from the popup), the members tab and the active-member ranking. */
    @Test
    fun groupStatistics() {
        routes["das/overall"] = """{"code":0,"msg":"ok","data":{"has_more":false,
          "messagedata":{"speed_mode":1,"speed":12,"monthly":"4","messagenum":40},
          "userdata":{"speed_mode":1,"speed":0,"monthly":"3","usernum":12},"sharedata":{"sharenum":9},
          "messagelist":[{"applycount":5,"category":1,"commentcount":2,"optioncount":1,"sharecount":3,"sumrank":80,
            "title":"第一期书单","views":"15","zancount":7}]}}"""
        routes["das/group_users"] = """{"code":0,"msg":"ok","data":{"has_more":false,"list":[{"avatar":"","interact_times":"6",
          "is_identified":0,"no":1,"open_times":"20","username":"小张"}]}}"""
        val screen = start(GroupDataActivity::class.java, next(home(row = "社群数据"), "GroupDataActivity"))
        // The overview starts with type=0 and page=1.
        assertEquals("/das/overall?group_id=5&type=0&page=1", request("das/overall").path)
        val all = screen.supportFragmentManager.fragments.first { it is GroupAllDataFragment }.requireView()
        assertEquals("40", all.text(R.id.tv_event_num))
        // messagedata.speed 12 is expected to show as 12%, and userdata.monthly "3" as 30天新增：3.
        assertEquals("12%", all.text(R.id.tv_event_percent))
        assertEquals("30天新增：3", all.text(R.id.tv_user_new))
        assertEquals("分享数：9", all.text(R.id.tv_share_num))
        // The first ranking row's zancount 7 reads 7点赞.
        assertEquals("7点赞", row(all, 0).text(R.id.tv_num_zan))

        // tv_ranking opens the popup, and tv_options in the activity's view picks a sort. That
        // sort reloads with type=5 and renames the ranking 互动最多.
        click(all.findViewById(R.id.tv_ranking))
        click(screen.findViewById(R.id.tv_options))
        assertEquals("/das/overall?group_id=5&type=5&page=1", request("das/overall").path)
        assertEquals("互动最多", all.text(R.id.tv_ranking))

        // Selecting tab 1 loads the members list with limit=10 rather than a page number.
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select(); settle()
        assertEquals("/das/group_users?group_id=5&limit=10", request("das/group_users").path)

        // nothing in the app opens the active-member ranking: started by hand
        val ranking = start(GroupMemberActiveRankingActivity::class.java,
            intent(GroupMemberActiveRankingActivity::class.java).putExtra("groupId", 5))
        // The ranking screen pages its list with page=1, unlike the members tab's limit.
        assertEquals("/das/group_users?group_id=5&page=1", request("das/group_users").path)
        val first = row(ranking.window.decorView, 0)
        assertEquals("小张", first.text(R.id.tv_username))
        // open_times "20" and interact_times "6" are joined into one line.
        assertEquals("打开次数20，互动次数6", first.text(R.id.tv_other))
    }

    /** Create-event screen: the group picker lists my groups; a sub-group picked there becomes the event's group. */
    @Test
    fun pickTargetGroup() {
        routes["message/poster"] = """{"code":0,"msg":"ok","data":{"img":"https://img.example/poster.png"}}"""
        // Group 5 carries one sub-group, 51, in secondlist. The picker shows it only after the top
        // row is expanded.
        routes["user/groups"] = """{"code":0,"msg":"ok","data":[{"group_id":5,"groupname":"读书会","poster":"","membercount":12,
          "sendnotice_last_times":2,"ismaster":1,"isadmin":0,"secondlist":[{"group_id":51,"groupname":"读书会·浦东","poster":"",
          "membercount":4,"ismaster":0,"isadmin":1,"thirdlist":[]}]}]}"""
        val main = home()
        // The floating button opens a dialog whose tv_activity item leads to the create screen.
        main.click(R.id.floating_action_btn) // the owner's "+" menu: 活动
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_activity))
        val create = start(CreateActivityActivity::class.java, next(main, "CreateActivityActivity"))
        create.click(R.id.ll_choose_group)
        val picker = start(ChooseCommunityActivity::class.java, next(create, "ChooseCommunityActivity"))
        // The picker asks for my groups with type=0 and third_show=1.
        assertEquals("/user/groups?type=0&third_show=1", request("user/groups").path)
        val top = row(picker.window.decorView, 0)
        assertEquals("读书会", top.text(R.id.tv_title))
        // membercount 12 is shown in brackets as (12).
        assertEquals("(12)", top.text(R.id.tv_number))

        // Tapping the top row expands it, so row 1 becomes the sub-group.
        click(top)
        val sub = row(picker.window.decorView, 1)
        assertEquals("读书会·浦东", sub.text(R.id.tv_title))
        // Ticking the sub-group's checkbox writes its name back to the create screen and closes
        // the picker.
        click(sub.findViewById(R.id.checkbox))
        assertEquals("读书会·浦东", create.text(R.id.tv_name))
        assertTrue(picker.isFinishing)
    }
}
