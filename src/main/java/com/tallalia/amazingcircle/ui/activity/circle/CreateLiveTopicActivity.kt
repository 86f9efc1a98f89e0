/*
 * Builds the screen for creating a live topic in a group: the user types a title of at most 64
 * characters, picks one poster image from the camera or the album, edits rich-text content in a
 * separate editor and submits everything through CreateLiveTopicPresenter. start asks the
 * presenter for a default poster, and loadPoster shows it and keeps its URL in imagesUrl, so a
 * topic can be submitted without picking an image. A picked image is shown at once, compressed
 * with Luban on the io scheduler and uploaded through OSSUtil. The upload callback replaces
 * imagesUrl and clears isUploading, which holds submission back meanwhile. start must have run
 * before an image result arrives, because the compression chain dereferences mDisposable with !!.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout

import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.CreateLiveTopicContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupPosterBean
import com.tallalia.amazingcircle.mvp.presenter.CreateLiveTopicPresenter
import com.tallalia.amazingcircle.richtext.RichTextActivity
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.KeyBordUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.gyf.barlibrary.ImmersionBar

import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_create_live_topic.*

import top.zibin.luban.Luban

class CreateLiveTopicActivity : BaseActivity(), CreateLiveTopicContract.View, View.OnClickListener {

    override fun useEventBus(): Boolean = true

    override fun attachLayoutRes(): Int = R.layout.activity_create_live_topic

    override fun initData() {
        // Both ids default to 0 when the extra is absent and are passed unchanged to
        // addTopicByOKGO on submit.
        groupLiveId = intent.getIntExtra("group_live_id", 0)
        groupId = intent.getIntExtra("group_id", 0)
        // Configures the shared ImagePicker singleton before any picker screen is launched from
        // this activity.
        initImagePicker()

        iv_cancel.setOnClickListener(this)
        iv_poster.setOnClickListener(this)
        rl_richtext.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f).init()

        mPresenter.attachView(this)
        // The poster spans the screen minus 35dp at a 16:9 ratio, for example a 1080px screen at
        // density 3 gives 1080 - 105 = 975 wide and 975 * 9 / 16 = 548 high after integer
        // division.
        val mWidth0 = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(35f)
        val mHeight0 = mWidth0 * 9 / 16
        val photoParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
        photoParams.width = mWidth0
        photoParams.height = mHeight0
        iv_poster.layoutParams = photoParams
        // loadPoster and onActivityResult both use myOptions with !!, so it must be set here
        // before either runs.
        myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(this@CreateLiveTopicActivity, 5))

        // The LengthFilter caps typed or pasted input at 64 characters; afterTextChanged
        // additionally deletes from index 64 up to the cursor if longer text still gets in.
        et_title.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(64))
        et_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 64) {
                    s.delete(64, et_title.selectionEnd)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the running count, for example a 12-character title displays 12/64.
                tv_number.text = "${s?.length}/64"
            }
        })
    }

    override fun start() {
        // A fresh container for the compression subscriptions, cleared again in onDestroy.
        mDisposable = CompositeDisposable()
        // The presenter answers through loadPoster on success or showError on failure.
        mPresenter.getPoster()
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

    override fun loadPoster(mBean: GroupPosterBean.DataBean) {
        // The server poster URL becomes the default imagesUrl, so submitting without picking an
        // image sends this URL.
        imagesUrl = mBean.img
        GlideApp.with(this)
                .load("" + imagesUrl)
                .apply(myOptions!!).into(iv_poster)
    }

    override fun createSuccess() {
        showToast("发布成功")
        // Result code 199 tells the launching screen that a topic was created.
        setResult(199, null)
        finish()
    }

    override fun uploadSuccess(list: MutableList<String>) {
        // Only the first URL is kept; an empty list leaves the current imagesUrl unchanged.
        if (list.isNotEmpty()) {
            imagesUrl = list[0]
        }
    }


    /**  相册  */
    private var imagePicker: ImagePicker? = null
    internal var images: ArrayList<ImageItem>? = null
    private var groupLiveId: Int = 0
    private var groupId: Int = 0
    private var mDisposable: CompositeDisposable? = null
    internal var imagesUrl = ""
    private var isUploading = false
    private var content = ""
    private var myOptions: RequestOptions? = null
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "loading...")
    }
    private val mPresenter: CreateLiveTopicPresenter by lazy {
        CreateLiveTopicPresenter()
    }
    /**
     * Reads and writes the stored login token under the key "token", with an empty string when
     * nothing is stored.
     */
    private var token: String by Preference("token", "")


    override fun onClick(v: View?) {
        when {
            // Both sheet items open ImageGridActivity with request code 100, so onActivityResult
            // handles camera and album picks the same way.
            v?.id == R.id.iv_poster    -> {
                ActionSheetDialog(this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, { //权限获取
                            // RxPermissions emits a single granted value that is true only when
                            // camera and both storage permissions are all granted.
                            val rxPermission = RxPermissions(this)
                            rxPermission
                                    .request(Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe({ granted ->
                                        if (granted) {  //权限允许
                                            // The limit is what remains of maxImgCount; with
                                            // nothing selected yet it is 1 - 0 = 1.
                                            ImagePicker.getInstance().selectLimit = maxImgCount - selImageList.size
                                            val intent = Intent(this@CreateLiveTopicActivity, ImageGridActivity::class.java)
                                            intent.putExtra("TAKE", true) // 是否是直接打开相机
                                            startActivityForResult(intent, 100)
                                        } else {  //权限拒绝
                                            showToast("暂未授权")
                                        }
                                    }, { throwable ->
                                        Logger.e("onError :", throwable.toString())
                                    }, {

                                    })
                        })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, {
                            ImagePicker.getInstance().selectLimit = maxImgCount - selImageList.size
                            val intent = Intent(this@CreateLiveTopicActivity, ImageGridActivity::class.java)
                            startActivityForResult(intent, 100)
                        })
                        .show()
            }
            v?.id == R.id.rl_richtext  -> {
                // The current content is sent along so the editor opens with the existing text;
                // the result is matched in onActivityResult by result code 3.
                startActivityForResult(Intent(this, RichTextActivity::class.java).putExtra("content", content), 3)
            }
            v?.id == R.id.iv_cancel    -> {
                finish()
            }
            v?.id == R.id.tv_submit    -> {
                // While compression or upload is pending, imagesUrl still holds the older URL, so
                // submission is refused instead of sending it.
                if (isUploading) {
                    showToast("图片上传中，请稍候")
                    return
                }
                mPresenter.addTopicByOKGO(token, et_title.text.toString(), content, groupId, groupLiveId, imagesUrl)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The editor's result is detected by result code 3, not by request code; missing data or a
        // missing extra sets the content to an empty string.
        if (resultCode == 3) {
            content = data?.getStringExtra("content") ?: ""
            // Reapplies the picker settings, which also resets selectLimit back to maxImgCount.
            initImagePicker()
            KeyBordUtil.closeKeyBord(et_title, this)
        }
        // Only a picker result for request 100 that carries data is handled here.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 100) {
            images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            if (images != null) {
                // Appending to selImageList lowers the limit computed the next time the picker is
                // opened.
                selImageList.addAll(images!!)
                GlideApp.with(this)
                        .load(images!![0].path)
                        .apply(myOptions!!).into(iv_poster)

                /*  压缩-->上传阿里OSS  */
                isUploading = true
                // Luban compresses the path into FileUtil.getPath() on the io scheduler and the
                // result is delivered on the main thread; a compression error is logged and
                // replaced by an empty Flowable, so the consumer below then receives nothing.
                mDisposable!!.add(Flowable.just(images!![0].path)
                        .observeOn(Schedulers.io())
                        .map { list ->
                            Luban.with(this)
                                    .setTargetDir(FileUtil.getPath())
                                    .load(list)
                                    .get()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { it.printStackTrace(); Logger.e("压缩异常:$it") }
                        .onErrorResumeNext(Flowable.empty())
                        .subscribe(Consumer { list ->
                            images!![0].path = list[0].absolutePath
                            // The image path now points at the compressed file, and that file is
                            // what gets uploaded.
                            val ossUtil = OSSUtil()
                            ossUtil.uploadOSS(this, images!![0].path)
                            ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                                override fun onUploadSuccess(url: String) {
                                    // Until this callback fires, imagesUrl still holds the server
                                    // poster URL, so submit is held back meanwhile.
                                    imagesUrl = url
                                    isUploading = false
                                }
                            })
                        }))
            }
        }
    }

    /**
     * Only a single poster image is allowed.
     */
    internal val maxImgCount = 1               //允许选择图片最大数
    internal var selImageList = ArrayList<ImageItem>()  //当前选择的所有图片

    /** 初始化ImagePicker图片选择器 */
    private fun initImagePicker() {
        // The singleton is fetched only once, but every setting below is reapplied on each call.
        if (imagePicker == null)
            imagePicker = ImagePicker.getInstance()
        imagePicker?.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker?.isShowCamera = true        // 显示拍照按钮
        imagePicker?.isCrop = true              // 允许裁剪（单选才有效）
        imagePicker?.isSaveRectangle = true     // 是否按矩形区域保存
        imagePicker?.isMultiMode = false        // 默认单选
        imagePicker?.selectLimit = maxImgCount  // 选中数量限制
        imagePicker?.style = CropImageView.Style.RECTANGLE  // 裁剪框的形状
        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!!  // 裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        // The crop height divides before multiplying, so a 1080px screen gives 1080 / 16 = 67,
        // then 67 * 9 = 603 rather than 607.
        imagePicker?.focusHeight = DisplayManager.getScreenWidth()!! / 16 * 9   // 裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker?.outPutX = DisplayManager.getScreenWidth()!!    // 保存文件的宽度。单位像素
        imagePicker?.outPutY = DisplayManager.getScreenWidth()!! / 16 * 9   // 保存文件的高度。单位像素
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes every pending compression subscription so its consumer no longer runs
        // after the activity is destroyed.
        mDisposable?.clear()
    }
}
