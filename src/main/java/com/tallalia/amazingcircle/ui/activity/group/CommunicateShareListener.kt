/*
 * Tells the user how a share ended with a toast for success, cancellation or failure; starting
 * does nothing and the media is ignored.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.utils.showToast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 友盟分享监听器
 */
class CommunicateShareListener : UMShareListener {
    override fun onStart(media: SHARE_MEDIA?) {

    }

    override fun onResult(media: SHARE_MEDIA?) {
        "分享成功".showToast()
    }

    override fun onCancel(media: SHARE_MEDIA?) {
        "取消分享".showToast()
    }

    override fun onError(media: SHARE_MEDIA?, t: Throwable?) {
        "分享失败".showToast()
    }

}
