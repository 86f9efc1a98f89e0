/*
 * Hosts one WebView whose title, start page, request headers and JavaScript bridge are all chosen
 * by the integer type intent extra. initData reads the extras and sets a preset title. initView
 * configures the WebView, its clients and the bridge object, and start loads the page; both branch
 * on the type field that initData fills in, so they see -1 until it has run. Links using a few app
 * schemes are handed to other apps, and the back key walks the WebView history before closing.
 * Page script calls into the bridge to save images, open native screens or share through the Umeng
 * SDK, whose results come back through onActivityResult and umShareListener.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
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
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.activity_webview.*

import java.io.File

/**
 * The screen can be closed by the back key on the first page or by the finish icon, and both set
 * result code 10 before finishing.
 */
class WebViewActivity : BaseActivity() {

    /**
     * Stored through the Preference delegate under key token, with an empty default. It is sent as
     * the token header and, for type 12, also in the query string.
     */
    private var token: String by Preference("token", "")
    /**
     * Read through Preference under key userId, with default 0, and used only in the type 12 URL.
     * The JvmName annotations give its JVM getter and setter distinct names.
     */
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId: Int by Preference("userId", 0)
    /**
     * Together with chatToken, this fills the id and token query parameters of the type 0 chat
     * page. The other party's id comes from the chat_user intent extra instead.
     */
    private var chatUser: String by Preference("chat_user", "")
    private var chatToken: String by Preference("chat_token", "")

    /**
     * Filled from the groupId extra in initData and used in the type 10 URL. Type 12 reads the
     * same extra again into a local.
     */
    private var groupId: Int = 0

    /**
     * Selects the title, page, headers and bridge. It is -1 when the extra is absent, which
     * matches no branch, so nothing loads and no preset title is set.
     */
    private var type: Int = -1

    override fun attachLayoutRes(): Int {
        return R.layout.activity_webview
    }

    override fun initData() {
        type = intent.getIntExtra("type", -1)
        groupId = intent.getIntExtra("groupId", 0)
        // Only some types get a preset title. Types 5, 9, 10, 11 and 13 get none here and rely on
        // the page title from onReceivedTitle.
        when (type) {
            0 -> {
                tv_title.text = "私聊"
            }
            1 -> {
                tv_title.text = "用户协议"
            }
            2 -> {
                tv_title.text = "社群规则"
            }
            3 -> {
                tv_title.text = "单价说明"
            }
            4 -> {
                tv_title.text = "服务升级"
            }
            6 -> {
                tv_title.text = "脉链使用手册"
            }
            7 -> {
                tv_title.text = "去支付"
            }
            8 -> {
                tv_title.text = "会员商城"
            }
            12 -> {
                tv_title.text = "社群详情"
            }
            20 -> {
                tv_title.text = "隐私政策"
            }
        }
    }

    /**
     * The lint suppressions cover enabling JavaScript and registering bridge objects that pages
     * loaded here can call.
     */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
    override fun initView() {

        // Status bar padding comes from the top_view layout view, with dark icons on white bars.
        ImmersionBar.with(this).statusBarView(R.id.top_view).navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).init()
        // Script, DOM storage, database and file access are turned on for the hosted pages. The
        // bridge registered below only works with script enabled.
        webview.settings.javaScriptEnabled = true
        webview.settings.javaScriptCanOpenWindowsAutomatically = true
        webview.settings.domStorageEnabled = true
        webview.settings.allowFileAccess = true
        webview.settings.setAppCacheEnabled(true)
        webview.settings.databaseEnabled = true
        webview.settings.useWideViewPort = true
        webview.settings.loadWithOverviewMode = true
        // With LOAD_NO_CACHE every load goes to the network, and the HTTP cache is not consulted.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webview.run {

