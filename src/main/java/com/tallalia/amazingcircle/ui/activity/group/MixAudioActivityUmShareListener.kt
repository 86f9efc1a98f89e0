/*
 * Shows a toast reporting whether a UMeng share succeeded, was cancelled or failed, and does
 * nothing when a share starts.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.utils.showToast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class MixAudioActivityUmShareListener : UMShareListener {
    override fun onStart(p0: SHARE_MEDIA?) {
    }

    override fun onResult(p0: SHARE_MEDIA?) {
        showToast("分享成功")
    }

    override fun onCancel(p0: SHARE_MEDIA?) {
        showToast("取消分享")
    }

    override fun onError(p0: SHARE_MEDIA?, t: Throwable?) {
        showToast("分享失败")
    }
}
