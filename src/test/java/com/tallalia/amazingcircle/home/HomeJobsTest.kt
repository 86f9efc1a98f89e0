/*
 * Each test starts MainActivity through the shared base with canned answers keyed by path and
 * walks one home-screen job by taps or local broadcasts. It then asserts the requests made, the
 * texts shown and the intent extras of the next activity. Answers for a screen opened later are
 * set before that screen is started, since starting it is when it asks for its data. discoverTab
 * prepares the one flow that needs extra setup: the master flag, granted location permissions and
 * a simulated network fix, then it switches to the second tab. The topic and event constants are
 * the two cards of the feed test.
 */
package com.tallalia.amazingcircle.home

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.ChooseReleaseTypeActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateGoodsActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateTopicActivity
import com.tallalia.amazingcircle.ui.activity.circle.FindMoreGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupActiveRankingActivity
import com.tallalia.amazingcircle.ui.activity.circle.HonorDialogActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainDialogActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.NewMessageActivity
import com.tallalia.amazingcircle.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.amazingcircle.ui.activity.circle.RecommendMemberDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.RecommendUsersListActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.VoteQuestionActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.fragment.FindFragment
import com.tallalia.amazingcircle.ui.fragment.MainFragment
import com.tallalia.amazingcircle.ui.fragment.MainViewpagerFragment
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

