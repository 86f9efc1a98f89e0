/*
 * Screen for writing a comment on a message as rich text, where the comment is posted as HTML
 * through the presenter and images are added from the camera or gallery. The start() step fills
 * the editor from the "content" extra and reads the message id. Picked images come back in
 * onActivityResult, are compressed on an IO thread, uploaded one by one with OSSUtil, and each
 * returned URL is inserted into the editor. The disposable container is created in start(), so
 * start() must run before an image result arrives, and onDestroy clears it.
 */
package com.tallalia.amazingcircle.richtext

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshCommentListEvent
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.TopicCommentRichTextContract
import com.tallalia.amazingcircle.mvp.presenter.TopicCommentRichTextPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.SoftHideKeyBoardUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_richtext_comment.*

import org.greenrobot.eventbus.EventBus

import java.io.File

import top.zibin.luban.Luban

class TopicCommentRichTextActivity : BaseActivity(), View.OnClickListener, TopicCommentRichTextContract.View {

    /**
     * Items from the latest picker result, replaced on every pick.
     */
    internal var images: ArrayList<ImageItem>? = null

    private var token: String by Preference("token", "")

    /**
     * Files passed to compression; cleared when a new pick is read and again once compression
     * returns.
     */
    var files = java.util.ArrayList<File>()
    var path = java.util.ArrayList<String>()

    /**
     * Stays -1 until start() reads "message_id", and it stays -1 when the extra is absent;
     * comment() receives it either way.
     */
    private var messageId = -1
    override fun attachLayoutRes(): Int {
        return R.layout.activity_richtext_comment
    }

    override fun initData() {
        // Attaching here lets the presenter call back addComment, showError, uploadSuccess and the
        // loading methods.
        mPresenter.attachView(this)
    }

