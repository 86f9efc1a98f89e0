/*
 * Stands up a local HTTP backend (MockWebServer answering by path) and a line-framed JSON TCP
 * server, points the app's Retrofit and netty client at them, and gives tests helpers that pump
 * Robolectric's main looper while they wait on those servers' threads. ExploreTestBase owns both
 * servers per test: startServers must run before any screen launches, and stopServers closes
 * screens and the client before the servers go. Its flow helpers build on each other: fromFeedCard
 * opens a board from the home feed, enterRoom goes on to the waiting room, and round drives a
 * whole session over HTTP replies and TCP frames up to a round screen.
 */
package com.tallalia.amazingcircle.explore

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.Screens
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.fragment.MainFragment
import com.tallalia.amazingcircle.ui.activity.circle.BoardDetailActivity
import com.tallalia.amazingcircle.ui.activity.netty.AskQusActivity
import com.tallalia.amazingcircle.ui.activity.netty.QusListActivity
import com.tallalia.amazingcircle.ui.activity.netty.QusListVoteActivity
import com.tallalia.amazingcircle.ui.activity.netty.Wait2StartNActivity
import android.widget.EditText
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.net.netty.NettyClient
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.utils.Preference
import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInitializer
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.LineBasedFrameDecoder
import io.netty.handler.codec.string.LineEncoder
import io.netty.handler.codec.string.LineSeparator
import io.netty.handler.codec.string.StringDecoder
import io.netty.util.CharsetUtil
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** The Q&A server's TCP side, played in the test: line-framed JSON, as the app's client speaks it. */
class TcpServer : AutoCloseable {
    /**
     * Filled on the netty event-loop thread and drained by next(); a frame taken from it is gone,
     * even when next() skips it.
     */
    val received = LinkedBlockingQueue<JsonObject>()
    val connects = AtomicInteger()
    /**
     * Written on the event-loop thread and read on the test thread, so it is volatile; it holds
     * only the latest connection, which becomes the new channel after a reconnect.
     */
    @Volatile var client: Channel? = null
    private val group = NioEventLoopGroup(1)
    /**
     * Binding to port 0 lets the OS pick a free port, which port reads back; sync() makes the
     * constructor return only once the server is listening.
     */
    private val channel: Channel = ServerBootstrap().group(group).channel(NioServerSocketChannel::class.java)
        .childHandler(object : ChannelInitializer<SocketChannel>() {
            override fun initChannel(ch: SocketChannel) {
                // Frames split on "\n" or "\r\n" up to 65536 bytes, and every written string gets
                // a "\n" appended, so one send of two lines joined by "\n" reaches the app as two
                // frames.
                ch.pipeline().addLast(LineBasedFrameDecoder(65536), StringDecoder(CharsetUtil.UTF_8),
                    LineEncoder(LineSeparator.UNIX, CharsetUtil.UTF_8),
                    object : SimpleChannelInboundHandler<String>() {
                        override fun channelActive(ctx: ChannelHandlerContext) {
                            client = ctx.channel(); connects.incrementAndGet()
                        }
                        override fun channelRead0(ctx: ChannelHandlerContext, msg: String) {
                            // A line that is not a JSON object throws here and is never queued.
                            received.add(JsonParser().parse(msg).asJsonObject)
                        }
                    })
            }
        }).bind("127.0.0.1", 0).sync().channel()

    val port get() = (channel.localAddress() as InetSocketAddress).port

    /**
     * Throws if no client has connected yet; sync() returns only after the write has completed.
     */
    fun send(json: String) { client!!.writeAndFlush(json).sync() }

