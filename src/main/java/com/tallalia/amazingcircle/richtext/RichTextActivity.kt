/*
 * Hosts a rich-text editor that starts from the HTML passed in the launching intent and hands the
 * edited HTML back to the caller when the user confirms. The toolbar buttons all route through
 * onClick, which applies a format directly or first opens a choice dialog. For images, onClick
 * opens the picker or the camera, onActivityResult compresses the chosen files on an IO thread,
 * and each compressed file is uploaded and its returned URL inserted into the editor on the UI
 * thread. The CompositeDisposable is created in start(), and onActivityResult dereferences it with
 * !!, so start() must run before any picker result arrives.
 */
package com.tallalia.amazingcircle.richtext

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.RichTextContract
import com.tallalia.amazingcircle.mvp.presenter.RichTextPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.SoftHideKeyBoardUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_richtext.*
import top.zibin.luban.Luban
import java.io.File

class RichTextActivity : BaseActivity(), View.OnClickListener, RichTextContract.View {
    /**
     * Called through the RichTextContract.View interface, so the presenter can show the shared
     * wait dialog while it works.
     */
    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    /**
     * Presenter errors reach the user only as a toast, and the editor content is left unchanged.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }


    private var dialog: MaterialDialog? = null
    internal var images: ArrayList<ImageItem>? = null
    private var mDisposable: CompositeDisposable? = null
    /**
     * Holds the heading level that the next tap on action_graph applies, always between 1 and 6.
     */
    private var head = 1
    /**
     * Passed to the image picker as its selection limit, so one pick yields at most five images to
     * compress and upload.
     */
    private val maxImgCount = 5

    private var token: String by Preference("token", "")

    /**
     * Holds the File objects for the current pick only, because it is cleared before each new
     * selection is added.
     */
    private var files = arrayListOf<File>()

