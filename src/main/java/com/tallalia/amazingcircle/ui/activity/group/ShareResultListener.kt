/*
 * Reports the outcome of a UMeng share to the user with a toast for success, cancellation or
 * error; the start callback does nothing. The platform and error arguments are never read.
 */
package com.tallalia.amazingcircle.ui.activity.group

import com.tallalia.amazingcircle.utils.showToast
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareResultListener internal constructor() : UMShareListener {

    override fun onStart(share_media: SHARE_MEDIA?) {

    }

    override fun onResult(share_media: SHARE_MEDIA?) {
        showToast("分享成功")
    }

    override fun onCancel(share_media: SHARE_MEDIA?) {
        showToast("取消分享")
    }

    override fun onError(share_media: SHARE_MEDIA?, e: Throwable?) {
        showToast("分享失败")
    }

}
