/*
 * Screen for setting up a live broadcast: the user types a title, picks a cover image, chooses a
 * group and an open flag, then taps start to send them to the presenter. Picking a cover opens
 * ImageGridActivity with request code 100. The result is shown in iv_poster, compressed off the
 * main thread and uploaded through OSSUtil, whose callback fills imagesUrl. When commit succeeds,
 * loadData shows a notice dialog whose button opens AVStreamingActivity with the push URL and the
 * stored user name and avatar, then closes this screen. The fields imagesUrl, groupId, isOpen and
 * isClick are shared between the click handlers, the upload callbacks and the presenter callbacks.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.CommunityInfoEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.CreateLiveContract
import com.tallalia.amazingcircle.mvp.model.bean.CreateLiveBean
import com.tallalia.amazingcircle.mvp.presenter.CreateLivePresenter
import com.tallalia.amazingcircle.ui.activity.group.AVStreamingActivity
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.qiniu.pili.droid.streaming.PLAuthenticationResultCallback
import com.qiniu.pili.droid.streaming.StreamingEnv
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_create_live.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import top.zibin.luban.Luban

/**
 * Serves as the presenter's view, receiving uploadSuccess, loadData and showError. Also acts as
 * the single click listener for the poster, start, finish and group views.
 */
class CreateLiveActivity : BaseActivity(), CreateLiveContract.View, View.OnClickListener {

    private var imagePicker: ImagePicker? = null

    /**
     * Holds the items returned by the last image pick; only the first item is shown, compressed
     * and uploaded.
     */
    internal var images: java.util.ArrayList<ImageItem>? = null

    /**
     * Guard that blocks a second commit while one is pending; loadData and showError clear it.
     */
    private var isClick = false
    /**
     * Created in start(), so onActivityResult, which dereferences it with !!, relies on start()
     * having run first.
     */
    private var mDisposable: CompositeDisposable? = null
    private var myOptions: RequestOptions? = null

    /**
     * Remote URL of the cover image, sent to commit; it stays empty if no upload has finished when
     * start is tapped.
     */
    private var imagesUrl = ""
    /**
     * Set from the launching intent in start() and replaced by messageEvent when a group is
     * chosen; 0 when neither supplied one.
     */
    private var groupId = 0

    /**
     * These three properties are delegated to Preference under the named keys, with an empty
     * string as the default.
     */
    private var token: String by Preference("token", "")
    private var avatar: String by Preference("avatar", "")
    private var username: String by Preference("username", "")

    override fun attachLayoutRes(): Int {
        return R.layout.activity_create_live
    }

