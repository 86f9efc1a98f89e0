package com.tallalia.amazingcircle.comm

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.LaunchCommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.MyCommunicateActivity
import com.tallalia.amazingcircle.ui.fragment.LaunchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Rules the meeting jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest : CommTestBase() {

    private fun bunk(id: Int, bunkType: Int, letter: String) =
        """{"id":$id,"bunk_type":$bunkType,"type":"$letter","status":1,"num":"$letter$id","url":""}"""

    @Test
    fun boothLettersGroupIntoRows() {
        // A: one booth per row; B, C: two; D, E: three; booth types 2 and 3: rows of their own
        val bunks = listOf(bunk(1, 1, "A"), bunk(2, 1, "B"), bunk(3, 1, "B"), bunk(4, 1, "D"), bunk(5, 1, "D"), bunk(6, 1, "D"),
            bunk(7, 2, ""), bunk(8, 3, ""), bunk(9, 1, "Z")).joinToString(",")
        route("/meeting/meeting_info", """{"code":0,"msg":"","data":{"title":"Fair","status":3,"type":1,"image":"","content":"","group_headimg":"","share_url":"","share_title":"","share_desc":"","bunk_list":[$bunks]}}""")
        val meeting = start(CommunicateActivity::class.java, Intent().putExtra("gmid", 7))
        request("/meeting/meeting_info")
        val adapter = meeting.findViewById<RecyclerView>(R.id.rv_live).adapter!!
        assertEquals(listOf(1, 2, 4, 6, 7), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        // status 3 (over) hides the gift draw; type 1 hides "contact the organiser"
        assertEquals(View.GONE, meeting.findViewById<View>(R.id.layout_draw).visibility)
        assertEquals(View.GONE, meeting.findViewById<View>(R.id.tv_call_master).visibility)
    }

    @Test
    fun launchNeedsACoverFirst() {
        val launch = start(LaunchCommunicateActivity::class.java, Intent().putExtra("groupId", 5))
        launch.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请添加云交会封面", toast())
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun liveNeedsRealNameAuthentication() {
        route("/meeting/meeting_num", """{"code":0,"msg":"","data":{"ismaster":1,"create_num":1}}""")
        route("/meeting/started", """{"code":0,"msg":"","data":{"going":1,"has_more":false,"list":[
            {"gmid":7,"title":"Fair","state":2,"isauth":2,"begintime":"1700000000","endtime":"1700086400","bunk_list":[]}]}}""")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val mine = start(MyCommunicateActivity::class.java, Intent().putExtra("position", 2))
        request("/meeting/started")
        request("/meeting/started")
        val tab = mine.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is LaunchFragment && it.userVisibleHint }
        clickInRow(tab.requireView().findViewById(R.id.recyclerView), 0, R.id.tv_manage)
        mine.findViewById<View>(R.id.layout_launch).performClick()
        idle()
        next(mine, AuthBaseInfoActivity::class.java)
    }
}
