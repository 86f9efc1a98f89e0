/*
 * Drives the group screens end to end on top of GroupTestBase's mock backend: each test sets
 * routes, starts a screen, settles, then asserts request paths, headers and bodies together with
 * the resulting view state. A screen that starts another is followed by reading its intent with
 * next() and building that activity with start(). GROUP_INFO and GROUP_FEED are the default
 * answers, and tests vary them with String.replace, for example to turn the owner into a member or
 * to put an event ahead of the post. groupNine() chains the derived-groups list, the preview and a
 * group's home page for the tests that need that screen.
 */
package com.tallalia.amazingcircle.group

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailListBean
import com.tallalia.amazingcircle.ui.activity.circle.CreateGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchGroupDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.SignedManageActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.group.MyGroupActivity
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The group id 5 matches the groupId written before each test, and "ismaster":1 makes the default
 * user the owner. Tests replace exactly that text to get a member.
 */
const val GROUP_INFO = """{"code":0,"msg":"ok","data":{"group_id":5,"groupname":"读书会","master":"老王","membernum":12,
  "groupdesc":"每周读一本书","ismaster":1,"isadmin":0,"is_auth":2,"poster":2,"show_activity":1,"show_live":1,"show_members":1,"show_maipu":1,
  "avatar":"","headimg":"","shareimg":"https://img.example/s.png","shareurl":"https://app.example/g/5","level":"1","lat":"31.2","lng":"121.5",
  "fulladdress":"上海","map_address":"上海","price":"0","price2":"0","typename":"读书"}}"""
/**
 * This answer holds a single post (itemType 1) and sets has_more to false, so it never asks for a
 * second page.
 */
const val GROUP_FEED = """{"code":0,"msg":"ok","data":{"has_more":false,"list":[
  {"itemType":1,"category":1,"message_id":31,"title":"第一期书单","username":"老王","company":"","position":"","content":"","images":[]}]}}"""

@RunWith(RobolectricTestRunner::class)
class HomeTest : GroupTestBase() {

