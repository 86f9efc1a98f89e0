/*
 * Lets the user publish a new product or edit an existing one, depending on whether the "good_id"
 * extra is empty. initData sets up the shared image picker and grid adapter and, when editing,
 * fetches the product detail and fills the form through loadDetailInfo. Images reach selImageList
 * either from the loaded detail or from the picker result, which is compressed with Luban off the
 * main thread and uploaded through OSSUtil, with each returned path appended and the adapter
 * refreshed. On publish the form is checked, image paths are joined with commas and sent with the
 * sponsor fields through addProduct, while isRequest blocks overlapping submissions.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.EditGoodsImagePickerAdapter
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfoBeanC
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showCenterToast
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okrx2.adapter.ObservableResponse
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_products.*
import java.io.File
import top.zibin.luban.Luban
import java.util.ArrayList

/**
 * 发布、编辑商品
 */
class AddProductsActivity : BaseActivity(), View.OnClickListener, EditGoodsImagePickerAdapter.OnRecyclerViewItemClickListener, EditGoodsImagePickerAdapter.OnImgDeleteClickListener {
    /**
     * Holds the raw picker result from the latest onActivityResult and is replaced on each return.
     */
    internal var images: ArrayList<ImageItem>? = null
    /**
     * Set to true just before addProduct and reset to false only when the request fails; on
     * success the activity finishes, so it is never cleared.
     */
    private var isRequest = false
    /**
     * Collects the compression subscriptions; it is created in initData and cleared in onDestroy,
     * and onActivityResult dereferences it with !!, so initData must have run first.
     */
    private var mDisposable: CompositeDisposable? = null
    /**
     * An empty value means a new product. Otherwise it is the product being edited, is passed to
     * addProduct and makes the success path call setResult(1).
     */
    private var goodId = ""//商品id
    /**
     * Sponsor category code "1" to "4" while sponsoring, empty otherwise.
     */
    private var type = ""//赞助类别
    /**
     * 1 means not sponsored and 2 means sponsored; it is sent to addProduct as a string.
     */
    private var isSponsor = 1   //是否赞助
    /**
     * The picker limit is this minus the images already chosen, e.g. 3 selected leaves 7.
     */
    internal val maxImgCount = 10
    /**
     * Read and written through the Preference delegate under the key "token"; only upload uses it,
     * as a request header.
     */
    private var token: String by Preference("token", "")
    /**
     * The one list the adapter shows; it is passed at construction and again on every setImages
     * call, and its items hold either detail URLs or uploaded OSS paths.
     */
    internal var selImageList = ArrayList<ImageItem>() //当前选择的所有图片
    /**
     * Scratch list of picked files; it is cleared before each refill and again when the compressed
     * list arrives.
     */
    internal var files = arrayListOf<File>()  //压缩后的图片集合
    /**
     * Rebuilt from selImageList on every publish attempt.
     */
    private var urlList = ""//以逗号拼接的图片地址
    /**
     * Built on first access, which is in initData, and bound to selImageList with maxImgCount as
     * its cap.
     */
    internal val mAdapter: EditGoodsImagePickerAdapter by lazy {
        EditGoodsImagePickerAdapter(this, selImageList, maxImgCount, R.layout.item_goods_pic, 1)
    }
    /**
     * A five-column grid, despite the field name.
     */
    private val linearLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(this, 5)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_add_products
    }

    /**
     * Order matters: picker setup, adapter listeners, the disposable container, and only then the
     * detail fetch for edit mode.
     */
    override fun initData() {
        //图片选择器
        initImagePicker()
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnDeleteClickListener(this)

        mDisposable = CompositeDisposable()

        //是否为编辑商品
        goodId = intent.getStringExtra("good_id")
        if (goodId.isNotEmpty()) {
            // RetryWithDelay resubscribes on errors before they reach the error handler; code 0
            // fills the form, any other code shows the server message.
            RetrofitManager.getService().productsDetailC(goodId)
                    .compose(SchedulerUtils.ioToMain<GoodsInfoBeanC>())
                    .retryWhen(RetryWithDelay())
                    .subscribe({ result ->
                        if (result.code == 0) {
                            loadDetailInfo(result.data)
                        } else {
                            showToast(result.msg)
                        }
                    }
                    ) { throwable ->
                        ApiErrorHelper.handleCommonError(App.getContext(), throwable)
                    }

        }

    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_publish.setOnClickListener(this)

        // LengthFilter already stops input past 64 characters; afterTextChanged is a second
        // cut-off.
        et_goods_title.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(64))
        et_goods_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Shows the current length against the cap, e.g. "12/64".
                tv_number.text = "${charSequence?.length}/64"
            }

            override fun afterTextChanged(editable: Editable?) {
                // Removes the characters from index 64 up to the cursor end; editable is assumed
                // non-null.
                if (editable!!.length > 64) {
                    editable.delete(64, et_goods_title.selectionEnd)
                }
            }
        })
        // On sets sponsored state with default category "1" and shows the category panel. Off
        // clears the category and hides the panel. Publish later replaces the category with the
        // checked radio button.
        toggle.setOnToggleChanged {
            if (it) {
                isSponsor = 2
                layout_type.visibility = View.VISIBLE
                type = "1"
            } else {
                isSponsor = 1
                layout_type.visibility = View.GONE
                type = ""
            }
        }

    }


    /**
     * Binds the five-column grid, animator and adapter; the adapter reads selImageList directly.
     */
    override fun start() {
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter

    }

    override fun onClick(v: View?) {

        // A null view or any other id does nothing.
        when (v?.id) {
            R.id.iv_finish -> {//返回
                finish()
            }
            R.id.tv_publish -> {
                // Taps while a publish request is in flight are ignored.
                if (!isRequest) {
                    val name = et_goods_title.text.toString()
                    val content = et_goods_content.text.toString()
                    val minPrice = et_min_price.text.toString()
                    val maxPrice = et_max_price.text.toString()
                    val tag = et_tag.text.toString()
                    // Fields are checked in order: title, description, at least one image, minimum
                    // price, maximum price. The first gap shows a toast and stops; the tag is
                    // optional and the prices are neither parsed nor compared.
                    if (TextUtils.isEmpty(name)) {
                        showCenterToast("请输入商品标题")
                        return
                    }
                    if (TextUtils.isEmpty(content)) {
                        showCenterToast("请输入商品描述")
                        return
                    }
                    if (selImageList.size == 0) {
                        showCenterToast("请上传商品图片")
                        return
                    }
                    if (TextUtils.isEmpty(minPrice)) {
                        showCenterToast("请输入最低价")
                        return
                    }
                    if (TextUtils.isEmpty(maxPrice)) {
                        showCenterToast("请输入最高价")
                        return
                    }

                    // Joins the paths in list order, e.g. paths a, b, c give "a,b,c" and a single
                    // image gives "a".
                    urlList = ""
                    for (k in 0 until selImageList.size) {
                        if (k == 0) {
                            urlList = selImageList[k].path
                        } else
                            urlList = "$urlList,${selImageList[k].path}"

                    }

                    // Set before the call so a second tap cannot send a duplicate request.
                    isRequest = true
                    //赞助类别：选中的单选项，与加载时的对应相同
                    if (isSponsor == 2) type = when {
                        rb_sample.isChecked -> "2"
                        rb_data.isChecked -> "3"
                        rb_other.isChecked -> "4"
                        else -> "1"
                    }
                    // Argument order is id, title, content, tag, min price, max price, joined
                    // image paths, sponsor flag, category; an empty id is sent for a new product.
                    RetrofitManager.getService().addProduct(goodId, name, content, tag, minPrice, maxPrice, urlList, "$isSponsor", type)
                            .compose(SchedulerUtils.ioToMain()).retryWhen(RetryWithDelay())
                            .subscribe({ result ->
                                if (result.code == 0) {
                                    // Result 1 is set only in edit mode, so the caller can tell an
                                    // edit from a new post.
                                    showCenterToast("已发布")
                                    //是否为编辑商品
                                    if (goodId.isNotEmpty())
                                        setResult(1)
                                    finish()
                                } else {
                                    // A non-zero code shows the server message and re-enables
                                    // publishing.
                                    showCenterToast(result.msg)
                                    isRequest = false
                                }
                            }
                            ) { throwable ->
                                isRequest = false
                                ApiErrorHelper.handleCommonError(App.getContext(), throwable)
                            }

                }
            }
        }
    }

    /**
     * 编辑商品时初始化原有数据 、图片
     */
    private fun loadDetailInfo(mBeanC: GoodsInfoBeanC.DataBean) {
        // Called only from initData's success branch; it fills each field from the fetched detail.
        et_goods_title.setText(mBeanC.title)//商品标题
        // The cursor index is the title length, so an empty title puts it at 0.
        et_goods_title.setSelection(mBeanC.title.length)//将光标移至文字末尾

        et_goods_content.setText(mBeanC.content)//商品内容
        et_min_price.setText(mBeanC.min_price)//商品最低价格
        et_max_price.setText(mBeanC.max_price)//商品最高价格
        val taglist = mBeanC.tags
        if (taglist != null || taglist != "")
            et_tag.setText(taglist)//标签

        //赞助
        if (mBeanC.is_sponsor == "2") {//该商品状态
            // "2" marks a sponsored product: set the state, switch the toggle on, show the panel
            // and check the radio button matching sponsor_type. An unmatched sponsor_type leaves
            // type unchanged and no button checked.
            isSponsor = 2
            toggle.toggleOn()
            layout_type.visibility = View.VISIBLE
            when (mBeanC.sponsor_type) {
                "1" -> {
                    type = "1"
                    rb_entity.isChecked = true
                }
                "2" -> {
                    type = "2"
                    rb_sample.isChecked = true
                }
                "3" -> {
                    type = "3"
                    rb_data.isChecked = true
                }
                "4" -> {
                    type = "4"
                    rb_other.isChecked = true
                }


            }
        } else {
            // A non-sponsored product resets the flag and hides the panel; type is left as it was.
            isSponsor = 1
            toggle.toggleOff()
            layout_type.visibility = View.GONE
        }
        // Each remote URL becomes an ImageItem appended after any images already in the list, then
        // the adapter is refreshed once.
        for (imgUrl in mBeanC.images) {
            val imageItem = ImageItem()
            imageItem.path = imgUrl
            selImageList.add(imageItem)
        }
        mAdapter.setImages(selImageList)
    }

    override fun onDeleteClick(position: Int) {
        // The item is looked up by adapter position and then removed from the shared list.
        val item = selImageList[position]
        selImageList.remove(item)
        mAdapter.setImages(selImageList)

    }

    override fun onItemClick(view: View, position: Int) {
        // Only position -1 opens the source sheet; other positions are ignored here.
        if (position == -1) {

            ActionSheetDialog(this).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, object : ActionSheetDialog.OnSheetItemClickListener {

                        override fun onClick(which: Int) {
                            // Camera, write-storage and read-storage permissions are requested
                            // together. Only a grant of all of them opens the picker in capture
                            // mode; a refusal shows a toast.
                            RxPermissions(this@AddProductsActivity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe({
                                        if (it) {
                                            ImagePicker.getInstance()
                                                    .setSelectLimit(maxImgCount - selImageList.size)
                                            val intent1 = Intent(this@AddProductsActivity, ImageGridActivity::class.java)
                                            intent1.putExtra("TAKE", true)
                                            // Request code 100 is what onActivityResult matches;
                                            // the gallery option uses it too.
                                            startActivityForResult(intent1, 100)

                                        } else {
                                            showToast("暂未授权")
                                        }

                                    }, {
                                        Logger.e("onError :", it.toString())
                                    }, {})

                        }

                    })
                    .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, object : ActionSheetDialog.OnSheetItemClickListener {

                        override fun onClick(which: Int) {

                            // The gallery path opens the picker without a permission request.
                            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size)
                            val intent1 = Intent(this@AddProductsActivity, ImageGridActivity::class.java)
                            startActivityForResult(intent1, 100)

                        }

                    })
                    .show()

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results carrying ImagePicker's item code for request 100 with data are handled;
        // anything else is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == 100) {
                // An unchecked cast of the picker's serialized list.
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if (images != null) {
                    // Clearing first means only this pick is compressed, not earlier picks.
                    files.clear()
                    for (imageItem in images!!) {
                        files.add(File(imageItem.path))
                        Logger.e("图片地址::" + imageItem.path)
                    }
                    // Compression runs on the io scheduler into FileUtil.path and is kept in
                    // mDisposable so onDestroy can clear it. On error the stream logs and ends
                    // empty, so no images are added.
                    mDisposable!!.add(Flowable.just(files)
                            .observeOn(Schedulers.io())
                            .map<MutableList<File>> { list ->
                                Luban.with(this)
                                        .setTargetDir(FileUtil.path)
                                        .load(list)
                                        .get()
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError { throwable ->
                                throwable.printStackTrace()
                                Logger.e("压缩异常:" + throwable.toString())
                            }
                            .onErrorResumeNext(Flowable.empty())
                            .subscribe { listFiles ->
                                files.clear()
                                // Each compressed file gets its own OSSUtil, and its listener
                                // appends the returned OSS path to selImageList. The list is
                                // refreshed right after this loop and again as each path
                                // arrives, so every uploaded image is shown.
                                for (file in listFiles) {
                                    //oss上传
                                    val ossUtil = OSSUtil()
                                    ossUtil.uploadOSS(this, file.absolutePath)
                                    ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                                        override fun onUploadSuccess(ossPath: String) {
                                            //上传成功后回调oss路径
                                            val img = ImageItem()
                                            img.path = ossPath
                                            // Posts to the UI thread so the shared list and the
                                            // adapter change only there.
                                            runOnUiThread {
                                                selImageList.add(img)
                                                mAdapter.setImages(selImageList)
                                            }
                                        }

                                    })
                                }
                                mAdapter.setImages(selImageList)
                            })
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private fun upload(url: String) {

        // Sends one file as the "images[]" multipart field with the token header and parses the
        // body as RichTextBean. Code 0 passes the returned URLs to uploadSuccess, code 1 goes to
        // the common error handler, and any other code shows the message. Parse failures are
        // caught and printed.
        OkGo.post<String>("https://app.shop-service.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(url))//添加数组
                .adapt(ObservableResponse<String>())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<com.lzy.okgo.model.Response<String>> {

                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(stringResponse: com.lzy.okgo.model.Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        try {
                            val mResultBean: RichTextBean? = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                            if (mResultBean != null && mResultBean.code == 0) {
                                uploadSuccess(mResultBean.data.url)

                            } else if (mResultBean != null && mResultBean.code == 1) {
                                ApiErrorHelper.handleCommonError(App.getContext(), ApiException(""))
                            } else {
                                showToast(mResultBean!!.msg)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Network failures show a generic toast and are logged; no images are added.
                    override fun onError(e: Throwable) {
                        showToast("网络似乎出了点问题~")
                        Log.e("处理数据 ,onError", e.toString() + "")

                    }

                    override fun onComplete() {}
                })
    }

    /**
     * 上传成功
     */
    private fun uploadSuccess(url: List<String>) {
        // Appends each returned URL in order, then refreshes the adapter once.
        for (s in url) {
            val img = ImageItem()
            img.path = s
            selImageList.add(img)

        }
        mAdapter.setImages(selImageList)

    }


    private fun initImagePicker() {
        // ImagePicker is a singleton, so these settings outlast this screen, and the selection
        // limit set here is later replaced by the remaining-slot count before each launch.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()    //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = true        //允许裁剪（单选才有效）
        imagePicker.isSaveRectangle = true
        imagePicker.isMultiMode = true   //设置为多图选择
        imagePicker.selectLimit = maxImgCount    //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        // The crop frame is 1140x800 pixels while the saved output is 1000x1000 pixels.
        imagePicker.focusWidth = 1140          //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 800         //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 1000//保存文件的宽度。单位像素
        imagePicker.outPutY = 1000//保存文件的高度。单位像素

    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending compression work. The detail and publish requests are not added to
        // mDisposable.
        mDisposable?.clear()

    }
}
