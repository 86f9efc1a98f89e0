/*
 * Shows the seat plan of one meeting, lets the user pick exactly one seat, and submits the
 * participation request with the name, phone and remark passed in by the caller. start fetches the
 * meeting by gmid, and loadData groups the raw seats into adapter rows of one to three seats. The
 * child-click listener keeps the single selection in pos, location and bunkId. One seat kind opens
 * a banner dialog, which shares mHandler, selImageList, imagesUrl and goodsList with
 * onActivityResult: a picked picture is previewed, compressed and uploaded, and picked goods ids
 * mark the dialog. onClick finally sends bunkId together with image and goodsId.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.model.bean.BunkPlaneListBean
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
import com.tallalia.amazingcircle.mvp.model.bean.WantMeetingInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.BunkPlaneAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.lzy.okrx2.adapter.ObservableResponse
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import top.zibin.luban.Luban

/**
 * Implements View.OnClickListener only for the back and submit buttons; taps inside adapter rows
 * go through onItemChildClickListener instead.
 */
class BunkPlaneActivity : BaseActivity(), View.OnClickListener {

    /**
     * Id of the selected seat, sent as bunkId on submit; it stays 0 until some seat is tapped.
     */
    internal var bunkId = 0
    /**
     * Meeting id read from the intent in initView and used by both the detail request and the
     * submit request.
     */
    private var gmid = 0
    private var imagePicker: ImagePicker? = null
    internal var images: ArrayList<ImageItem>? = null
    private var mDisposable: CompositeDisposable? = null
    internal var mHandler: Handler? = null
    internal var myOptions: RequestOptions? = null
    /**
     * Index of the last raw seat already consumed by a multi-seat row in loadData; -1 before any
     * group has been built.
     */
    private var num = -1
    /**
     * Row index in list of the selected seat, -1 when none; together with location, the seat's
     * index inside that row, it lets the previous seat be unmarked before a new one is marked.
     */
    internal var pos = -1
    internal var location = -1
    private var name = ""
    private var phone = ""
    private var remark = ""
    /**
     * Banner URL sent on submit; only the banner dialog's confirm fills it, and every ordinary
     * seat tap empties it again, as it does goodsId.
     */
    internal var image = ""
    internal var goodsId = ""
    /**
     * Goods ids returned by the sponsor-products screen under result code 101; they are joined
     * into goodsId when the dialog is confirmed.
     */
    internal var goodsList = arrayListOf<String>()
    /**
     * Rows shown by mAdapter; each row carries a type from 1 to 6 and the one to three seats it
     * draws.
     */
    internal var list = arrayListOf<BunkPlaneListBean>()
    /**
     * Remote URL of the uploaded banner picture; empty while no upload has finished since the last
     * pick.
     */
    internal var imagesUrl = ""
    private var token: String by Preference("token", "")