    /**
     * Created on first use, so the dialog exists only after the first showLoading or hideLoading
     * call.
     */
    private val mDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }

    override fun addComment(msg: String) {
        // finish() does not end the activity at once, so the event below is still posted and the
        // comment list can reload.
        showToast(msg)
        finish()
        EventBus.getDefault().post(RefreshCommentListEvent())
    }

    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true                 //显示拍照按钮
        imagePicker.isCrop = false                     //允许裁剪（单选才有效）
        imagePicker.isSaveRectangle = false            //是否按矩形区域保存
        imagePicker.isMultiMode = true
        // maxImgCount is set when the activity is built, before initView calls this method, so the
        // limit is 30.
        imagePicker.selectLimit = maxImgCount          //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        imagePicker.focusWidth = 800                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 800                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 1000                     //保存文件的宽度。单位像素
        imagePicker.outPutY = 1000                     //保存文件的高度。单位像素
    }

    /**
     * Each URL is inserted in list order with the same fixed alt text; an empty list inserts
     * nothing.
     */
    override fun uploadSuccess(url: List<String>) {
        for (i in url) {
            Logger.e("图片地址: " + i)
            editor.insertImage(i.toString(), "dachshund")
        }
    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        SoftHideKeyBoardUtil.assistActivity(this)
        iv_addpic.setOnClickListener(this)
        tv_comfirm.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        initImagePicker()
        // The editor is styled before it takes focus.
        initEditor()
        editor.focusEditor()

        // A missing "title" extra shows an empty title.
        tv_title.text = intent.getStringExtra("title") ?: ""
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    private val mPresenter by lazy { TopicCommentRichTextPresenter() }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun start() {
        // A new container each time start() runs; onActivityResult relies on it being non-null.
        mDisposable = CompositeDisposable()
        val content = intent.getStringExtra("content") ?: ""
        if (content.isNotEmpty()) {
            editor.setHtml(content)
        }
        messageId = intent.getIntExtra("message_id", -1)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_comfirm -> {
                // A null or empty editor sends an empty string, otherwise the editor's HTML; both
                // calls pass 0 as the second argument.
                if ((editor.html == null) || (editor.html.isEmpty())) {
                    mPresenter.comment(messageId, 0, "")
                } else {
                    mPresenter.comment(messageId, 0, editor.html)
                }
            }
            R.id.iv_addpic -> {
                ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                object : ActionSheetDialog.OnSheetItemClickListener {
                                    override fun onClick(which: Int) {
                                        // RxPermissions emits true only when all three permissions
                                        // are granted; otherwise a toast is shown.
                                        RxPermissions(this@TopicCommentRichTextActivity)
                                                .request(Manifest.permission.CAMERA,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                                .subscribe({
                                                    if (it) {
                                                        val intent = Intent(this@TopicCommentRichTextActivity, ImageGridActivity::class.java)
                                                        // The picker opens the camera directly.
                                                        intent.putExtra("TAKE", true) // 是否是直接打开相机
                                                        // Request code 100 is the only one onActivityResult
                                                        // accepts, shared with the gallery branch.
                                                        startActivityForResult(intent, 100)
                                                    } else {
                                                        showToast("暂未授权")
                                                    }
                                                }, {
                                                    Logger.e("onError :", it.toString())
                                                }, {})
                                    }
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                object : ActionSheetDialog.OnSheetItemClickListener {
                                    override fun onClick(which: Int) {
                                        val intent = Intent(this@TopicCommentRichTextActivity, ImageGridActivity::class.java)
                                        startActivityForResult(intent, 100)
                                    }
                                })
                        .show()
            }
        }
    }


    private fun initEditor() {
        editor.setEditorFontSize(14)
        editor.setEditorFontColor(resources.getColor(R.color.color_66))
        editor.setEditorBackgroundColor(Color.WHITE)
        editor.setPadding(15, 10, 15, 20)
        editor.setPlaceholder("请输入编辑内容")
        editor.setOnTextChangeListener { text -> Log.d("editor", "html文本：$text") }

    }

    /**
     * 图片选择 回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //添加图片返回
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                // The picker returns its selection under this key as a serialized list.
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if (images != null && images!!.size > 0) {
                    // A new pick replaces the previous paths and files rather than adding to them.
                    imageList.clear()
                    files.clear()
                    for (image in images!!) {
                        imageList.add(image.path)
                        files.add(File(image.path))
                    }
                    if (imageList.size > 0) {
                        // Flowable.just emits the whole file list once, and observeOn(io) moves
                        // the blocking Luban compression off the main thread; any error ends the
                        // stream empty, so nothing is uploaded or inserted.
                        mDisposable!!.add(Flowable.just(files)
                                .observeOn(Schedulers.io())
                                .map {
                                    // get() compresses synchronously into FileUtil.path and
                                    // returns the compressed files, one per input.
                                    Luban.with(this@TopicCommentRichTextActivity)
                                            .setTargetDir(FileUtil.path)
                                            .load(it)
                                            .get()
                                }.observeOn(AndroidSchedulers.mainThread())
                                .doOnError { }
                                .onErrorResumeNext(Flowable.empty())
                                .subscribe {
                                    // Each compressed file gets its own OSSUtil; inserted images
                                    // follow the order in which the upload callbacks arrive, not
                                    // the order of selection.
                                    files.clear()
                                    path.clear()
                                    for (i in 0 until it.size) {
                                        val ossUtil = OSSUtil()
                                        ossUtil.uploadOSS(this@TopicCommentRichTextActivity, it[i].absolutePath)
                                        ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                                            override fun onUploadSuccess(url: String) {
                                                // post() runs the insertion on the editor's UI
                                                // thread, whatever thread the upload callback uses.
                                                editor.post {
                                                    editor.insertImage(url.toString(), "dachshund")
                                                }
                                            }
                                        })
                                    }
                                })
                    }
                }
            }
        }
    }

    /**
     * Paths of the current pick, used only to decide whether any image was chosen.
     */
    private val imageList = java.util.ArrayList<String>()

    private var mDisposable: CompositeDisposable? = null

    private val maxImgCount = 30               //允许选择图片最大数

    override fun onDestroy() {
        super.onDestroy()
        // mDisposable is still null if start() never ran; clear() drops any compression still in
        // progress.
        if (mDisposable != null) {
            mDisposable!!.clear()
        }
    }
}
