/*
 * Turns a room token into the app, room and user ids used to join, then fetches an access token
 * and session id over HTTP. Results are stored in package-visible fields for the caller to read.
 * Each method reports through a Result whose code is 0 on success.
 */
package com.qiniu.droid.rtc.signal;

import android.content.Context;

import com.qiniu.droid.rtc.engine.Result;
import com.qiniu.droid.rtc.engine.ServerConfig;
import com.qiniu.droid.rtc.util.HttpRequest;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class TokenProcessor {
    String appId;
    String roomName;
    String userId;
    String accessToken;
    String sessionId;
    String zone;
    Context context;
    TokenProcessor(Context context) {
        // Keeps the application context, not the context passed in, so the processor does not hold
        // on to a shorter-lived component.
        this.context = context.getApplicationContext();
    }

    /**
     * Clears every value taken from a token, but leaves zone and context as they are.
     */
    protected void resetRoomInfo() {
        this.appId = null;
        this.roomName = null;
        this.userId = null;
        this.accessToken = null;
        this.sessionId = null;
    }

    Result parseRoomToken(String roomToken) {
        Logger.debug("TokenProcessor", "parseRoomToken()");

        if (roomToken == null) {
            return new Result(10001, "parseRoomToken error: roomToken is null!");
        }

        // The token must split on ':' into exactly three parts; only the third is decoded.
        String[] splitArray = roomToken.split(":");
        if (splitArray.length != 3) {
            return new Result(10001, "parseRoomToken error: roomToken does not match the rules that have been agreed!");
        }

        String encodedStr = splitArray[2];
        // A null result from IdGenerator.decode is treated as a malformed token. Every parse
        // failure returns code 10001.
        String decodeStr = IdGenerator.decode(encodedStr);
        if (decodeStr == null) {
            return new Result(10001, "parseRoomToken error: roomToken contain illegal characters!");
        }

        try {
            JSONObject tokenJson = new JSONObject(decodeStr);
            // optString gives an empty string rather than null for a missing key, so a token
            // without a field still succeeds.
            appId = tokenJson.optString("appId");
            roomName = tokenJson.optString("roomName");
            userId = tokenJson.optString("userId");
        } catch (JSONException e) {
            String detailStr = "parseRoomToken error: " + e.getMessage();
            return new Result(10001, detailStr);
        }

        return new Result(0, null);
    }

    /**
     * Needs parseRoomToken to have succeeded first. Otherwise appId, roomName and userId are null
     * and appear as "null" in the URL. The values are put in the URL without encoding.
     */
    Result fetchAccessToken(String region) {
        Logger.debug("TokenProcessor", "fetchSignalAccessToken()");
        String serverUrl = ServerConfig.getServerUrl(context);
        // The region argument is sent as the token query parameter.
        String url = serverUrl + "/v3/apps/" + appId + "/rooms/" + roomName + "/auth?user=" + userId + "&token=" + region;

        HttpRequest request = new HttpRequest("GET", url, null);
        String jsonStr = request.send(false);
        if (jsonStr == null) {
            // A null response is an HTTP failure and returns code 21001 with the request's own
            // error message. A body that is not valid JSON returns 20110 instead.
            return new Result(21001, request.getErrorMessage());
        }

        try {
            JSONObject tokenJson = new JSONObject(jsonStr);
            accessToken = tokenJson.optString("accessToken");
            sessionId = tokenJson.optString("sessionId");

        } catch (JSONException e) {
            String detailStr = "getAccessToken error: " + e.getMessage();
            return new Result(20110, detailStr);
        }

        return new Result(0, null);
    }
}
