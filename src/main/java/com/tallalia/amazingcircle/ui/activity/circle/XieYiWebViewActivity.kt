/*
 * The type extra is read once in initData and decides both the title and, in start, whether the
 * page loads. The web view reports its loading progress to progressBar through a WebChromeClient,
 * and the two buttons share one onClick.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import kotlinx.android.synthetic.main.activity_xieyi_webview.*

/**
 * 用户协议（type=1）：同意后进入登录页，不同意则退出
 */
class XieYiWebViewActivity : BaseActivity(), View.OnClickListener {

    // Stays -1 when the extra is missing, which matches no branch, so the title keeps its layout
    // text and no page is loaded.
    private var type: Int = -1

    override fun attachLayoutRes(): Int {
        return R.layout.activity_xieyi_webview
    }

    override fun initData() {
        type = intent.getIntExtra("type", -1)
        if (type == 1) {
            tv_title.text = "用户协议"
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        webview.settings.javaScriptEnabled = true
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // The bar hides once progress reaches 100, and nothing here shows it again for a
                // later load.
                if (newProgress == 100) progressBar.visibility = View.GONE
            }
        }
        tv_agree.setOnClickListener(this)
        tv_disagree.setOnClickListener(this)
    }

    override fun start() {
        if (type == 1) {
            webview.loadUrl("https://app.example/user/protocol")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_agree -> {
                startActivity(Intent(this, WXLoginActivity::class.java))
                // Finishing removes the agreement from the back stack, so Back from the login
                // screen does not return here.
                finish()
            }
            R.id.tv_disagree -> finish()
        }
    }
}
