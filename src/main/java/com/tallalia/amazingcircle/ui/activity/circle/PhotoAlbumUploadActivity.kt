/*
 * Shows one circle entry's photo album as a paged grid and lets the user view, save, delete and
 * upload photos. start() reads the entry id and role flags from the launching Intent, then
 * request() asks the presenter for a page, and its callbacks (loadAlbum, deleteSuccess,
 * uploadSuccess and the dialogs) update itemList and the adapter. Uploading runs from the picker
 * result through compression on an io thread, then a per-file OSS upload, then
 * mPresenter.uploadImage with the returned value. isRefresh and page are shared between the
 * load-more listener, the reload paths and loadAlbum, and decide whether a result replaces or
 * extends the list. Every change to the album also posts a RefreshPhotoAlbumEvent on EventBus.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshPhotoAlbumEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.contract.PhotoAlbumUploadContract
import com.tallalia.amazingcircle.mvp.model.bean.BigAlbumsBean
import com.tallalia.amazingcircle.mvp.model.bean.DeleteAlbumInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.PhotoAlbumBean
import com.tallalia.amazingcircle.mvp.presenter.PhotoAlbumUploadPresenter
import com.tallalia.amazingcircle.ui.adapter.PhotoAlbumUpload2Adapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.lxj.xpopup.photoview.PhotoView
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_album_upload.*

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.Luban

/**
 * Acts as the presenter's view and as the single click listener for the close, ok, add, delete-all
 * and upgrade controls, dispatching on the view id.
 */
class PhotoAlbumUploadActivity : BaseActivity(), PhotoAlbumUploadContract.View, View.OnClickListener {
    private var token: String by Preference("token", "")

