/*
 * Checks the app's netty client and its Q&A screens against the local TCP server: two-way line
 * framing and EventBus delivery, the heartbeat, reconnecting and stopping, and how each round
 * screen reacts to frames by type. Tests change the client's static heartbeat and reconnect
 * settings, and restoreSettings puts back the values read when the test instance was built. The
 * explore helper launches a round screen against a table id of "7", and callers can reuse a single
 * connection across several launches.
 */
package com.tallalia.amazingcircle.explore

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.event.TcpMessageEvent
import com.tallalia.amazingcircle.net.netty.NettyClient
import com.tallalia.amazingcircle.ui.activity.netty.Explore7Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore8Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore10Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore11Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore12Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore13Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore14Activity
import com.tallalia.amazingcircle.ui.activity.netty.Explore9Activity
import com.tallalia.amazingcircle.ui.activity.netty.ThinkAndExpActivity
import com.tallalia.amazingcircle.ui.activity.netty.ThinkListActivity
import com.tallalia.amazingcircle.ui.activity.netty.Wait2StartNActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import com.tallalia.amazingcircle.widget.commentwidget.OwnerExitDialog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The rules the Q&A session rests on: framing and events, heartbeat, reconnect and drop, routing by type. */
@RunWith(RobolectricTestRunner::class)
class NettyRulesTest : ExploreTestBase() {

    /**
     * Read when the test instance is built, before any test changes them.
     */
    private val heartbeat = NettyClient.heartbeatSeconds
    private val reconnect = NettyClient.reconnectMillis

    /**
     * JUnit 4 runs this before the base class's stopServers.
     */
    @After
    fun restoreSettings() {
        NettyClient.heartbeatSeconds = heartbeat
        NettyClient.reconnectMillis = reconnect
    }

    class Collector {
        val msgs = LinkedBlockingQueue<String>()
        /**
         * Queues each incoming line as an EventBus event; the test polls with a timeout, so a
         * missing event gives null and fails the equality check.
         */
        @Subscribe fun on(e: TcpMessageEvent) { msgs.add(e.msg) }
    }

    @Test
    fun framesBothWaysAndServerLinesBecomeEvents() {
        val c = Collector()
        EventBus.getDefault().register(c)
        try {
            connectTcp()
            assertTrue(App.getMNettyClient().sendMsgToServer("""{"type":2004,"table_id":"7"}""") { })
            assertEquals("7", tcp.next(2004)["table_id"].asString)
            // Two JSON lines in one write must reach the app as two events, in the order they were
            // sent.
            tcp.send("""{"code":0,"type":1000}""" + "\n" + """{"code":0,"type":1001}""")
            assertEquals("""{"code":0,"type":1000}""", c.msgs.poll(5, TimeUnit.SECONDS))
            assertEquals("""{"code":0,"type":1001}""", c.msgs.poll(5, TimeUnit.SECONDS))
        } finally {
            EventBus.getDefault().unregister(c)
        }
    }

    @Test
    fun heartbeatCarriesTokenWhenNothingWasWritten() {
        // A 1 s heartbeat has to show up as a type-200 frame within the 4 s wait, carrying the
        // token set in startServers.
        NettyClient.heartbeatSeconds = 1
        connectTcp()
        assertEquals("tok", tcp.next(200, 4)["token"].asString)
    }

    @Test
    fun droppedConnectionIsMadeAgainAndTheWaitingRoomRejoins() {
        NettyClient.reconnectMillis = 100
        // No connectTcp here: launching the waiting room connects on its own and sends a type-1
        // join with table_code "42", taken from MESSAGE_ID.
        launch(Wait2StartNActivity::class.java, Intent().putExtra(Wait2StartNActivity.MESSAGE_ID, 42))
        assertEquals("42", tcp.next(1)["table_code"].asString)
        tcp.client!!.close().sync()
        // A second accepted connection, together with the client reporting connected, shows that
        // the dropped link was made again.
        waitUntil("reconnected") { tcp.connects.get() == 2 && App.mNettyClient.isConnected }
        assertEquals("42", tcp.next(1)["table_code"].asString)
    }

    @Test
    fun afterDisconnectNothingIsSentNorReconnected() {
        NettyClient.reconnectMillis = 100
        connectTcp()
        App.mNettyClient.disconnect()
        waitUntil("closed") { !App.mNettyClient.isConnected }
        assertFalse(App.mNettyClient.sendMsgToServer("{}") { })
        // Three reconnect periods pass; the connect count must still be 1.
        Thread.sleep(300)
        assertEquals(1, tcp.connects.get())
    }

