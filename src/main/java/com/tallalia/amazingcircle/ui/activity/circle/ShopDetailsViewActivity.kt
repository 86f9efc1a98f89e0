/*
 * Shows a web page inside a BridgeWebView with a title bar, a progress bar and a close button, and
 * links that page back to native screens. initData reads the url and type from the launching
 * intent, initView configures the web view, its chrome and navigation clients and a JavaScript
 * bridge, and start loads the page only when type is 1. Links with weixin, alipays platformapi or
 * tel schemes are handed to other apps through ACTION_VIEW intents instead of being loaded in the
 * view. The back key walks the web history before closing the activity, and page script can open
 * the native goods screen through the "android" interface.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport

class ShopDetailsViewActivity :BaseActivity(){
    override fun attachLayoutRes() =R.layout.activity_webview_service

    private var url = ""
    /**
     * -1 means no type was passed; only 1 sets the fixed title in initData and makes start load
     * the page.
     */
    private var type = -1
    private var token by Preference("token", "")


    override fun initData() {
        url = intent.getStringExtra("url")
        type = intent.getIntExtra("type", -1)
        if (type == 1) {
            // This title is replaced by the page's own title once onReceivedTitle fires.
            findViewById<TextView>(R.id.tv_title).text = "商铺详情"
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        ImmersionBar.with(this).run {
            statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2.toFloat())
                .navigationBarDarkIcon(true, 0.2.toFloat())
                .init()
        }
        // JavaScript must be on both for the page itself and for the interface added at the end of
        // initView.
        findViewById<BridgeWebView>(R.id.webview).settings.javaScriptEnabled = true
        findViewById<BridgeWebView>(R.id.webview).settings.javaScriptCanOpenWindowsAutomatically = true
        findViewById<BridgeWebView>(R.id.webview).settings.domStorageEnabled = true
        findViewById<BridgeWebView>(R.id.webview).settings.allowFileAccess = true
        findViewById<BridgeWebView>(R.id.webview).settings.setAppCacheEnabled(true)
        findViewById<BridgeWebView>(R.id.webview).settings.databaseEnabled = true
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        findViewById<BridgeWebView>(R.id.webview).settings.cacheMode = WebSettings.LOAD_NO_CACHE

        findViewById<BridgeWebView>(R.id.webview).webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // newProgress runs from 0 to 100; the bar is hidden at 100 and nothing in this
                // class shows it again, so later navigations in the same view load without a
                // visible bar.
                findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                if (newProgress == 100) {
                    // 加载完毕
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                findViewById<TextView>(R.id.tv_title).text = title
            }
        }
        findViewById<BridgeWebView>(R.id.webview).webViewClient = object : WebViewClient() {
            // Returning true stops the view from loading a scheme it cannot handle once an
            // external app has been started, while false lets ordinary URLs load in place. If
            // startActivity throws, for example because no installed app handles the scheme, the
            // exception is reported and false is returned, so the view tries to load the URL
            // itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    if(url.startsWith("weixin://")){
                        val intent =  Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if(url.contains("alipays://platformapi")){
                        val intent =  Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }else if (url.startsWith("tel:")) {
                        val intent =  Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }else{
                        Logger.e("url 打印:${url} ")
                    }
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e);
                    return false;
                }
              return false;
            }

            // Same routing as the String overload, but the SDK check wraps all of it, so below
            // Lollipop this always returns false and nothing is routed to other apps.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if(request.url.toString().startsWith("weixin://")){
                            val intent =  Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()));
                            startActivity(intent);
                            return true;
                        }else if(request.url.toString().contains("alipays://platformapi")){
                            val intent =  Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()));
                            startActivity(intent);
                            return true;
                        }else if ( request.url.toString().startsWith("tel:")) {
                            val intent =  Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()));
                            startActivity(intent);
                            return true;
                        }else{
                            Logger.e("url 打印:${request.url.toString()} ")
                        }
                    }
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e);
                    return false;
                }
                return false;
            }

        }

        findViewById<ImageView>(R.id.iv_finish).setOnClickListener {
            finish()
        }

        findViewById<BridgeWebView>(R.id.webview).addJavascriptInterface(JsInteration(), "android")
    }

    /**
     * Any other type leaves the view blank, since nothing else in this class loads a URL; the
     * empty header map makes this behave like a plain loadUrl.
     */
    override fun start() {
        if (type == 1) {
            val additionalHttpHeaders = HashMap<String, String>()

            findViewById<BridgeWebView>(R.id.webview).loadUrl(url, additionalHttpHeaders)


        }
    }


    /**
     * The key is consumed only when the web view steps back; with no history, finish is called and
     * false is returned. Example: history [A, B, B] at currentIndex 2, where the current url B
     * equals entry 1, so goBackOrForward(-2) lands on A instead of on the duplicate B.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            when {
                findViewById<BridgeWebView>(R.id.webview).canGoBack() -> {
                    val to = findViewById<BridgeWebView>(R.id.webview).url.toString()
                    val history = findViewById<BridgeWebView>(R.id.webview).copyBackForwardList()
                    // step back once more if the previous entry is the same page
                    if (history.currentIndex >= 2 && history.getItemAtIndex(history.currentIndex - 1)?.url == to) {
                        findViewById<BridgeWebView>(R.id.webview).goBackOrForward(-2)
                    } else {
                        findViewById<BridgeWebView>(R.id.webview).goBack()
                    }
                    return true
                }
                else -> finish()
            }
        }
        return false
    }


    /**
     * Declared inner so its methods can reach the activity for runOnUiThread, starting screens and
     * showing toasts.
     */
    inner class JsInteration {

        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun toNativeGoodsDetails(message_id: String) {


            // Bridge methods are called on a WebView background thread, so the UI work is posted
            // to the main thread.
            this@ShopDetailsViewActivity.runOnUiThread {
                // A non-empty id must be decimal integer text, since toInt throws
                // NumberFormatException on input such as "12a".
                if (message_id.isNotEmpty()) {
                    (GoodsDetailsActivity.actionStart(this@ShopDetailsViewActivity, message_id.toInt()))
                } else {
                    showToast("未获取商品ID")
                }

            }
        }

    }

}
