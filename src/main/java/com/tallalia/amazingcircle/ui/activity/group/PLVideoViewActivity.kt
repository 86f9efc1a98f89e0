/*
 * Plays the video at the videoPath extra: initData reads the path, initView fills the anchor
 * header and gives the path to video_view, start begins playback and onDestroy stops it. It sets
 * no result, and the path reaches video_view even when empty, since nothing here checks it.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import kotlinx.android.synthetic.main.activity_pl_video_view.*

/**
 * Player for a live pull url or a replay ("videoPath"), opened from GroupLiveActivity with the
 * room id (0 for replays) and the anchor's avatar and name.
 */
class PLVideoViewActivity : BaseActivity() {
    private var videoPath = ""

    override fun attachLayoutRes(): Int = R.layout.activity_pl_video_view

    override fun initData() {
        videoPath = intent.getStringExtra("videoPath") ?: ""
    }

    override fun initView() {
        tv_anchor_name.text = intent.getStringExtra("name") ?: ""
        GlideApp.with(this).load("" + intent.getStringExtra("avatar")).into(iv_anchor_icon)
        iv_close.setOnClickListener { finish() }
        video_view.setVideoPath(videoPath)
    }

    override fun start() {
        video_view.start()
    }

    override fun onDestroy() {
        video_view.stopPlayback()
        super.onDestroy()
    }
}