            webChromeClient = object : WebChromeClient() {

                // Hides the bar once a load reports 100. Nothing here shows it again, so later
                // loads in the same screen have no progress display.
                override fun onProgressChanged(view: WebView, newProgress: Int) {

                    progressBar.progress = newProgress

                    if (newProgress == 100) {
                        progressBar.visibility = View.GONE
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // For every type except 0, the page's own title replaces the preset one as
                    // soon as it arrives, so the chat screen alone keeps its fixed title.
                    if (type != 0) {
                        tv_title.text = title
                    }
                }

            }

            webViewClient = object : WebViewClient() {

                // WebView calls this String overload or the WebResourceRequest one below depending
                // on the platform version, so both apply the same rules. Returning true means the
                // URL was handed to another app and the WebView does not load it; false lets it
                // load in place.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                    try {
                        if (url.startsWith("weixin://")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                            return true
                        }

                        // This uses contains rather than startsWith, so this scheme text matches
                        // anywhere in the URL, including inside a query parameter.
                        if (url.contains("alipays://platformapi")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                            return true
                        } else if (url.startsWith("tel:")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                            return true
                        } else {
                            Logger.e("url 打印:" + url + " ")
                        }
                    } catch (e: Exception) {
                        // If startActivity throws, for example when no installed app handles the
                        // scheme, the error is reported to Bugly. Control then falls through to
                        // return false, so the WebView tries to load the URL itself.
                        CrashReport.postCatchedException(e)
                    }
                    return false

                }

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {

                    try {

                        // Below Lollipop nothing is intercepted, and the method always returns
                        // false.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            if (request.url.toString().startsWith("weixin://")) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                                startActivity(intent)
                                return true
                            }

                            if (request.url.toString().contains("alipays://platformapi")) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                                startActivity(intent)
                                return true
                            } else if (request.url.toString().startsWith("tel:")) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                                startActivity(intent)
                                return true
                            } else {
                                Logger.e("url 打印:" + request.url.toString() + " ")
                            }
                        }
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }
                    return false

                }
            }
        }

        // Uses the same result code 10 as the back-key path in onKeyDown, so the caller sees one
        // code however the screen is closed.
        iv_finish.setOnClickListener {
            setResult(10)
            finish()
        }

        // The bridge object is always exposed to page script under the name android. Only these
        // five types get a bridge, and every other type has none.
        when (type) {
            4 -> {
                webview.addJavascriptInterface(ShareEventJsInteration(), "android")
            }
            5 -> {
                webview.addJavascriptInterface(GoToEventJsInteration(), "android")
            }
            8 -> {
                webview.addJavascriptInterface(GoodsDetailsJsInteration(), "android")
            }
            9 -> {
                webview.addJavascriptInterface(SaveImageJsInteration(), "android")
            }
            10 -> {
                webview.addJavascriptInterface(ShareImgJsInteration(), "android")
            }
        }

    }

    override fun start() {

        // Type 0 is kept out of the when below. The chat page gets its user and token as query
        // parameters and no extra headers.
        if (type == 0) {
            val dId = intent.getStringExtra("chat_user")
            webview.loadUrl("https://chat.example/chat/index.shtml?id=" + chatUser + "&token=" + chatToken + "&dstid=" + dId)
        }

        // Types 4, 6, 10, 11 and 12 send the saved token and a fixed v value as request headers.
        // Types 5, 7 and 8 load the url extra as given, falling back to an empty string when it is
        // missing.
        when (type) {
            1 -> {
                webview.loadUrl("https://app.example/user/protocol")
            }
            20 -> {
                webview.loadUrl("https://app.example/user/protocol")
            }
            2 -> {
                webview.loadUrl("https://app.example/user/rule")
            }
            3 -> {
                webview.loadUrl("https://app.example/message/dynamic")
            }
            4 -> {
                val extraHeaders: MutableMap<String, String> = HashMap(1)
                extraHeaders["token"] = token
                extraHeaders["v"] = "1.8.8"
                webview.loadUrl("https://app.example/user/upgrade", extraHeaders)
            }
            5 -> {
                val url = intent.getStringExtra("url") ?: ""
                webview.loadUrl(url)
            }
            6 -> {
                val extraHeaders: MutableMap<String, String> = HashMap(1)
                extraHeaders["token"] = token
                extraHeaders["v"] = "1.8.8"
                webview.loadUrl("https://app.example/user/manual", extraHeaders)
            }
            7 -> {
                val url = intent.getStringExtra("url") ?: ""
                webview.loadUrl(url)
            }
            8 -> {
                val url = intent.getStringExtra("url") ?: ""
                webview.loadUrl(url)
            }
            // Type 9 attaches the token headers only when isAppUrl accepts the url extra, so the
            // token is not sent to other hosts. For example, an https URL on the app host gets the
            // headers, while an http URL on the same host does not.
            9 -> {
                val url = intent.getStringExtra("url")
                if (url != null && isAppUrl(url)) {
                    val extraHeaders: MutableMap<String, String> = HashMap(1)
                    extraHeaders["token"] = token
                    extraHeaders["v"] = "1.8.8"
                    webview.loadUrl(url, extraHeaders)
                } else {
                    webview.loadUrl(url)
                }
            }
            10-> {
                val extraHeaders: MutableMap<String, String> = HashMap(1)
                extraHeaders["token"] = token
                extraHeaders["v"] = "1.8.8"
                webview.loadUrl("https://app.example//user/upgrade_group_senior?group_id=$groupId", extraHeaders)
            }
            11 -> {
                val extraHeaders: MutableMap<String, String> = HashMap(1)
                extraHeaders["token"] = token
                extraHeaders["v"] = "1.8.8"
                webview.loadUrl("https://app.example//group/protocol", extraHeaders)
            }
            12 -> {
                // This local shadows the groupId field with a fresh read of the same extra. The
                // query carries the user id and token as well as the header.
                val groupId = intent.getIntExtra("groupId", 0)
                val extraHeaders: MutableMap<String, String> = HashMap(1)
                extraHeaders["token"] = token
                extraHeaders["v"] = "1.8.8"
                webview.loadUrl("https://app.example//group/joinin?group_id=$groupId&user_id=$userId&token=$token", extraHeaders)
            }
            // Type 13 treats the url extra as a path appended to the app host, so a missing extra
            // loads the host root.
            13-> {
                val url = intent.getStringExtra("url") ?: ""
                webview.loadUrl("https://app.example/" + url)
            }
        }

    }

    /**
     * Matches both scheme and host ignoring case, so an upper-case scheme and host still pass. A
     * relative string parses to a null scheme and fails.
     */
    private fun isAppUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return "https".equals(uri.scheme, ignoreCase = true) && "app.example".equals(uri.host, ignoreCase = true)
    }

    /**
     * Back with history steps the WebView back and consumes the key. Back with no history sets
     * result 10 and finishes, and any other key returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {

            val webViewUrl = webview.url.toString()
            val history = webview.copyBackForwardList()
            // canGoBack guarantees currentIndex is at least 1, so this item exists. With history
            // A, B, B and the second B current, previous is B and equals the current URL, so the
            // WebView jumps two steps to A instead of reloading B.
            val previous = history.getItemAtIndex(history.currentIndex - 1)

            // A redirect may leave the same page on top; step back once more in that case
            if (previous != null && previous.url == webViewUrl && webview.canGoBackOrForward(-2)) {
                webview.goBackOrForward(-2)
            } else {
                webview.goBack()
            }

            return true
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            setResult(10)
            finish()
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the Umeng share API, which needs them to complete shares
        // started from the bridge methods below and to report to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registered only for type 9 pages.
     */
    inner class SaveImageJsInteration {


        /**
         * Bridge methods run on a WebView background thread, so the work is posted to the UI
         * thread, where the permission request and toasts run. The url argument goes to Glide
         * unchanged, so it can be any source Glide can load.
         */
        @JavascriptInterface

        @SuppressLint("CheckResult")
        fun saveImageUrl(url: String) {

            runOnUiThread {

                showToast("loading...")
                Logger.e("base64打印: " + url)

                // Both storage permissions are requested together, and granted is true only when
                // all are granted. A denial shows a toast and nothing is saved.
                val rxPermissions = RxPermissions(this@WebViewActivity)
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(
                        { granted ->
                            if (granted) {
                                // Glide's get() blocks until the download finishes, so the
                                // download and copy run on a new plain thread. The result returns
                                // to the UI thread for the album save and toast.
                                Thread(Runnable {
                                    try {

                                        val file = GlideApp.with(this@WebViewActivity).load("" + url).downloadOnly(0, 0).get()

                                        var downloadUrl: String = ""
                                        // The copy is named by the current time in milliseconds
                                        // under FileUtil.getPath(), with no extension.
                                        downloadUrl = FileUtil.getPath() + System.currentTimeMillis()
                                        FileUtil.copy(file, File(downloadUrl))
                                        runOnUiThread {
                                            if (CommonUtil.saveImageToAlbum(this@WebViewActivity, downloadUrl)) {
                                                showToast("已存入相册")
                                            } else {
                                                showToast("保存失败, 请重试")
                                            }

                                        }

                                    } catch (e: Exception) {
                                        // Any failure in the download or copy shows the same toast
                                        // as a false result from saveImageToAlbum and is reported
                                        // to Bugly.
                                        runOnUiThread { showToast("保存失败, 请重试") }
                                        CrashReport.postCatchedException(e)

                                    }

                                }).start()
                            } else {

                                showToast("获取文件夹权限失败")
                            }
                        }
                ) { throwable -> Logger.e("onError :", throwable.toString()) }
            }


        }
    }

    /**
     * Registered only for type 8 pages.
     */
    inner class GoodsDetailsJsInteration {


        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun toNativeGoodsDetails(message_id: String) {

            runOnUiThread {

                // The id must be a decimal integer string. An empty one shows a toast; otherwise
                // it is converted with toInt and passed to GoodsDetailsActivity.
                if (message_id.isNotEmpty()) {

                    GoodsDetailsActivity.actionStart(this@WebViewActivity, message_id.toInt())
                } else {
                    showToast("未获取商品ID")
                }
            }


        }
    }

    /**
     * Registered only for type 10 pages.
     */
    inner class ShareImgJsInteration {

        /**
         * Here type is the share target chosen by the page, and it shadows the activity's type
         * field. Values 1 and 2 share to the two WEIXIN targets, 3 shares to SINA, and any other
         * value does nothing.
         */
        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun shareImg(type: Int, url: String, title: String) {

            runOnUiThread {

                Logger.e("社群二维码: $type .." + url +".."+ title)

                val image = UMImage(this@WebViewActivity, "" + url)
                image.title = title

                when (type) {
                    1 -> {
                        ShareAction(this@WebViewActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(umShareListener).share()
                    }
                    2 -> {
                        ShareAction(this@WebViewActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(umShareListener).share()
                    }
                    3 -> {
                        ShareAction(this@WebViewActivity).setPlatform(SHARE_MEDIA.SINA).withMedia(image).setCallback(umShareListener).share()
                    }
                }

            }
        }

    }

    /**
     * Registered only for type 4 pages. It uses the same target numbering as shareImg, but shares
     * a web link with a title and a thumbnail built from img.
     */
    inner class ShareEventJsInteration {

        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun shareEvent(type: Int, title: String, img: String, link: String, desc: String) {

            runOnUiThread {

                Logger.e("社群二维码: $type .." + link +".."+ title)
                val web = UMWeb(link)
                web.title = title
                web.setThumb(UMImage(this@WebViewActivity, img))  //缩略图

                when (type) {
                    1 -> {
                        ShareAction(this@WebViewActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share()
                    }
                    2 -> {
                        ShareAction(this@WebViewActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share()
                    }
                    3 -> {
                        ShareAction(this@WebViewActivity).setPlatform(SHARE_MEDIA.SINA).withMedia(web).setCallback(umShareListener).share()
                    }
                }

            }
        }

    }

    /**
     * Registered only for type 5 pages. The id must be a decimal integer string and is passed to
     * EventDetailActivity as message_id, while an empty id shows a toast.
     */
    inner class GoToEventJsInteration {


        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun goToEvent(id: String) {

            runOnUiThread {

                if (id.isNotEmpty()) {
                    startActivity(Intent(this@WebViewActivity, EventDetailActivity::class.java)
                            .putExtra("message_id", id.toInt()))
                } else {
                    showToast("未获取活动ID")
                }
            }

        }
    }

    /**
     * Shared by both share bridges, it reports the outcome only as a toast, and onStart does
     * nothing.
     */
    internal val umShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {}
        override fun onResult(platform: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            showToast("分享失败")
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            showToast("取消分享")

        }
    }
}
