/*
 * Plays one video and shares a link, both named by intent extras. initData copies videoPath and
 * url into fields, initView fills the anchor header and wires close and share, and start plays
 * only a non-empty path. The close button and system back both leave through onBackPressed, and
 * onDestroy stops playback.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_communicate_live.*

/**
 * A booth's live stream or recording ("videoPath") opened from CommunicateActivity, with the anchor's
 * name and avatar and the share link ("url", "title", "desc"). Closing returns result code 1, on
 * which the meeting reloads.
 */
class CommunicateLiveActivity : BaseActivity() {
    private var videoPath = ""
    private var url = ""

    override fun attachLayoutRes(): Int = R.layout.activity_communicate_live

    override fun initData() {
        videoPath = intent.getStringExtra("videoPath") ?: ""
        url = intent.getStringExtra("url") ?: ""
    }

    override fun initView() {
        tv_anchor_name.text = intent.getStringExtra("name") ?: ""
        GlideApp.with(this).load("" + intent.getStringExtra("avatar")).into(iv_anchor_icon)
        iv_close.setOnClickListener { onBackPressed() }
        // This relies on initData having read url first; while url is still empty the share button
        // stays hidden.
        iv_share.visibility = if (url.isEmpty()) View.GONE else View.VISIBLE
        iv_share.setOnClickListener {
            val web = UMWeb(url)
            web.title = intent.getStringExtra("title") ?: ""
            web.description = intent.getStringExtra("desc") ?: ""
            // Only SHARE_MEDIA.WEIXIN is offered, and title and desc are read from the intent at
            // the moment of the click.
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share()
        }
    }

    override fun start() {
        if (videoPath.isNotEmpty()) {
            video_view.setVideoPath(videoPath)
            video_view.start()
        }
    }

    override fun onBackPressed() {
        setResult(1)
        finish()
    }

    override fun onDestroy() {
        video_view.stopPlayback()
        super.onDestroy()
    }
}
