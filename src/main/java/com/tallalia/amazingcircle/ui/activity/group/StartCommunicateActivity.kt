/*
 * Shows the anchor header on the live layout and nothing else. Name and avatar come from the
 * extras, the share button is hidden and close finishes. initData and start are empty, so the
 * push, gmid and bunk_id extras are never read here.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import kotlinx.android.synthetic.main.activity_communicate_live.*

/**
 * A booth owner's own live ("push" url, "gmid", "bunk_id"), opened after launchLive. Streaming is a
 * host service: this screen shows the anchor and closes; nothing is pushed.
 */
class StartCommunicateActivity : BaseActivity() {

    override fun attachLayoutRes(): Int = R.layout.activity_communicate_live

    override fun initData() {
    }

    override fun initView() {
        tv_anchor_name.text = intent.getStringExtra("name") ?: ""
        GlideApp.with(this).load("" + intent.getStringExtra("avatar")).into(iv_anchor_icon)
        iv_share.visibility = View.GONE
        iv_close.setOnClickListener { finish() }
    }

    override fun start() {
    }
}
