/*
 * Shows the post-payment screen and lets the user share a web link to WeChat, WeChat Moments or
 * Sina Weibo through the Umeng share SDK. start() builds one UMWeb from the intent's shareUrl,
 * title, content and poster extras. Each share button sends that same object with umShareListener,
 * which reports success, cancellation or failure by toast. onActivityResult hands results to
 * UMShareAPI so the SDK can complete the share.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_paysuccess.*

/**
 * 支付成功后分享给好友
 */

/**
 * 支付成功界面
 */
class PaySuccessActivity : BaseActivity(), View.OnClickListener {

    // Null until start() runs; all three share buttons reuse this one object.
    private var web: UMWeb? = null

    override fun attachLayoutRes() = R.layout.activity_paysuccess

    override fun initData() {
    }

    override fun initView() {

        iv_finish.setOnClickListener(this)
        tv_weixin.setOnClickListener(this)
        tv_circle.setOnClickListener(this)
        tv_weibo.setOnClickListener(this)
    }

    override fun start() {

        val poster = intent.getStringExtra("poster") ?: ""
        val shareUrl = intent.getStringExtra("shareUrl") ?: ""
        val title = intent.getStringExtra("title") ?: ""
        val content = intent.getStringExtra("content") ?: ""

        web = UMWeb(shareUrl)
        web?.title = title
        // An empty or missing content extra falls back to the app's slogan string as the link
        // description.
        if (content.isEmpty()) {
            web?.description = resources.getString(R.string.slogan)
        } else {
            web?.description = content
        }
        // The thumbnail is loaded from the poster extra, which is an empty string when the extra
        // is absent.
        web?.setThumb(UMImage(this, "$poster"))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result after the normal handling so the share SDK can receive callbacks
        // from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_weixin -> {
                ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
            }
            R.id.tv_circle -> {
                ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
            }
            R.id.tv_weibo -> {
                ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
            }

        }

    }

    // Shared by all three platforms; onStart does nothing and each other outcome shows its own
    // toast.
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {

        }

        override fun onResult(platform: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            showToast("分享失败")
        }
    }


}