    /**
     * Created on first use, so the wait dialog is only built if showLoading or hideLoading is
     * actually called.
     */
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "loading...")
    }

    private val mPresenter by lazy { RichTextPresenter() }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_richtext
    }

    override fun initData() {
        // Attaches this activity as the presenter's view, which lets the presenter call
        // uploadSuccess, showLoading and showError.
        mPresenter.attachView(this)
    }


    override fun initView() {

        ImmersionBar.with(this).statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        //软键盘监听工具
        SoftHideKeyBoardUtil.assistActivity(this)

        tv_comfirm.setOnClickListener(this)

        iv_finish.setOnClickListener(this)

        action_bold.setOnClickListener(this)
        action_italic.setOnClickListener(this)
        action_textsize.setOnClickListener(this)
        action_subscript.setOnClickListener(this)
        action_superscript.setOnClickListener(this)
        action_strikethrough.setOnClickListener(this)
        action_underline.setOnClickListener(this)
        action_txt_color.setOnClickListener(this)
        action_bg_color.setOnClickListener(this)


        action_align_left.setOnClickListener(this)
        action_align_center.setOnClickListener(this)
        action_align_right.setOnClickListener(this)

        action_graph.setOnClickListener(this)
        action_blockquote.setOnClickListener(this)


        action_insert_image.setOnClickListener(this)
        action_insert_link.setOnClickListener(this)


        // The ImagePicker is a shared instance, so its settings must be in place before either
        // image route opens ImageGridActivity.
        initImagePicker()

        initEditor()
    }


    override fun start() {
        mDisposable = CompositeDisposable()
        // The launching intent must carry a "content" extra, because a missing one makes !! throw.
        // An empty string leaves the editor blank so its placeholder shows.
        var content = intent.getStringExtra("content")!!
        if (content.isNotEmpty()) {
            editor.setHtml(content)
        }

    }

    /**
     * Each URL is inserted as its own image in list order, all with the same alt text.
     */
    override fun uploadSuccess(url: MutableList<String>) {
        url.forEach {
            Logger.e("图片地址: $it")
            editor.insertImage("$it","dachshund")
        }
    }


    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.iv_finish -> finish()
            R.id.tv_comfirm -> {

                val intent = Intent()
                // The caller receives result code 3, with the editor's current HTML under the
                // "content" key.
                setResult(3, intent.putExtra("content", editor.html))
                finish()
            }

            R.id.action_bold -> editor.setBold()
            R.id.action_italic -> editor.setItalic()

            R.id.action_textsize -> {

                // The five list positions map to sizes 10, 12, 14, 16 and 18, rising by 2. For
                // example, picking the third entry (which = 2) gives 14, the same size initEditor
                // sets.
                MaterialDialog.Builder(this)
                        .title("选择字体大小")
                        .items(R.array.size_items)
                        .itemsCallbackSingleChoice(-1) { dialog, itemView, which, text ->
                            when (which) {
                                0 -> editor.setEditorFontSize(10)
                                1 -> editor.setEditorFontSize(12)
                                2 -> editor.setEditorFontSize(14)
                                3 -> editor.setEditorFontSize(16)
                                4 -> editor.setEditorFontSize(18)
                            }
                            // Any index outside the when branches changes nothing, but the dialog
                            // is still closed here.
                            dialog.dismiss()
                            false
                        }.show()

            }

            R.id.action_subscript -> editor.setSubscript()
            R.id.action_superscript -> editor.setSuperscript()
            R.id.action_strikethrough -> editor.setStrikeThrough()
            R.id.action_underline -> editor.setUnderline()

            R.id.action_txt_color -> {
                // List positions 0 to 6 map in order to red, yellow, green, blue, black, gray and
                // white, so the entries in R.array.color_items must keep that same order.
                MaterialDialog.Builder(this)
                        .title("选择字体颜色")
                        .items(R.array.color_items)
                        .itemsCallbackSingleChoice(-1) { dialog, itemView, which, text ->
                            when (which) {
                                0 -> editor.setTextColor(Color.RED)
                                1 -> editor.setTextColor(Color.YELLOW)
                                2 -> editor.setTextColor(Color.GREEN)
                                3 -> editor.setTextColor(Color.BLUE)
                                4 -> editor.setTextColor(Color.BLACK)
                                5 -> editor.setTextColor(Color.GRAY)
                                6 -> editor.setTextColor(Color.WHITE)
                            }
                            dialog.dismiss()
                            false
                        }.show()

            }

            R.id.action_bg_color -> {
                // Uses the same R.array.color_items list and the same index-to-colour mapping as
                // the text colour dialog, but applies the colour to the text background.
                MaterialDialog.Builder(this)
                        .title("选择字体背景颜色")
                        .items(R.array.color_items)
                        .itemsCallbackSingleChoice(-1) { dialog, itemView, which, text ->
                            when (which) {
                                0 -> editor.setTextBackgroundColor(Color.RED)
                                1 -> editor.setTextBackgroundColor(Color.YELLOW)
                                2 -> editor.setTextBackgroundColor(Color.GREEN)
                                3 -> editor.setTextBackgroundColor(Color.BLUE)
                                4 -> editor.setTextBackgroundColor(Color.BLACK)
                                5 -> editor.setTextBackgroundColor(Color.GRAY)
                                6 -> editor.setTextBackgroundColor(Color.WHITE)
                            }
                            dialog.dismiss()
                            false
                        }.show()

            }

            R.id.action_align_left -> editor.setAlignLeft()
            R.id.action_align_center -> editor.setAlignCenter()
            R.id.action_align_right -> editor.setAlignRight()

            R.id.action_graph -> {
                // Each tap applies the next heading level, 1, then 2, then 3. After level 6 the
                // counter wraps back to 1.
                editor.setHeading(head)
                head = if (head >= 6) 1 else head + 1
            }
            R.id.action_blockquote -> editor.setBlockquote()

            R.id.action_insert_image -> {
                //插入图片
                ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)// 点击返回键是否关闭
                        .setCanceledOnTouchOutside(true)// 点击外部是否关闭
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                {
                                    // The camera route asks for camera and storage permissions
                                    // together. Only when all of them are granted does it open the
                                    // picker in camera mode via the "TAKE" extra.
                                    val rxPermissions = RxPermissions(this)
                                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe({ aBoolean ->
                                        if (aBoolean) {
                                            val intent = Intent(this, ImageGridActivity::class.java)
                                            intent.putExtra("TAKE", true) // 是否是直接打开相机

                                            startActivityForResult(intent, 100)
                                        } else {
                                            showToast("暂未授权")
                                        }

                                    }, { throwable -> Logger.e("onError :", throwable.toString()) }
                                    ) { }

                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                {
                                    // The album route opens the picker without asking for
                                    // permissions. Both routes use request code 100, which
                                    // onActivityResult checks.
                                    val intent1 = Intent(this@RichTextActivity, ImageGridActivity::class.java)
                                    startActivityForResult(intent1, 100)
                                })
                        .show()


            }
            // Inserts a fixed link address and label. No dialog asks the user for either one.
            R.id.action_insert_link -> editor.insertLink("https://www.baidu.com/", "百度链接")

        }
    }


    private fun initEditor() {
        editor.setEditorBackgroundColor(Color.WHITE)
        // Sets padding inside the web editor's content area rather than the usual view padding,
        // using the order left, top, right, bottom.
        editor.setPadding(15, 10, 15, 20)
        editor.setEditorFontSize(14)

        editor.setPlaceholder("您可通过底部菜单按钮，自由添加多图和设置文字格式")
        editor.setInputEnabled(true)

        editor.requestFocus()
        editor.focusEditor()

        // Every change to the text is only logged, so nothing is saved until the confirm button
        // reads editor.html.
        editor.setOnTextChangeListener { text -> Log.d("editor", "html文本：$text") }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result that carries the picker's item code and request code 100 is handled. A
        // cancelled pick or any other request leaves the editor unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>

                if (images != null && images!!.size > 0) {
                    // Both lists are cleared so that images from an earlier pick are not
                    // compressed and uploaded again.
                    imageList.clear()
                    files.clear()
                    for (image in images!!) {
                        imageList.add(image.path)
                        files.add(File(image.path))
                    }

                    if (imageList.size > 0) {
                        // Luban compresses the whole list in one map step on an IO thread.
                        // ignoreBy(2048) sets the size below which Luban leaves a file as it is.
                        // Results return on the main thread. If any error occurs,
                        // onErrorResumeNext ends the stream with no items, so nothing from this
                        // pick is inserted.
                        mDisposable!!.add(Flowable.just(files)
                                .observeOn(Schedulers.io())
                                .map { list -> Luban.with(this).setTargetDir(FileUtil.getPath()).ignoreBy(2048).load(list).get() }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError { }
                                .onErrorResumeNext(Flowable.empty()).subscribe { list ->
                                    list.forEach { file ->
                                        Logger.e("原地址:" + images!!.get(0).path)
                                        Logger.e("新地址:" + list.get(0).absolutePath)
                                        Logger.e("图片大小比较 :" + FileUtil.FormetFileSize(FileUtil.getFileSize(File(images!!.get(0).path))) + "...." + FileUtil.FormetFileSize(FileUtil.getFileSize(File(list.get(0).absolutePath))))
                                        // Each compressed file gets its own OSSUtil instance.
                                        // Upload callbacks are posted to the editor, so the image
                                        // is inserted on the UI thread in whatever order the
                                        // uploads finish.
                                        OSSUtil().also { it ->
                                            it.uploadOSS(this@RichTextActivity, file.absolutePath)
                                            it.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                                                override fun onUploadSuccess(url: String) {
                                                    editor.post {
                                                        editor.insertImage("$url", "dachshund")
                                                    }
                                                }
                                            })
                                        }
                                    }

                                })
                    }

                }
            }
        }
    }


    /**
     * Crop is turned off, so the focus and output sizes below only matter if isCrop is switched
     * on. Multi-select combined with selectLimit caps one pick at maxImgCount images.
     */
    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true    //显示拍照按钮
        imagePicker.isCrop = false        //是否允许裁剪
        imagePicker.isSaveRectangle = false //是否按矩形区域保存
        imagePicker.isMultiMode = true  //多选
        imagePicker.selectLimit = maxImgCount    //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        imagePicker.focusWidth = 800     //裁剪框的宽度
        imagePicker.focusHeight = 800   //裁剪框的高度
        imagePicker.outPutX = 1000//保存文件的宽度
        imagePicker.outPutY = 1000//保存文件的高度
    }

    /**
     * Holds the picked image paths. onActivityResult only uses it to check that at least one path
     * was collected before starting compression.
     */
    private var imageList = arrayListOf<String>()

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the CompositeDisposable drops any compression still running, so its result is
        // not delivered to a destroyed activity.
        mDisposable?.clear()
    }
}