    /**
     * Built on first use around the same list instance, so loadData and the click listener change
     * the shown data in place and then only need notifyDataSetChanged.
     */
    private val mAdapter: BunkPlaneAdapter by lazy {
        BunkPlaneAdapter(list, this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_bunk_plane
    }

    override fun start() {
        //初始化CompositeDisposable对象
        mDisposable = CompositeDisposable()
        // Its request uses gmid, which only initView sets from the intent; the second argument "1"
        // is passed through as given.
        RetrofitManager.getService().wantMeetingDetail(gmid, "1")
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    if (results.code == 0) {
                        // Only a response code of 0 fills the seat list; any other code just shows
                        // the server message.
                        loadData(results.data)
                    } else {
                        showToast(results.msg)
                    }
                }, {
                    ApiErrorHelper.handleCommonError(App.context, it)
                })
    }

    override fun initView() {
        initImagePicker()
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
        // BaseQuickAdapter inflates the empty layout given to setEmptyView(layoutRes) against the
        // bound RecyclerView, so binding comes first.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnItemChildClickListener(onItemChildClickListener)
        mAdapter.setEmptyView(R.layout.empty_data)
        gmid = intent.getIntExtra("gmid", 0)
        name = intent.getStringExtra("name")
        phone = intent.getStringExtra("phone")
        remark = intent.getStringExtra("remark")
    }

    override fun initData() {

    }

    /**
     * Seats arrive as a flat list in which each multi-seat group occupies consecutive entries. For
     * example, with bunk_type 1 and types A,B,B,D,D,D: i=0 gives a type-1 row, i=1 gives a type-2
     * row with seats 1 and 2 and sets num=2, i=2 is skipped, i=3 gives a type-4 row with seats 3
     * to 5 and sets num=5, and i=4 and i=5 are skipped.
     */
    private fun loadData(data: WantMeetingInfoBean.DataBean) {
        for (i in data.bunk.indices) {
            when (data.bunk[i].bunk_type) {
                1 -> {
                    when {
                        data.bunk[i].type == "A" -> {
                            val bunk = BunkPlaneListBean().apply {
                                type = 1
                                bunkPlaneList.add(data.bunk[i])
                            }
                            list.add(bunk)
                        }
                        // B and C start a two-seat row, so seat i+1 must exist; the check i > num
                        // skips the partner seat when the loop reaches it.
                        data.bunk[i].type == "B" -> if (i > num) {
                            val bunk = BunkPlaneListBean().apply {
                                type = 2
                                bunkPlaneList.add(data.bunk[i])
                                bunkPlaneList.add(data.bunk[i + 1])
                            }
                            list.add(bunk)
                            num = i + 1
                        }
                        data.bunk[i].type == "C" -> if (i > num) {
                            val bunk = BunkPlaneListBean().apply {
                                type = 3
                                bunkPlaneList.add(data.bunk[i])
                                bunkPlaneList.add(data.bunk[i + 1])
                            }
                            list.add(bunk)
                            num = i + 1
                        }
                        // D and E start three-seat rows that take i, i+1 and i+2, so num moves to
                        // i+2 and the next two indices are skipped.
                        data.bunk[i].type == "D" -> if (i > num) {
                            val bunk = BunkPlaneListBean().apply {
                                type = 4
                                bunkPlaneList.add(data.bunk[i])
                                bunkPlaneList.add(data.bunk[i + 1])
                                bunkPlaneList.add(data.bunk[i + 2])
                            }
                            list.add(bunk)
                            num = i + 2
                        }
                        data.bunk[i].type == "E" -> if (i > num) {
                            val bunk = BunkPlaneListBean().apply {
                                type = 5
                                bunkPlaneList.add(data.bunk[i])
                                bunkPlaneList.add(data.bunk[i + 1])
                                bunkPlaneList.add(data.bunk[i + 2])
                            }
                            list.add(bunk)
                            num = i + 2
                        }
                    }
                }
                // Every seat with bunk_type 2 becomes its own type-6 row whatever its letter;
                // seats with any other bunk_type are not shown at all.
                2 -> {
                    val bunkList = BunkPlaneListBean().apply {
                        type = 6
                        bunkPlaneList.add(data.bunk[i])
                    }
                    list.add(bunkList)
                }
            }
        }
        // A single full refresh after the loop, since rows are appended without per-item
        // notifications.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Each branch maps the tapped child view to a seat index inside the tapped row, clears the
     * previous selection through pos and location, marks the new seat, and records its id. Tapping
     * layout_right on row 3, for instance, marks list[3].bunkPlaneList[1] and sets pos=3,
     * location=1.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view?.id) {
            // These views stand for the first seat of their row, so location becomes 0.
            R.id.layout_left, R.id.layout_left_l, R.id.layout_l_left, R.id.layout_l_top, R.id.r_layouta -> {
                if (pos != -1) {
                    list[pos].bunkPlaneList[location].selected = false
                }
                list[position].bunkPlaneList[0].selected = true
                mAdapter.notifyDataSetChanged()
                pos = position
                location = 0
                bunkId = list[position].bunkPlaneList[0].id
                image = ""
                goodsId = ""
            }
            // These views stand for the second seat, so they only occur in rows holding at least
            // two seats.
            R.id.layout_right, R.id.layout_right_l, R.id.layout_r_top, R.id.layout_l_bottom -> {
                if (pos != -1) {
                    list[pos].bunkPlaneList[location].selected = false
                }
                list[position].bunkPlaneList[1].selected = true
                mAdapter.notifyDataSetChanged()
                pos = position
                location = 1
                bunkId = list[position].bunkPlaneList[1].id
                image = ""
                goodsId = ""
            }
            // Third-seat views, found in the three-seat rows built from D or E groups.
            R.id.layout_r_bottom, R.id.layout_r_right -> {
                if (pos != -1) {
                    list[pos].bunkPlaneList[location].selected = false
                }
                list[position].bunkPlaneList[2].selected = true
                mAdapter.notifyDataSetChanged()
                pos = position
                location = 2
                bunkId = list[position].bunkPlaneList[2].id
                image = ""
                goodsId = ""
            }
            // This seat is only selected when the dialog's confirm button is pressed; cancelling
            // leaves the earlier selection as it was.
            R.id.r_layoutf -> {
                val layout = View.inflate(this, R.layout.dialog_put_banner, null)
                val ivBanner = layout.findViewById<ImageView>(R.id.iv_launch)
                val tvGoods = layout.findViewById<TextView>(R.id.tv_sponsor)
                val tvCancel = layout.findViewById<TextView>(R.id.tv_cancel)
                val tvSure = layout.findViewById<TextView>(R.id.tv_sure)
                // Banner preview is 300dp wide and a third as high; at a density of 2 that is 600
                // by 200 pixels.
                val mWidth = DisplayManager.dip2px(300f)
                val mHeight = mWidth / 3
                val photoParams = ivBanner.layoutParams as LinearLayout.LayoutParams
                photoParams.width = mWidth
                photoParams.height = mHeight
                ivBanner.layoutParams = photoParams
                myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(this@BunkPlaneActivity, 5))
                // A new handler is created for each dialog and holds that dialog's views, so the
                // results delivered later in onActivityResult update the dialog that is open:
                // what=1 loads the picked picture into the preview, what=2 marks goods as chosen.
                mHandler = object : Handler() {
                    override fun handleMessage(msg: Message) {
                        if (msg.what == 1) {
                            GlideApp.with(this@BunkPlaneActivity).load(msg.data.getCharSequence("url")).apply(myOptions!!).into(ivBanner)
                        }
                        if (msg.what == 2) {
                            tvGoods.text = "已选择"
                        }
                    }
                }
                // The layout is detached from any former parent before it becomes the content view
                // of the dialog.
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(layout)
                dialog.setContentView(layout)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()

                // Clearing selImageList first makes every new pick replace the earlier one instead
                // of adding to it.
                ivBanner.setOnClickListener {
                    selImageList.clear()
                    ActionSheetDialog(this)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, {
                                RxPermissions(this)
                                        .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .subscribe({ granted ->
                                            if (granted) {
                                                // The limit is whatever remains of a single picture;
                                                // selImageList is cleared when the sheet opens, so
                                                // each pick may choose one.
                                                ImagePicker.getInstance().selectLimit = 1 - selImageList.size
                                                val intent = Intent(this@BunkPlaneActivity, ImageGridActivity::class.java)
                                                intent.putExtra("TAKE", true)
                                                startActivityForResult(intent, 100)
                                            } else {
                                                showToast("暂未授权")
                                            }
                                        }, { onError ->
                                            Logger.e("onError :", onError.toString())
                                        }, {
                                            // onComplete
                                        })
                            }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, {
                        // Gallery path: same limit and the same request code 100 as the camera
                        // path, but without the TAKE extra and without a permission request.
                        ImagePicker.getInstance().selectLimit = 1 - selImageList.size
                        val intent = Intent(this@BunkPlaneActivity, ImageGridActivity::class.java)
                        startActivityForResult(intent, 100)
                    }).show()
                }
                // Results from this screen are recognised in onActivityResult by result code 101,
                // not by the request code 2.
                tvGoods.setOnClickListener {
                    startActivityForResult(Intent(this, AddSponsorProductsActivity::class.java).putExtra("type", "1").putExtra("id", "").putExtra("img", ""), 2)
                }
                tvCancel.setOnClickListener { dialog.dismiss() }
                // Confirming copies the uploaded banner URL and joins goods ids with commas; e.g.
                // ["3","7"] becomes "3,7". While a picked image is still uploading, it only asks
                // to wait.
                tvSure.setOnClickListener {
                    if (selImageList.isNotEmpty() && imagesUrl.isEmpty()) {
                        showToast("图片上传中，请稍候")
                        return@setOnClickListener
                    }
                    image = imagesUrl
                    for (i in goodsList.indices) {
                        goodsId = if (i == 0) {
                            goodsList[i]
                        } else {
                            goodsId + "," + goodsList[i]
                        }
                    }
                    // Confirming selects the first seat of this row exactly like the first-seat
                    // tap branch, but keeps the image and goodsId just set.
                    if (pos != -1) {
                        list[pos].bunkPlaneList[location].selected = false
                    }
                    list[position].bunkPlaneList[0].selected = true
                    mAdapter.notifyDataSetChanged()
                    pos = position
                    location = 0
                    bunkId = list[position].bunkPlaneList[0].id
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Back closes the screen; submit posts the current selection and banner extras, so bunkId is 0
     * if no seat was chosen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
        //返回
            R.id.iv_finish -> finish()
        //提交
            R.id.tv_commit -> RetrofitManager.getService().partake(gmid, bunkId, name, phone, remark, goodsId, image)
                    .compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay())
                    .subscribe({ results ->
                        if (results.code == 0) {
                            // setResult(1) tells the calling screen that participation was
                            // submitted before this one closes.
                            showToast("已提交")
                            setResult(1)
                            finish()
                        } else {
                            showError(results.msg)
                        }
                    }, {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    })
        }
    }

    /**********************************选择照片*********************************/
    internal var selImageList = ArrayList<ImageItem>()

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results are recognised by ImagePicker.RESULT_CODE_ITEMS plus request code 100;
        // the goods screen's result is recognised by result code 101 alone.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) //添加图片返回
        {
            if (data != null && requestCode == 100) {
                // Only the first picked item is used below, which matches the single-image limit
                // set on the picker.
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if (images != null) {
                    selImageList.addAll(images!!)
                    // A new pick drops the earlier URL, so confirming waits for this upload.
                    imagesUrl = ""
                    val msg = Message()
                    msg.what = 1
                    val data = Bundle()
                    // The preview shows the local file path at once, before compression or upload
                    // have finished.
                    data.putCharSequence("url", images!![0].path)
                    msg.data = data
                    mHandler?.sendMessage(msg)
                    // Compression runs on the io scheduler and the upload starts on the main
                    // thread. If compression fails, the error is logged and the chain ends empty,
                    // so nothing is uploaded and imagesUrl stays empty. The disposable is kept in
                    // mDisposable, which start creates, so start must have run before a picture
                    // returns.
                    mDisposable!!.add(Flowable.just(images!![0].path)
                            .observeOn(Schedulers.io())
                            .map { list ->
                                Luban.with(this)
                                        .setTargetDir(FileUtil.getPath())
                                        .load(list)
                                        .ignoreBy(2048)
                                        .get()
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError { it.printStackTrace();Logger.e("压缩异常:" + Unit) }
                            .onErrorResumeNext(Flowable.empty())
                            .subscribe { list ->
                                OSSUtil().apply {
                                    // The success listener writes the remote URL into imagesUrl,
                                    // which the dialog's confirm button waits for.
                                    uploadOSS(this@BunkPlaneActivity, list[0].absolutePath)
                                    setOnUploadSuccessListener { imagesUrl = it }
                                }
                            })
                }
            }

        } else if (resultCode == 101) {
            if (data != null) {
                // The ids replace any earlier list; an empty result leaves the dialog label as it
                // is.
                goodsList = data.getStringArrayListExtra("id")
                if (goodsList.size > 0) {
                    val msg = Message()
                    msg.what = 2
                    mHandler?.sendMessage(msg)
                }
            }
        }
    }

    /**
     * Posts the file at url as the multipart field images[] with the token header on the io
     * scheduler and handles the raw response on the main thread. A code of 0 passes the returned
     * URLs to uploadSuccess, a code of 1 goes to the common error handler, and any other code
     * shows the server message.
     */
    fun upload(token: String, url: String) {
        OkGo.post<String>("https://app.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(url))
                .adapt(ObservableResponse())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {

                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(stringResponse: Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        try {
                            // A body that cannot be parsed throws here and is only printed in the
                            // catch below, so the user sees no message for it.
                            val data = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                            if (data != null && data.code == 0) {
                                uploadSuccess(data.data.url)
                            } else if (data != null && data.code == 1) {
                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                showError(data.msg)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Transport failures show a generic network message and are logged; imagesUrl
                    // keeps its earlier value.
                    override fun onError(e: Throwable) {
                        showError("网络似乎出了点问题~")
                        Logger.e(e.toString())
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Only the first URL is kept; an empty list leaves imagesUrl unchanged.
     */
    fun uploadSuccess(data: List<String>) {
        if (data.isNotEmpty()) {
            imagesUrl = data[0]
        }
    }

    fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Configures the shared picker singleton for single, rectangular crops as wide as the screen
     * and a third as high; on a 1080-pixel screen both the crop frame and the saved file are 1080
     * by 360.
     */
    private fun initImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.apply {
            imageLoader = GlideImageLoader()   //设置图片加载器
            isShowCamera = true //显示拍照按钮
            isCrop = true        //允许裁剪
            isSaveRectangle = true //是否按矩形区域保存
            isMultiMode = false     //选图模式 单选or多选
            selectLimit = 1    //选中数量限制
            style = CropImageView.Style.RECTANGLE //裁剪框的形状
            focusWidth = DisplayManager.getScreenWidth()!! //裁剪框的宽度。单位像素
            focusHeight = DisplayManager.getScreenWidth()!! / 3 * 1 //裁剪框的高度。单位像素
            outPutX = DisplayManager.getScreenWidth()!! //保存文件的宽度。单位像素
            outPutY = DisplayManager.getScreenWidth()!! / 3 * 1 //保存文件的高度。单位像素
        }
    }

    /**
     * Clearing cancels the compression and upload chains added in onActivityResult, so their
     * callbacks no longer run after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.clear() //保证Activity结束时取消所有正在执行的订阅
    }
}
