/*
 * Loads a sign-in list page into a WebView and lets the user share its link to WeChat through the
 * Umeng share SDK. initView configures the WebView and its progress bar. start then reads the
 * extras from the intent and loads the page, sending the stored token and a version value as
 * request headers. The share button opens a bottom dialog whose WeChat entry shares a UMWeb.
 * Results come back through umShareListener, after onActivityResult has passed them to UMShareAPI.
 * The back key walks the WebView history before it closes the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_signedinlist.*

/*签到名单界面*/
class SignedInListActivity : BaseActivity(), View.OnClickListener {

    // Backed by the "token" preference, with an empty default, and read each time start builds the
    // headers.
    private var token: String by Preference("token", "")
    private var eventId=0
    private var shareurl_checklist=""

    override fun attachLayoutRes(): Int = R.layout.activity_signedinlist

    override fun initData() {

    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun initView() {
        iv_finish.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        webview.settings.javaScriptEnabled = true
        webview.settings.javaScriptCanOpenWindowsAutomatically = true
        webview.settings.domStorageEnabled = true
        webview.settings.allowFileAccess = true
        webview.settings.setAppCacheEnabled(true)
        webview.settings.databaseEnabled = true
        // Every load goes to the network, even though app cache and database storage are enabled
        // above.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webview.webChromeClient =object :WebChromeClient(){
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress=newProgress
                // The bar is hidden once a load reports 100 percent.
                if (newProgress==100){
                    progressBar.visibility=View.GONE
                }
            }
        }

    }

    override fun start() {
        eventId = intent.getIntExtra("eventId",0)
        // A missing extra becomes an empty string, so "null" never ends up in the URL or the share
        // link.
        shareurl_checklist= intent.getStringExtra("shareurl_checklist")?:""
        Logger.e("当前地址: $shareurl_checklist")
        val extraHeaders = HashMap<String, String>()
        // These headers go only with this loadUrl request.
        extraHeaders["token"] = token
        extraHeaders["v"] = "1.8.8"

        webview.loadUrl("https://app.signin-host.example/$shareurl_checklist", extraHeaders )
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_share->{//分享
                val inflate = View.inflate(this, R.layout.dialog_singedlist_share, null)
                val tvWeixin: TextView = inflate.findViewById(R.id.tv_weixin)
                val dialogBottom= Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(inflate)
                dialogBottom.setContentView(inflate)
                CommonUtil.setDialogWidth(dialogBottom, this)
                dialogBottom.window?.setGravity(Gravity.BOTTOM)
                dialogBottom.setCanceledOnTouchOutside(true)
                dialogBottom.show()

                // Shares the raw shareurl_checklist value, not the host-prefixed URL that was
                // loaded into the WebView.
                val  web = UMWeb("$shareurl_checklist")
                web.title = "签到名单"//标题
                web.setDescription(" ")//描述
                web.setThumb(null)
                // Each press of the share button builds a new dialog and a new UMWeb, each with
                // its own listener.
                tvWeixin.setOnClickListener {
                    ShareAction(this@SignedInListActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share()
                }
            }
            R.id.iv_finish->{
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //如果按下的是回退键且历史记录里确实还有页面
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            // If the previous entry has the same URL, this steps back past it too so a single key
            // press moves to a different page.
            val currentUrl = webview.url.toString()
            val history = webview.copyBackForwardList()
            // For example, with history [A, B, B] at index 2, entry 1 is also B and two steps back
            // are possible, so the view goes to A; with only [B, B], it falls back to goBack.
            if (history.getItemAtIndex(history.currentIndex - 1)?.url == currentUrl && webview.canGoBackOrForward(-2)) {
                webview.goBackOrForward(-2)
            } else {
                webview.goBack()
            }
            return true
        } else {
            // Reached for any other key, or for back when there is no history; the activity
            // finishes and false is returned.
            finish()
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on so that the Umeng SDK can finish the share and call
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    // Only reports the outcome with a toast; onStart does nothing.
    private val umShareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {
        }
        override fun onResult(p0: SHARE_MEDIA?) {
            showToast("分享成功")
        }
        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")
        }
        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            showToast("分享失败")
        }
    }
}
