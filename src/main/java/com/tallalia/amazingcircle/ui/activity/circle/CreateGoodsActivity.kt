/*
 * Lets the user compose a goods listing for a group (title, description, prices, stock,
 * commission, goods type and up to maxImgCount images) and submits it through
 * PublishGoodsPresenter. Newly picked images are compressed with Luban off the main thread and
 * then uploaded one by one through OSSUtil. Each returned URL is stored in urlMap under its image
 * path, and syncUrlList rebuilds urlList in selImageList order, so submit is accepted only once
 * urlList is as long as selImageList. The group and goods type come back through onActivityResult,
 * and the goods-type screen can only be opened once a group is set.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.FeedBackImagePickerAdapter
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
import com.tallalia.amazingcircle.ui.activity.group.SetGroupShopRecommendActivity
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_publish_goods.*

import top.zibin.luban.Luban

class CreateGoodsActivity : BaseActivity(), View.OnClickListener,
        PublishGoodsContract.View,
        FeedBackImagePickerAdapter.OnRecyclerViewItemClickListener,
        FeedBackImagePickerAdapter.OnImgDeleteClickListener {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_goods
    }

    /**
     * Attaching the view here lets presenter callbacks such as submitSuccess, uploadSuccess and
     * showError reach this activity; groupId defaults to 0, which onClick treats as no group
     * chosen.
     */
    override fun initData() {
        mPresenter.attachView(this)
        initImagePicker()
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnDeleteClickListener(this)
        // onActivityResult dereferences mDisposable with !!, so it must be created here before any
        // image result arrives.
        mDisposable = CompositeDisposable()
        groupId = intent.getIntExtra("groupId",0)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        ll_type.setOnClickListener(this)
        ll_getGroups.setOnClickListener(this)
        ImmersionBar.with(this)
                .statusBarView(R.id.statusBarView)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        toggle.setColor(Color.parseColor("#FF7C64"))
        // The LengthFilter caps input at 64 characters, and onTextChanged shows the count against
        // that cap, e.g. "12/64" for a 12-character title.
        et_goods_title.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(64))
        et_goods_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                if (s!!.length > 64) {
                    s!!.delete(64, et_goods_title.selectionEnd)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tv_number.text = "${s?.length}/64"
            }
        })
        // type is sent to submit as the string "0" or "1", and a value of 1 also makes the
        // commission ratio field et_bl required.
        toggle.setOnToggleChanged { on -> if (on) {
            type = 1
        }else{
            type = 0
        } }
        // When on, the button reads "下一步" (Next) and submitSuccess also opens
        // SetGroupShopRecommendActivity; when off, it reads "发布" (Publish) and only the preview
        // opens.
        toggle1.setOnToggleChanged { on ->  if (on) {
            isPushMaiPu = 1
            tv_submit.text = "下一步"
        }else{
            isPushMaiPu = 0
            tv_submit.text = "发布"
        }
        }
    }

    /**
     * linearLayoutManager is a five-column GridLayoutManager, so the images are laid out five to a
     * row.
     */
    override fun start() {
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            // Checks run in order and stop at the first failure with a toast; for example, with 3
            // images selected and only 2 URLs synced, urlList.size 2 < 3 shows the still-uploading
            // message.
            R.id.tv_submit -> {
                if (TextUtils.isEmpty(et_goods_title.text.toString())) {
                    showToast("请输入商品标题")
                    return
                }
                // Submit waits until every selected image has an uploaded URL.
                if (selImageList.size == 0) {
                    showToast("请上传商品图片")
                    return
                }
                if (urlList.size < selImageList.size) {
                    showToast("图片上传中，请稍候")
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
                // The commission ratio is required only when the toggle has set type to 1.
                if (TextUtils.isEmpty(et_bl.text.toString())&&type==1) {
                    showToast("请输入推广佣金比例")
                    return
                }
                if (TextUtils.isEmpty(et_kc.text.toString())) {
                    showToast("请输入库存数量")
                    return
                }
                // groupId becomes non-zero once a group is picked, including -1 when
                // SelectGroupActivity returns no id.
                if(groupId == 0){
                    showToast("请选择发送的社群")
                    return
                }
                // goodsTypeId is still "" if no type was picked, because choosing a goods type is
                // not validated.
                mPresenter.submit(
                        "",
                        et_goods_title.text.toString(),
                        et_goods_content.text.toString(),
                        urlList,et_not_vip_price.text.toString(),
                        et_vip_price.text.toString(),
                        et_kc.text.toString(),
                        "$type",
                        et_bl.text.toString(),groupId,goodsTypeId )
                // Disabling the button blocks duplicate submissions until submitSuccess or
                // showError enables it again.
                tv_submit.isEnabled = false
            }
            // The goods-type list is loaded for a specific group, so a group must be chosen first;
            // the picked type comes back through onActivityResult.
            R.id.ll_type -> {
                if (groupId == 0) {
                    showToast("请先选择发送的社群")
                    return
                }
                var intent = Intent(this, GoodsTypeActivity::class.java).putExtra("groupId",groupId)
                startActivityForResult(intent, 9)
            }
            // Picks the group when the screen was opened without one.
            R.id.ll_getGroups ->{
                var intent = Intent(this, SelectGroupActivity::class.java)
                startActivityForResult(intent,10001)
            }

        }

    }
    companion object {
        /**
         * Passes groupId as the "groupId" extra, which initData reads; a caller without a group
         * can pass 0 so that the user picks one on this screen.
         */
        fun actionStart(context: Context,groupId: Int) {
            val intent = Intent()
            intent.setClass(context, CreateGoodsActivity::class.java)
            intent.putExtra("groupId",groupId)
            context.startActivity(intent)
        }
    }
    override fun loadDetailInfo(mBean: GoodsInfo) {

    }

    /**
     * The message_id from the result is passed to the preview screen and, when isPushMaiPu is 1,
     * to the recommend screen along with stock converted by toInt and both prices as text; finish
     * runs after both are started.
     */
    override fun submitSuccess(mBean: PublishGoodResult) {
        showToast("商品发布成功")
        tv_submit.isEnabled = true
        GroupGoodsPreviewActivity.actionStart(this@CreateGoodsActivity,mBean.data.message_id,groupId)
        if(isPushMaiPu == 1) {
            startActivity(Intent(this@CreateGoodsActivity, SetGroupShopRecommendActivity::class.java).putExtra("type",1).putExtra("messageId",mBean.data.message_id).putExtra("groupId",groupId).putExtra("amount",et_kc.text.toString().toInt()).putExtra("vip_price",et_vip_price.text.toString()).putExtra("common_price",et_not_vip_price.text.toString()))
        }
        finish()
    }

    /**
     * URLs appended here are not kept in urlMap, so the next syncUrlList call, after a delete or a
     * finished OSS upload, rebuilds urlList without them.
     */
    override fun uploadSuccess(url: List<String>) {
        if(url.isNotEmpty())
        {
            urlList.addAll(url)
        }
    }

    override fun serviceUpdateDialog(msg: String) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Re-enables submit so the user can try again after the presenter reports a failure.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        tv_submit.isEnabled = true
    }


    /**
     * The urlMap entry for the removed path is kept, so picking an image with the same path again
     * reuses its stored URL when syncUrlList runs.
     */
    override fun onDeleteClick(position: Int) {
        selImageList.remove(selImageList[position])
        // urlList is rebuilt from the URLs stored against the remaining image paths.
        syncUrlList()
        mAdapter.setImages(selImageList)
    }

    /**
     * Position -1 is treated as a request to add images; other positions do nothing here.
     */
    override fun onItemClick(view: View, position: Int) {
        if (position == -1) {
            ActionSheetDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, ActionSheetDialog.OnSheetItemClickListener {
                        // The camera path opens the picker only after camera and storage
                        // permissions are granted, and the TAKE extra asks ImageGridActivity to
                        // start with the camera.
                        RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(Consumer {
                                    if (it) {

                                        val imagePicker = ImagePicker.getInstance()
                                        // The picker limit is the remaining room, e.g. 10 - 7
                                        // selected = 3 more images.
                                        imagePicker.selectLimit = maxImgCount - selImageList.size
                                        val intent = Intent(this, ImageGridActivity::class.java)
                                        intent.putExtra("TAKE", true)
                                        startActivityForResult(intent, 100)
                                    } else {
                                        showToast("暂未授权")
                                    }
                                }, Consumer {
                                    Logger.e("onError :", it.toString())
                                }, Action {

                                })
                    })
                    .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, ActionSheetDialog.OnSheetItemClickListener {
                        val imagePicker = ImagePicker.getInstance()
                        imagePicker.selectLimit = maxImgCount - selImageList.size
                        val intent = Intent(this@CreateGoodsActivity, ImageGridActivity::class.java)
                        startActivityForResult(intent, 100)
                    }).show()

        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pick results arrive with ImagePicker.RESULT_CODE_ITEMS on request 100; the new items are
        // added to selImageList and only they are compressed and uploaded.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                images  = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if(images!=null) {
                    // Only the newly picked images are compressed and uploaded; each URL is
                    // stored against its image path.
                    val picked = images!!
                    selImageList.addAll(this!!.images!!)
                    mAdapter.setImages(selImageList)
                    // files is cleared so that only this batch is compressed, not images from
                    // earlier picks.
                    files.clear()
                    picked.forEach {
                        files.add(File(it.path))
                        Logger.e("图片地址::"+it.path)
                    }
                    // Compression runs in map on the io scheduler; any error is logged and
                    // replaced by an empty stream, so no uploads start, urlList stays short and
                    // submit keeps showing the uploading message.
                    mDisposable!!.add(Flowable.just(files)
                            .observeOn(Schedulers.io())
                            .map {
                                // Luban writes its output to FileUtil.getPath() and leaves files
                                // below the ignoreBy threshold as they are.
                                Luban.with(this)
                                        .setTargetDir(FileUtil.getPath())
                                        .load(it)
                                        .ignoreBy(2048)
                                        .get()

                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError({
                                it.printStackTrace()
                                Logger.e("压缩异常:$it")
                            })
                            .onErrorResumeNext(Flowable.empty<List<File>>())
                            .subscribe {
                                files.clear()
                                // The index pairs each compressed file with picked[index], which
                                // relies on Luban returning files in the same order as its input.
                                it.forEachIndexed { index, file ->
                                    Logger.e("添加文件" + file.absoluteFile)
                                    // Each file gets its own OSSUtil, and its success listener
                                    // stores the URL against the picked image path, then
                                    // rebuilds urlList in the order of selImageList.
                                    val path = picked[index].path
                                    val ossUtil = OSSUtil()
                                    ossUtil.uploadOSS(this@CreateGoodsActivity,file.absolutePath)
                                    // Uploads finish in any order, but syncUrlList orders URLs by
                                    // selImageList, so urlList follows the on-screen image order.
                                    ossUtil.setOnUploadSuccessListener {
                                        urlMap[path] = it
                                        syncUrlList()
                                    }
                                }
                            }
                    )
                }
            }
        }

        when (resultCode) {
            //预览页返回后替换已选图片
            ImagePicker.RESULT_CODE_BACK -> {
                // The preview screen (request 101) returns its current image list, which replaces
                // selImageList completely.
                if (data != null && requestCode == 101) {
                    images = data.getSerializableExtra("extra_image_items") as ArrayList<ImageItem>
                    if (images != null) {
                        selImageList.clear()
                        selImageList.addAll(images!!)
                        mAdapter.setImages(selImageList)
                    }
                }
            }
            // Branches are chosen by result code, so a result code of 9 sets the goods type;
            // missing extras give "" for both id and name.
            9 -> {
                goodsTypeId = data?.getStringExtra("eventTypeId") ?: ""
                goodsTypeName = data?.getStringExtra("eventTypeName") ?: ""
                tv_type.text = goodsTypeName
            }
        }
        // Any RESULT_OK result is read as a group pick; a missing "id" extra gives -1.
        if (resultCode == Activity.RESULT_OK) {
            tv_name.text = data?.getStringExtra("name") ?: ""
            groupId = data?.getIntExtra("id", -1) ?: -1
        }
    }

    /**
     * For example, with selImageList [a, b, c] and urlMap holding only a and c, urlList becomes
     * [urlA, urlC]; its size of 2 is less than 3, so submit still waits.
     */
    private fun syncUrlList() {
        urlList.clear()
        selImageList.forEach { item -> urlMap[item.path]?.let { urlList.add(it) } }
    }

    /**
     * ImagePicker is a shared singleton, so these settings, and the selectLimit changed in
     * onItemClick, stay in place for later picker screens.
     */
    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = true        //允许裁剪
        imagePicker.setSaveRectangle(true) //是否按矩形区域保存
        imagePicker.isMultiMode = true
        imagePicker.selectLimit = maxImgCount    //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        imagePicker.focusWidth = 1140                      //裁剪框的宽度
        imagePicker.focusHeight = 800                     //裁剪框的高度
        imagePicker.outPutX = 1000//保存文件的宽度
        imagePicker.outPutY = 1000                         //保存文件的高度
    }

    /**
     * Clearing the disposable stops any pending compression stream; uploads already handed to
     * OSSUtil are not tracked by it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.clear()
    }

    private var token: String by Preference("token", "")
    /**
     * 0 means no group yet; set from the launch extra or from the SelectGroupActivity result.
     */
    private var groupId = 0
    private var goodsTypeId = ""
    private var goodsTypeName = ""
    private val mPresenter: PublishGoodsPresenter by lazy {
        PublishGoodsPresenter()
    }
    /**
     * 1 when the toggle is on and commission applies; sent as text in submit.
     */
    private var type = 0
    private var isPushMaiPu = 0
    /**
     * Holds only the files of the latest pick batch, and is cleared again once compression
     * returns.
     */
    internal var files = ArrayList<File>()
    /**
     * Caps the total number of images; the adapter and picker limits are both derived from it.
     */
    internal val maxImgCount = 10
    /**
     * Images in on-screen order; syncUrlList uses this order to build urlList.
     */
    internal var selImageList = ArrayList<ImageItem>()
    internal var images: ArrayList<ImageItem>? = null
    private var mDisposable: CompositeDisposable? = null
    /**
     * Uploaded URLs in selImageList order, passed to submit; its size is compared with
     * selImageList to tell whether uploads are done.
     */
    internal var urlList = arrayListOf<String>()
    /**
     * Maps image path to uploaded URL, so URLs stay matched to images after deletes and
     * out-of-order upload completions.
     */
    private val urlMap = HashMap<String, String>()

    /**
     * The adapter is built with selImageList and maxImgCount and is given a fresh list through
     * setImages after every change.
     */
    private val mAdapter: FeedBackImagePickerAdapter by lazy { FeedBackImagePickerAdapter(this, this.selImageList, maxImgCount, R.layout.item_goods_pic,1) }
    private val linearLayoutManager: GridLayoutManager by lazy { GridLayoutManager(this, 5) }
}
