/*
 * Shows a server-hosted upgrade page in a WebView and connects it to the phone's other apps.
 * initData reads the launch type, and start only loads the page when that type is 4, so start
 * relies on initData having run first. The request carries the stored token and a version value as
 * extra HTTP headers. Links with a WeChat, Alipay or tel scheme are handed to the system as
 * ACTION_VIEW intents instead of being loaded. The page can call back through a JavaScript bridge
 * to open the dialer after the CALL_PHONE permission is requested.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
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
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_webview_service.*

class ServiceUpdateWebViewActivity : BaseActivity() {

    // 4--服务升级
    private var type = -1
    // Delegated to Preference under the key "token", defaulting to an empty string when nothing is
    // stored.
    private var token by Preference("token", "")


    override fun attachLayoutRes(): Int {
        return R.layout.activity_webview_service
    }

    override fun initData() {

     // A missing extra yields -1, which matches neither branch here nor in start, so the title
     // stays unset and no page loads.
     type = intent.getIntExtra("type",-1)

        if (type == 4){
            tv_title.text = "服务升级"
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {

        ImmersionBar.with(this)
            .statusBarView(R.id.status_bar_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()


        //支持javascript
        webview.settings.javaScriptEnabled = true
        webview.settings.javaScriptCanOpenWindowsAutomatically = true
        webview.settings.domStorageEnabled = true
        webview.settings.allowFileAccess = true
        webview.settings.setAppCacheEnabled(true)
        webview.settings.databaseEnabled = true
        // Every load goes to the network and skips the HTTP cache, even though DOM storage and
        // databases stay enabled.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                if (newProgress == 100) progressBar.visibility = View.GONE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Each page title replaces the "服务升级" text set in initData, so that text shows
                // only until the first title arrives.
                tv_title.text = title
            }
        }

        webview.webViewClient = object : WebViewClient() {

            // Returning true means the app handled the URL and the WebView will not load it.
            // Returning false lets the WebView navigate normally.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                try {
                    if (url.startsWith("weixin://")) {
                        //启动微信
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                    // Alipay links match anywhere in the URL, while WeChat and tel links must
                    // match at the start.
                    if(url.contains("alipays://platformapi")){
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }else if(url.startsWith("tel:")){
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }else{
                        Logger.e("url 打印:$url ")
                    }
                } catch (e: java.lang.Exception) {
                    // A failure such as ActivityNotFoundException, when no installed app handles
                    // the scheme, is reported to Bugly and falls through to return false.
                    CrashReport.postCatchedException(e)
                }
                return false
            }


            // This is the request-based overload, which newer platform versions call in place of
            // the string one. It applies the same three scheme rules.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //微信拼接
                        if (request.url.toString().startsWith("weixin://")) {
                            //启动微信
                            val intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                            startActivity(intent)
                            return true
                        }

                        //zfb链接 拼接
                        if (request.url.toString()
                                .contains("alipays://platformapi")
                        ) {
                            //启动支付宝
                            val intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                            startActivity(intent)
                            return true
                        }
                        else if(request.url.toString().startsWith("tel:")){
                            val intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                            startActivity(intent)
                            return true
                        }
                        else {
                            Logger.e("url 打印:" + request.url.toString() + " ")
                        }
                    }
                } catch (e: java.lang.Exception) {
                    CrashReport.postCatchedException(e)
                }
                return false
            }

        }


        iv_finish.setOnClickListener {
            finish()
        }

        // Exposes JsInteration to page scripts as window.android, so the page calls
        // android.back(phone).
        webview.addJavascriptInterface(JsInteration(), "android")
    }

    override fun start() {

        if (type == 4){
            // The map becomes extra HTTP request headers on this initial load only, not on later
            // navigations.
            val hashMap: HashMap<String, String> = HashMap()
            hashMap["token"] = token
            hashMap["v"] = "1.8.8"
            webview.loadUrl("https://app.service.example/user/upgrade",hashMap)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val canGoBack = false
        // canGoBack guarantees currentIndex is at least 1, so the lookup of the previous entry
        // below stays in range.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            val url = webview.url.toString()
            val history = webview.copyBackForwardList()
            // This skips a duplicate history entry. With history [A, B, B] at index 2, entry 1 is
            // B, which equals the current URL, so the WebView jumps two steps back to A instead of
            // landing on the same page.
            if (history.getItemAtIndex(history.currentIndex - 1)?.url == url && webview.canGoBackOrForward(-2)) webview.goBackOrForward(-2) else webview.goBack()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With no web history left, back closes the activity.
            finish()
        }
        return canGoBack
    }

    fun callPhone(phoneNum: String) {
        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call.
        val intent = Intent(Intent.ACTION_DIAL)
        val data: Uri = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    inner class JsInteration{

        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun back(phone:String){
            // Bridge methods are called on a WebView background thread, so the permission request
            // and UI work are moved to the main thread.
            runOnUiThread{

                RxPermissions(this@ServiceUpdateWebViewActivity)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe({
                        // The result is true only when CALL_PHONE is granted. An empty number or a
                        // denial each shows a toast instead.
                        if (it) {
                            if (phone.isNotEmpty()){
                                callPhone(phone)
                            }else{
                                showToast("未获取到手机号")
                            }

                        } else {
                            showToast("授权失败")

                        }
                    },{
                        // An error from the permission stream is only logged, and the page
                        // receives no reply.
                        Logger.e("onError :",it.toString())

                    })

            }
        }
    }
}
