/*
 * Medal detail screen in MVP form: start asks the presenter for the medal of the intent's type,
 * and loadSimpleData stores it in medal and fills the views. The save and share buttons read that
 * stored medal, so they do nothing until the first load arrives. Saving first asks for storage
 * permission and then downloads the share image on a worker thread. Sharing hands the image to the
 * UMeng share API, which reports back through umShareListener and needs onActivityResult forwarded
 * to it. The presenter is attached in initData and detached in onDestroy.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import com.orhanobut.logger.Logger
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.MedalDetailContract
import com.tallalia.amazingcircle.mvp.model.bean.MedalDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.MedalDetailSimpleBean
import com.tallalia.amazingcircle.mvp.presenter.MedalDetailPresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import kotlinx.android.synthetic.main.activity_medal_detail_simple.*
import java.io.File

/**
 * A single-level medal (MedalFragment, extra "type" = the medal type): GET /user/medals?type=...,
 * shows it; an awakened medal (iswake == 1) can be saved or shared, otherwise the reason shows.
 * The single form of MedalDetailMulActivity.
 */
class MedalDetailSimpleActivity : BaseActivity(), View.OnClickListener, MedalDetailContract.View {

    /**
     * Stays null until loadSimpleData runs, and onClick checks it, so taps on save or share before
     * the data arrives are ignored.
     */
    private var medal: MedalDetailSimpleBean.DataBean? = null
    /**
     * Lazy, so the dialog is only created the first time showLoading is called.
     */
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    private val mPresenter by lazy { MedalDetailPresenter() }

    override fun attachLayoutRes(): Int = R.layout.activity_medal_detail_simple

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        listOf(iv_finish, tv_save, tv_weixin, tv_circle, tv_weibo).forEach { it.setOnClickListener(this) }
    }

    override fun start() {
        // A missing "type" extra requests type 0.
        mPresenter.medalDetailSimple(intent.getIntExtra("type", 0))
    }

    override fun loadSimpleData(mBean: MedalDetailSimpleBean.DataBean) {
        medal = mBean
        tv_title.text = mBean.name
        tv_pro.text = mBean.subtitle
        tv_reason.text = mBean.desc
        // Prefixing "" turns a null logo into the string "null" instead of passing null to Glide;
        // the share urls below are handled the same way.
        GlideApp.with(this).load("" + mBean.logo).into(iv_image)
        // An iswake of 1 hides the reason and shows the share row, and any other value does the
        // opposite, so exactly one of the two rows is visible.
        ll_reason.visibility = if (mBean.iswake == 1) View.GONE else View.VISIBLE
        ll_share.visibility = if (mBean.iswake == 1) View.VISIBLE else View.GONE
    }

    override fun loadData(mBean: MedalDetailBean.DataBean) {
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onClick(v: View?) {
        // Copied to a local so that smart casts hold; a mutable property cannot be smart-cast
        // after the null check.
        val m = medal
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_save -> if (m != null) save("" + m.shareurl)
            R.id.tv_weixin -> if (m != null) share(m, SHARE_MEDIA.WEIXIN)
            R.id.tv_circle -> if (m != null) share(m, SHARE_MEDIA.WEIXIN_CIRCLE)
            R.id.tv_weibo -> if (m != null) share(m, SHARE_MEDIA.SINA)
        }
    }

    private fun share(m: MedalDetailSimpleBean.DataBean, platform: SHARE_MEDIA) {
        // The full share image, with a separate thumbnail image attached for platforms that show a
        // preview.
        val image = UMImage(this, "" + m.shareurl)
        image.setThumb(UMImage(this, "" + m.share_thumb))
        ShareAction(this).setPlatform(platform).withMedia(image).setCallback(umShareListener).share()
    }

    // Glide's blocking download runs off the main thread; the album insert and toasts go back to it
    private fun save(url: String) {
        // RxPermissions emits true only when both permissions are granted, and the error callback
        // only logs.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe({ granted ->
                if (granted) {
                    Thread {
                        // The file name is the current time in milliseconds appended to
                        // FileUtil.getPath(), so saves made in different milliseconds never
                        // overwrite each other.
                        val path = FileUtil.getPath() + System.currentTimeMillis()
                        // Any exception from the download or the copy gives false, so one failure
                        // path covers both.
                        val saved = try {
                            FileUtil.copy(GlideApp.with(this).load(url).downloadOnly(750, 1120).get(), File(path))
                        } catch (e: Exception) {
                            false
                        }
                        runOnUiThread {
                            // Because && short-circuits, the album insert runs only after a
                            // successful copy, and a failure at either step shows the same retry
                            // toast.
                            showToast(if (saved && CommonUtil.saveImageToAlbum(this, path)) "已存入相册" else "保存失败, 请重试")
                        }
                    }.start()
                } else {
                    showToast("获取文件夹权限失败")
                }
            }, { Logger.e("onError :", it.toString()) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets the share SDK complete platforms that come back through an
        // activity result, which in turn fires umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed view.
        mPresenter.detachView()
    }

    /**
     * A property that is initialised when the activity is constructed, so it already exists before
     * any share button can be tapped; each outcome only shows a toast.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) = Unit
        override fun onResult(p0: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            showToast("分享失败")
        }
    }
}
