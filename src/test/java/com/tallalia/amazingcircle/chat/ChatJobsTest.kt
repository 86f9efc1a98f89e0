package com.tallalia.amazingcircle.chat

import com.tallalia.amazingcircle.Screens
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.contract.UserInfoContract
import com.tallalia.amazingcircle.mvp.model.bean.UserInfoBean
import com.tallalia.amazingcircle.mvp.presenter.UserInfoPresenter
import io.rong.imlib.model.UserInfo
import com.tallalia.amazingcircle.ui.activity.circle.ConversationActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.group.ChatActivity
import com.tallalia.amazingcircle.ui.fragment.ChatFragment
import org.json.JSONObject
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tallalia.amazingcircle.ui.activity.group.PrepareBuyActivity
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChatJobsTest : ChatTestBase() {

    private val friends = """{"code":0,"msg":"","data":{
        "1":{"cate":"1","userid":"70","dstid":81,"icon":"","lastmsg":"图片消息","name":"李四","unread":2},
        "0":{"cate":"1","userid":"70","dstid":80,"icon":"","lastmsg":"你好","name":"张三","unread":1}}}"""

    /** 消息 tab: conversations in key order with unread badges, the latest notice, the tab's red point; a row opens the chat. */
    @Test
    fun messagesTabListsConversations() {
        answers["/contact/loadfriend"] = friends
        answers["/news/history"] = """{"code":0,"msg":"","data":{"list":[{"content":"活动明天开始"}]}}"""
        val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "4")).setup().visible().get()
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until("conversations") { rv.adapter!!.itemCount == 2 }

        assertTrue(sent("/contact/loadfriend").single().body.readUtf8().contains("userid=70"))
        val shown = rows(rv)
        assertEquals(listOf("张三", "你好", "1"), shown[0].take(3))
        assertEquals(listOf("李四", "[图片]", "2"), shown[1].take(3))
        assertEquals("活动明天开始", fragment.requireView().findViewById<TextView>(R.id.tv_msg).text.toString())
        assertTrue(sent("/news/history").single().path.contains("type=1"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_chat_point).visibility)

        rv.getChildAt(0).performClick()
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(80, chat.getIntExtra("id", 0))
        assertEquals("张三", chat.getStringExtra("name"))
    }

    /** Chat one-to-one: connect the websocket, add the friend, show history, send a text, receive one, leave. */
    @Test
    fun chatOneToOne() {
        answers["/message/readmessage"] = """{"code":0,"msg":"","data":{"nickname":"张三丰","data":[
            {"cmd":10,"media":1,"content":"晚点见","userid":70,"dstid":80},{"cmd":10,"media":1,"content":"在吗","userid":80,"dstid":70}]}}"""
        // from the 消息 tab: the conversation row opens the chat
        answers["/contact/loadfriend"] = friends
        val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "4")).setup().visible().get()
        val list = main.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until("conversations") { list.adapter!!.itemCount == 2 }
        rows(list)
        list.getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        val controller = Screens.build(ChatActivity::class.java, intent).setup().visible()
        val chat = controller.get()
        assertEquals("/chat?id=70&token=ct&cate=1", handshakes.poll(5, TimeUnit.SECONDS))
        val rv = chat.findViewById<RecyclerView>(R.id.recyclerView)
        until("history") { rv.adapter!!.itemCount == 2 }
        val add = sent("/contact/addfriend").single().body.readUtf8()
        assertTrue(add, add.contains("dstid=80") && add.contains("userid=70"))
        assertTrue(sent("/message/readmessage").single().body.readUtf8().contains("page=0"))
        assertEquals("张三丰", chat.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(listOf(listOf("在吗"), listOf("晚点见")), rows(rv))

        val input = chat.findViewById<EditText>(R.id.et_content)
        input.setText("明天开会")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        idle()
        val frame = JSONObject(frames.poll(5, TimeUnit.SECONDS))
        assertEquals("明天开会", frame.getString("content"))
        assertEquals(listOf(10, 1, 1, 70, 80), listOf("cmd", "media", "cate", "userid", "dstid").map { frame.getInt(it) })
        assertEquals("", input.text.toString())
        assertEquals(3, rv.adapter!!.itemCount)

        ws.broadcast("""{"cmd":10,"media":1,"content":"收到","userid":80,"dstid":70}""")
        until("peer message") { rv.adapter!!.itemCount == 4 }
        // each row shows one side only: its own message, no stale one, and no stack of both sides (about 254dp)
        assertEquals(listOf(listOf("在吗"), listOf("晚点见"), listOf("明天开会"), listOf("收到")), rows(rv))
        assertTrue((0 until rv.childCount).all { rv.getChildAt(it).height < 100 * chat.resources.displayMetrics.density })

        chat.onBackPressed()
        until("leave") { chat.isFinishing }
        val leave = sent("/contact/leavegroup").single().body.readUtf8()
        assertTrue(leave, leave.contains("userid=70") && leave.contains("dstid=80"))
        assertEquals(1, shadowOf(chat).resultCode)
        controller.pause().stop().destroy()
    }

    /** Private chat via RongCloud (from a goods page on the group home's broadcast strip): the title becomes the peer's profile name. */
    @Test
    fun rongConversationShowsPeer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("amazing_circle_file", Context.MODE_PRIVATE).edit().putInt("groupId", 3).commit()
        answers["/community/info"] = """{"code":0,"data":{"group_id":3,"groupname":"茶会","master":"卖家","membernum":2,"groupdesc":"",
            "ismaster":0,"isadmin":0,"is_auth":2,"avatar":"","headimg":"","shareimg":"","shareurl":"","level":"1"}}"""
        answers["/community/broadcast"] = """{"code":0,"data":{"list":[{"category":6,"gmid":5,"message_id":7,"title":"Oolong",
            "views":"1","zancount":0,"thumbs":[{"url":""}]}]}}"""
        answers["/maipu/goods_info"] = """{"code":0,"data":{"is_favorite":0,"goods":{"message_id":7,"subject":"Oolong","content":"",
            "images":"a.png","price":"20","vip_price":"15","group_id":3,"group_name":"茶会","pay_url":"","share_url":"","shop_url":"",
            "mobile":"","ismaster":0,"isadmin":0,"is_open_senior":0,"is_group_senior":0,"isvip":1,"platform_state":0,"ispromote":0,"amount":"5",
            "distribution_rate":"2","group_label_ids":"4","group_label_names":"茶叶","group_senior_name":"VIP"}}}"""
        answers["/community/group_members_info"] = """{"code":0,"data":{"group":{"user_id":9,"username":"卖家","user_avatar":"","managers":[],"goods":[]}}}"""
        val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "1")).setup().visible().get()
        val strip = main.findViewById<RecyclerView>(R.id.rcv_broadcast)
        until("broadcasts") { (strip.adapter?.itemCount ?: 0) > 0 }
        rows(strip)
        strip.getChildAt(0).performClick()
        val goodsIntent = shadowOf(main).nextStartedActivity
        assertEquals(GoodsDetailsActivity::class.java.name, goodsIntent.component!!.className)
        val goods = Screens.build(GoodsDetailsActivity::class.java, goodsIntent).setup().visible().get()
        until("the seller") { goods.findViewById<TextView>(R.id.tv_group_master).text.toString() == "群主：卖家" }
        goods.findViewById<View>(R.id.tv_chat).performClick()
        val intent = shadowOf(goods).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, intent.component!!.className)

        answers["/user/userinfo"] = """{"code":0,"msg":"","data":{"user_id":9,"username":"王老板","avatar":""}}"""
        val screen = Screens.build(ConversationActivity::class.java, intent).setup().visible().get()
        until("profile") { screen.findViewById<TextView>(R.id.tv_name).text.toString() == "王老板" }
        assertEquals("/user/userinfo?user_id=9", sent("/user/userinfo").single().path)
    }

    /** An unread-notice push reaching the home feed shows its count in the 消息 tab, before the tab was first opened or after. */
    @Test
    fun unreadNoticesShowInTheMessagesTab() {
        val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "0")).setup().visible().get()
        idle()
        val push = { n: Int ->
            LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION")
                .putExtra("message", """{"type":2,"unReadMessageNum":$n}""").putExtra("type", 2))
            idle()
        }
        push(3)
        main.findViewById<View>(R.id.tv_tab_chat).performClick()
        idle()
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        val count = fragment.requireView().findViewById<TextView>(R.id.tv_red_point)
        assertEquals(View.VISIBLE, count.visibility)
        assertEquals("3", count.text.toString())
        push(5)
        assertEquals("5", count.text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_chat_point).visibility)
    }

    /** A booth chat's letter of intent: the goods picker lists the anchor's goods; a ticked one comes back. */
    @Test
    fun chooseGoodsForALetterOfIntent() {
        answers["/message/readmessage"] = """{"code":0,"msg":"","data":{"nickname":"","data":[]}}"""
        answers["/meeting/default_info"] = """{"code":0,"data":{"company":"茶业","username":"王","mobile":"138","issub":0}}"""
        answers["/meeting/live_goods_list"] = """{"code":0,"data":[{"goods_id":21,"title":"Speaker","images":"i"}]}"""
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("bunkId", 3)
            .putExtra("anchorId", 9).putExtra("id", 80).putExtra("name", "张三").putExtra("avatar", "")
        val chat = Screens.build(ChatActivity::class.java, intent).setup().visible().get()
        chat.findViewById<View>(R.id.iv_more).performClick()
        chat.findViewById<View>(R.id.layout_letter).performClick()
        until("letter") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rv_goods) != null }
        val tiles = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_goods)
        rows(tiles)
        tiles.getChildAt(0).performClick()
        val pick = shadowOf(chat).nextStartedActivity
        assertEquals(PrepareBuyActivity::class.java.name, pick.component!!.className)
        val picker = Screens.build(PrepareBuyActivity::class.java, pick).setup().visible().get()
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        until("goods") { sent("/meeting/live_goods_list").isNotEmpty() && rows(list).any { "Speaker" in it } }
        list.getChildAt(0).findViewById<View>(R.id.xCheckBox).performClick()
        picker.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(101, shadowOf(picker).resultCode)
        assertEquals(arrayListOf("21"), shadowOf(picker).resultIntent.getStringArrayListExtra("id"))
    }

    /** The chat list's name lookup: the placeholder it returns at once is followed by the fetched profile. */
    @Test
    fun chatListLooksUpAPeer() {
        answers["/user/userinfo"] = """{"code":0,"msg":"","data":{"user_id":9,"username":"王老板","avatar":""}}"""
        val loaded = ArrayList<String>()
        val presenter = UserInfoPresenter().apply { attachView(object : UserInfoContract.View {
            override fun loadUserInfo(mBean: UserInfoBean.DataBean) { loaded.add(mBean.username) }
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun showError(errorMsg: String) {}
        }) }
        presenter.getUserInfo(9, UserInfo("9", "姓名", android.net.Uri.parse("")))
        idle()
        assertEquals(listOf("王老板"), loaded)
    }
}
