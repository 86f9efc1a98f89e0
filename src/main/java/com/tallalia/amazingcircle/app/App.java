/*
 * Application subclass that sets up process-wide state in onCreate: the application context, one
 * shared TCP client, and the logger's Android adapter. The static fields are filled only once
 * onCreate has run, so anything reading them earlier gets null.
 */
package com.tallalia.amazingcircle.app;

import android.app.Application;
import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tallalia.amazingcircle.net.netty.NettyClient;

public class App extends Application {

    public static Context context;

    public static Context getContext() {
        return context;
    }

    /** TCP client of the Q&A screens; created here, connected by the first screen that needs TCP. */
    public static NettyClient mNettyClient;

    public static NettyClient getMNettyClient() {
        return mNettyClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // One client for the whole process, so every screen shares a single connection.
        mNettyClient = new NettyClient();
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
