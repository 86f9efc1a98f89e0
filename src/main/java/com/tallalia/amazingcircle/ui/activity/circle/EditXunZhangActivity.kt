/*
 * Lays out a medal card from intent data (a title, a QR code and four images). On save it renders
 * the card to a PNG, uploads it and registers the uploaded address as a medal. The save click
 * starts a chain: the layout is snapshotted to a file and presenter.upload sends it. uploadSuccess
 * then passes the first returned address with messageId to medals. loadMedalSuccess either opens
 * ShareXunZhangActivity with that address and title or shows the server message. On success it
 * also posts FinishXunZhangImageEvent and closes. messageId and title are fields because these
 * later callbacks read them again.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.FinishXunZhangImageEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.EditXunZhangContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.presenter.ShareXunZhangPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.lxj.xpopup.photoview.PhotoView
import org.greenrobot.eventbus.EventBus

/**
 * 描述：编辑勋章界面
 */
class EditXunZhangActivity : BaseActivity(), EditXunZhangContract.View {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_edit_medal
    }

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {

    }

    private var messageId = 0
    private var title = ""
    private var token: String by Preference("token", "")
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "loading...")
    }
    private val mPresenter: ShareXunZhangPresenter by lazy {
        ShareXunZhangPresenter()
    }

    override fun start() {
        // The list must be present and hold at least four entries, because indexes 0 to 3 are read
        // below. Fewer entries throw IndexOutOfBoundsException.
        val list = intent.getStringArrayListExtra("list")
        // Kept in a field so loadMedalSuccess can pass it to the share screen.
        title = intent.getStringExtra("title")
        // Defaults to 0 when absent and is sent with the medal request after upload.
        messageId = intent.getIntExtra("messageId", 0)
        val qrCode = intent.getStringExtra("qrCode")

        findViewById<TextView>(R.id.tv_title).text = title

        //二维码
        GlideApp.with(this)
            .load("" + qrCode)
            .into(findViewById<ImageView>(R.id.iv_qrcode))

        // One options object is shared by all four images: center crop, then rounded corners of 5
        // from GlideRoundTransform. Each load then adds centerInside.
        val myOptions = RequestOptions()
            .centerCrop()
            .transform(GlideRoundTransform(this, 5))

        GlideApp.with(this)
            .load(list[0])
            .apply(myOptions)
            .centerInside()
            .into(findViewById<PhotoView>(R.id.pv1))

        GlideApp.with(this)
            .load(list[1])
            .apply(myOptions)
            .centerInside()
            .into(findViewById<PhotoView>(R.id.pv2))

        GlideApp.with(this)
            .load(list[2])
            .apply(myOptions)
            .centerInside()
            .into(findViewById<PhotoView>(R.id.pv3))

        GlideApp.with(this)
            .load(list[3])
            .apply(myOptions)
            .centerInside()
            .into(findViewById<PhotoView>(R.id.pv4))

        findViewById<ImageView>(R.id.iv_save).setOnClickListener { //保存图片
            // The cursor is hidden before the snapshot so it does not appear in the saved image.
            findViewById<EditText>(R.id.et_input).isCursorVisible = false
            // The name is FileUtil.getPath() plus the current millis. For example, at 1234 ms the
            // file is that path followed by 1234.png.
            val bitmapPath = FileUtil.getPath() + System.currentTimeMillis() + ".png"
            // Writes a snapshot of the whole linearlayout at quality 100. The bitmap passed may be
            // null when no drawing cache was built.
            FileUtil.bitmapToFile(bitmapPath, getCacheBitmapFromView(findViewById<LinearLayout>(R.id.linearlayout)), 100)

            //网络上传
            mPresenter.upload(token, bitmapPath)

        }

        findViewById<ImageView>(R.id.iv_finish).setOnClickListener {
            finish()
        }


    }


    /**
     * Copies the drawing cache into a new Bitmap so the result does not depend on the cache. It
     * returns null when the cache is null, and in that case the cache stays enabled.
     */
    private fun getCacheBitmapFromView(view: View): Bitmap? {
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        val drawingCache = view.drawingCache
        var bitmap: Bitmap? = null
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache)
            view.isDrawingCacheEnabled = false
        }
        return bitmap
    }

    override fun uploadSuccess(list: List<String>) {
        // Only the first uploaded address is used. An empty list ends the save flow with no
        // message.
        if (list.isNotEmpty()) {
            val imagesUrl = list[0]
            mPresenter.medals(messageId, imagesUrl)
        }
    }

    override fun loadMedalSuccess(mBean: BaseBean, imagesUrl: String) {
        // A code of 0 counts as success. Any other code is reported as failure.
        if (mBean.code == 0) {
            //跳转到勋章分享界面
            startActivity(
                Intent(this, ShareXunZhangActivity::class.java)
                    .putExtra("url", imagesUrl)
                    .putExtra("title", title)
            )
            //发送通知关闭信息
            EventBus.getDefault().post(FinishXunZhangImageEvent())
            // Closes only after the share screen has been started and the finish event posted.
            finish()

        } else {
            // On failure the server's msg is shown and the screen stays open, so the user can save
            // again.
            showToast(mBean.msg)
        }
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

}