    /** The next frame of [type] the app sent (heartbeats and other types skipped). */
    fun next(type: Int, seconds: Long = 5): JsonObject {
        // The deadline is wall-clock time, because netty threads run in real time while
        // Robolectric's clock only moves when the looper is idled.
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (System.nanoTime() < end) {
            // The app writes from main-looper work, so the looper is pumped before each 20 ms
            // poll; for example, next(3000) keeps discarding type-200 heartbeats until a 3000
            // frame arrives.
            idleMain()
            val m = received.poll(20, TimeUnit.MILLISECONDS) ?: continue
            if (m["type"]?.asInt == type) return m
        }
        // fail already throws; the throw only gives the function a non-returning end so it
        // compiles.
        fail("no TCP message of type $type"); throw AssertionError()
    }

    override fun close() {
        channel.close().sync()
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS)
    }
}

/** Runs the main looper, letting 10 ms pass so that layout frames run too. */
fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))

/** Runs the main looper until [cond] holds (netty and OkHttp threads post their results to it). */
fun waitUntil(what: String, seconds: Long = 5, cond: () -> Boolean) {
    // Each pass advances Robolectric's clock 10 ms, checks cond, then sleeps 10 ms of real time so
    // netty and OkHttp threads can post their results.
    val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
    while (System.nanoTime() < end) {
        idleMain()
        if (cond()) return
        Thread.sleep(10)
    }
    fail("timed out waiting for $what")
}

