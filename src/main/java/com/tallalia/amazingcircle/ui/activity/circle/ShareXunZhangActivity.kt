/*
 * Shows an image passed in by URL and lets the user post it, with the title extra as text, to
 * WeChat, WeChat Moments or Weibo through the Umeng share SDK. start stores the image address in
 * the url field, which every share button reads. A single listener reports the outcome on all
 * three platforms as toasts. onActivityResult forwards results to UMShareAPI so platform flows
 * that come back through an activity result can reach that listener.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import kotlinx.android.synthetic.main.activity_xunzhang_share.*

class ShareXunZhangActivity : BaseActivity(), View.OnClickListener {

    // Image address read by all three share actions; it is set in start.
    private var url = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_xunzhang_share
    }

    override fun initData() {

    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_weixin.setOnClickListener(this)
        tv_circle.setOnClickListener(this)
        tv_weibo.setOnClickListener(this)
        ImmersionBar.with(this)
            .statusBarView(R.id.view_top_bar)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(false, .2f)
            .navigationBarDarkIcon(false, .2f)
            .init()
    }

    override fun start() {
        // A missing url extra becomes an empty string; this local val shadows the field, which is
        // why the branches below assign this.url.
        val url = intent.getStringExtra("url") ?: ""
        // Both branches load the image into iv_share with Glide and copy the address into the
        // field.
        if (url.startsWith("http")) {
            GlideApp.with(this)
                .load(url)
                .into(iv_share)
            this.url = url
        } else {
            GlideApp.with(this)
                .load(url)
                .into(iv_share)
            this.url = url
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_weixin -> {
                // The three buttons differ only in their SHARE_MEDIA target; the title extra is
                // read at click time, and a missing title gives empty text.
                ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText(intent.getStringExtra("title") ?: "")
                    .withMedia(UMImage(this, url))
                    .setCallback(umShareListener)
                    .share()
            }
            R.id.tv_circle -> {
                ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText(intent.getStringExtra("title") ?: "")
                    .withMedia(UMImage(this, url))
                    .setCallback(umShareListener)
                    .share()
            }
            R.id.tv_weibo -> {
                ShareAction(this)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .withText(intent.getStringExtra("title") ?: "")
                    .withMedia(UMImage(this, url))
                    .setCallback(umShareListener)
                    .share()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passing the result on lets UMShareAPI complete flows that return through an activity
        // result and notify umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    // One callback is shared by all three platforms; onStart does nothing, and the other three
    // events each map to a single toast.
    val umShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA?) {

        }
        override fun onResult(share_media: SHARE_MEDIA?) {
            showToast("分享成功")
        }
        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            showToast("分享失败")
        }
        override fun onCancel(share_media: SHARE_MEDIA?) {
            showToast("取消分享")
        }
    }

}
