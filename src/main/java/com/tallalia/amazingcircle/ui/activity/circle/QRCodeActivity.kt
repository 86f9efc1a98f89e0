/*
 * Shows a check-in QR image for one message and lets the user save it to the album or open the
 * signed-in list. The presenter is attached in initData and detached in onDestroy. start reads the
 * message id from the intent and asks the presenter for data, which comes back through loadData
 * and fills url and eventId. The download and list buttons read those two fields, so they act on
 * their defaults until loadData has run.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.QRCodeContract
import com.tallalia.amazingcircle.mvp.model.bean.QRCodeBean
import com.tallalia.amazingcircle.mvp.presenter.QRCodePresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_qrcode.*

import java.io.File

class QRCodeActivity : BaseActivity(), QRCodeContract.View , View.OnClickListener {
    /**
     * Lazy, so the presenter is first built when initData attaches this view to it.
     */
    private val mPresenter: QRCodePresenter by lazy { QRCodePresenter() }
    /**
     * Image address from the last loadData; both the on-screen image and the download read it.
     */
    var url = ""
    /**
     * Event id from loadData, forwarded to the signed-in list; it stays 0 until data arrives.
     */
    private var eventId = 0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_qrcode
    }

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    override fun initView() {
        // Width is the screen width less 80 px and height keeps an 11:9 ratio with integer
        // division, e.g. a 1080 px screen gives 1000 x 1222. The !! throws if the screen width
        // comes back null.
        val mWidth = DisplayManager.getScreenWidth()!! - 80
        val mHeight = mWidth * 11 / 9
        // The cast only holds while iv_image sits inside a LinearLayout; any other parent makes it
        // throw ClassCastException.
        val layoutParams: LinearLayout.LayoutParams = (iv_image.layoutParams as LinearLayout.LayoutParams)
        layoutParams.width = mWidth
        layoutParams.height = mHeight
        iv_image.layoutParams = layoutParams
        tv_list.setOnClickListener(this)
        bt_download.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
    }

    override fun start() {
        // A missing extra sends -1 to the presenter.
        var mId = intent.getIntExtra("message_id", -1)
        mPresenter.getData(mId)
    }

    override fun loadData(mBean: QRCodeBean.DataBean) {
        url = mBean.checkinimg + ""
        eventId = mBean.message_id.toInt()
        // Glide loads asynchronously and ties the request to this activity's lifecycle.
        GlideApp.with(this).load(url).into(iv_image)
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.bt_download -> {
                val rxPermissions = RxPermissions(this)
                // Both storage permissions are asked for together, and the subscriber gets true
                // only when all of them are granted.
                rxPermissions.request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                    .subscribe({ aBoolean ->
                        if (aBoolean) {
                            // Glide's get() blocks until the file is on disk, so the work runs on
                            // a new thread and each toast is posted back through runOnUiThread.
                            Thread(Runnable {
                                var file: File
                                var filePath = ""
                                // Fetch the image at 400x400
                                try {
                                    file = GlideApp.with(this@QRCodeActivity)
                                        .load(url)
                                        .downloadOnly(400, 400)
                                        .get()
                                } catch (e: Exception) {
                                    // On any download error the thread logs it, shows the failure
                                    // toast and returns before anything is copied.
                                    Logger.e("onError :", e.toString())
                                    runOnUiThread { "图片保存失败".showToast() }
                                    return@Runnable
                                }
                                // The current time in milliseconds becomes the file name, so
                                // separate saves get separate files.
                                filePath = FileUtil.getPath() + System.currentTimeMillis()
                                // The cached Glide file is copied out to that path before it is
                                // handed to the album.
                                FileUtil.copy(file, File(filePath))
                                runOnUiThread {
                                    // The album call's boolean picks the success or the failure
                                    // toast.
                                    if (CommonUtil.saveImageToAlbum(
                                            this@QRCodeActivity,
                                            filePath
                                        )
                                    ) {
                                        "图片保存成功".showToast()
                                    } else {
                                        "图片保存失败".showToast()
                                    }
                                }
                            }).start()
                        } else {
                            "获取文件夹权限失败".showToast()
                        }
                    }) { throwable -> Logger.e("onError :", throwable.toString()) }
            }
            R.id.tv_list -> {
                Logger.e("当前地址2: ${intent.getStringExtra("shareurl_checklist") ?: ""}")
                // The share URL extra is passed on as received, or as an empty string when absent,
                // together with eventId from loadData.
                startActivity(
                    Intent(this, SignedInListActivity::class.java)
                        .putExtra("eventId", eventId)
                        .putExtra("shareurl_checklist", getIntent().getStringExtra("shareurl_checklist") ?: "")
                )
            }
        }
    }
}
