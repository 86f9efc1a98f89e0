/*
 * Lets the user edit an existing group goods listing and resubmit it. initData reads the message
 * and group ids from the intent, configures the image picker and hooks up the adapter. start then
 * asks the presenter for the listing, and loadDetailInfo fills the form and the image grid from
 * the reply. Images picked later are compressed on an io thread, uploaded one by one through
 * OSSUtil, and their returned URLs join selImageList, the list the adapter and submit both read.
 * The group and the goods type come back through CommunityInfoEvent and result code 9, and a
 * successful submit opens the preview and closes this screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.CommunityInfoEvent
import com.tallalia.amazingcircle.imagepicker.EditGoodsImagePickerAdapter
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.PublishGoodsContract
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfo
import com.tallalia.amazingcircle.mvp.model.bean.PublishGoodResult
import com.tallalia.amazingcircle.mvp.presenter.PublishGoodsPresenter
import com.tallalia.amazingcircle.ui.activity.group.GroupGoodsPreviewActivity
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_edit_goods.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.Luban

class EditGroupGoodsActivity : BaseActivity(), View.OnClickListener, PublishGoodsContract.View, EditGoodsImagePickerAdapter.OnRecyclerViewItemClickListener, EditGoodsImagePickerAdapter.OnImgDeleteClickListener {




    private var token: String by Preference("token", "")


    companion object {

        val MESSAGE_ID = "message_id"
        // This value equals the literal "groupId" that initData reads and that is passed on to
        // GoodsTypeActivity, so those strings must change together with it.
        val GROUP_ID = "groupId"

        // Builds an explicit intent that carries only the two ids; the form contents are then
        // loaded from the presenter, not passed in.
        fun actionStart(
            context: Context,
            message_id: Int,
            groupId: Int
        ) {
            val intent = Intent()
            intent.setClass(context, EditGroupGoodsActivity::class.java)
            intent.putExtra(MESSAGE_ID, message_id)
            intent.putExtra(GROUP_ID, groupId)
            context.startActivity(intent)
        }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_edit_goods
    }

    /**
     * When an extra is missing, both ids fall back to -1. start sends message_id to the presenter,
     * so this method must run before start.
     */
    override fun initData() {
     initImagePicker()
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnDeleteClickListener(this)
        mDisposable = CompositeDisposable()
        message_id = intent.getIntExtra(MESSAGE_ID, -1)
        groupId = intent.getIntExtra("groupId", -1)
    }

    /**
     * Caps the image count; each picker launch asks only for the free slots, e.g. with 4 images
     * already in the grid, 10 - 4 = 6 more may be chosen.
     */
    private val maxImgCount = 10
    private var selImageList = ArrayList<ImageItem>()
    override fun initView() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        ll_type.setOnClickListener(this)
        findViewById<View>(R.id.ll_my_community).setOnClickListener(this)


        // The length filter stops typed or pasted input at 64 characters, and the afterTextChanged
        // trim is a second guard behind it.
        et_goods_title.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(64)))
        et_goods_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Updates the counter on every change, e.g. a 12-character title shows "12/64".
                tv_number.setText(s?.length.toString() + "/64")


            }
            override fun afterTextChanged(s: Editable?) {

                // A null Editable throws here rather than being skipped.
                if (s == null) throw NullPointerException()

                if (s.length > 64) {
                    // Removes the characters from index 64 up to the cursor position.
                    s.delete(64, et_goods_title.selectionEnd)
                }
            }
        })

    }

    /**
     * Five columns per row, so the full ten images fill two rows.
     */
    private val linearLayoutManager: GridLayoutManager by lazy { GridLayoutManager(this, 5) }    //图片横向排列
    /**
     * The adapter is built around the same selImageList instance that the upload callbacks and
     * submit read and change.
     */
    private val mAdapter: EditGoodsImagePickerAdapter by lazy {
        EditGoodsImagePickerAdapter(this, selImageList, maxImgCount, com.tallalia.amazingcircle.R.layout.item_goods_pic, 1)
    }

    override fun start() {
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
        // Needs message_id from initData; the reply arrives in loadDetailInfo.
        mPresenter.getGroupGoodsDetailInfo(message_id)


    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish ->
                this.finish()

            R.id.ll_type -> {

                // Opening the type list needs a group, because the group id is passed along. Only
                // the value 0 blocks it.
                if (groupId == 0) {
                    showToast("请先选择发送的社群")
                    return
                }

                // The reply is matched in onActivityResult by result code 9, not by this request
                // code, so GoodsTypeActivity must finish with result code 9.
                startActivityForResult(Intent(this, GoodsTypeActivity::class.java)
                        .putExtra("groupId", groupId)
                        .putExtra("eventTypeId", goodsTypeId)
                    , 9)
            }

            // Fields are checked in this fixed order, and the first failure shows its toast and
            // stops. A text field fails only when it is empty, so spaces count as input.
            R.id.tv_submit -> {

                if (TextUtils.isEmpty(et_goods_title.text.toString())) {
                    showToast("请输入商品标题")
                    return
                }
                if (TextUtils.isEmpty(et_goods_content.text.toString())) {
                    showToast("请输入商品描述")
                    return
                }
                if (selImageList.size == 0) {
                    showToast("请上传商品图片")
                    return
                }

                if (TextUtils.isEmpty(et_not_vip_price.text.toString())) {
                    showToast("请输入非会员价")
                    return
                }
                if (TextUtils.isEmpty(et_vip_price.text.toString())) {
                    showToast("请输入会员价")
                    return
                }
                if (TextUtils.isEmpty(et_bl.text.toString())) {
                    showToast("请输入推广佣金比例")
                    return
                }
                if (TextUtils.isEmpty(et_kc.text.toString())) {
                    showToast("请输入库存数量")
                    return
                }

                if (groupId == 0) {
                    showToast("请选择发送的社群")
                    return
                }

                // Rebuilt on each submit from the grid's paths. These are either URLs taken from
                // the loaded listing or URLs returned by an upload, never local files.
                urlList.clear()
                for (i in selImageList) {
                    urlList.add(i.path)
                }


                // type is never changed in this class, so it is always sent as "0"; message_id is
                // sent as text.
                mPresenter.submit(message_id.toString(),
                    et_goods_title.text.toString(),
                    et_goods_content.text.toString(),
                    urlList,
                    et_not_vip_price.text.toString(),
                    et_vip_price.text.toString(),
                    et_kc.text.toString(),
                    type.toString(),
                    et_bl.text.toString(),
                    groupId,
                    goodsTypeId

                )


            }

            // Started without a result; the chosen group is applied in messageEvent when a
            // CommunityInfoEvent arrives.
            R.id.ll_my_community ->{

                startActivity(Intent(this@EditGroupGoodsActivity,ChooseCommunityActivity::class.java))
            }

        }
    }

    private var message_id = -1

    /**
     * Overwrites every form field and the group and type with the server values, replacing the
     * group id taken from the intent. Images come as one comma-separated string, e.g.
     * "a.jpg,b.jpg" becomes two ImageItems, and they are appended to selImageList without clearing
     * it first.
     */
    override fun loadDetailInfo(mBean: GoodsInfo) {
        et_goods_title.setText(mBean.data.goods.subject)
        et_goods_content.setText(mBean.data.goods.content)
        et_not_vip_price.setText(mBean.data.goods.price)
        et_vip_price.setText(mBean.data.goods.vip_price)
        et_kc.setText(mBean.data.goods.amount.toString())
        et_bl.setText(mBean.data.goods.distribution_rate)

        groupId = mBean.data.goods.group_id

        tv_name.setText(mBean.data.goods.group_name)

        // Stored as the label id string and passed back to GoodsTypeActivity as eventTypeId, so
        // the current choice can be shown there.
        goodsTypeId = mBean.data.goods.group_label_ids

        tv_type.setText(mBean.data.goods.group_label_names)

        val images = mBean.data.goods.images
        val split = images.split(",")
        for (item in split) {
            val image = ImageItem()
            image.path = item
            selImageList.add(image)
        }

        mAdapter.setImages(selImageList)

    }

    /**
     * Opens the preview for the message id from the reply and finishes, so Back does not return to
     * the edited form.
     */
    override fun submitSuccess(mBean: PublishGoodResult) {

        showToast("商品编辑成功")
        GroupGoodsPreviewActivity.actionStart(this@EditGroupGoodsActivity,mBean.data.message_id,groupId)
        finish()
    }


    override fun serviceUpdateDialog(msg: String) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {

    }

    /**
     * Takes the item at the tapped index, removes it from the shared list and then refreshes the
     * grid.
     */
    override fun onDeleteClick(position: Int) {

        var img = ImageItem()
        img = selImageList[position]
        selImageList.remove(img)
        mAdapter.setImages(selImageList)
    }

    /**
     * Only position -1 opens the camera or album sheet; taps on any other position do nothing
     * here.
     */
    override fun onItemClick(view: View, position: Int) {
        if (position == -1) {

            ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(
                    "拍照",
                    ActionSheetDialog.SheetItemColor.Blue,
                    object : ActionSheetDialog.OnSheetItemClickListener {
                        // The camera item asks for camera and storage permissions first.
                        // RxPermissions reports granted only when all three are granted, so one
                        // refusal shows the toast.
                        @SuppressLint("CheckResult")
                        override fun onClick(which: Int) {

                            val rxPermissions =
                                RxPermissions(this@EditGroupGoodsActivity)
                            rxPermissions.request(
                                Manifest.permission.CAMERA
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                                .subscribe(
                                    { granted ->
                                        if (granted) {


                                            val imagePicker = ImagePicker.getInstance()
                                            // Set just before each launch because the remaining
                                            // slots change as images are added or deleted.
                                            imagePicker.selectLimit = maxImgCount - selImageList.size
                                            val intent = Intent(this@EditGroupGoodsActivity, ImageGridActivity::class.java)
                                            // This extra is the only difference from the album
                                            // item below.
                                            intent.putExtra("TAKE", true)
                                            startActivityForResult(intent, 100)


                                        } else {
                                            showToast("暂未授权")
                                        }
                                    },
                                    { throwable ->
                                        Logger.e(
                                            "onError :",
                                            throwable.toString()
                                        )
                                    },
                                    {

                                    })


                        }
                    })
                .addSheetItem(
                    "相册",
                    ActionSheetDialog.SheetItemColor.Blue,
                    object : ActionSheetDialog.OnSheetItemClickListener {
                        override fun onClick(which: Int) {
                            val imagePicker = ImagePicker.getInstance()
                            imagePicker.selectLimit = maxImgCount - selImageList.size
                            val intent = Intent(this@EditGroupGoodsActivity, ImageGridActivity::class.java)
                            startActivityForResult(intent, 100)

                        }
                    })
                .show()
        }
    }

    /**
     * Holds the most recent picker result, replaced on every pick.
     */
    internal var images: ArrayList<ImageItem>? = null
    /**
     * Scratch list of local files for one batch; it is cleared before the files are compressed and
     * again once the compressed list arrives.
     */
    private var files = ArrayList<File>()
    /**
     * Created in initData; the forced unwrap when a batch is added depends on that having run.
     */
    private var mDisposable: CompositeDisposable? = null

    /**
     * Branches on the result code alone: picked items, back, or the goods type. The request code
     * is checked only for the picked-items case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //添加图片返回
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                // The picker returns its selection under this key as a serialized ArrayList of
                // ImageItem.
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>

                files.clear()
                for (item in images!!) {
                    files.add(File(item.path))
                    Logger.e("图片地址::${item.path}")
                }

                /** 构建一个RxJava */
                val disposable = Flowable.just(files)
                    .observeOn(Schedulers.io())
                    .map { list -> Luban.with(this).setTargetDir(FileUtil.getPath()).load(list).get() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { throwable ->
                        throwable.printStackTrace()
                        // After a compression error the stream ends empty through
                        // onErrorResumeNext, so nothing is uploaded and the grid stays as it was.
                        Logger.e("压缩异常:$Unit")
                    }
                    .onErrorResumeNext(Flowable.empty())
                    .subscribe { list ->

                        files.clear()

                        // Each compressed file gets its own OSSUtil and listener. Every successful
                        // upload appends one ImageItem holding the returned URL, so the grid grows
                        // as uploads finish.
                        for (file in list) {

                            Logger.e("添加文件" + file.absoluteFile)
                            val ossUtil =
                                OSSUtil()
                            ossUtil.uploadOSS(
                                this@EditGroupGoodsActivity,
                                file.absolutePath
                            )
                            ossUtil.setOnUploadSuccessListener(object : OSSUtil.OnUploadSuccessListener {
                                override fun onUploadSuccess(url: String) {

                                    val img = ImageItem()
                                    img.path = url
                                    selImageList.add(img)
                                    mAdapter.setImages(selImageList)

                                }
                            })
                        }

                        // This refresh runs once, after every upload has been started. Images
                        // added later by the success listener are shown by its own setImages call.
                        mAdapter.setImages(selImageList)

                    }

                /** 添加到 CompositeDisposable */
                mDisposable!!.add(disposable)
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {

        } else if (resultCode == 9) {

            // If data is null, both values fall back to an empty string, and the label is cleared.
            goodsTypeId = data?.getStringExtra("eventTypeId") ?: ""
            goodsTypeName = data?.getStringExtra("eventTypeName") ?: ""

            tv_type.setText(goodsTypeName)

        }
    }


    /**
     * Stays 0 throughout this class.
     */
    private var type = 0
    private var groupName=""
    /**
     * Replaced in turn by the intent extra, by the loaded listing and by any CommunityInfoEvent;
     * the latest one wins.
     */
    private var groupId=0
    private var goodsTypeId=""
    private var goodsTypeName=""
    /**
     * Created on first use; initView attaches the view before start makes the first request.
     */
    private val mPresenter : PublishGoodsPresenter by lazy {
         PublishGoodsPresenter()
    }

    /**
     * Reused across submits and cleared before each one.
     */
    private val urlList = ArrayList<String>()



    /**
     * A presenter callback that has the same effect as the OSS listener: each URL becomes one grid
     * item, then the grid refreshes once.
     */
    override fun uploadSuccess(url: List<String>) {
        for (item in url){

            val img = ImageItem()
            img.path = item
            selImageList.add(img)
        }
        mAdapter.setImages(selImageList)

    }

    /**
     * Sets up the instance that the sheet items use later. selectLimit starts at the full ten and
     * is lowered to the free slots before each launch.
     */
    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = true        //允许裁剪
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.isMultiMode = true
        imagePicker.selectLimit = maxImgCount
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        imagePicker.focusWidth = 1140    //裁剪框的宽度。单位像素
        imagePicker.focusHeight = 800  //裁剪框的高度。单位像素
        imagePicker.outPutX = 1000       //保存文件的宽度。单位像素
        imagePicker.outPutY = 1000       //保存文件的高度。单位像素
    }

    /**
     * Runs on the main thread, so it can update the label directly. It also sets the group id that
     * submit and the type picker use.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CommunityInfoEvent) {
        tv_name.setText(event.groupName)
        groupId = event.groupId
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the disposables stops any pending compression result from reaching the views
        // after the screen is destroyed. Uploads that have already started are not tracked here.
        mDisposable?.clear()
    }
}
