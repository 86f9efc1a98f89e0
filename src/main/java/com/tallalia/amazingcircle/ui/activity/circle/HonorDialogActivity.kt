/*
 * Shows a certificate image full-screen and lets the user save it to the photo album or share it
 * to WeChat, WeChat Moments or Sina Weibo. initView stretches the window to the display size.
 * initData parses the "dataJson" extra into UnReadMessageNumBean, sizes and loads iv_honor from
 * certurl, and wires the save and share buttons, but only when parsing yields a bean. Saving asks
 * for storage permissions, downloads the file on a worker thread, copies it, then inserts it into
 * the album on the UI thread. Share results return through onActivityResult to UMShareAPI and end
 * in the toasts of umShareListener.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.UnReadMessageNumBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.dialog_honor.*
import java.io.File

class HonorDialogActivity : BaseActivity(), View.OnClickListener {

    override fun attachLayoutRes(): Int {
        return R.layout.dialog_honor
    }

    /**
     * Sets the window layout to the full display width and height, so the window fills the screen
     * instead of keeping its default size.
     */
    override fun initView() {
        //获取屏幕宽高
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val lp = window.attributes
        lp.width = display.width
        lp.height = display.height
        val window = window
        window?.setLayout(lp.width, lp.height)


        iv_finish.setOnClickListener(this)
    }

    override fun initData() {
        val mData = intent.getStringExtra("dataJson") ?: ""
        // Gson returns null for an empty string, so a missing extra leaves mBean null and none of
        // the buttons below get listeners.
        val mBean = Gson().fromJson<UnReadMessageNumBean>(mData, UnReadMessageNumBean::class.java)
        if (mBean != null) {
            // Width is the screen width less 90dp, and height follows a 12:17 ratio with integer
            // division. On a 1080px screen at density 3, 1080 - 270 = 810 wide, and 810 / 12 = 67,
            // then 67 * 17 = 1139 high.
            val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(90.0f)
            val photoParams = iv_honor.layoutParams as RelativeLayout.LayoutParams
            photoParams.width = mWidth
            photoParams.height = (mWidth / 12) * 17
            iv_honor.layoutParams = photoParams
            GlideApp.with(this@HonorDialogActivity)
                    .load("${mBean.certurl}")
                    .into(iv_honor)

            // The share image and its thumbnail are built once, and all three share buttons send
            // this same object.
            val image = UMImage(this, "${mBean.certurl}")
            val thumb = UMImage(this, "${mBean.share_thumb}")
            image.setThumb(thumb)

            tv_save.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val rxPermissions = RxPermissions(this@HonorDialogActivity)
                    // RxPermissions emits true only when every requested permission is granted.
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(object : Consumer<Boolean> {
                                override fun accept(granted: Boolean) {
                                    // The save work runs on a new thread because Glide's blocking
                                    // get() cannot be called on the main thread.
                                    if (granted) {
                                        //申请成功
                                        Thread(Runnable {
                                            var mEvaluateUrl = ""
                                            // downloadOnly fetches the source file into Glide's
                                            // cache, and get() blocks until it is ready or throws.
                                            // The cached file is then copied to a new path.
                                            try {
                                            //获取图片文件
                                            val file: File = GlideApp.with(this@HonorDialogActivity)
                                                    .load("${mBean.certurl}")
                                                    .downloadOnly(750, 1068)
                                                    .get();
                                            // The name is the current millisecond time, so each
                                            // save gets a new name. It is joined by plain
                                            // concatenation, so any separator must already end
                                            // getPath().
                                            mEvaluateUrl = FileUtil.getPath() + System.currentTimeMillis()
                                            FileUtil.copy(file, File(mEvaluateUrl))
                                            } catch (e: Exception) {
                                                Logger.e("onError :", "${e}")
                                                runOnUiThread { showToast("保存失败, 请重试") }
                                                // Any download or copy failure leaves the worker
                                                // before the album step, with the toast posted to
                                                // the UI thread.
                                                return@Runnable
                                            }
                                            // The album insert runs on the UI thread only after
                                            // the copy has finished, and its boolean result picks
                                            // the toast.
                                            runOnUiThread {
                                                val isSuccess = CommonUtil.saveImageToAlbum(this@HonorDialogActivity, mEvaluateUrl)
                                                if (isSuccess) {
                                                    showToast("已存入相册")
                                                } else {
                                                    showToast("保存失败, 请重试")
                                                }
                                            }
                                        }).start()
                                    } else {
                                        showToast("获取文件夹权限失败")
                                    }
                                }

                            }, object : Consumer<Throwable> {
                                // Errors from the permission request are only logged, and the user
                                // sees no toast.
                                override fun accept(t: Throwable?) {
                                    Logger.e("onError :", "${t}")
                                }

                            })
                }

            })

            // Each share button builds a fresh ShareAction with the same image and listener; only
            // the platform differs.
            tv_weixin.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ShareAction(this@HonorDialogActivity).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                            .withMedia(image)//分享内容
                            .setCallback(umShareListener)//回调监听器
                            .share();
                }
            })
            tv_circle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ShareAction(this@HonorDialogActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                            .withMedia(image)//分享内容
                            .setCallback(umShareListener)//回调监听器
                            .share();
                }
            })
            tv_weibo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ShareAction(this@HonorDialogActivity).setPlatform(SHARE_MEDIA.SINA)//传入平台
                            .withMedia(image)//分享内容
                            .setCallback(umShareListener)//回调监听器
                            .share();
                }
            })
        }
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
                // Called right after finish() so that this pair of animations plays on close.
                overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Umeng share SDK needs the returned result here so that umShareListener receives the
        // outcome of a share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Turns each share outcome into a toast, and does nothing when a share starts.
     */
    private val umShareListener: UMShareListener = object : UMShareListener {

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