    /**
     * Created on first access, which is the attachView call in initData.
     */
    private val mPresenter: CreateLivePresenter by lazy {
        CreateLivePresenter()
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.colorPrimary)
                .fullScreen(false)
                .addTag("PicAndColor")
                .init()
    }

    override fun initData() {
        mPresenter.attachView(this)
        initImagePicker()
    }

    override fun initView() {
        iv_poster.setOnClickListener(this)
        iv_start.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        rl_group.setOnClickListener(this)

        myOptions = RequestOptions()
                .centerCrop()
                .transform(GlideRoundTransform(this, 5))

        // Maps the toggle to the integer isOpen flag passed to commit: on gives 1, off gives 0.
        toggle.setOnToggleChanged { on ->
            if (on) {
                isOpen = 1
            } else {
                isOpen = 0
            }
        }

        et_title.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        et_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current character count over 64.
                tv_number.text = "${s?.length}/64"
            }

            override fun afterTextChanged(s: Editable?) {
                // Trims anything past index 50 up to the cursor. For example, 53 characters with
                // the cursor at 53 delete positions 50 to 53, leaving 50.
                if (s!!.length > 50) {
                    s.delete(50, et_title.selectionEnd)
                }
            }

        })

    }

    override fun start() {
        mDisposable = CompositeDisposable()
        // A missing groupName extra shows as an empty label instead of null.
        val groupName = intent.getStringExtra("groupName") ?: ""
        groupId = intent.getIntExtra("groupId", 0)
        tv_group_name.text = groupName

        onClickCheckAuth()
    }

    private fun onClickCheckAuth() {
        // Only logs the streaming SDK's authorization state: -1 becomes UnCheck, 0 becomes
        // UnAuthorized and any other value becomes Authorized. Nothing else depends on it.
        StreamingEnv.checkAuthentication(PLAuthenticationResultCallback { result ->
            val auth: String
            auth = if (result == -1) {
                "UnCheck"
            } else if (result == 0) {
                "UnAuthorized"
            } else {
                "Authorized"
            }
            Log.e("CreateLiveActivity", "auth : $auth")
        })
    }

    /**
     * Keeps only the first returned URL; an empty list leaves the previous imagesUrl untouched.
     */
    override fun uploadSuccess(list: MutableList<String>) {
        if (list.isNotEmpty()) {
            imagesUrl = list[0]
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Clears the guard and spinner set by the start click, then waits for the dialog button before
     * launching the stream.
     */
    override fun loadData(mBean: CreateLiveBean.DataBean) {
        isClick = false
        progress_bar.visibility = View.GONE
        DialogUtil.liveNoticeDialog(this, DialogInterface.OnClickListener { _, _ ->
            startPublish(mBean.push_url,mBean.pull_url)
        }).show()
    }


    override fun showError(errorMsg: String) {
        isClick = false
        progress_bar.visibility = View.GONE
        showToast(errorMsg)
    }

    /**
     * Defaults to 1, matching a toggle that starts on; changed only by the toggle listener.
     */
    private var isOpen = 1

    /**
     * Only the push URL is forwarded; finish() removes this screen so back returns past it.
     */
    private fun startPublish(pushUrl:String,pullUrl:String) {
        val intent = Intent(this, AVStreamingActivity::class.java)
        intent.putExtra("push", pushUrl)
        intent.putExtra("name", username)
        intent.putExtra("avatar", avatar)
        startActivity(intent)
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.iv_start -> {
                // isClick stays true until the presenter answers, so repeated taps send exactly
                // one commit.
                if (!isClick) {
                    isClick = true
                    progress_bar.visibility = View.VISIBLE
                    mPresenter.commit(et_title.text.toString(), imagesUrl, isOpen, groupId)
                }
            }
            R.id.iv_poster -> {
                ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                object : ActionSheetDialog.OnSheetItemClickListener {
                                    override fun onClick(position: Int) {
                                        // RxPermissions emits a single true only when all three
                                        // permissions are granted. Any refusal goes to the toast
                                        // branch.
                                        RxPermissions(this@CreateLiveActivity).request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                                                .subscribe(Consumer {
                                                    if (it) {
                                                        val imagePicker = ImagePicker.getInstance()
                                                        // The limit is maxImgCount minus images already
                                                        // picked, so it starts at 1 while selImageList is
                                                        // empty.
                                                        imagePicker.selectLimit = maxImgCount - selImageList.size
                                                        val intent = Intent(this@CreateLiveActivity, ImageGridActivity::class.java)
                                                        intent.putExtra("TAKE", true) // 是否是直接打开相机
                                                        // Request code 100 is the one onActivityResult
                                                        // checks before reading the picked items.
                                                        startActivityForResult(intent, 100)
                                                    } else {
                                                        showToast("暂未授权")
                                                    }
                                                }, Consumer {
                                                    Logger.e("onError :", it.toString())
                                                }, Action {
                                                })
                                    }
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                object : ActionSheetDialog.OnSheetItemClickListener {
                                    override fun onClick(position: Int) {
                                        val imagePicker = ImagePicker.getInstance()
                                        // Same limit rule as the camera path, but without TAKE, so
                                        // the picker opens its grid instead of the camera.
                                        imagePicker.selectLimit = maxImgCount - selImageList.size
                                        val intent = Intent(this@CreateLiveActivity, ImageGridActivity::class.java)
                                        startActivityForResult(intent, 100)
                                    }
                                })
                        .show()
            }

            R.id.rl_group -> {
                startActivity(Intent(this, ChooseCommunityActivity::class.java).putExtra("type", 3))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results with request code 100 and non-null data are handled; other results
        // are ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                images = data.getSerializableExtra("extra_result_items") as java.util.ArrayList<ImageItem>

                if (images != null) {
                    selImageList.addAll(images!!)

                    // myOptions is built in initView, so this relies on initView having run; it
                    // crops to fill and rounds the corners.
                    GlideApp.with(this).load(images!![0].path).apply(myOptions!!).into(iv_poster)

                    // Compression runs on the io scheduler and the result is delivered on the main
                    // thread. Any error is swallowed by resuming with an empty stream, so on
                    // failure the item keeps its original path.
                    mDisposable!!.add(Flowable.just(images!![0].path)
                            .observeOn(Schedulers.io())
                            //压缩图片
                            .map { Luban.with(this).setTargetDir(FileUtil.getPath()).load(it).get() }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError { }
                            .onErrorResumeNext(Flowable.empty())
                            .subscribe {
                                // On success the item's path is replaced with the compressed
                                // file's path.
                                images!![0].path = it[0].absolutePath
                            }
                    )

                    // The upload is started with the path held at this moment; the listener stores
                    // the returned URL in imagesUrl.
                    val ossUtil = OSSUtil()
                    ossUtil.uploadOSS(this, images!![0].path)
                    ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                        override fun onUploadSuccess(imgUrl: String) {
                            imagesUrl = imgUrl
                        }
                    })
                }
            }
        }
    }

    /** The group picked in ChooseCommunityActivity (opened by rl_group). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CommunityInfoEvent) {
        // Replaces the group taken from the launch intent with the one picked in the chooser.
        groupId = event.groupId
        tv_group_name.text = event.groupName
    }

    internal val maxImgCount = 1               //允许选择图片最大数
    /**
     * Accumulates every picked item across picks; its size is subtracted from maxImgCount when the
     * picker is reopened.
     */
    internal var selImageList: java.util.ArrayList<ImageItem> = java.util.ArrayList()

    /**
     * Configures the shared picker singleton for single-image, rectangular cropping at a 16:9
     * frame as wide as the screen.
     */
    private fun initImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.imageLoader = GlideImageLoader()
        imagePicker?.isShowCamera = true                         //显示拍照按钮
        imagePicker?.isCrop = true                               //允许裁剪
        imagePicker?.isSaveRectangle = true                      //是否按矩形区域保存
        imagePicker?.isMultiMode = false
        imagePicker?.selectLimit = maxImgCount
        imagePicker?.style = CropImageView.Style.RECTANGLE   //裁剪框的形状
        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!!                 //裁剪框的宽度。单位像素
        // Integer division happens before the multiply. For a width of 1080, 1080/16 gives 67,
        // then times 9 gives 603 rather than 607.5. outPutY below uses the same sum.
        imagePicker?.focusHeight = DisplayManager.getScreenWidth()!!/16*9              //裁剪框的高度。单位像素
        imagePicker?.outPutX = DisplayManager.getScreenWidth()!!                   //保存文件的宽度。单位像素
        imagePicker?.outPutY = DisplayManager.getScreenWidth()!!/16*9                //保存文件的高度。单位像素
    }
}
