/*
 * Robolectric tests that pin down rules of the meeting screens. They cover how booth entries group
 * into list rows, how launching and going live refuse to continue without a cover or real-name
 * authentication, that controls stay within reach on a 360x640dp screen, and which words and
 * hidden role panels the row layouts carry. Each test stubs replies with route, starts an activity
 * from an Intent, waits for its request with request, then inspects views. The private helpers
 * build booth JSON (bunk), force a layout pass (laidOut) and judge whether a view can be reached
 * (inReach).
 */
package com.tallalia.amazingcircle.comm

import android.Manifest
import android.content.Intent
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateDetailActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateTypeActivity
import com.tallalia.amazingcircle.ui.activity.group.LaunchCommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.MyCommunicateActivity
import com.tallalia.amazingcircle.ui.fragment.LaunchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** Rules the meeting jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest : CommTestBase() {

    /**
     * Builds one booth object for a bunk_list; num joins the letter and the id, so bunk(2, 1, "B")
     * gives num "B2", while status is always 1 and url always empty.
     */
    private fun bunk(id: Int, bunkType: Int, letter: String) =
        """{"id":$id,"bunk_type":$bunkType,"type":"$letter","status":1,"num":"$letter$id","url":""}"""

    @Test
    fun boothLettersGroupIntoRows() {
        // A: one booth per row; B, C: two; D, E: three; booth types 2 and 3: rows of their own
        val bunks = listOf(bunk(1, 1, "A"), bunk(2, 1, "B"), bunk(3, 1, "B"), bunk(4, 1, "D"), bunk(5, 1, "D"), bunk(6, 1, "D"),
            bunk(7, 2, ""), bunk(8, 3, ""), bunk(9, 1, "Z")).joinToString(",")
        // Routed before the activity starts, so the reply is ready for the meeting_info request
        // the screen makes on opening.
        route("/meeting/meeting_info", """{"code":0,"msg":"","data":{"title":"Fair","status":3,"type":1,"image":"","content":"","group_headimg":"","share_url":"","share_title":"","share_desc":"","bunk_list":[$bunks]}}""")
        val meeting = start(CommunicateActivity::class.java, Intent().putExtra("gmid", 7))
        request("/meeting/meeting_info")
        val adapter = meeting.findViewById<RecyclerView>(R.id.rv_live).adapter!!
        // Worked grouping of the nine booths: the lone A makes view type 1, the two Bs one row of
        // type 2, the three Ds one row of type 4, booth types 2 and 3 rows of types 6 and 7. The Z
        // booth adds no row, so exactly five types are expected.
        assertEquals(listOf(1, 2, 4, 6, 7), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        // status 3 (over) hides the gift draw; type 1 hides "contact the organiser"
        assertEquals(View.GONE, meeting.findViewById<View>(R.id.layout_draw).visibility)
        // Both checks come from the same reply: status 3 drives the gift-draw panel and type 1
        // drives the organiser contact.
        assertEquals(View.GONE, meeting.findViewById<View>(R.id.tv_call_master).visibility)
    }

    @Test
    fun launchNeedsACoverFirst() {
        // No cover is chosen before the confirm click, which is the case under test.
        val launch = start(LaunchCommunicateActivity::class.java, Intent().putExtra("groupId", 5))
        launch.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请添加云交会封面", toast())
        // Waiting 300 ms for a request and getting null shows the missing cover stops the flow
        // before any call reaches the server.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun liveNeedsRealNameAuthentication() {
        // The started list row carries isauth 2, the case this test treats as not authenticated,
        // so the live attempt is sent to AuthBaseInfoActivity.
        route("/meeting/meeting_num", """{"code":0,"msg":"","data":{"ismaster":1,"create_num":1}}""")
        route("/meeting/started", """{"code":0,"msg":"","data":{"going":1,"has_more":false,"list":[
            {"gmid":7,"title":"Fair","state":2,"isauth":2,"begintime":"1700000000","endtime":"1700086400","bunk_list":[]}]}}""")
        // Camera and audio are granted beforehand, so any permission check on the way to the live
        // passes and authentication is the only gate left.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val mine = start(MyCommunicateActivity::class.java, Intent().putExtra("position", 2))
        // The started list is requested twice in this flow, and both requests are awaited before
        // the row is read.
        request("/meeting/started")
        request("/meeting/started")
        // Tab pages live in child fragment managers and several can exist at once, so only the
        // LaunchFragment whose userVisibleHint is true, the one on screen, is used.
        val tab = mine.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is LaunchFragment && it.userVisibleHint }
        clickInRow(tab.requireView().findViewById(R.id.recyclerView), 0, R.id.tv_manage)
        mine.findViewById<View>(R.id.layout_launch).performClick()
        // Drains pending main-thread work, so the activity start triggered by the click is
        // recorded before next checks it.
        idle()
        next(mine, AuthBaseInfoActivity::class.java)
    }

    /** [v] is on screen: inside a scrolling parent, or laid out within the window. */
    private fun inReach(v: View): Boolean {
        // Climbs the parents while they are Views; the walk stops at the first parent that is not
        // a View.
        var p = v.parent
        while (p is View) {
            // A view inside a scroll container can be scrolled to, so only being shown with a
            // non-zero height is required.
            if (p is ScrollView || p is NestedScrollView) return v.isShown && v.height > 0
            p = (p as android.view.ViewParent).parent
        }
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        // Outside a scroller, the bottom edge must fit the root: a view at y=600 with height 50 in
        // a 640-pixel root fails, because 650 > 640.
        return v.isShown && v.height > 0 && at[1] + v.height <= v.rootView.height
    }

    /**
     * Measures the decor view exactly at its current size and lays it out again, so heights and
     * window positions reflect the clicks made before inReach reads them.
     */
    private fun laidOut(a: Activity) = a.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun meetingScreensKeepTheirControlsInReach() {
        // An admin meeting (isadmin 1) with one cooperation group and one A booth, so the
        // management screen has partner and sponsor rows to lay out.
        route("/meeting/meeting_info", """{"code":0,"msg":"","data":{"title":"Fair","status":1,"isadmin":1,"type":2,"image":"","content":"","group_headimg":"","groupname":"Tea Club",
            "share_url":"","share_title":"","share_desc":"","begintime":"1700000000","endtime":"1700086400",
            "cooperation_group":[{"id":41,"name":"Leaf Co","headimg":"","remark":"","contactname":"Eve","contactmobile":"2","chat_user":4,"status":0}],
            "bunk_list":[${bunk(11, 1, "A")}]}}""")
        route("/meeting/goods_list", """{"code":0,"msg":"","data":[{"id":31,"title":"Tea box","status":0,"images":"","sponsor_type":"gift"}]}""")
        route("/meeting/details", """{"code":0,"msg":"","data":{"title":"Fair","content":"","price":"20","deadtime":"1700000000",
            "begintime":"1700000000","endtime":"1700086400","username":"Bo","mobile":"139","cooperation_group":[]}}""")
        val manage = start(CommunicateDetailActivity::class.java, Intent().putExtra("gmid", 7).putExtra("type", "1"))
        // The goods list and the meeting info may arrive in either order; the predicate accepts
        // both paths and the two passes consume one request each.
        repeat(2) { request("the sponsor and meeting lists") { it == "/meeting/goods_list" || it == "/meeting/meeting_info" } }
        // Clicked before layout, so the controls are checked in the state this click leaves them.
        manage.findViewById<View>(R.id.layout_edit).performClick()
        laidOut(manage)
        for (id in listOf(R.id.tv_c_name, R.id.tv_status, R.id.tv_done, R.id.rv_partner, R.id.rv_sponsor_list, R.id.rv_co_sponsor))
            // The resource entry name is the failure message, so a failing assertion names the
            // control that is out of reach.
            assertTrue(manage.resources.getResourceEntryName(id), inReach(manage.findViewById(id)))

        // The same gmid and type extras as the management screen, now for the form that holds
        // et_purpose and tv_choose.
        val type = start(CommunicateTypeActivity::class.java, Intent().putExtra("gmid", 7).putExtra("type", "1"))
        request("/meeting/details")
        laidOut(type)
        for (id in listOf(R.id.et_purpose, R.id.tv_choose))
            assertTrue(type.resources.getResourceEntryName(id), inReach(type.findViewById(id)))

        val meeting = start(CommunicateActivity::class.java, Intent().putExtra("gmid", 7))
        repeat(2) { request("the meeting and its gifts") { it == "/meeting/goods_list" || it == "/meeting/meeting_info" } }
        laidOut(meeting)
        assertTrue(inReach(meeting.findViewById(R.id.tv_see_manager)))
    }

    @Test
    fun meetingRowsShowTheirWordsAndOnlyTheirRolesControls() {
        // Rows are inflated with no parent and no adapter, so only each layout's own default texts
        // and visibilities are checked.
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        fun row(layout: Int) = inflater.inflate(layout, null)
        // a registered view shows a word, its own or its icon row's
        fun word(v: View) = texts(v).any { it.isNotBlank() } || v.parent != v.rootView && texts(v.parent as View).any { it.isNotBlank() }
        // Kept in a value because the same enrolled row is also used for the hidden role panel
        // check below.
        val enrolled = row(R.layout.item_enrolled)
        for ((r, ids) in listOf(row(R.layout.item_main_communicate) to listOf(R.id.ll_more, R.id.iv_share),
                enrolled to listOf(R.id.iv_chart, R.id.iv_cooperate_delete, R.id.iv_cooperate_publish, R.id.tv_launch_live),
                row(R.layout.item_partake_detail) to listOf(R.id.tv_change, R.id.tv_add_conutr, R.id.iv_norecord),
                row(R.layout.item_bunk_plane_a) to listOf(R.id.r_check), row(R.layout.item_bunk_g) to listOf(R.id.button, R.id.tv_upload)))
            // Each pair gives a row layout and the ids in it that must carry a word.
            for (id in ids) assertTrue(r.resources.getResourceEntryName(id), word(r.findViewById(id)))
        // each role's controls start hidden; the role's adapter shows its own
        for (id in listOf(R.id.layout_cooperate_cooperated, R.id.layout_enrolled, R.id.layout_launch_merchants, R.id.layout_pay,
                R.id.layout_partake_in, R.id.layout_partake_done, R.id.layout_sponsor))
            // All seven role panels must be GONE in the freshly inflated enrolled row; the adapter
            // is left to reveal the one for its role.
            assertEquals(enrolled.resources.getResourceEntryName(id), View.GONE, enrolled.findViewById<View>(id).visibility)
        // the plain list screen holds the list only
        assertEquals(emptyList<String>(), texts(row(R.layout.recyclerview2)))
    }
}