    /**
     * mDialog2 covers only the first load and mDialog covers every later presenter call;
     * showLoading and hideLoading choose between them through isFirst.
     */
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "正在上传中...") }
    private val mDialog2: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "正在加载中...") }
    private val mPresenter: PhotoAlbumUploadPresenter by lazy { PhotoAlbumUploadPresenter() }
    /**
     * The adapter is built over itemList itself, so removing from or refilling itemList and then
     * calling a notify method is what updates the grid. Being lazy, it is first created in
     * initView, after itemList already exists.
     */
    private val mAdapter: PhotoAlbumUpload2Adapter by lazy { PhotoAlbumUpload2Adapter(itemList, R.layout.item_photo_album_upload) }

    internal var images: ArrayList<ImageItem>? = null
    private var isMaster = 0 //相册主人
    private var isSponsor = 0 //管理员
    private var isAdmin = 0 //圈主
    private var messageId: Int = 0
    /**
     * Used as the picker limit; each pick may add up to this many images minus those still held in
     * selImageList.
     */
    private val maxImgCount = 5 //允许选择图片最大数
    private var selImageList: ArrayList<ImageItem> = ArrayList() //图片list

    private var itemList = ArrayList<PhotoAlbumBean.DataBean.ListBean>()
    private var files: ArrayList<File> = ArrayList()
    private var urlList: ArrayList<String> = ArrayList()
    /**
     * Stays true until the first hideLoading, so only the initial page load shows the "loading"
     * dialog and later calls show the "uploading" one.
     */
    private var isFirst = true

    override fun attachLayoutRes(): Int = R.layout.activity_album_upload

    /**
     * Configures the shared image picker and creates mDisposable, which onActivityResult later
     * dereferences with !!, so this must run before any picker result arrives.
     */
    override fun initData() {
        initImagePicker()
        btn_ok.setOnClickListener(this)
        btn_add.setOnClickListener(this)
        mDisposable = CompositeDisposable()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // The presenter must be attached before start() triggers the first request, or its
        // callbacks have no view to reach.
        mPresenter.attachView(this)
        btn_delete.setOnClickListener(this)
        tv_update.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        recyclerView.apply {
            // Three columns with 5dp spacing between cells and no outer edge spacing.
            layoutManager = GridLayoutManager(this@PhotoAlbumUploadActivity, 3)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(true)
            addItemDecoration(GridSpacingItemDecoration(3, DisplayManager.dip2px(5f), false))
        }

        mAdapter.apply {
            // Load-more is bound to this RecyclerView, so scrolling to the end calls
            // onRequestLoadMoreListener, which moves to the next page.
            bindToRecyclerView(recyclerView)
            setOnItemClickListener(this@PhotoAlbumUploadActivity.onItemClickListener)
            setOnItemChildClickListener(this@PhotoAlbumUploadActivity.onItemChildClickListener)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setEmptyView(R.layout.empty_data)
        }
    }

    /**
     * Extras default to 0, so a launch without role flags is treated as an ordinary member and
     * request() asks for album type 1.
     */
    override fun start() {
        messageId = intent.getIntExtra("message_id", 0)//二级圈子详情id
        isMaster = intent.getIntExtra("isMaster", 0)//相册主人
        isSponsor = intent.getIntExtra("isSponsor", 0)//管理员
        isAdmin = intent.getIntExtra("isAdmin", 0)//圈主
        val uploadNum = intent.getIntExtra("uploadNum", 0)//个人上传的照片数
        tv_num.text = "您上传了${uploadNum}张照片"

        // Only the album owner sees the admin info text and the upgrade link.
        if (isMaster == 1) {
            tv_adminInfo.visibility = View.VISIBLE
            tv_update.visibility = View.VISIBLE
        } else {
            tv_adminInfo.visibility = View.GONE
            tv_update.visibility = View.GONE
        }
        // The first page loads with isRefresh still true, so loadAlbum replaces the (empty) list.
        request(1)
    }

    override fun showLoading() {
        runOnUiThread {
            if (isFirst) mDialog2.show() else mDialog.show()
        }
    }

    override fun hideLoading() {
        runOnUiThread {
            if (isFirst) {
                mDialog2.dismiss()
                isFirst = false
            } else {
                mDialog.dismiss()

            }
        }

    }

    /**
     * Shows the server message on the UI thread and closes the upload dialog.
     */
    override fun showError(errorMsg: String) {
        runOnUiThread {
            showToast(errorMsg)
            mDialog.dismiss()
        }
    }

    /**
     * With isRefresh true the page replaces itemList and the whole grid is redrawn; otherwise the
     * page is copied into addMoreList and appended through addData. Example: a load-more returning
     * 300 items with has_more false appends them and then calls loadMoreEnd(false), which ends
     * paging.
     */
    override fun loadAlbum(mBean: PhotoAlbumBean.DataBean) {
        tv_num.text = "您上传了${mBean.uploadnum}张照片"
        tv_left.text = mBean.lastnum.toString() //剩余数
        if (isRefresh) {
            itemList.clear()
            // list is dereferenced with !!, so a response without a list throws here.
            itemList.addAll(mBean.list!!)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list!!)
        }
        mAdapter.apply {
            if (isRefresh) notifyDataSetChanged() else addData(addMoreList)
            if (!mBean.isHas_more) loadMoreEnd(isRefresh) else loadMoreComplete()
        }
    }

    /**
     * Opens a full-screen dialog with the uploader's name and a zoomable copy of the photo, plus a
     * save button that writes it to the device album.
     */
    override fun loadBigAlbum(mBean: BigAlbumsBean.DataBean) {
        val view = View.inflate(this, R.layout.dialog_big_album, null)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val ivFinish = view.findViewById<ImageView>(R.id.iv_del)
        val ivImg = view.findViewById<PhotoView>(R.id.img)
        val ivSave = view.findViewById<ImageView>(R.id.iv_save)

        tvName.text = mBean.username

        GlideApp.with(this).load(mBean.img).into(ivImg)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogHeightAndWidth(dialog, this)
        // Applied after the helper's sizing so that the dialog finally fills the whole window.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        ivFinish.setOnClickListener { dialog.dismiss() }

        ivSave.setOnClickListener {
            // Storage permissions are requested only when save is tapped; the callback receives
            // true only if both are granted.
            RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe({
                        if (it!!) {
                            showToast("下载中...")
                            // The download runs on a plain thread because Glide's blocking get()
                            // must not be called on the main thread.
                            Thread {
                                var url = ""
                                try {
                                val file = GlideApp.with(this)
                                        .load(mBean.img)
                                        .downloadOnly(mBean.imgwidth, mBean.imgheight)
                                        .get()
                                // The copy is named by the current time in milliseconds under
                                // FileUtil.getPath(), with no extension.
                                url = FileUtil.getPath() + System.currentTimeMillis()
                                FileUtil.copy(file, File(url))//从缓存路径将图片复制到指定的路径
                                runOnUiThread {
                                    if (CommonUtil.saveImageToAlbum(this, url)){
                                        showToast("已存入相册")
                                    }else{
                                        showToast("保存失败, 请重试")
                                    }
                                }
                                } catch (e: Exception) {
                                    // Any failure in download or copy ends in the same "save
                                    // failed" toast as a failed album save.
                                    Logger.e("onError :", e.toString())
                                    runOnUiThread { showToast("保存失败, 请重试") }
                                }
                            }.start()
                        } else {
                            showToast("获取文件夹权限失败")

                        }
                    }, {
                        Logger.e("onError :", it.toString())
                    })
        }
    }

    /**
     * position -1 comes from the delete-all action and reloads page 1 from the server; any other
     * position removes that one item locally and refreshes the counters from the response.
     */
    override fun deleteSuccess(mBean: DeleteAlbumInfoBean.DataBean, position: Int) {
        if (position == -1) {
            isRefresh = true
            page = 1
            request(1)
        } else {
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyItemChanged(position)
            tv_num.text = "您上传了${mBean.uploadnum}张照片"
            tv_left.text = mBean.lastnum.toString() //剩余数
        }
        EventBus.getDefault().post(RefreshPhotoAlbumEvent())
    }

    /**
     * Joins the URLs into one string by stripping the brackets from the list's toString. Example:
     * ["a", "b"] gives "[a, b]" and then "a, b", so entries are separated by a comma and a space.
     */
    override fun loadImagesUrl(url: List<String>) {
        urlList.clear()
        for (i in url) {
            urlList.add(i)
        }
        var imagesUrl = urlList.toString()
        imagesUrl = imagesUrl.replace("[", "").replace("]", "")
        mPresenter.upload(messageId, imagesUrl)
    }

    /**
     * Resets paging to page 1 with isRefresh true so the reload replaces the whole list, then
     * tells other screens to refresh.
     */
    override fun uploadSuccess(msg: String) {
        selImageList.clear()
        showToast(msg)
        isRefresh = true
        page = 1
        request(1)
        EventBus.getDefault().post(RefreshPhotoAlbumEvent())
    }

    override fun uploadPathSuccess(msg: String) {
        selImageList.clear()
        showToast(msg)
        isRefresh = true
        page = 1
        request(1)
        EventBus.getDefault().post(RefreshPhotoAlbumEvent())
    }

    /**
     * Reloads the album and broadcasts the refresh before showing the message; its upgrade button
     * opens the same page as tv_update.
     */
    override fun serviceUpdateDialog(msg: String) {
        request(1)
        EventBus.getDefault().post(RefreshPhotoAlbumEvent())

        val view = View.inflate(this, R.layout.dialog_service_upgrade, null)
        val tvInfo = view.findViewById<TextView>(R.id.tv_info)
        val ivFinish = view.findViewById<ImageView>(R.id.iv_finish)
        val ivUpdate = view.findViewById<ImageView>(R.id.iv_update)

        tvInfo.text = msg
        ivUpdate.setOnClickListener { startActivity(Intent(this, ServiceUpdateWebViewActivity::class.java).putExtra("type", 4)) }

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        ivFinish.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Reloads and broadcasts like the other upload outcomes, then shows the message with a button
     * that does nothing beyond closing it.
     */
    override fun albumFullDialog(msg: String) {
        request(1)
        EventBus.getDefault().post(RefreshPhotoAlbumEvent())
        DialogUtil.getMessageDialog(this, msg, DialogInterface.OnClickListener { _, _ -> }).show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish, R.id.btn_ok -> finish()
            R.id.btn_add -> {
                // Both sheet items open ImageGridActivity with request code 100; only the camera
                // item asks for permissions first.
                ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, ActionSheetDialog.OnSheetItemClickListener {
                            //拍照
                            RxPermissions(this)
                                    .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe({
                                        if (it) {
                                            // selImageList is emptied right after each pick, so
                                            // this limit works out to the full 5 each time.
                                            ImagePicker.getInstance().selectLimit = maxImgCount - this.selImageList.size//设置可选择的图片数
                                            val intent = Intent(this, ImageGridActivity::class.java)
                                            intent.putExtra("TAKE", true)//设置直接启动相机
                                            startActivityForResult(intent, 100)
                                        } else {
                                            showToast("暂未授权")
                                        }
                                    }, { Logger.e("onError :", it.toString()) }, {})
                        })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, ActionSheetDialog.OnSheetItemClickListener {
                            //相册
                            ImagePicker.getInstance().selectLimit = maxImgCount - this.selImageList.size//设置可选择的图片数
                            val intent = Intent(this, ImageGridActivity::class.java)
                            startActivityForResult(intent, 100)
                        })
                        .show()
            }

            // Asks for confirmation, then deletes the whole album; the -1 position makes
            // deleteSuccess reload instead of removing a single cell.
            R.id.btn_delete -> {
                DialogUtil.getConfirmDialog(this, "是否删除所有图片？", DialogInterface.OnClickListener { dialog, which ->
                    mPresenter.deleteAlbums(messageId, 0, -1)
                }).show()
            }

            R.id.tv_update -> {
                startActivity(Intent(this, ServiceUpdateWebViewActivity::class.java).putExtra("type", 4))
            }

            2131296858 -> finish()
        }
    }

    /**
     * Holds only the latest appended page, so it is cleared before each load-more result is copied
     * in.
     */
    private var addMoreList = ArrayList<PhotoAlbumBean.DataBean.ListBean>()
    private var isRefresh = true
    private var page = 1
    /**
     * Opens the large-image dialog through getBigAlbums and loadBigAlbum; the size check stops a
     * click when the list is empty.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (itemList.size != 0) {
            mPresenter.getBigAlbums(itemList[position].maid)
        }
    }

    /**
     * Only taps on the delete icon act; the adapter position travels with the request so
     * deleteSuccess can remove that same cell.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, v, position ->
        if (v.id == R.id.iv_del) mPresenter.deleteAlbum(itemList[position].maid, position)
    }

    /**
     * Marks the next result as an append and moves one page forward before requesting it.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        page += 1
        request(page)
    }

    /**
     * Owners, admins and sponsors all request album type 0 and everyone else type 1, with 300
     * items per page. The page parameter hides the page field, so callers pass the page
     * explicitly.
     */
    fun request(page: Int) {
        if (isMaster == 1 || isAdmin == 1 || isSponsor == 1) {
            mPresenter.requestAlbum(messageId, 0, page, 300)
        } else {
            mPresenter.requestAlbum(messageId, 1, page, 300)//user_album_select：前者是圈主or圈主管理员，后者是小圆圈
        }
    }

    //返回选中图片的回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results for request code 100 are handled; any other result is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                //添加图片返回
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                if (images != null) {
                    // selImageList holds only the current pick while files is rebuilt from it,
                    // then is emptied so the next pick starts from the full limit.
                    selImageList.addAll(images!!)
                    //压缩图片
                    files.clear()
                    for (i in selImageList) {
                        files.add(File(i.path))
                        Logger.e("图片地址::" + i.path)
                    }
                    selImageList.clear()
                    if (files.size > 0) {
                        // Compression runs once over the whole file list on an io thread, keeping
                        // Luban's 2048 threshold and writing output under FileUtil.getPath();
                        // results return to the main thread.
                        Flowable
                                .just(files)
                                .observeOn(Schedulers.io())
                                .map { list ->
                                    Luban.with(this).
                                            setTargetDir(FileUtil.getPath()).ignoreBy(2048).load(list).get()
                                }.observeOn(AndroidSchedulers.mainThread())
                                .doOnError {
                                    // The error is logged and then replaced with an empty stream,
                                    // so a failed compression uploads nothing and shows no
                                    // message.
                                    Logger.e("压缩异常:${it.printStackTrace()}")
                                }
                                .onErrorResumeNext(Flowable.empty())
                                .subscribe {
                                    for (file in it) {
                                        // Each compressed file gets its own OSSUtil upload, and
                                        // its success value is passed on to mPresenter.uploadImage
                                        // for this entry.
                                        val oss = OSSUtil()
                                        oss.uploadOSS(this, file.absolutePath)
                                        oss.setOnUploadSuccessListener(OSSUtil.OnUploadSuccessListener {
                                            mPresenter.uploadImage(messageId, it)
                                        })
                                    }
                                }.also { mDisposable!!.add(it) }
                    }
                }
            }
        }
    }

    /**
     * The picker is a shared singleton, so these settings apply to any later use of it in the app
     * until changed again.
     */
    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()         //设置图片加载器
        imagePicker.isShowCamera = true                      //显示拍照按钮
        imagePicker.isCrop = true                            //允许裁剪（单选才有效）
        imagePicker.isSaveRectangle = true                   //是否按矩形区域保存
        // Multi-select is on, so the crop settings below apply only when a single image is chosen,
        // as the crop comment notes.
        imagePicker.isMultiMode = true
        imagePicker.selectLimit = maxImgCount                //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE    //裁剪框的形状
        imagePicker.focusWidth = 800                         //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.focusHeight = 800                        //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.outPutX = 1000                           //保存文件的宽度。单位像素
        imagePicker.outPutY = 1000                           //保存文件的高度。单位像素
    }

    private var mDisposable: CompositeDisposable? = null

    /**
     * Detaches the presenter so late callbacks find no view, and clears any pending compression
     * subscriptions.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        mDisposable?.clear()
    }
}
