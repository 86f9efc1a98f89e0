/*
 * Packages a log file's text into a one-element JSON array holding the file name, the text and its
 * modification time, and builds an ingest URL that carries an access token. The single shared
 * instance is created lazily by getInstance. getUrl asks the inner token holder for the token. The
 * holder runs a blocking HTTP GET on every request and keeps its previous token when that request
 * returns null or unparsable JSON.
 */
package com.qiniu.droid.rtc.qos;

import com.qiniu.droid.rtc.util.HttpRequest;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PandoraManager {

    private static PandoraManager instance = null;
    private TokenHolder tokenHolder = new TokenHolder();

    public static PandoraManager getInstance() {
        if (instance == null) {
            instance = new PandoraManager();
        }
        return instance;
    }

    protected PandoraManager() {
    }

    /**
     * When start is non-null it comes before the file's lines. Each line is given a trailing "\n",
     * so a file containing "a\r\nb" yields "a\nb\n". A read error is only logged, and whatever
     * text was gathered so far is still used.
     */
    public String readLog(File file, String start) {
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            if (start != null) {
                builder.append(start);
            }
            bufferedReader = new BufferedReader(new FileReader(file));
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                builder.append(line + "\n");
            }
            bufferedReader.close();
        } catch (IOException e) {
            Logger.error("PandoraManager", "Error on reading file");
        }

        // get log text
        if (builder.toString().length() == 0) {
            return null;
        }

        // build json object
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "origin", file.getName());
        JsonUtils.put(json, "raw", builder.toString());
        // lastModified gives epoch milliseconds, or 0 when the time cannot be read.
        JsonUtils.put(json, "timestamp", file.lastModified());
        jsonArray.put(json);
        return jsonArray.toString();
    }

    public String getUrl() {
        // tokenHolder.get() runs an HTTP request on each call, so building the URL waits on that
        // request.
        return "https://log-ingest.example/api/v1/data?host=rtc_sdk_log&sourcetype=json&repo=rtc_sdk_log&token=" + tokenHolder.get();
    }




    private class TokenHolder {
        String token;
        final long expireMillis = 1200 * 1000L;
        long fetchTime = System.currentTimeMillis();


        String get() {
            fetch();
            return token;
        }

        private void fetch() {
            HttpRequest httpRequest = new HttpRequest("GET", "https://log-token.example/shortvideo/log/token", null);
            String resp;
            try {
                if ((resp = httpRequest.execute(false)) != null) {
                    JSONObject json = new JSONObject(resp);
                    // optString yields an empty string when the reply has no token field, and that
                    // empty string replaces the previous token.
                    token = json.optString("token");
                    fetchTime = System.currentTimeMillis();
                }
            } catch (JSONException e) {
                Logger.error("PandoraManager", "GET token error:" + e.toString());
            }
        }
    }
}