    /** 圈子 tab on a 360x640dp phone: the current group (groupId pref) with its feed, broadcasts and unread badges. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun groupHomeTab() {
        routes["community/info"] = GROUP_INFO
        // an event of the group's owner above the post
        routes["group/messages"] = GROUP_FEED.replace("\"list\":[", """"list":[{"itemType":2,"category":2,"message_id":32,"title":"读书夜",
          "username":"老王","company":"","position":"","images":[],"thumbs":[],"ismaster":1,"state":0,"price":"30"},""")
        routes["community/broadcast"] = """{"code":0,"msg":"ok","data":{"list":[{"message_id":40,"title":"周六线下见","views":"15","zancount":2,"thumbs":[{"url":"https://img.example/b.png"}]}]}}"""
        routes["news/group_unread"] = """{"code":0,"msg":"ok","data":{"auditnum":3,"cornernum":1,"soldnum":2}}"""
        val main = start(MainActivity::class.java, intent(MainActivity::class.java).putExtra("type", "1"))

        val info = request("community/info")
        // The group_id comes from the groupId preference, and the token header below carries the
        // "tk-7" that the base class stored.
        assertEquals("/community/info?group_id=5", info.path)
        assertEquals("tk-7", info.getHeader("token"))
        // The feed is asked for page 1 of all categories and types of the current group.
        assertEquals("/group/messages?category=0&type=0&group_id=5&page=1", request("group/messages").path)
        assertEquals("读书会", main.text(R.id.tv_group_name))
        assertEquals("群主 老王·成员12", main.text(R.id.tv_info))
        assertEquals("5", main.text(R.id.tv_red_point))
        // the feed shows its post (the tab's start and its resume both load page 1, and a second answer that comes
        // after the first one's load-more is appended: the app's own flow)
        assertTrue(main.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount >= 1)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rcv_broadcast).visibility)
        // the whole detail loaded: description shown, the owner's "+" and settings badge
        assertEquals("每周读一本书", main.text(R.id.tv_detail))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.floating_action_btn).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_red_point).visibility)
        // the feed and the broadcast strip take room on the phone
        assertTrue(main.findViewById<View>(R.id.recyclerView).height > 0)
        assertTrue(main.findViewById<View>(R.id.rcv_broadcast).height > 0)
        // the event card shows its picture once, in the box sized for it, and no button without a word; 活动管理 opens its management
        val card = main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        val views = (0 until card.childCount).map { card.getChildAt(it) }
        val picture = card.findViewById<View>(R.id.imageview)
        // Among the card's direct children, only the picture's container is both shown and at
        // least as tall as the picture, which means no second picture box takes that room.
        assertEquals(listOf(picture.parent), views.filter { it.isShown && it.height >= picture.height })
        // Exactly these two buttons are not GONE, in this order. A hidden button is only allowed
        // if it is GONE.
        assertEquals(listOf("活动管理", "私信"), views.filter { it is Button && it.visibility != View.GONE }.map { (it as Button).text.toString() })
        click(card.findViewById(R.id.bt_join))
        // The event's message_id 32 travels to the management screen as an int extra.
        assertEquals(32, next(main, "SignedManageActivity").getIntExtra("message_id", 0))
    }

    /** 圈子 tab, things without a picture: a broadcast with no thumbs shows its title; 活动管理 of an event with no images shows the event. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun broadcastAndEventWithoutPictures() {
        // The feed holds the same event as in the test above, but here the broadcast has an empty
        // thumbs list.
        routes["group/messages"] = GROUP_FEED.replace("\"list\":[", """"list":[{"itemType":2,"category":2,"message_id":32,"title":"读书夜",
          "username":"老王","company":"","position":"","images":[],"thumbs":[],"ismaster":1,"state":0,"price":"30"},""")
        routes["community/broadcast"] = """{"code":0,"msg":"ok","data":{"list":[{"message_id":40,"title":"周六线下见","views":"15","zancount":2,"thumbs":[]}]}}"""
        // This is the event detail that SignedManageActivity loads. Its images list is empty as
        // well.
        routes["message/messages"] = """{"code":0,"msg":"","data":{"message_id":32,"title":"读书夜","mode":1,"address":"市图书馆","images":[],
          "begintime":1700000000,"endtime":1700000000,"deadtime":1700000000,"ismaster":1,"isadmin":0,"is_sponsor":0,"is_album_show":1,
          "album_views":0,"ispromote":0,"shareurl_checklist":"checklist/32","maxnum":0,"lastnum":"0"}}"""
        val main = home()
        val strip = main.findViewById<RecyclerView>(R.id.rcv_broadcast)
        assertEquals(View.VISIBLE, strip.visibility)
        assertEquals("周六线下见", strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString())

        val card = main.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        click(card.findViewById(R.id.bt_join))
        // The intent the card started is passed on to build the management screen.
        val manage = start(SignedManageActivity::class.java, next(main, "SignedManageActivity"))
        // The event id is sent along with from_found and from_gid, both 0.
        assertEquals("/message/messages?message_id=32&from_found=0&from_gid=0", request("message/messages").path)
        assertEquals("读书夜", manage.text(R.id.tv_title))
        assertEquals("市图书馆", manage.text(R.id.tv_address))
    }

    /** A group's page (衍生群 → 申请加入 → preview → home): an event card with no images opens its album; 分享 on it opens the share sheet. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun groupPageEventWithoutPictures() {
        // This is an event for a member (ismaster 0) with is_album_show 1, and it carries its own
        // share fields.
        routes["group/messages"] = """{"code":0,"msg":"ok","data":{"has_more":false,"list":[{"itemType":2,"category":2,"message_id":33,"gmid":0,
          "title":"读书夜","username":"老王","company":"","position":"","images":[],"thumbs":[],"is_album_show":1,"ismaster":0,"state":0,"price":"30",
          "share_title":"读书夜","share_desc":"","shareurl":"https://app.example/m/33","share_cover_url":""}]}}"""
        val home = groupNine()
        val card = home.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView

        click(card.findViewById(R.id.bt_album))
        val album = next(home, "PhotoAlbumActivity")
        // The album is opened for the tapped event's id, 33.
        assertEquals(33, album.getIntExtra("message_id", 0))
        assertEquals("", album.getStringExtra("poster"))

        click(card.findViewById(R.id.btn_message)) // the card's buttons open the float dialog
        var share = find(ShadowDialog.getLatestDialog().window!!.decorView, "分享")!!
        // The walk goes up from the label until it reaches an ancestor that has a click listener.
        while (!share.hasOnClickListeners()) share = share.parent as View
        click(share)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The share sheet is recognised by its 朋友圈 entry inside the newest dialog.
        assertNotNull(find(ShadowDialog.getLatestDialog().window!!.decorView, "朋友圈"))
    }

    /** 圈子 tab after a load-more: picking another group in my groups shows that group's first page in place of the old list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun switchGroupAfterLoadMore() {
        // the feed answers by group and page: group 5 has two pages of one post each, group 8 one page
        val byPath = server.dispatcher
        // The routing dispatcher is kept as byPath, and every path other than the feed goes to it.
        // Feed requests bypass it, so this handler records them in `sent` itself.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val q = request.path!!
                if (!q.startsWith("/group/messages")) return byPath.dispatch(request)
                sent.add(request)
                // As an example, "...group_id=5&page=2" matches neither group_id=8 nor page=1, so
                // it gets item 52 with has_more false. Only item 51 reports more pages.
                val (id, title) = when {
                    q.contains("group_id=8") -> 81 to "跑步团集合"
                    q.contains("page=1") -> 51 to "第一期书单"
                    else -> 52 to "第二期书单"
                }
                return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody("""{"code":0,"msg":"ok","data":{
                  "has_more":${id == 51},"list":[{"itemType":1,"category":1,"message_id":$id,"title":"$title",
                  "username":"老王","company":"","position":"","content":"","images":[]}]}}""")
            }
        }
        routes["user/grouplist"] = """{"code":0,"msg":"ok","data":{"createlist":[],"joinlist":[{"group_id":8,"groupname":"跑步团",
          "poster":"1","master":"小李","membercount":3,"secondlist":[]}]}}"""
        val main = home()
        // Page 1 says has_more is true, so scrolling to the end asks for page 2.
        main.findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, 2000) // drags the feed to its end: the next page loads
        settle()
        fun titles() = (main.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data
            .map { (it as NewGroupDetailListBean.DataBean.ListBean).title }
        assertEquals("/group/messages?category=0&type=0&group_id=5&page=2", request("group/messages").path)
        // Page 2's post is appended after page 1's.
        assertEquals("第二期书单", titles().last())

        main.click(R.id.iv_change)
        val screen = start(MyGroupActivity::class.java, next(main, "MyGroupActivity"))
        val join = screen.findViewById<RecyclerView>(R.id.rcv_join)
        // The list is measured and laid out by hand so it binds view holders. Position 0 could not
        // be found otherwise.
        join.measure(0, 0); join.layout(0, 0, 1000, 2000)
        click(join.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals("/group/messages?category=0&type=0&group_id=8&page=1", request("group/messages").path)
        // After the switch the list holds only group 8's first page, and none of group 5's posts
        // remain.
        assertEquals(listOf("跑步团集合"), titles())
    }

    /** 圈子 tab as a member: no owner controls; the settings entry offers 退出该群, which quits the group. */
    @Test
    fun memberQuitsFromGroupHomeTab() {
        // The same detail is used, but the user is a member rather than the owner.
        routes["community/info"] = GROUP_INFO.replace("\"ismaster\":1", "\"ismaster\":0")
        routes["group/messages"] = GROUP_FEED
        routes["news/group_unread"] = """{"code":0,"msg":"ok","data":{"auditnum":0,"cornernum":0,"soldnum":0}}"""
        routes["group/quit"] = """{"code":0,"msg":"已退出该群"}"""
        val main = start(MainActivity::class.java, intent(MainActivity::class.java).putExtra("type", "1"))
        request("community/info")
        assertEquals("每周读一本书", main.text(R.id.tv_detail))
        assertEquals(View.GONE, main.findViewById<View>(R.id.floating_action_btn).visibility)
        // Members get the settings icon, while the owner's "+" button stays GONE.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_setting).visibility)

        main.click(R.id.rl_setting)
        tapDialog("退出该群")
        // The quit request is sent only once the confirmation is accepted.
        tapDialog("确定")
        assertEquals("/group/quit?group_id=5", request("group/quit").path)
        assertEquals("已退出该群", toast())
        assertTrue(main.isFinishing)
    }