/** Texts of the TextViews under [v] (list rows included). */
fun texts(v: View): List<String> = when {
    v is TextView -> listOf(v.text.toString())
    // Children are walked depth-first in child order, so the texts come out in layout order.
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** The word a tappable view shows: its text, its row's texts, or (an icon) the label in its own small frame. */
fun word(v: View): String = when {
    v is TextView -> v.text.toString()
    v is ViewGroup -> texts(v).joinToString("")
    else -> (v.parent as ViewGroup).takeIf { it.childCount <= 3 }?.let { texts(it).joinToString("") } ?: ""
}

/**
 * Matches substrings anywhere in the window's view tree, dialogs excluded.
 */
fun Activity.shows(text: String) = texts(window.decorView).any { it.contains(text) }

/** Texts of row [pos] of a list, bound as the list binds it (placeholder layouts may leave the list no room). */
@Suppress("UNCHECKED_CAST")
fun rowTexts(rv: androidx.recyclerview.widget.RecyclerView, pos: Int): List<String> {
    val a = rv.adapter as androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>
    // A position past the adapter's items yields an empty list instead of throwing.
    if (pos >= a.itemCount) return emptyList()
    // A fresh holder is created and bound outside layout, so rows can be read even when the
    // RecyclerView got no height.
    val h = a.createViewHolder(rv, a.getItemViewType(pos))
    a.bindViewHolder(h, pos)
    return texts(h.itemView)
}

/** Backend (MockWebServer, answers by path) and Q&A TCP server for the Explore screens. */
abstract class ExploreTestBase {
    val http = MockWebServer()
    val tcp = TcpServer()
    val requests = LinkedBlockingQueue<RecordedRequest>()
    /** Reply bodies by "METHOD path" or by path prefix (without query); others get code 0 with empty data. */
    val replies = LinkedHashMap<String, String>()

    /**
     * Preference-backed fields that startServers sets; the heartbeat test expects the "tok" token.
     */
    var token by Preference("token", "")
    var tableIdPref by Preference("table_id", "")
    var userId by Preference("userId", 0)

    @Before
    fun startServers() {
        http.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val path = request.path.substringBefore('?').trimStart('/')
                // An exact "METHOD path" key is tried first, then prefixes; for example, with
                // "POST table/problems" and "table/problems" both set, a POST gets the first and
                // any other method gets the second.
                val body = (replies["${request.method} $path"] ?: replies.entries.firstOrNull { path.startsWith(it.key) }?.value)
                    ?: """{"code":0,"msg":"ok","data":{}}"""
                return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
            }
        }
        http.start(InetAddress.getByName("127.0.0.1"), 0)
        // These must be set before a screen is launched, so that every request and connection
        // reaches the local servers.
        RetrofitManager.baseUrl = http.url("/").toString()
        RetrofitManager.nettyBaseUrl = http.url("/").toString()
        NettyClient.host = "127.0.0.1"
        NettyClient.port = tcp.port
        token = "tok"
        userId = 5
    }

    @After
    fun stopServers() {
        // The client is disconnected before the TCP server closes; closing the server first would
        // look like a dropped connection, which the client answers by reconnecting.
        Screens.closeAll()
        BaseNettyActivity.activityList?.clear()
        App.mNettyClient?.disconnect()
        tcp.close()
        http.shutdown()
    }

    /** The next request the app made to [path] (path without query), of [method] if given. */
    fun request(path: String, method: String? = null): RecordedRequest {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (System.nanoTime() < end) {
            idleMain()
            val r = requests.poll(20, TimeUnit.MILLISECONDS) ?: continue
            // Requests to other paths, or with another method, are taken off the queue and
            // dropped.
            if (r.path.substringBefore('?').trimStart('/') == path.trimStart('/') && (method == null || r.method == method)) return r
        }
        fail("no request to $path"); throw AssertionError()
    }

    /** Connects the app's TCP client as an earlier screen of the session did. */
    fun connectTcp() {
        App.mNettyClient.connect()
        waitUntil("TCP connected") { App.mNettyClient.isConnected && tcp.client != null }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent()): T {
        // setClass points the intent at cls whatever component it carried before.
        return Screens.build(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()
    }

    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The home tab (MainActivity tab 0) with one board card [id]; taps the card and starts the screen it opened,
     *  whose detail request is answered with [detail] (the class's screen must be tall enough to lay out the feed). */
    fun <T : Activity> fromFeedCard(cls: Class<T>, id: Int, state: Int, begin: Long, detail: String): T {
        // One board card is served for the home feed, with the given id, board_state and
        // begintime.
        replies["message/messages"] = """{"code":0,"data":{"has_more":false,"messagelist":[{"itemType":5,"category":5,"message_id":$id,
            "title":"私董会","username":"周","company":"","position":"","images":[],"thumbs":[],"table_type":"创业",
            "board_state":$state,"begintime":"$begin"}]}}"""
        val main = Screens.build(MainActivity::class.java, Intent().putExtra("type", "0")).setup().visible().get()
        // Searches depth-first through nested child fragment managers for the feed fragment.
        fun feed(fs: List<Fragment>): MainFragment? =
            fs.filterIsInstance<MainFragment>().firstOrNull() ?: fs.firstNotNullOfOrNull { feed(it.childFragmentManager.fragments) }
        val list = feed(main.supportFragmentManager.fragments)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The card is expected at adapter position 1.
        waitUntil("board card") { list.findViewHolderForAdapterPosition(1) != null }
        // The reply is swapped before the tap, so the screen the card opens loads the detail
        // instead of the feed list.
        replies["message/messages"] = detail
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_title).performClick()
        // Drains every queued start; last() throws if the tap started nothing.
        val opened = generateSequence { nextStarted() }.last()
        org.junit.Assert.assertEquals(cls.name, opened.component!!.className)
        val screen = launch(cls, opened)
        // Consumes message/messages requests until the one carrying this message_id arrives; each
        // request() call fails after 5 s.
        while (!request("message/messages").path!!.contains("message_id=$id")) Unit
        return screen
    }

    /** A signed-up board about to start, from its home feed card: its detail screen's button enters the waiting room. */
    fun enterRoom(): Wait2StartNActivity {
        // begintime is in epoch seconds, two minutes ahead, with board_state 3.
        val begin = System.currentTimeMillis() / 1000 + 120
        val detail = fromFeedCard(BoardDetailActivity::class.java, 42, 3, begin, """{"code":0,"data":{"message_id":42,"board_state":3,
            "begintime":$begin,"table_type":"创业","will_num":"3","maxnum":9,"commentcount":0,"images":[],"zanlist":[]}}""")
        waitUntil("room can be entered") { detail.shows("进入房间") }
        detail.findViewById<View>(R.id.button).performClick()
        // The detail button must have started the waiting room; !! fails the test if nothing was
        // started.
        val toRoom = nextStarted()!!
        org.junit.Assert.assertEquals(Wait2StartNActivity::class.java.name, toRoom.component!!.className)
        return launch(Wait2StartNActivity::class.java, toRoom)
    }

    private var askRemind by Preference("isAskRemind", 0)

    /** A member's session up to its round: the waiting room's start (1001), the member's problem, everyone's problems
     *  (2004), then the vote screen's end: all voted, the chosen problem is shown and 5 s later the round for [seats] opens. */
    fun <T : BaseNettyActivity> round(cls: Class<T>, seats: Int, isOwner: Int): T {
        askRemind = 1
        replies["POST table/problems"] = """{"code":0,"data":[]}"""
        replies["table/problems"] = """{"code":0,"data":{"is_all":0,"list":[]}}"""
        // seats becomes table_members_count, and isOwner becomes is_owner, in the owner reply the
        // vote screen requests.
        replies["table/owner"] = """{"code":0,"data":{"is_owner":$isOwner,"table_members_count":$seats,"owner":{"username":"甲","title":"定价","content":"新品","score":"3"}}}"""
        // Pops the next started intent and asserts that it targets cls.
        fun sent(cls: Class<*>) = nextStarted()!!.also { org.junit.Assert.assertEquals(cls.name, it.component!!.className) }
        val room = enterRoom()
        // The waiting room's join frame has type 1; the server answers it with a 1001 start.
        tcp.next(1)
        tcp.send("""{"code":0,"type":1001}""")
        waitUntil("session started") { room.isFinishing }
        val ask = launch(AskQusActivity::class.java, sent(AskQusActivity::class.java))
        ask.findViewById<EditText>(R.id.et_title).setText("定价")
        ask.findViewById<EditText>(R.id.et_content).setText("新品")
        ask.findViewById<View>(R.id.bt_submit).performClick()
        waitUntil("problem list opened") { ask.isFinishing }
        val list = launch(QusListActivity::class.java, sent(QusListActivity::class.java))
        // The problem list sends a 2004 frame, and the server replies with a complete list (is_all
        // 1) holding one problem.
        tcp.next(2004)
        tcp.send("""{"code":0,"type":2004,"data":{"is_all":1,"list":[{"problems_id":3,"title":"定价","content":"新品"}]}}""")
        waitUntil("vote opened") { list.isFinishing }
        launch(QusListVoteActivity::class.java, sent(QusListVoteActivity::class.java))
        // Sent without a type, this is the frame that ends the vote with everyone voted.
        tcp.send("""{"code":0,"data":{"is_all":1,"is_owner":1}}""")
        request("table/owner")
        waitUntil("chosen problem") { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains("有3位成员对此问题感兴趣") } == true }
        // Six seconds of clock covers the 5 s delay before the round opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // the latest start (nextStarted() gives the latest first): screens an earlier session of the same test left open
        // but never destroyed, as Robolectric keeps finished screens, may have started others before it
        val toRound = generateSequence { nextStarted() }.toList().first()
        org.junit.Assert.assertEquals(cls.name, toRound.component!!.className)
        val screen = launch(cls, toRound)
        // the round's clock goes on from the session's time (the vote screen's clock; Robolectric's chronometers never
        // tick here, so along the chain that time stays 00:00)
        val time = toRound.getStringExtra("time")!!.toInt()
        org.junit.Assert.assertEquals("%02d:%02d".format(time / 60, time % 60), screen.findViewById<TextView>(R.id.tv_time).text.removePrefix("持续时间："))
        // The round joins with type 3000 and the table_id preference, so callers must set
        // tableIdPref to "7" first.
        org.junit.Assert.assertEquals("7", tcp.next(3000)["table_id"].asString)
        return screen
    }
}
