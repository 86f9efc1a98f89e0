/*
 * Drives the exhibitor's screens end to end under Robolectric. Each test gives canned JSON replies
 * for server paths, opens a screen or tab, acts on its views, then checks the request the screen
 * sent and what it shows. Screens are chained: the Intent one screen started is taken and started
 * in turn. Results flow back through receiveResult. A reply is routed before the screen that asks
 * for it is started.
 */
package com.tallalia.amazingcircle.comm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.wordsOf
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.amazingcircle.ui.activity.group.BunkPlaneActivity
import com.tallalia.amazingcircle.ui.activity.group.AddSponsorProductsActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateTypeActivity
import com.tallalia.amazingcircle.ui.activity.group.LetterPartnerActivity
import com.tallalia.amazingcircle.ui.activity.group.LetterPartnerDetailActivity
import com.tallalia.amazingcircle.ui.activity.group.MixAudioActivity
import com.tallalia.amazingcircle.ui.activity.group.MyCommunicateActivity
import com.tallalia.amazingcircle.ui.fragment.EnrolledFragment
import com.tallalia.amazingcircle.ui.fragment.PartakeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.URLDecoder

/** An exhibitor's jobs: cooperate on a meeting, see my meetings, ask for an invoice, read intent letters. */
@RunWith(RobolectricTestRunner::class)
class TakePartTest : CommTestBase() {
    /**
     * A one-card meeting list whose gmid 7 reappears in every request the tests check, so changing
     * it means changing each expected path and body.
     */
    private val recruitingCard = """{"code":0,"msg":"","data":{"has_more":false,"messagelist":[{"gmid":7,"title":"Spring Fair","username":"Ann","status":1,"type":2,"user_type":3,
        "avatar":"","company":"","position":"","begintime":"1700000000","endtime":"1700086400","thumbs":[{"url":""}],"images":[],"isapply":0}]}}"""

