/*
 * Picks the server base URL. When IdGenerator reports a testing environment for the context, it
 * returns a plain-HTTP testing address; otherwise it returns an HTTPS address.
 */
package com.qiniu.droid.rtc.engine;

import android.content.Context;

import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.Logger;

public class ServerEnv {
    public static String getServerUrl(Context context) {
        if (IdGenerator.isTestingEnv(context)) {
            Logger.debug("evn", "using testing env.");
            return "http://10.200.20.28:3002";
        } else {
            return "https://rtc.example";
        }
    }
}
