/*
 * Receives Umeng share callbacks and shows the outcome as a toast for success, cancellation or
 * failure. The start callback is ignored, and the error's Throwable is not shown.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import com.tallalia.amazingcircle.utils.showToast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Umeng 分享回调，按分享结果给出提示。
 */
class EventDetailShareListener internal constructor() : UMShareListener {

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