/** One test per HOME job, reached from MainActivity as a logged-in user reaches it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough that list rows below the headers are laid out
class HomeJobsTest : HomeTestBase() {

    /**
     * A topic card whose counts show on the card as 2互动 and 5点赞.
     */
    private val topic = """{"itemType":1,"category":1,"message_id":7,"title":"周末徒步","username":"Wang","company":"",
        |"position":"","images":[],"thumbs":[],"commentcount":2,"zancount":5}""".trimMargin()

    /**
     * An event card with one picture and a pay_url, which its sign-up button opens.
     */
    private val event = """{"itemType":2,"category":2,"message_id":8,"title":"茶会","username":"Cai","company":"","position":"",
        |"images":[{"url":"https://img.example/p.png"}],"thumbs":[],"state":0,"is_album_show":1,"album_views":12,
        |"pay_url":"https://pay.example/8"}""".trimMargin()

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone, where the feed list takes most of the height
    fun browseTheHomeFeed() {
        answers["/message/messages"] = """{"code":0,"data":{"has_more":false,"messagelist":[$topic,$event]}}"""
        val main = main()
        fragment(main, MainViewpagerFragment::class.java)
        // Page 1 of the feed is asked for when the main screen starts.
        assertTrue(paths.any { it == "/message/messages?page=1" })
        val list = fragment(main, MainFragment::class.java).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertShows(texts(list), "周末徒步", "2互动", "5点赞")
        // On this 640dp screen the feed list must be taller than half the window.
        assertTrue("list ${list.height} of ${main.window.decorView.height}", list.height > main.window.decorView.height / 2)
        // the visible title is the strip that opens the detail
        val strip = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_title)
        assertShows(texts(strip), "周末徒步")
        click(strip)
        // Adapter row 1 is the first card, topic 7; row 0 is the header.
        assertEquals(7, next(main, TopicDetailActivity::class.java).getIntExtra("message_id", 0))
        // the event's album shows its views; no 群员优惠 on a home card
        list.scrollToPosition(2); settle(2)
        // Scrolling and settling twice lets the event row at position 2 be bound and laid out
        // before it is inspected.
        assertFalse(list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tv_discount).isShown)
        // its picture shows once, in the box sized for it (no empty block of its height after it); no button without a word
        val card = list.findViewHolderForAdapterPosition(2)!!.itemView as ViewGroup
        val views = (0 until card.childCount).map { card.getChildAt(it) }
        val picture = card.findViewById<View>(R.id.imageview)
        // Among the card's direct children, only the picture's container is shown and at least as
        // tall as the picture, so no second block of that height exists.
        assertEquals(listOf(picture.parent), views.filter { it.isShown && it.height >= picture.height })
        // Buttons that are not GONE, in layout order; any extra button breaks the list equality.
        assertEquals(listOf("立即报名", "相册", "私信"), views.filter { it is Button && it.visibility != View.GONE }.map { (it as Button).text.toString() })
        click(card.findViewById(R.id.bt_apply))
        // The event's pay_url is passed to the web page as url.
        assertEquals("https://pay.example/8", next(main, WebViewActivity::class.java).getStringExtra("url"))
        click(list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById(R.id.bt_album))
        val album = start(PhotoAlbumActivity::class.java, next(main, PhotoAlbumActivity::class.java))
        assertShows(texts(album), "茶会", "12")
    }

    @Test
    fun newActivityNoticesAndHonorPopUp() {
        // One unread notice makes the main screen open MainDialogActivity when it starts.
        answers["/message/notices"] = """{"code":0,"data":{"unreadnoticenum":1,"noticelist":[{"category":1,"message_id":9,
            |"title":"新活动A","username":"Zhao","content":"c","filtcontent":"去爬山","labels":"","images":[],"state":0,
            |"zancount":"1","commentcount":"0","createtime":"1600000000","avatar":"a.png"}]}}""".trimMargin()
        val main = main()
        val dialogIntent = next(main, MainDialogActivity::class.java)
        val dialog = start(MainDialogActivity::class.java, dialogIntent)
        assertTrue(texts(dialog).containsAll(listOf("新活动A", "Zhao", "去爬山")))
        click(dialog.findViewById(R.id.tv_detail_zoom))
        // tv_detail_zoom opens the notice's topic, message 9.
        assertEquals(9, next(dialog, TopicDetailActivity::class.java).getIntExtra("message_id", 0))

        // a pushed honor (type 9) opens the certificate dialog with the pushed JSON
        val json = """{"type":9,"certurl":"c.png","share_thumb":"t.png"}"""
        // KEY_TYPE 2 with a JSON whose type is 9 routes the push to the honor dialog; the JSON is
        // passed on unchanged as dataJson.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent(MainFragment.MESSAGE_RECEIVED_ACTION)
            .putExtra(MainFragment.KEY_MESSAGE, json).putExtra(MainFragment.KEY_TYPE, 2))
        // Settling lets the broadcast be handled before next() looks for the activity it started.
        settle(2)
        val honor = start(HonorDialogActivity::class.java, next(main, HonorDialogActivity::class.java))
        assertEquals(json, honor.intent.getStringExtra("dataJson"))
        assertShows(texts(honor), "关闭", "保存到相册", "微信好友", "朋友圈", "微博")
    }

    @Test
    fun groupActivityRanking() {
        val main = main()
        click(main.findViewById(R.id.tv_change))
        val intent = next(main, GroupActiveRankingActivity::class.java)
        // Set after the tap but before start, since the ranking screen asks for its data when it
        // starts.
        answers["/group/ranking"] = """{"code":0,"data":[{"group_id":4,"groupname":"登山社","master":"Sun","membercount":30,"no":1}]}"""
        val ranking = start(GroupActiveRankingActivity::class.java, intent)
        // The ranking asks for the top 10 groups.
        assertTrue(paths.contains("/group/ranking?limit=10"))
        // The master's name and the member count are shown formatted, as 群主：Sun and 30人.
        assertTrue(texts(ranking).containsAll(listOf("更多社群", "登山社", "群主：Sun", "30人")))
    }

    @Test
    fun searchGroupsEventsAndTopics() {
        val main = main()
        click(main.findViewById(R.id.tv_search))
        val search = start(SearchActivity::class.java, next(main, SearchActivity::class.java))
        answers["/search/index"] = """{"code":0,"data":{"grouplist":[{"group_id":2,"groupname":"读书会","desc":"每周一本",
            |"condition":"读书","createtime":"1600000000"}],"messagelist":[{"message_id":3,"category":2,"title":"读书分享",
            |"condition":"读书","createtime":"1600000000","images":[{"url":"i.png"}]}]}}""".trimMargin()
        val et = search.findViewById<EditText>(R.id.et_search)
        et.setText("读书")
        // The search runs on the keyboard's search action, not while typing.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        // Only the prefix is matched because the typed condition follows URL-encoded.
        assertTrue(paths.any { it.startsWith("/search/index?type=0&condition=") })
        assertShows(texts(search), "读书分享", "读书会", "每周一本")
    }

    /** the discover tab (MainActivity → 脉博 → 发现), opened by a master with the location granted */
    private fun discoverTab(): Pair<MainActivity, View> {
        // The master flag is set before main(), which starts the screen.
        isMaster = 1
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 31.5; longitude = 120.25 }
        val locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        // The network provider is enabled and a fix simulated, so a location is there when the tab
        // asks for one.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locations).simulateLocation(location)
        val main = main()
        // Tab 1 of the TabLayout is the discover page; settling lets its loads run.
        click(main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view)
        settle()
        return main to fragment(main, FindFragment::class.java).requireView()
    }

    @Test
    fun discoverTabForMasters() {
        answers["/message/founds"] = """{"code":0,"data":{"has_more":false,"messagelist":[{"message_id":5,"category":2,
            |"title":"城市夜跑","labels":"运动","commission":"3","price":"20","images":[],"thumbs":[{"url":"t.png"}],"state":0,
            |"shareurl":"s.html","share_cover_url":"poster.png"},{"message_id":6,"category":2,"title":"湖边骑行","labels":"运动",
            |"commission":"2","price":"10","images":[],"thumbs":[],"state":0,"shareurl":"s6.html",
            |"share_cover_url":"poster6.png"}]}}""".trimMargin()
        answers["/user/vicinal_groups"] = """{"code":0,"data":{"has_more":false,"list":[{"group_id":6,"groupname":"骑行圈",
            |"typename":"运动","membercount":12,"messagecount":4,"distance":"1.5","gmstate":2}]}}""".trimMargin()
        answers["/user/recommend_users"] = """{"code":0,"data":{"list":[{"user_id":21,"username":"Chen","avatar":"a.png",
            |"tags":[{"name":"跑步"}]}]}}""".trimMargin()
        val (main, find) = discoverTab()
        assertTrue(paths.any { it.startsWith("/message/founds") })
        // Besides found items, the tab reports the location and asks for 3 nearby groups and 3
        // recommended users.
        assertTrue(requested("/user/get_current_location"))
        assertTrue(paths.contains("/user/vicinal_groups?limit=3"))
        assertTrue(paths.contains("/user/recommend_users?limit=3"))
        // membercount 12 is shown as 12人, and the user's first tag as its name.
        assertShows(texts(find), "城市夜跑", "骑行圈", "12人", "Chen", "跑步")

        // a nearby group I belong to opens its page, a recommended user his card
        click(find.findViewById<RecyclerView>(R.id.rcvGroup).findViewHolderForAdapterPosition(0)!!.itemView)
        // The nearby group with gmstate 2 opens its group page with groupId 6.
        assertEquals(6, next(main, NewGroupDetailActivity::class.java).getIntExtra("groupId", 0))
        click(find.findViewById<RecyclerView>(R.id.rcv_person).findViewHolderForAdapterPosition(0)!!.itemView)
        val member = next(main, RecommendMemberDetailActivity::class.java)
        assertEquals(21, member.getIntExtra("userId", 0))
        start(RecommendMemberDetailActivity::class.java, member)
        assertTrue(paths.contains("/user/recommend_userinfo?user_id=21"))

        // promoting a found item: the share sheet, its poster opens the share poster page
        val row = find.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        click(row.findViewById(R.id.bt_promote))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_poster))
        val poster = next(main, WebViewActivity::class.java)
        // The poster opens the web page with type 9 and the item's share_cover_url as url.
        assertEquals(9, poster.getIntExtra("type", 0))
        assertEquals("poster.png", poster.getStringExtra("url"))

        // an item with no thumbnail is promoted the same way
        val bare = find.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(2)!!.itemView
        click(bare.findViewById(R.id.bt_promote))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_poster))
        assertEquals("poster6.png", next(main, WebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun browseMoreGroupsNearby() {
        val (main, find) = discoverTab()
        click(find.findViewById(R.id.tv_more_group))
        answers["/user/vicinal_groups"] = """{"code":0,"data":{"has_more":false,"list":[{"group_id":6,"groupname":"骑行圈",
            |"typename":"运动","membercount":12,"messagecount":4,"distance":"1.5","gmstate":2}]}}""".trimMargin()
        val more = start(FindMoreGroupActivity::class.java, next(main, FindMoreGroupActivity::class.java))
        // The full nearby list asks for page 1 instead of a limit of 3.
        assertTrue(paths.contains("/user/vicinal_groups?page=1"))
        // typename, membercount and distance are shown formatted: 群类型：运动, 成员 12 and 1.5km from
        // "1.5".
        assertTrue(texts(more).containsAll(listOf("骑行圈", "群类型：运动", "成员 12", "1.5km")))

        click(find.findViewById(R.id.tv_more_person))
        // Set after the tap but before start, as for the groups screen above.
        answers["/user/recommend_users"] = """{"code":0,"data":{"has_more":false,"total":"1","list":[{"user_id":21,
            |"username":"Chen","avatar":"a.png","groupcount":2,"tags":[]}]}}""".trimMargin()
        val users = start(RecommendUsersListActivity::class.java, next(main, RecommendUsersListActivity::class.java))
        assertTrue(paths.contains("/user/recommend_users?page=1"))
        assertShows(texts(users), "Chen")
    }

    @Test
    fun readNotifications() {
        val main = main()
        // A type 2 push carries the unread count; the banner shows 3 and opens NewMessageActivity.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent(MainFragment.MESSAGE_RECEIVED_ACTION)
            .putExtra(MainFragment.KEY_MESSAGE, """{"type":2,"unReadMessageNum":3}""").putExtra(MainFragment.KEY_TYPE, 2))
        settle(2)
        val banner = main.findViewById<View>(R.id.rl_new_msg)
        assertEquals(View.VISIBLE, banner.visibility)
        assertShows(texts(banner), "3")
        click(banner)
        val intent = next(main, NewMessageActivity::class.java)
        // Set before start, which loads page 1 of the history.
        answers["/news/history"] = """{"code":0,"data":{"has_more":false,"list":[{"pk_type":1,"username":"Qian",
            |"content":"赞了你的话题","title":"周末徒步","createtime":1600000000}]}}""".trimMargin()
        val messages = start(NewMessageActivity::class.java, intent)
        assertTrue(paths.any { it.startsWith("/news/history?page=1") })
        assertTrue(texts(messages).containsAll(listOf("Qian", "赞了你的话题")))
    }

    @Test
    fun chooseReleaseType() {
        isMaster = 1
        // With the master flag and is_group_auth 1 in the profile, the test expects the live entry
        // iv_live to be visible.
        answers["/user/profile"] = """{"code":0,"data":{"avatar":"a.png","username":"Li","mobile":"138","official_group_id":3,
            |"is_group_admin":0,"is_group_auth":1}}""".trimMargin()
        val main = main()
        click(fragment(main, MainViewpagerFragment::class.java).requireView().findViewById(R.id.iv_add))
        val intent = next(main, ChooseReleaseTypeActivity::class.java)
        val choose = start(ChooseReleaseTypeActivity::class.java, intent)
        // Each entry is tapped on the same chooser, which stays open; next() checks the activity
        // each tap starts.
        click(choose.findViewById(R.id.iv_talk))
        next(choose, CreateTopicActivity::class.java)
        assertEquals(View.VISIBLE, choose.findViewById<View>(R.id.iv_live).visibility)
        click(choose.findViewById(R.id.iv_goods))
        next(choose, CreateGoodsActivity::class.java)
        click(choose.findViewById(R.id.iv_vote))
        next(choose, VoteQuestionActivity::class.java)
    }

    @Test
    fun backgroundCallsAtStart() {
        // Starting the main screen alone must request these three paths.
        main()
        assertTrue(requested("/v/android"))
        assertTrue(requested("/das/opens"))
        assertTrue(requested("/user/guide"))
    }
}
