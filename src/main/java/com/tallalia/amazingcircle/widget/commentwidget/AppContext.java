/*
 * Static helpers that return App.context and its Resources, for code that has no Context of its
 * own.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

import android.content.Context;
import android.content.res.Resources;

import com.tallalia.amazingcircle.app.App;

/** Static access to the application's context and resources. */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return App.context;
    }

    public static Resources getResources() {
        // If App.context has not been set, this call throws a NullPointerException.
        return App.context.getResources();
    }
}
