/*
 * Runs a feedback screen where the user types up to 500 characters and attaches up to five images,
 * then submits both through FeedBackPresenter. Picked images live in selImageList, which the
 * horizontal RecyclerView adapter shares; the picker's add results (request 100) append to it, and
 * preview results (request 101) replace it. On submit, any images are compressed with Luban on an
 * IO thread and passed to uploadImages. The presenter then calls loadImagesUrl, which posts the
 * text with the joined URLs, and loadData closes the screen. mDisposable must be created in
 * initData before any submit, because onClick dereferences it with !!.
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

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.FeedBackImagePickerAdapter
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.ui.PhotoAlbumImagePreviewDelActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.FeedBackContract
import com.tallalia.amazingcircle.mvp.presenter.FeedBackPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_feedback.*

import top.zibin.luban.Luban

class FeedBackActivity : BaseActivity(), FeedBackContract.View, View.OnClickListener, FeedBackImagePickerAdapter.OnRecyclerViewItemClickListener {

    private val maxImgCount = 5
    /**
     * The adapter is built with this same list instance and is given it again after each picker
     * result, so changes here are what the adapter shows.
     */
    private var selImageList: ArrayList<ImageItem> = ArrayList()
    internal var images: ArrayList<ImageItem>? = null
    /**
     * Reused for each submit: first filled with the original image files, then replaced by the
     * compressed outputs just before upload.
     */
    private var files = ArrayList<File>()
    private val urlList = ArrayList<String>()

    private var mDisposable: CompositeDisposable? = null

    /**
     * Read through the Preference delegate under key "token", with an empty string as its default,
     * and passed to every presenter call.
     */
    private var token by Preference("token", "")

    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "发布中...") }

    private val mPresenter: FeedBackPresenter by lazy { FeedBackPresenter() }

    /**
     * Gets the shared selImageList and the five-image cap; onItemClick treats position -1 from
     * this adapter as the add slot.
     */
    private val mAdapter by lazy { FeedBackImagePickerAdapter(this, selImageList, maxImgCount, R.layout.item_feedback, 2) }
    private val linearLayoutManager: androidx.recyclerview.widget.LinearLayoutManager by lazy { androidx.recyclerview.widget.LinearLayoutManager(this) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_feedback
    }

    override fun initData() {
        initImagePicker()
        mAdapter.setOnItemClickListener(this)
        tv_submit.setOnClickListener(this)
        iv_cancel.setOnClickListener(this)
        tv_addCircle.setOnClickListener(this)
        mDisposable = CompositeDisposable()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行样式
                .navigationBarDarkIcon(true, 0.2f) //原理：如果当前设备支持导航栏图标变色，会设置导航栏图标为深色，如果当前设备不支持导航栏图标变色，会使当前导航栏加上透明度，否则不执行样式
                .init()
        // The presenter must be attached before any submit, since its callbacks come back to this
        // view.
        mPresenter.attachView(this)

        // Caps typed and pasted input at 500 characters to match the counter shown in tv_number.
        et_content.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))

        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val integer = s!!.length
                if (integer > 500) {
                    s.delete(500, et_content.selectionEnd)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against the cap, for example "37/500" after 37
                // characters.
                tv_number.text = "${s?.length}/500"
            }

        })
    }

    override fun start() {
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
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

    override fun loadData(msg: String) {
        showToast(msg)
        finish()
    }

    override fun loadImagesUrl(url: List<String>) {
        // Clearing first keeps URLs from an earlier upload out of this post.
        urlList.clear()
        for (u in url) {
            urlList.add(u)
        }

        var str = urlList.toString()
        // List.toString gives "[a, b]", so stripping the brackets sends "a, b": URLs separated by
        // comma and space.
        str = str.replace("[", "").replace("]", "")
        mPresenter.postMsg(token, et_content.text.toString(), str)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {
                // Only an empty field is rejected; text of only spaces passes through.
                if (et_content.text.toString().isEmpty()) {
                    showToast("请描述您遇到的问题")
                    return
                }
                files.clear()
                for (data in selImageList) {
                    files.add(File(data.path))
                    Logger.e("图片地址::" + data.path)
                }
                if (files.size > 0) {
                    // Flowable.just emits the whole list once, and map compresses it on the IO
                    // thread. A compression error is logged and swapped for an empty stream that
                    // completes. onComplete therefore still uploads, but with the original
                    // uncompressed files, because onNext never replaced them.
                    mDisposable!!.add(Flowable.just(files)
                            .observeOn(Schedulers.io())
                            .map { list ->
                                Luban.with(this@FeedBackActivity).setTargetDir(FileUtil.getPath()).load(list).get()
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError { throwable ->
                                throwable.printStackTrace()
                                Logger.e("压缩异常:$Unit")
                            }
                            .onErrorResumeNext(Flowable.empty())
                            .subscribe({ list ->
                                files.clear()
                                for (file in list) {
                                    Logger.e("添加文件" + file.absoluteFile)
                                    files.add(file)
                                }
                            }, { }, { mPresenter.uploadImages(token, files) }))
                } else {
                    // With no images there is nothing to upload, so the text is posted at once
                    // with an empty image string.
                    mPresenter.postMsg(token, et_content.text.toString(), "")
                }
            }
            R.id.tv_addCircle -> {
                startActivity(Intent(this@FeedBackActivity, ChooseCommunityActivity::class.java))
            }
            R.id.iv_cancel -> {
                finish()
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // Any real position opens the preview-and-delete screen, which gets the current images as
        // JSON and the tapped index. Its result returns under request 101.
        if (position != -1) {
            /*打开预览*/
            val intentPreview = Intent(this, PhotoAlbumImagePreviewDelActivity::class.java)
            val g = Gson()
            intentPreview.putExtra("extra_image_items", g.toJson(mAdapter.images as ArrayList<ImageItem>))
            intentPreview.putExtra("selected_image_position", position)
            intentPreview.putExtra("extra_from_items", true)
            startActivityForResult(intentPreview, 101)
        } else {
            // The add slot opens a sheet offering camera or album; both paths start
            // ImageGridActivity with request 100.
            ActionSheetDialog(this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                            ActionSheetDialog.OnSheetItemClickListener {
                                val rxPermissions = RxPermissions(this@FeedBackActivity)
                                // The camera path asks for camera and storage permissions.
                                // RxPermissions.request emits true only when all three are
                                // granted.
                                rxPermissions.request(Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .subscribe({ aBoolean ->
                                            if (aBoolean) {
                                                // Limits the picker to the remaining slots, for
                                                // example 5 - 2 selected = 3 more.
                                                ImagePicker.getInstance().selectLimit = maxImgCount - selImageList.size
                                                val intent = Intent(this@FeedBackActivity, ImageGridActivity::class.java)
                                                intent.putExtra("TAKE", true) // 是否是直接打开相机
                                                startActivityForResult(intent, 100)
                                            } else {
                                                showToast("暂未授权")
                                            }
                                        }, { throwable -> Logger.e("onError :", throwable.toString()) }, {})
                            })
                    .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                            ActionSheetDialog.OnSheetItemClickListener {
                                // The album path needs no permission request here and uses the
                                // same remaining-slot limit.
                                ImagePicker.getInstance().selectLimit = maxImgCount - selImageList.size
                                val intent = Intent(this@FeedBackActivity, ImageGridActivity::class.java)
                                startActivityForResult(intent, 100)

                            })
                    .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 获取选中图片
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) { //添加图片返回
            if (data != null && requestCode == 100) {
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                /*
                选中的图片
                 */
                selImageList.addAll(images!!)
                mAdapter.setImages(selImageList)
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) { //预览图片返回
            if (data != null && requestCode == 101) {
                images = data.getSerializableExtra("extra_image_items") as java.util.ArrayList<ImageItem>
                // The preview screen returns the full remaining list, possibly shorter after
                // deletions, so it replaces the selection rather than merging.
                selImageList.clear()
                selImageList.addAll(images!!)
                mAdapter.setImages(selImageList)
            }
        }
    }

    private fun initImagePicker() {
        // ImagePicker is a shared singleton, so these settings apply globally; selectLimit set
        // here is later overwritten with the remaining-slot count.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = true        //允许裁剪（单选才有效）
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        // Multi-select mode, so the crop settings below do not apply, as the crop comment notes.
        imagePicker.isMultiMode = true
        imagePicker.selectLimit = maxImgCount    //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        imagePicker.focusWidth = 800   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 800  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 1000//保存文件的宽度。单位像素
        imagePicker.outPutY = 1000//保存文件的高度。单位像素
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing drops a compression still in progress, so its callbacks cannot touch files or
        // the presenter after the activity is gone.
        mDisposable?.clear()
    }


}