    private var isExploreRemind by com.tallalia.amazingcircle.utils.Preference("isExploreRemind", 0)
    private var isThinkAndExpRemind by com.tallalia.amazingcircle.utils.Preference("isThinkAndExpRemind", 0)

    /**
     * Pass connect = false when the test has already connected, so one link is shared across
     * launches.
     */
    private fun explore(cls: Class<out BaseNettyActivity>, isOwner: Int, time: String = "0", connect: Boolean = true): BaseNettyActivity {
        if (connect) connectTcp()
        tableIdPref = "7"
        isExploreRemind = 1
        val screen = launch(cls, Intent().putExtra("time", time).putExtra("is_owner", isOwner))
        assertEquals("7", tcp.next(3000)["table_id"].asString)
        return screen
    }

    private val rounds = listOf<Class<out BaseNettyActivity>>(Explore7Activity::class.java, Explore8Activity::class.java, Explore9Activity::class.java,
        Explore10Activity::class.java, Explore11Activity::class.java, Explore12Activity::class.java,
        Explore13Activity::class.java, Explore14Activity::class.java)

    @Test
    fun everySeatCountGoesOnWithTheSessionClock() {
        connectTcp()
        for (cls in rounds) {
            // "90" seconds must show as "01:30" on every seat count.
            val screen = explore(cls, 0, "90", connect = false)
            assertEquals(cls.simpleName, "01:30", screen.findViewById<TextView>(R.id.tv_time).text.removePrefix("持续时间："))
        }
        // the advice screen a round opens goes on with the clock too
        isThinkAndExpRemind = 1
        // "75" seconds must show as "01:15".
        val think = launch(ThinkAndExpActivity::class.java, Intent().putExtra("time", "75"))
        assertEquals("01:15", think.findViewById<TextView>(R.id.tv_time).text.removePrefix("持续时间："))
    }

    @Test
    fun roundScreensIconsShowTheirWords() {
        connectTcp()
        for (cls in rounds.take(3)) { // the 7-, 8- and 9-seat layouts (10 to 14 share the 9-seat one)
            val screen = explore(cls, 0, connect = false)
            for (id in listOf(R.id.iv_CC, R.id.iv_history, R.id.iv_light, R.id.iv_next, R.id.iv_develop, R.id.iv_packup, R.id.ll_dialog))
                // Each icon must have visible words, either its own text or a label in its small
                // frame.
                assertTrue(cls.simpleName + " " + screen.resources.getResourceEntryName(id), word(screen.findViewById(id)).isNotBlank())
            // what only the owner, an unfolded problem or a lit lamp shows starts hidden
            for (id in listOf(R.id.iv_packup, R.id.view_bottom_shadow, R.id.ll_light, R.id.iv_bottom, R.id.iv_wenti, R.id.tv_wenti_name))
                assertEquals(screen.resources.getResourceEntryName(id), View.GONE, screen.findViewById<View>(id).visibility)
        }
    }

    @Test
    fun participantGetsQuestionsAnswersAndOwnerExit() {
        val screen = explore(Explore9Activity::class.java, 0)
        tcp.send("""{"code":0,"type":3004,"data":{"question":"怎么定价？","question_id":11,"seat_no":"2","username":"乙"}}""")
        val list = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(com.tallalia.amazingcircle.R.id.recyclerView)
        waitUntil("question shown") { rowTexts(list, 0).any { it.contains("怎么定价？") } }
        // The answer is matched to question_id 11 and shown in that question's row.
        tcp.send("""{"code":0,"type":3005,"data":{"question_id":11,"answer":"按成本加成"}}""")
        waitUntil("answer shown") { rowTexts(list, 0).any { it.contains("按成本加成") } }
        // table_state 2 in a 3000 frame must bring up the owner-exit dialog.
        tcp.send("""{"code":0,"type":3000,"data":{"table_state":2}}""")
        waitUntil("owner-exit notice") { ShadowDialog.getLatestDialog() is OwnerExitDialog }
        // Acknowledging the dialog finishes the screen.
        screen.knowCallBack(1)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun ownerTellsOthersAndMovesOnWhenAllChose() {
        val screen = explore(Explore7Activity::class.java, 1)
        // As owner, hearing is_all 1 in a 3002 frame must send 3007 for table "7" and move on to
        // ThinkListActivity.
        tcp.send("""{"code":0,"type":3002,"data":{"is_all":1}}""")
        assertEquals("7", tcp.next(3007)["table_id"].asString)
        waitUntil("owner moves on") { screen.isFinishing }
        assertEquals(ThinkListActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
