// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served): the code uses only the WebView API.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BridgeWebView extends WebView {
    /**
     * Builds a plain WebView, whereas the JsBridge constructor also installs its bridge
     * WebViewClient.
     */
    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
