/*
 * Checks the rules a chat keeps about which messages it accepts and how it behaves when the chat
 * or IM server cannot be reached. openChat opens a chat with peer 80 whose history holds one
 * message and waits until that row shows; openTab opens the messages tab. The tab tests check
 * removing a conversation and a refused contact list. The last test binds a cooperation card
 * directly through its item provider, with no activity.
 */
package com.tallalia.amazingcircle.chat

import com.tallalia.amazingcircle.Screens
import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.im.message.CooperationMessage
import com.tallalia.amazingcircle.im.message.CooperationMessageItemProvider
import com.tallalia.amazingcircle.socket.JWebSocketClient
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.group.ChatActivity
import com.tallalia.amazingcircle.ui.fragment.ChatFragment
import io.rong.imkit.model.UIMessage
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChatRulesTest : ChatTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * bunkId and anchorId 0, with one history message from peer 80 to me (70), so the list starts
     * with exactly one row.
     */
    private fun openChat(): ChatActivity {
        answers["/message/readmessage"] = """{"code":0,"msg":"","data":{"nickname":"","data":[{"cmd":10,"media":1,"content":"在吗","userid":80,"dstid":70}]}}"""
        val intent = Intent(app, ChatActivity::class.java).putExtra("bunkId", 0).putExtra("anchorId", 0)
            .putExtra("id", 80).putExtra("name", "张三").putExtra("avatar", "")
        val chat = Screens.build(ChatActivity::class.java, intent).setup().visible().get()
        until("history") { chat.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
        return chat
    }

    /** Only cmd 10 text/image/letter messages from this peer to me enter the list; cmd 11 goes out as a broadcast. */
    @Test
    fun incomingMessagesAreFiltered() {
        val chat = openChat()
        // Waits for the chat to connect, because the server's broadcast only reaches clients
        // already connected.
        handshakes.poll(5, TimeUnit.SECONDS)
        // From 81, not this chat's peer: dropped.
        ws.broadcast("""{"cmd":10,"media":1,"content":"别人的","userid":81,"dstid":70}""")
        // Addressed to 71, not to me: dropped.
        ws.broadcast("""{"cmd":10,"media":1,"content":"发给别人","userid":80,"dstid":71}""")
        // Media 11 is not a text, image or letter: dropped.
        ws.broadcast("""{"cmd":10,"media":11,"content":"","userid":80,"dstid":70}""")
        // cmd 11 is not listed; it goes out as the socketData broadcast checked below.
        ws.broadcast("""{"cmd":11,"media":1,"content":"进场","memo":"room","name":"王五","userid":82}""")
        // Media 4 from the peer to me: listed.
        ws.broadcast("""{"cmd":10,"media":4,"content":"https://img.example/a.png","userid":80,"dstid":70}""")
        val rv = chat.findViewById<RecyclerView>(R.id.recyclerView)
        // Two rows means the history message plus the image.
        until("image message") { rv.adapter!!.itemCount == 2 }
        // The extra idle gives any message wrongly accepted time to show up before the count is
        // checked again.
        idle()
        assertEquals(2, rv.adapter!!.itemCount)
        val sent = shadowOf(app).broadcastIntents.single { it.action == "socketData" }
        assertEquals("进场", sent.getStringExtra("content"))
        assertEquals(82, sent.getIntExtra("userid", 0))
    }

    /** With the chat server unreachable, a typed message is not sent nor listed: "连接已断开". */
    @Test
    fun sendingWithoutConnectionWarns() {
        // Port 0 picks a free port, and closing the socket right away leaves nothing listening on
        // it.
        val port = ServerSocket(0).use { it.localPort }
        // ChatTestBase restores the default URL after the test.
        JWebSocketClient.chatUrl = "ws://127.0.0.1:$port/chat"
        val chat = openChat()
        val input = chat.findViewById<EditText>(R.id.et_content)
        input.setText("有人吗")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        idle()
        assertEquals("连接已断开", ShadowToast.getTextOfLatestToast())
        assertEquals(1, chat.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // Nothing reached the test websocket server within 200 ms.
        assertNull(frames.poll(200, TimeUnit.MILLISECONDS))
    }

    /** With the IM server unreachable, back still closes the chat. */
    @Test
    fun leavingWithoutServerCloses() {
        val chat = openChat()
        // The HTTP server is shut down before back is pressed, and stopServers shuts it down again
        // after the test.
        server.shutdown()
        chat.onBackPressed()
        until("closed") { chat.isFinishing }
    }

    private fun openTab(): Pair<MainActivity, RecyclerView> {
        val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "4")).setup().visible().get()
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        return main to fragment.requireView().findViewById(R.id.recyclerView)
    }

    /** Removing a conversation posts removecontact, drops the row and its unread count. */
    @Test
    fun removeConversation() {
        answers["/contact/loadfriend"] = """{"code":0,"msg":"","data":{
            "0":{"cate":"1","userid":"70","dstid":80,"icon":"","lastmsg":"你好","name":"张三","unread":1},
            "1":{"cate":"1","userid":"70","dstid":81,"icon":"","lastmsg":"hi","name":"李四","unread":2}}}"""
        val (_, rv) = openTab()
        until("conversations") { rv.adapter!!.itemCount == 2 }
        rows(rv)
        // Removes the first row, 张三 (dstid 80), whose unread count is 1.
        rv.getChildAt(0).findViewById<android.view.View>(R.id.btn_remove).performClick()
        until("removed") { rv.adapter!!.itemCount == 1 }
        val body = sent("/contact/removecontact").single().body.readUtf8()
        assertTrue(body, body.contains("userid=70") && body.contains("dstid=80") && body.contains("cate=1"))
        assertEquals("李四", rows(rv)[0][0])
        // The stored unread total drops from 3 to 2: 1 + 2 minus the removed row's 1.
        assertEquals(2, app.getSharedPreferences("amazing_circle_file", Context.MODE_PRIVATE).getInt("unReadChatNum", -1))
    }

    /** A refused contact list shows the server's message. */
    @Test
    fun refusedContactListShowsMessage() {
        // A non-zero code makes the list request count as refused, and its msg is shown as a
        // toast.
        answers["/contact/loadfriend"] = """{"code":2,"msg":"服务繁忙"}"""
        openTab()
        until("toast") { ShadowToast.getTextOfLatestToast() == "服务繁忙" }
    }

    /** A cooperation card shows the group, "<n>人", the phone and one row per right asked for. */
    @Test
    fun cooperationCard() {
        val provider = CooperationMessageItemProvider(null)
        val view = provider.newView(app, null)
        // Only the group name, the member count "12", the phone and the rights list are checked
        // among these arguments.
        val content = CooperationMessage.obtain("", "读书会", 5, "12", "13800000000", 3, "合作办活动", listOf("联合署名", "分享收益"))
        provider.bindView(view, 0, UIMessage(Message.obtain("9", Conversation.ConversationType.PRIVATE, content)))
        assertEquals("读书会", view.findViewById<TextView>(R.id.tv_groupName).text.toString())
        // The count "12" is shown with the suffix 人.
        assertEquals("12人", view.findViewById<TextView>(R.id.tv_number).text.toString())
        assertEquals("13800000000", view.findViewById<TextView>(R.id.tv_phone).text.toString())
        val rights = view.findViewById<ListView>(R.id.listView).adapter
        assertEquals(listOf("联合署名", "分享收益"), (0 until rights.count).map { rights.getItem(it) })
        assertEquals("[合作申请]", provider.getContentSummary(app, content).toString())
    }
}