    /** Any group's home (from Mine, search...) on a 360x640dp phone: a member sees the header and feed and may quit the group. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun groupHomeAndQuit() {
        routes["group/quit"] = """{"code":0,"msg":"已退出该群"}"""
        val home = groupNine()
        // The group page asks for the previewed group's own id, 9, and not the current group 5.
        assertEquals("/community/info?group_id=9", request("community/info").path)
        assertEquals("读书会", home.text(R.id.tv_group_name))
        // the whole detail loaded: a member gets the settings icon, not the owner's "+"
        assertEquals(View.GONE, home.findViewById<View>(R.id.floating_action_btn).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.iv_setting).visibility)
        assertTrue(home.findViewById<View>(R.id.recyclerView).height > 0)
        home.click(R.id.rl_setting)
        tapDialog("退出该群")
        assertEquals("/group/quit?group_id=9", request("group/quit").path)
        assertEquals("已退出该群", toast())
        assertTrue(home.isFinishing)
    }

    /** My groups: the list from /user/grouplist; tapping a group makes it current and reopens the main screen. */
    @Test
    fun switchGroup() {
        routes["user/grouplist"] = """{"code":0,"msg":"ok","data":{"createlist":[],"joinlist":[{"group_id":8,"groupname":"跑步团",
          "poster":"1","master":"小李","membercount":3,"secondlist":[]}]}}"""
        val main = home()
        main.click(R.id.iv_change) // the 圈子 tab's switch icon
        val screen = start(MyGroupActivity::class.java, next(main, "MyGroupActivity"))
        // The group list is fetched with POST.
        assertEquals("POST", request("user/grouplist").method)
        val join = screen.findViewById<RecyclerView>(R.id.rcv_join)
        join.measure(0, 0); join.layout(0, 0, 1000, 2000)
        click(join.findViewHolderForAdapterPosition(0)!!.itemView)
        // Tapping the group writes its id to the groupId preference, which this read goes through.
        assertEquals(8, groupId)
        next(screen, "MainActivity")
        assertTrue(screen.isFinishing)
    }

