/*
 * Checks TokenProcessor's two steps. parseRoomToken splits a room token and reads appId, roomName
 * and userId from its JSON. fetchAccessToken then asks the server for an access token and session
 * id using those fields. Both return Result codes, 0 on success, and the tests read the parsed
 * values straight from the processor's fields. The fetch test runs against a FakeRtcServer and
 * then against the same address after it has stopped.
 */
package com.qiniu.droid.rtc.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qiniu.droid.rtc.FakeRtcServer;
import com.qiniu.droid.rtc.engine.Result;
import com.qiniu.droid.rtc.engine.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The room token: "ak:sign:" + Base64 JSON; the access token comes from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TokenProcessorTest {
    /**
     * JUnit creates a new instance of the class for each test method, so each test gets its own
     * processor.
     */
    private final TokenProcessor processor = new TokenProcessor(RuntimeEnvironment.getApplication());

    @Test
    public void parsesTheRoomIdentity() throws Exception {
        Result result = processor.parseRoomToken(FakeRtcServer.roomToken("app1", "room1", "user1"));
        assertEquals(0, result.getCode());
        assertEquals("app1", processor.appId);
        assertEquals("room1", processor.roomName);
        assertEquals("user1", processor.userId);
    }

    @Test
    public void rejectsMalformedTokens() {
        // Null, a token with only two colon-separated parts and a third part that does not decode
        // to JSON all give 10001.
        assertEquals(10001, processor.parseRoomToken(null).getCode());
        assertEquals(10001, processor.parseRoomToken("only:two").getCode());
        assertEquals(10001, processor.parseRoomToken("a:b:bm90IGpzb24").getCode()); // "not json"
    }

    @Test
    public void fetchesTheAccessTokenFromTheServer() throws Exception {
        FakeRtcServer server = new FakeRtcServer();
        try {
            ServerConfig.setServerUrl(server.url());
            // Parsing first fills appId, roomName and userId, which the request path is built
            // from.
            processor.parseRoomToken(FakeRtcServer.roomToken("app1", "room1", "user1"));
            assertEquals(0, processor.fetchAccessToken("rt").getCode());
            assertTrue(processor.accessToken.startsWith("head."));
            assertEquals("session-1", processor.sessionId);
            // The path puts the app and room from the room token in the path, with the user and
            // the passed token as query parameters.
            assertEquals("/v3/apps/app1/rooms/room1/auth?user=user1&token=rt", server.httpRequests.get(0));
        } finally {
            ServerConfig.setServerUrl(null);
            server.stop();
        }
        // no server: a transport failure (21001)
        ServerConfig.setServerUrl(server.url());
        assertEquals(21001, processor.fetchAccessToken("rt").getCode());
        // Cleared so later tests do not use the dead address.
        ServerConfig.setServerUrl(null);
    }
}
