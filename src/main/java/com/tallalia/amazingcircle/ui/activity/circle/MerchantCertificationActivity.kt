/*
 * Drives a merchant certification form for one group: the audit state passed in decides whether
 * the pay button or the submit/back bar is shown, and for states 1 and 2 the saved data is fetched
 * through the presenter and written into the fields. A single license picture goes into iv_photo
 * and is uploaded to OSS. Up to ten extra pictures live in selImageList2 behind a five-column
 * grid. Pay or submit compresses and uploads new grid pictures, then sends the whole form with the
 * license URL and the joined picture URLs; the presenter answers through the View callbacks here.
 * The field type records which picker a shared request code 100 result belongs to, and a Handler
 * runs the verification code countdown.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.MerchantCertificationImagePickerAdapter
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.ui.ImagePreviewDelActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.MerchantCertificationContract
import com.tallalia.amazingcircle.mvp.model.bean.BackDepositBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupAuthBean
import com.tallalia.amazingcircle.mvp.presenter.MerchantCertificationPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_merchant_certification.*

import top.zibin.luban.Luban

class MerchantCertificationActivity : BaseActivity(), MerchantCertificationContract.View, View.OnClickListener, MerchantCertificationImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Built on first use; start() attaches this activity to it with attachView, so results of its
     * calls arrive in the View callbacks below.
     */
    private val mPresenter by lazy { MerchantCertificationPresenter() }
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "loading...")
    }
    /**
     * Read through the Preference delegate under the key "token" with an empty default; it is only
     * passed to uploadImages.
     */
    private var token by Preference("token", "")
    /**
     * Comes from the "groupId" extra, 0 when absent, and is sent with every presenter call that
     * needs a group.
     */
    private var groupId = 0
    /**
     * License URL sent as the license argument of next; set from the server data in getGroupAuth,
     * from uploadSuccess or from the OSS callback in onActivityResult.
     */
    private var imagesUrl = ""
    /**
     * Local files for the pending grid upload, rebuilt from selImageList2 on every pay or submit.
     */
    private var files = ArrayList<File>()
    /**
     * Remote URLs of the extra pictures, joined into one string when the form is sent.
     */
    private var urlList = ArrayList<String>()
    private var imagePicker: ImagePicker? = null
    internal var images: ArrayList<ImageItem>? = null
    internal var images2: ArrayList<ImageItem>? = null
    /**
     * Holds the compression subscriptions so onDestroy can cancel them; created in initView, and
     * the !! uses depend on that.
     */
    private var mDisposable: CompositeDisposable? = null
    private var myOptions: RequestOptions? = null
    //1 营业执照图片，2 其他图片
    private var type = 1
    //记录商家审核的状态
    private var group_auth_state = 1
    private var payUrl = ""
    /**
     * Server pictures turned into ImageItems so the grid adapter can show them.
     */
    private var imageItemList = ArrayList<ImageItem>()

    override fun attachLayoutRes(): Int = R.layout.activity_merchant_certification

    override fun initData() {
        // Result code 1060 is set up front, so it is delivered whichever way the screen is left.
        setResult(1060)
        // A missing extra gives 0, which lands in the pay branch below.
        group_auth_state = intent.getIntExtra("group_auth_state", 0)
        groupId = intent.getIntExtra("groupId", 0)
        // Any other state leaves both views as the layout inflates them and loads nothing.
        when (group_auth_state) {
            0, 4 -> {
                bt_pay.visibility = View.VISIBLE
                ll_bottom.visibility = View.GONE
            }
            1 -> {
                //展示资料
                mPresenter.getGroupAuth(groupId)
                bt_pay.visibility = View.VISIBLE
                ll_bottom.visibility = View.GONE
            }
            2 -> {
                //展示资料
                mPresenter.getGroupAuth(groupId)
                ll_bottom.visibility = View.VISIBLE
                bt_pay.visibility = View.GONE
            }
        }
    }

    override fun initView() {
        iv_cancel.setOnClickListener(this)
        tv_send.setOnClickListener(this)
        bt_pay.setOnClickListener(this)
        iv_photo.setOnClickListener(this)
        bt_submit.setOnClickListener(this)
        bt_back.setOnClickListener(this)
        mAdapter.setOnItemClickListener(this)
        initImagePicker()
        mDisposable = CompositeDisposable()
        // Rounded-corner options used only for the license preview in onActivityResult;
        // getGroupAuth loads the server license without them.
        myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(this, 5))
    }

    override fun start() {
        mPresenter.attachView(this)
        recyclerView.layoutManager = GridLayoutManager(this, 5)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
    }

    /**
     * Shows the server message, then asks the presenter for groupAuth, whose answer arrives in
     * loadGroupAuth.
     */
    override fun loadData(mBean: BaseBean) {
        val msg = mBean.msg
        showToast(msg)
        mPresenter.groupAuth(groupId)
    }

    /**
     * State 2 opens the edit screen; any other state opens the web view with type 7 on the bean's
     * pay_url.
     */
    override fun loadGroupAuth(mBean: GroupAuthBean.DataBean) {
        if (mBean.state != 2) {
            startActivity(Intent(this, WebViewActivity::class.java)
                    .putExtra("type", 7)
                    .putExtra("url", mBean.pay_url))
        } else {
            startActivity(Intent(this, MerchantCertificationEditActivity::class.java))
        }
    }


    override fun getGroupAuth(mBean: GroupAuthBean.DataBean) {
        et_title.setText(mBean.fullname)
        GlideApp.with(this).load(mBean.license + "").into(iv_photo)
        et_bank_account.setText(mBean.accountname)
        et_bank_name.setText(mBean.accountbank)
        et_bank_num.setText(mBean.card_no)
        et_name.setText(mBean.name)
        et_no.setText(mBean.id_no)
        et_phone.setText(mBean.mobile)
        payUrl = mBean.pay_url
        imagesUrl = mBean.license

        // Replacing urlList here means a pay or submit with no new local pictures sends the
        // server's existing picture URLs.
        urlList.clear()
        mBean.others.forEach { urlList.add(it.img) }
        // The URLs are trimmed before becoming ImageItem paths, while urlList above keeps them
        // untrimmed.
        if (mBean.others.size > 0) {
            mBean.others.forEach {
                val imageItem = ImageItem()
                imageItem.path = "" + it.img.trim()
                imageItemList.add(imageItem)
            }
            mAdapter.setImages(imageItemList)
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

    /**
     * Only the first URL is kept; an empty list leaves the previous imagesUrl in place.
     */
    override fun uploadSuccess(list: MutableList<String>) {
        if (list.isNotEmpty())
            imagesUrl = list[0]

    }

    /**
     * Second half of the upload path started in onClick: the uploaded URLs replace urlList and the
     * form is sent.
     */
    override fun loadImagesUrl(url: MutableList<String>) {
        urlList.clear()
        url.forEach {
            urlList.add(it)
        }
        // ArrayList.toString gives "[a.jpg, b.jpg]", so stripping the brackets yields "a.jpg,
        // b.jpg" with a comma and space between items; an empty list yields "".
        val imageUrls = urlList.toString().replace("[", "").replace("]", "")
        val title = et_title.text.toString().trim()
        val bankAccount = et_bank_account.text.toString().trim()
        val bankName = et_bank_name.text.toString().trim()
        val bankNum = et_bank_num.text.toString().trim()
        val name = et_name.text.toString().trim()
        val idNo = et_no.text.toString().trim()
        val phone = et_phone.text.toString().trim()
        val yzm = et_yzm.text.toString().trim()
        Logger.e("相册打印: $imageUrls")
        // imagesUrl is whatever the license holds at this moment, so an OSS upload that has not
        // reported back yet leaves the older value in the request.
        mPresenter.next(groupId, title, imagesUrl, imageUrls, bankAccount, bankName, bankNum, name, idNo, phone, yzm)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cancel -> {
                finish()
            }
            R.id.bt_back -> {
                startActivity(Intent(this, MerchantBackActivity::class.java).putExtra("groupId", groupId))
            }
            R.id.tv_send -> {
                val phone = et_phone.text.toString().trim()
                // Only emptiness is checked; the number's format is left to the server.
                if (phone.isEmpty()) {
                    showToast("请填写手机号")
                    return
                }
                // The "auth" argument is passed through as the code purpose; the timer itself
                // starts in countDown().
                mPresenter.getCode(phone, "auth")
            }

            R.id.iv_photo -> {
                // type = 1 tells onActivityResult that the next request 100 result belongs to the
                // license picture.
                type = 1
                // Both sheet items below set the limit to 1 again before launching the picker.
                imagePicker?.selectLimit = maxImgCount
                ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                object : ActionSheetDialog.OnSheetItemClickListener {
                                    override fun onClick(which: Int) {
                                        // The subscriber receives true only when all three
                                        // permissions are granted; a denial shows a toast and
                                        // opens nothing.
                                        RxPermissions(this@MerchantCertificationActivity)
                                                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                                .subscribe({
                                                    if (it) {
                                                        ImagePicker.getInstance().selectLimit = 1
                                                        val intent = Intent(this@MerchantCertificationActivity, ImageGridActivity::class.java)
                                                        intent.putExtra("TAKE", true) // 是否是直接打开相机
                                                        // Same request code as the album item, so type is
                                                        // what tells the results apart.
                                                        startActivityForResult(intent, 100)
                                                    } else {
                                                        showToast("暂未授权")
                                                    }
                                                }, {
                                                    // A permission error is only logged; the sheet is
                                                    // already closed and nothing is launched.
                                                    Logger.e("onError :", it.toString())
                                                }, {})

                                    }

                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                object : ActionSheetDialog.OnSheetItemClickListener {
                                    override fun onClick(which: Int) {
                                        //打开选择,本次允许选择的数量
                                        ImagePicker.getInstance().selectLimit = 1
                                        val intent = Intent(this@MerchantCertificationActivity, ImageGridActivity::class.java)
                                        startActivityForResult(intent, 100) //选择完成后走  相册
                                    }

                                })
                        .show()
            }

            // Pay and submit share one path. New local images in the grid are compressed, then
            // uploaded (the originals if compression fails), and the submit continues in
            // loadImagesUrl(). With no local images, the form is submitted at once with the URLs
            // already known.
            R.id.bt_pay, R.id.bt_submit -> {
                //提交
                files.clear()
                // Each grid item's path becomes a File; this list is what gets compressed and
                // uploaded.
                selImageList2.forEach {
                    files.add(File(it.path))
                    Logger.e("图片地址::" + it.path)
                }

                if (files.size > 0) {

                    // The first observeOn moves the blocking Luban get() onto the IO scheduler;
                    // the second brings the compressed list back to the main thread before files
                    // is rewritten.
                    mDisposable!!.add(Flowable.just<ArrayList<File>>(files)
                            .observeOn(Schedulers.io()).map { list -> Luban.with(this).setTargetDir(FileUtil.getPath()).load(list).get() }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError { Logger.e("压缩异常:${it.printStackTrace()}") }.onErrorResumeNext(Flowable.empty())
                            .subscribe({ list ->
                                files.clear()

                                list.forEach {
                                    Logger.e("添加文件" + it.absoluteFile)
                                    files.add(it)
                                }
                            }, { }, { mPresenter.uploadImages(token, files) }))

                } else {
                    // Same field reads as loadImagesUrl; urlList here holds the server URLs from
                    // getGroupAuth or those of an earlier upload.
                    val title = et_title.text.toString().trim()
                    val bankAccount = et_bank_account.text.toString().trim()
                    val bankName = et_bank_name.text.toString().trim()
                    val bankNum = et_bank_num.text.toString().trim()
                    val name = et_name.text.toString().trim()
                    val idNo = et_no.text.toString().trim()
                    val phone = et_phone.text.toString().trim()
                    val yzm = et_yzm.text.toString().trim()
                    val imageUrls = urlList.toString().replace("[", "").replace("]", "")
                    Logger.e("上传的图片地址:: $imageUrls")
                    mPresenter.next(groupId, title, imagesUrl, imageUrls, bankAccount, bankName, bankNum, name, idNo, phone, yzm)
                }
            }
        }
    }


    /**
     * Trace: time 60 is decremented to 59 by the first message, which shows "59s"; one tick per
     * second follows until time reaches 0 about 59 seconds later and the button text and click are
     * restored.
     */
    override fun countDown() {
        time = 60
        handler.sendEmptyMessage(1)
        et_yzm.requestFocus()
    }

    /**
     * Clears the wait flag the countdown Handler sets while ticking.
     */
    override fun setMessageCanClick() {
        isWait = false
    }

    /**
     * Empty: this screen does not use the back-deposit results the contract declares.
     */
    override fun loadBackDeposit(mBean: BackDepositBean.DataBean) {

    }

    override fun loadDoBackDeposit(mBean: BaseBean) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping pending messages stops the countdown from writing to views after destroy;
        // clearing mDisposable cancels any compression still running.
        handler.removeCallbacksAndMessages(null)
        mDisposable?.clear()
    }

    private fun initImagePicker() {
        // The picker is only fetched once, but its settings are rewritten on every call.
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker?.isShowCamera = true  //显示拍照按钮
        imagePicker?.isCrop = false        //允许裁剪（单选才有效）
        imagePicker?.isSaveRectangle = true //是否按矩形区域保存
        imagePicker?.isMultiMode = true //是否多选
        imagePicker?.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        // screenWidth is nullable, so !! throws if DisplayManager has not set it yet.
        imagePicker?.focusWidth = DisplayManager.screenWidth!!  //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        // Integer division happens first: with a width of 1080, 1080 / 16 = 67 and 67 * 9 = 603,
        // not the exact 607.5.
        imagePicker?.focusHeight = DisplayManager.screenWidth!! / 16 * 9  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker?.outPutX = DisplayManager.screenWidth!! //保存文件的宽度。单位像素
        imagePicker?.outPutY = DisplayManager.screenWidth!! / 16 * 9  //保存文件的高度。单位像素
    }

    /**
     * Limit for the license picture; the grid uses maxImgCount2.
     */
    private val maxImgCount = 1               //允许选择图片最大数
    /**
     * Collects every license pick, but only the first item of the latest result is shown and
     * uploaded.
     */
    private var selImageList = ArrayList<ImageItem>() //当前选择的所有图片

    val maxImgCount2 = 10 //允许选择图片最大数
    var selImageList2 = ArrayList<ImageItem>()
    /**
     * Built lazily around selImageList2 with a limit of ten, so initView can use it even though it
     * is declared further down.
     */
    private val mAdapter: MerchantCertificationImagePickerAdapter by lazy {
        MerchantCertificationImagePickerAdapter(this, selImageList2, maxImgCount2)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e("当前type: $type")
        // Both pickers return with request code 100 and RESULT_CODE_ITEMS, so the type set before
        // launch decides which branch handles the result.
        if (type == 1 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == 100) {
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                images.let {
                    if (images != null) {
                        selImageList.addAll(images!!)
                        // The picked file is shown at once, compressed in the background so
                        // images[0].path points at the compressed copy, and uploaded to OSS.
                        GlideApp.with(this)
                                .load(images!![0].path)
                                .apply(myOptions!!)
                                .into(iv_photo)
                        //回调 再压缩
                        mDisposable!!.add(Flowable.just(images!![0].path)
                                .observeOn(Schedulers.io()).map { list -> Luban.with(this).setTargetDir(FileUtil.getPath()).load(list).get() }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError { }.onErrorResumeNext(Flowable.empty())
                                .subscribe { list ->
                                    images!![0].path = list[0].absolutePath
                                })
                        //images上传到OSS
                        val ossUtil = OSSUtil()
                        // imagesUrl changes only when the OSS listener fires with the uploaded
                        // URL.
                        ossUtil.uploadOSS(this, images!![0].path)
                        ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                            override fun onUploadSuccess(url: String) {
                                imagesUrl = url
                            }
                        })

                    }
                }
            }

        } else if (type == 2 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == 100) {
                // Grid picks are appended to what is already in selImageList2.
                images2 = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>

                images2.let {
                    if (images2 != null) {
                        // Appending is bounded by the picker limit of ten minus the current count,
                        // so with 3 pictures in the grid at most 7 more can be picked.
                        selImageList2.addAll(images2!!)
                        mAdapter.setImages(selImageList2)
                    }
                }
            }
            // Logs the grid count after a grid result.
            Logger.e("selImageList2数量: " + selImageList2.size)
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK && data != null && requestCode == 101) {       //预览界面删除图片的标识
            //预览  ImagePreviewDelActivity
            images2 = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>
            images2.let {
                if (images2 != null) {
                    // The preview screen returns the full remaining list after deletions, so it
                    // replaces the grid contents instead of being appended.
                    selImageList2.clear()
                    selImageList2.addAll(images2!!)
                    mAdapter.setImages(selImageList2)
                }
            }
        }

    }

    override fun onItemClick(view: View, position: Int) {
        // Position -1 is the add slot; any other position previews an existing picture.
        if (position == -1) {
            imagePicker?.selectLimit = maxImgCount2
            type = 2
            ActionSheetDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                            object : ActionSheetDialog.OnSheetItemClickListener {
                                override fun onClick(which: Int) {
                                    RxPermissions(this@MerchantCertificationActivity)
                                            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .subscribe({
                                                if (it) {
                                                    // Remaining capacity: ten minus the current grid
                                                    // size, e.g. 10 - 4 = 6 with four pictures present.
                                                    ImagePicker.getInstance().selectLimit = (maxImgCount2 - selImageList2.size)
                                                    val intent = Intent(this@MerchantCertificationActivity, ImageGridActivity::class.java)
                                                    intent.putExtra("TAKE", true) // 是否是直接打开相机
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
                                    //打开选择,本次允许选择的数量
                                    ImagePicker.getInstance().selectLimit = (maxImgCount2 - selImageList2.size)
                                    val intent = Intent(this@MerchantCertificationActivity, ImageGridActivity::class.java)
                                    startActivityForResult(intent, 100) //选择完成后走  相册
                                }

                            })
                    .show()

        } else {
            // The preview returns with request code 101 and RESULT_CODE_BACK, handled by the last
            // branch of onActivityResult.
            val intentPreview = Intent(this, ImagePreviewDelActivity::class.java)
            // The adapter's list is passed as an ArrayList so it can travel as a serializable
            // extra.
            intentPreview.putExtra("extra_image_items", mAdapter.getImages() as ArrayList<ImageItem>)
            intentPreview.putExtra("selected_image_position", position)
            intentPreview.putExtra("extra_from_items", true)
            startActivityForResult(intentPreview, 101)
        }
    }


    /**
     * True while the countdown is running; setMessageCanClick and the last tick set it back to
     * false.
     */
    private var isWait = false
    /**
     * Seconds left in the countdown, set to 60 by countDown and decremented on each tick.
     */
    private var time = 0
    /**
     * Created with the no-argument constructor during construction, so it runs on the main
     * thread's looper and may update tv_send directly.
     */
    private val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Decrement first, so time 1 becomes 0 and takes the reset branch instead of
                    // showing "0s".
                    --time
                    if (time > 0) {
                        isWait = true
                        sendEmptyMessageDelayed(1, 1000)
                        tv_send.text = time.toString() + "s"
                        tv_send.isClickable = false
                    } else {
                        isWait = false
                        tv_send.text = "发送验证码"
                        tv_send.isClickable = true
                    }
                }
            }
        }
    }
}
