/*
 * Tests a signal dispatcher that matches answers to pending requests by their rpcid field and
 * hands every other message to the listeners registered for its event type. The first test sends a
 * request and reads back the rpcid the dispatcher wrote into it. It then dispatches a matching
 * answer, a listened notification, an unlistened one and a repeated answer, and checks that only
 * two calls were recorded, in order. The second test lets a short request time out by advancing
 * the main looper's clock, then delivers its answer late. Both tests record callbacks as strings
 * in one shared list, and each dispatcher is released after its test.
 */
package com.qiniu.droid.rtc.signal2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.qiniu.droid.rtc.engine.ErrorInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Answers go to their request by rpcid; other messages to the listeners of their type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignalDispatcherTest {
    private final SignalDispatcher dispatcher = new SignalDispatcher(null);
    /**
     * Synchronized because callbacks can arrive on the dispatcher's handler thread while the test
     * thread reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Records each callback as "response <type> <code> <x or null>" or "late <type> <code>" and
     * counts down the latch so a test can wait for it. For example, an answer to AUTH with code
     * 10004 and x "a" is recorded as "response auth 10004 a": the type is the request's, not the
     * answer's.
     */
    private SignalCallback recorder(CountDownLatch latch) {
        return new SignalCallback() {
            @Override
            public void onResponse(@NonNull SignalEvent type, @NonNull ErrorInfo error, JSONObject message) {
                events.add("response " + type.getValue() + " " + error.getCode() + " " + (message == null ? "null" : message.optString("x")));
                latch.countDown();
            }

            @Override
            public void onTimeoutResponse(@NonNull SignalEvent type, @NonNull ErrorInfo error, JSONObject message) {
                events.add("late " + type.getValue() + " " + error.getCode());
                latch.countDown();
            }
        };
    }

    @After
    public void tearDown() {
        dispatcher.release();
    }

    @Test
    public void routesAnswersByRpcIdAndNotificationsByType() throws Exception {
        JSONObject request = new JSONObject();
        // The request starts empty and sendRequest fills in its rpcid, which the next lines read
        // back and use for the answer.
        dispatcher.sendRequest(SignalEvent.AUTH, request, recorder(new CountDownLatch(1)), 5000);
        String rpcId = request.getString("rpcid");
        assertTrue(rpcId.startsWith("android-"));

        dispatcher.addListener(Collections.singleton(SignalEvent.ON_PLAYER_IN), (type, message) -> events.add("notify " + type.getValue()));
        // Carries the request's rpcid, so it reaches the recorder with code 10004 and x "a", not a
        // listener.
        dispatcher.dispatch(SignalEvent.AUTH_RES, new JSONObject().put("rpcid", rpcId).put("code", 10004).put("x", "a"));
        dispatcher.dispatch(SignalEvent.ON_PLAYER_IN, new JSONObject().put("playerid", "u2"));
        // No listener is registered for ON_PLAYER_OUT, so this adds nothing to events.
        dispatcher.dispatch(SignalEvent.ON_PLAYER_OUT, new JSONObject());
        // a second answer to the same request has no request any more
        dispatcher.dispatch(SignalEvent.AUTH_RES, new JSONObject().put("rpcid", rpcId));

        // Two entries only: the unlistened notification and the repeated answer both went nowhere.
        assertEquals(2, events.size());
        assertEquals("response auth 10004 a", events.get(0));
        assertEquals("notify on-player-in", events.get(1));
    }

    @Test
    public void timesOutThenReportsALateAnswer() throws Exception {
        CountDownLatch timeout = new CountDownLatch(1);
        // Here the request brings its own rpcid "r1", and the late answer below is matched by that
        // same value.
        JSONObject request = new JSONObject().put("rpcid", "r1");
        dispatcher.sendRequest(SignalEvent.PUB_PC, request, recorder(timeout), 50);
        // the timeout is a delayed task on the dispatcher's thread: advance the clock to it
        for (int i = 0; i < 100 && timeout.getCount() > 0; i++) {
            // Each round advances the looper clock 50 ms and then waits up to 20 ms for the
            // callback; at most 100 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            timeout.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, timeout.getCount());
        // The timeout reaches onResponse with code 21004 and no message, so x is recorded as
        // "null".
        assertEquals("response pubpc 21004 null", events.get(0));

        // the dispatcher's handler thread moved the request to the late answers; wait for it
        Thread.sleep(100);
        // Arrives after the timeout, so it goes to onTimeoutResponse with code 0 instead of
        // onResponse.
        dispatcher.dispatch(SignalEvent.PUB_PC_RES, new JSONObject().put("rpcid", "r1"));
        assertEquals("late pubpc 0", events.get(1));
    }
}