    /** 圈子 tab's switch icon opens my groups in place of the main screen; its back arrow, as back does, reopens the main screen. */
    @Test
    fun myGroupsBackArrow() {
        routes["community/info"] = GROUP_INFO
        routes["user/grouplist"] = """{"code":0,"msg":"ok","data":{"createlist":[],"joinlist":[]}}"""
        val main = start(MainActivity::class.java, intent(MainActivity::class.java).putExtra("type", "1"))
        main.click(R.id.iv_change)
        val screen = start(MyGroupActivity::class.java, next(main, "MyGroupActivity"))
        // The main screen finishes as soon as my groups opens.
        assertTrue(main.isFinishing)
        screen.click(R.id.iv_finish)
        // Going back reopens the main screen with type "0".
        assertEquals("0", next(screen, "MainActivity").getStringExtra("type"))
        assertTrue(screen.isFinishing)
    }

    /** Quick create form: the name goes to /community/save_group, then on to my groups. */
    @Test
    fun createGroup() {
        routes["community/save_group"] = """{"code":0,"msg":""}"""
        val screen = start(CreateGroupActivity::class.java, intent(CreateGroupActivity::class.java).putExtra("type", "1"))
        screen.type(R.id.et_name, "夜跑团")
        screen.click(R.id.bt_create)
        // The decoded form body carries only the name that was typed in.
        assertEquals("name=夜跑团", body("community/save_group"))
        assertEquals("社群创建成功~", toast())
        next(screen, "MyGroupActivity")
        assertTrue(screen.isFinishing)
    }

    /** 衍生群 of the 圈子 tab's sheet, 申请加入 on group 9, whose preview finds the user a member and opens its home. */
    private fun groupNine(): NewGroupDetailActivity {
        // This is the list of derived groups: one row, group 9, with gmstate -1.
        routes["group/extends"] = """{"code":0,"msg":"ok","data":{"secondlist":[{"group_id":9,"groupname":"读书会","membercount":"12","gmstate":-1}]}}"""
        // The settings sheet row 衍生群 on the 圈子 tab leads to this list.
        val list = start(ExtendGroupActivity::class.java, next(home(row = "衍生群"), "ExtendGroupActivity"))
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        click(rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.btn_join))
        // This route is set only after the tab has loaded group 5's detail and before the preview
        // starts, so the preview gets group 9 with gmstate 2 and ismaster 0. The replace inserts
        // gmstate ahead of ismaster.
        routes["community/info"] = GROUP_INFO.replace("\"group_id\":5", "\"group_id\":9").replace("\"ismaster\":1", "\"gmstate\":2,\"ismaster\":0")
        val preview = start(SearchGroupDetailActivity::class.java, next(list, "SearchGroupDetailActivity"))
        return start(NewGroupDetailActivity::class.java, next(preview, "NewGroupDetailActivity"))
    }
}
