/*
 * Display-only screen: initData reads the push url, initView shows the anchor's name, avatar and
 * push url and wires the close button, and start does nothing.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.WindowManager
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import kotlinx.android.synthetic.main.activity_av_streaming.*

/**
 * Push screen opened by CreateLiveActivity with the push url ("push") and the anchor's name and
 * avatar. The Pili streaming SDK is not here, so the screen shows the anchor and the push target.
 */
class AVStreamingActivity : BaseActivity() {
    private var pushUrl = ""

    override fun attachLayoutRes(): Int = R.layout.activity_av_streaming

    override fun initData() {
        pushUrl = intent.getStringExtra("push") ?: ""
    }

    override fun initView() {
        // Keeps the display on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        tv_anchor_name.text = intent.getStringExtra("name") ?: ""
        // A missing avatar becomes the string "null" because of the "" prefix.
        GlideApp.with(this).load("" + intent.getStringExtra("avatar")).into(iv_anchor_icon)
        tv_push_url.text = pushUrl
        iv_close.setOnClickListener { finish() }
    }

    override fun start() {}
}
