/*
 * Shows one image from the "url" extra, sized to a 12:17 width-to-height shape that fills the
 * height of relativelayout, and closes when iv_finish is tapped. initView wires the click
 * listeners, and onWindowFocusChanged does the sizing and the Glide load once the views have
 * measured bounds. onActivityResult passes results on to UMShareAPI, so share outcomes reach a
 * UMShareListener.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.utils.showToast
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_honor_detail.*

class HonorDetailActivity : BaseActivity(), View.OnClickListener {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_honor_detail
    }

    override fun initData() {

    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_weixin.setOnClickListener(this)
        tv_circle.setOnClickListener(this)
        tv_weibo.setOnClickListener(this)
    }

    override fun start() {
        val url = intent.getStringExtra("url_thumb")
        if (url != null) {

        }
    }

    // Runs on every focus change, whether the window gains or loses focus, so the view is resized
    // and the image is loaded again each time.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val bottom = relativelayout.bottom
        val top = relativelayout.top
        val mBottom = bottom - top
        // Integer division drops the remainder before scaling: a height of 1716 gives 1716 / 17 =
        // 100, then 100 * 12 = 1200 wide.
        val mWidth = (mBottom / 17) * 12
        val photoParams = iv_share.layoutParams as RelativeLayout.LayoutParams
        photoParams.width = mWidth
        photoParams.height = mBottom
        iv_share.layoutParams = photoParams

        // A missing extra becomes an empty string rather than null.
        val url = intent.getStringExtra("url") ?: ""
        GlideApp.with(this)
                .load("$url")
                .into(iv_share)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Umeng share SDK receives results returned from the target app through this call,
        // which is how its share callbacks fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    // Reports each share outcome as a toast, and does nothing when a share starts.
    val umShareListener: UMShareListener = object : UMShareListener {

        override fun onStart(media: SHARE_MEDIA?) {//分享开始的回调
        }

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