    /**
     * Cooperating takes the group from the details reply: group_info id 5 becomes group_id=5, and
     * username and mobile become contactname and contactmobile.
     */
    @Test
    fun cooperatingSendsMyGroupAndReason() {
        route("/meeting/details", """{"code":0,"msg":"","data":{"title":"Spring Fair","content":"","price":"20","deadtime":"1700000000",
            "begintime":"1700000000","endtime":"1700086400","username":"Bo","mobile":"139","cooperation_group":[],
            "group_info":{"id":5,"name":"Tea Club","headimg":""}}}""")
        val main = meetingsTab(recruitingCard, R.id.btn_canvass)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_cooperate).performClick()
        val type = start(CommunicateTypeActivity::class.java, next(main, CommunicateTypeActivity::class.java))
        // The details request carries the card's gmid 7 and type=3 once the cooperate icon of the
        // dialog is tapped.
        assertEquals("/meeting/details?gmid=7&type=3", request("/meeting/details").path)
        assertEquals("Tea Club", type.findViewById<TextView>(R.id.tv_my_part).text.toString())
        type.findViewById<EditText>(R.id.et_my_reason).setText("same tea")
        type.findViewById<View>(R.id.tv_commit).performClick()
        val body = URLDecoder.decode(request("/meeting/group_join").body.readUtf8(), "UTF-8")
        // The body is URL-decoded first, so the space in the typed reason compares as a plain
        // space.
        assertEquals("gmid=7&group_id=5&contactname=Bo&contactmobile=139&remark=same tea", body)
        // After a successful join the screen sets result code 100 for its caller.
        assertEquals(100, shadowOf(type).resultCode)
    }

    /**
     * Cancelling the booth plan, with no data back, must leave the form screen open rather than
     * finishing it.
     */
    @Test
    fun backingOutOfTheBoothPlanKeepsTheForm() {
        route("/meeting/details", """{"code":0,"msg":"","data":{"title":"Spring Fair","content":"","price":"20","deadtime":"1700000000",
            "begintime":"1700000000","endtime":"1700086400","username":"Bo","mobile":"139","cooperation_group":[]}}""")
        // Started directly with gmid 7 and type as the String "1", skipping the meetings tab.
        val type = start(CommunicateTypeActivity::class.java, Intent().putExtra("gmid", 7).putExtra("type", "1"))
        request("/meeting/details")
        type.findViewById<EditText>(R.id.et_purpose).setText("tea")
        type.findViewById<View>(R.id.tv_choose).performClick()
        shadowOf(type).receiveResult(next(type, BunkPlaneActivity::class.java), Activity.RESULT_CANCELED, null)
        assertFalse(type.isFinishing)
    }

    /** Taking part: four free booths, then four locked ones (taken, not yet paid); a row scrolled away is reused for another. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aReusedBoothRowOffersOnlyItsOwnBooth() {
        // Eight booths with ids 101 to 108 and numbers A1 to A8; status is 1 for the first four
        // and 3 for the rest, so for example it=5 yields id 105 with status 3.
        val booths = (1..8).joinToString(",") { """{"id":${100 + it},"bunk_type":1,"type":"A","num":"A$it","price":"150","status":${if (it <= 4) 1 else 3},
            "paytime":1700000000,"avatar":"","username":"U$it","image":""}""" }
        route("/meeting/details", """{"code":0,"msg":"","data":{"title":"Spring Fair","content":"","price":"20","deadtime":"1700000000",
            "begintime":"1700000000","endtime":"1700086400","username":"Bo","mobile":"139","cooperation_group":[],"bunk":[$booths]}}""")
        val main = meetingsTab(recruitingCard, R.id.btn_canvass)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_partake).performClick()
        val type = start(CommunicateTypeActivity::class.java, next(main, CommunicateTypeActivity::class.java))
        request("/meeting/details")
        listOf(R.id.et_name to "Bo", R.id.et_phone to "139", R.id.et_purpose to "tea").forEach { (id, v) -> type.findViewById<EditText>(id).setText(v) }
        type.findViewById<View>(R.id.tv_choose).performClick()
        val plane = start(BunkPlaneActivity::class.java, next(type, BunkPlaneActivity::class.java))
        request("/meeting/details")
        val rv = plane.findViewById<RecyclerView>(R.id.recyclerView)
        // Only attached rows are returned, so the adapter positions found change with every
        // scroll.
        fun shown() = (0 until rv.childCount).map { rv.getChildViewHolder(rv.getChildAt(it)) }
        // Selects the booth at position 0, which is id 101.
        shown().first { it.adapterPosition == 0 }.itemView.findViewById<View>(R.id.r_layouta).performClick()
        idle()
        // scrolled to the end, the locked booths can't be chosen: the free one is sent
        while (rv.canScrollVertically(1)) { rv.scrollBy(0, 300); idle() }
        // Taps every locked booth visible at the end; these taps must not replace the earlier
        // choice.
        shown().filter { it.adapterPosition >= 4 }.forEach { it.itemView.findViewById<View>(R.id.r_layouta).performClick(); idle() }
        plane.findViewById<View>(R.id.tv_commit).performClick()
        val body = request("/meeting/select_bunk").body.readUtf8()
        // Only the leading gmid and bunk_id are fixed; the rest of the body is not checked.
        assertTrue(body, body.startsWith("gmid=7&bunk_id=101&"))
        // back at the top, the free booth shows no lock or pay panel of a locked booth its row showed meanwhile
        while (rv.canScrollVertically(-1)) { rv.scrollBy(0, -300); idle() }
        val top = shown().first { it.adapterPosition == 0 }.itemView
        // isShown is false for both the lock icon and the pay layout of the top row.
        assertEquals(listOf(false, false), listOf(R.id.iv_lock, R.id.layout_pay).map { top.findViewById<View>(it).isShown })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun sponsoringPicksMyGoodsAndSendsThem() {
        route("/meeting/details", """{"code":0,"msg":"","data":{"title":"Spring Fair","content":"","price":"20","deadtime":"1700000000",
            "begintime":"1700000000","endtime":"1700086400","username":"Bo","mobile":"139","cooperation_group":[]}}""")
        // One product with id 4, which the sponsor body later sends as the string "4".
        route("/goods/goods_list", """{"code":0,"msg":"","data":[{"id":4,"title":"Tea box","images":"","min_price":"9","max_price":"9"}]}""")
        val main = meetingsTab(recruitingCard, R.id.btn_canvass)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_sponsor).performClick()
        val type = start(CommunicateTypeActivity::class.java, next(main, CommunicateTypeActivity::class.java))
        request("/meeting/details")
        // wordsOf joins the texts under tv_day's parent; every countdown field reads zero.
        assertEquals("00天00时00分00秒", wordsOf(type.findViewById<View>(R.id.tv_day).parent as View)) // its deadline passed
        // Tapping the first goods row opens the product picker.
        clickInRow(type.findViewById(R.id.rv_goods), 0)
        val pick = next(type, AddSponsorProductsActivity::class.java)
        // the system hands the screen a copy of the extras, not the caller's own lists
        val products = start(AddSponsorProductsActivity::class.java, Parcel.obtain().run {
            // The Intent is written, rewound with setDataPosition(0), then read; without the
            // rewind createFromParcel would start reading at the end of the data.
            pick.writeToParcel(this, 0); setDataPosition(0); Intent.CREATOR.createFromParcel(this) })
        request("/goods/goods_list")
        // it opens on its sponsor list, which holds most of a phone's screen; the goods list waits for its tab
        assertEquals(View.GONE, products.findViewById<View>(R.id.rv_normal).visibility)
        val sponsor = products.findViewById<View>(R.id.rv_sponsor)
        // The sponsor list must be taller than half of its parent.
        assertTrue(sponsor.height > (sponsor.parent as View).height / 2)
        clickInRow(products.findViewById(R.id.rv_sponsor), 0, R.id.iv_select2)
        // The quantity 3 typed in the dialog becomes num "3" in the sent body.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_num).setText("3")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        products.findViewById<View>(R.id.tv_sure).performClick()
        // The picker's result code and Intent are handed back to the form screen as its activity
        // result.
        shadowOf(type).receiveResult(pick, shadowOf(products).resultCode, shadowOf(products).resultIntent)
        type.findViewById<EditText>(R.id.et_my_name2).setText("Bo")
        type.findViewById<EditText>(R.id.et_my_phone2).setText("139")
        type.findViewById<View>(R.id.tv_commit2).performClick()
        val body = URLDecoder.decode(request("/meeting/sponsor").body.readUtf8(), "UTF-8")
        // Both goods_id and num are sent as strings.
        assertTrue(body, body.contains("""{"goods_id":"4","num":"3"}"""))
    }

    @Test
    fun myMeetingsShowTheCountsAndMyTickets() {
        // The counts 2, 1 and 0 feed the three tab labels.
        route("/meeting/meeting_num", """{"code":0,"msg":"","data":{"ismaster":0,"apply_num":2,"join_num":1,"sponsor_num":0}}""")
        route("/meeting/meetings", """{"code":0,"msg":"","data":{"going":1,"done":1,"has_more":false,"list":[
            {"gmid":7,"m_id":9,"title":"Spring Fair","status":2,"price":"20","album_views":"12","begintime":"1700000000","endtime":"1700086400"}]}}""")
        // MainActivity is opened with type "5" before the communicate entry is tapped.
        val main = start(MainActivity::class.java, Intent().putExtra("type", "5"))
        main.findViewById<View>(R.id.ll_communicate).performClick()
        val mine = start(MyCommunicateActivity::class.java, next(main, MyCommunicateActivity::class.java))
        request("/meeting/meeting_num")
        request("/meeting/meetings") // asked once the tabs are built from the counts
        val tabs = mine.findViewById<TabLayout>(R.id.tabLayout)
        // Each label ends with apply_num, join_num and sponsor_num in parentheses, in that order.
        assertEquals(listOf("我是观众(2)", "我是展商(1)", "我是赞助商(0)"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // A second meetings request follows, and its list fills the visible tab.
        request("/meeting/meetings")
        assertTrue(texts(mine).contains("Spring Fair"))
        // Searches the child fragments of each top fragment for the EnrolledFragment that is
        // currently visible.
        val tab = mine.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is EnrolledFragment && it.userVisibleHint }
        clickInRow(tab.requireView().findViewById(R.id.recyclerView), 0, R.id.tv_album)
        // album_views arrives as the string "12" and reaches the album screen as the Int extra 12.
        assertEquals(12, next(mine, PhotoAlbumActivity::class.java).getIntExtra("album_views", 0))
    }

    /**
     * A finished booth with record id 51 and booth id 11; the invoice request uses 51 and the
     * letters request uses 11.
     */
    private val doneBooth = """{"id":51,"bunk_id":11,"gmid":7,"title":"Spring Fair","state":5,"isinvoice":1,"price":"150","begintime":"1700000000","endtime":"1700086400"}"""

    /**
     * Routes the counts, participation and meetings replies, then opens tab 1 of my meetings on
     * PartakeFragment and returns the activity with its list.
     */
    private fun partakeList(booth: String = doneBooth): Pair<MyCommunicateActivity, RecyclerView> {
        route("/meeting/meeting_num", """{"code":0,"msg":"","data":{"ismaster":0,"apply_num":0,"join_num":1,"sponsor_num":0}}""")
        route("/meeting/participation", """{"code":0,"msg":"","data":{"nostart":0,"going":0,"done":1,"has_more":false,"list":[$booth]}}""")
        // The meetings path gets an empty list, so the other tab's request still gets a reply.
        route("/meeting/meetings", """{"code":0,"msg":"","data":{"going":0,"done":0,"has_more":false,"list":[]}}""")
        return myMeetingsTab(1, "/meeting/participation", PartakeFragment::class.java)
    }

    @Test
    fun exhibitorAsksForAnInvoice() {
        val (_, rv) = partakeList()
        clickInRow(rv, 0, R.id.tv_apply)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_email).setText("a@b.cn")
        dialog.findViewById<EditText>(R.id.et_company_name).setText("Leaf Co")
        dialog.findViewById<EditText>(R.id.et_tax_num).setText("TAX9")
        dialog.findViewById<View>(R.id.tv_commit).performClick()
        val body = URLDecoder.decode(request("/meeting/invoice_apply").body.readUtf8(), "UTF-8")
        // Only the start and the end of the body are fixed; any fields between code and company
        // are not checked.
        assertTrue(body, body.startsWith("id=51&email=a@b.cn&code=TAX9&") && body.endsWith("company=Leaf Co"))
        // A toast with this text is expected after the reply.
        assertEquals("提交成功", toast())
    }

    @Test
    fun exhibitorStartsTheLiveOfMyBooth() {
        route("/meeting/create_live", """{"code":0,"msg":"","data":{"username":"Ann","avatar":"","push_url":"rtmp://127.0.0.1/push/11","roomtoken":"rt"}}""")
        // Camera and microphone permissions are granted before the list opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // This booth differs from doneBooth in state 4 and in its islive and isauth fields.
        val (mine, rv) = partakeList("""{"id":51,"bunk_id":11,"gmid":7,"title":"Spring Fair","state":4,"islive":2,"isauth":1,"price":"150","begintime":"1700000000","endtime":"1700086400"}""")
        clickInRow(rv, 0, R.id.tv_launch_live)
        tapDialog("确定")
        // The live request carries the row's bunk_id 11 and gmid 7.
        assertEquals("/meeting/create_live?bunk_id=11&gmid=7", request("/meeting/create_live").path)
        // push_url from the reply reaches the mixing screen as the "push" extra.
        assertEquals("rtmp://127.0.0.1/push/11", next(mine, MixAudioActivity::class.java).getStringExtra("push"))
    }

    @Test
    fun exhibitorReadsTheIntentLetters() {
        route("/meeting/purpose_list", """{"code":0,"msg":"","data":{"has_more":false,"list":[
            {"contactname":"Gao","contactmobile":"137","company":"Green Co","purpose_remark":"buy tea","goods_list":[]}]}}""")
        val (mine, rv) = partakeList()
        clickInRow(rv, 0, R.id.tv_check_partake)
        // The letters screen is taken from the started Intent directly rather than through next.
        val letters = start(LetterPartnerActivity::class.java, shadowOf(mine).nextStartedActivity)
        // The first page is requested with the booth's bunk_id 11.
        assertEquals("/meeting/purpose_list?bunk_id=11&page=1", request("/meeting/purpose_list").path)
        assertTrue(texts(letters).containsAll(listOf("Gao", "Green Co")))
        clickInRow(letters.findViewById(R.id.recyclerView), 0)
        // Tapping a letter is expected to open its detail screen; nothing further is checked
        // there.
        next(letters, LetterPartnerDetailActivity::class.java)
    }
}
