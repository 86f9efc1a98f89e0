/*
 * Shows a room's photo album as a paged list and, when the isAnchor extra is nonzero, lets images
 * be picked, compressed and uploaded into it. Each album request passes roomID, 500 and page to
 * LiveClassPresenter, and loadAlbum either replaces itemList or appends to it, depending on
 * isRefresh. Adding a photo goes from the action sheet to ImageGridActivity (request 100), then
 * onActivityResult compresses with Luban and calls uploadImages. The presenter answers with
 * loadImagesUrl, which sends the joined URLs through upload, and uploadSuccess reloads page 1 and
 * posts RefreshPhotoAlbumEvent. Deleting goes through deleteAlbum and comes back as deleteSuccess
 * with the row position.
 */
package com.tallalia.amazingcircle.live.xiaozhibo.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshPhotoAlbumEvent
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.contract.LiveClassContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.LiveClassBean
import com.tallalia.amazingcircle.mvp.presenter.LiveClassPresenter
import com.tallalia.amazingcircle.ui.adapter.LiveClassAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_live_class.*

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.Luban

import java.io.File

/**
 * 相册
 */
class LiveClassMemberActivity : BaseActivity(), LiveClassContract.View, View.OnClickListener {

    /**
     * Holds the most recent result list from the picker; it is only read inside onActivityResult.
     */
    internal var images: ArrayList<ImageItem>? = null
    /**
     * Taken from the isAnchor extra; zero hides the add button and the hint in initView.
     */
    private var isAnchor: Int = 0
    /**
     * Holds the compression subscription; it is created in initData and cleared in onDestroy, so
     * pending compression work does not deliver to a destroyed screen.
     */
    private var mDisposable: CompositeDisposable? = null
    private var roomID: Int = 0
    /**
     * Upper bound on images held in selImageList; the picker limit is this minus what is already
     * selected, so 3 selected leaves 7.
     */
    internal val maxImgCount = 10
    /**
     * Grows with each picker result and is cleared only in uploadSuccess, so the files sent to
     * upload include earlier picks that have not yet been uploaded.
     */
    internal var selImageList = ArrayList<ImageItem>()//当前选择的所有图片

    override fun attachLayoutRes(): Int {
        return R.layout.activity_live_class
    }

    override fun initData() {
        initImagePicker()
        mDisposable = CompositeDisposable()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        btn_ok.setOnClickListener(this)
        bt_add.setOnClickListener(this)
        // The room id arrives as a string extra; a missing or non-numeric value throws here.
        roomID = intent.getStringExtra("roomID").toInt()
        isAnchor = intent.getIntExtra("isAnchor", 0)
        if (isAnchor == 0){
            iv_tishi.visibility =View.GONE
            bt_add.visibility =View.GONE
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        // mAdapter is created lazily at this first use, wrapping itemList.
        recyclerView!!.adapter = mAdapter
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.setHasFixedSize(true)
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            onItemClickListener = this@LiveClassMemberActivity.onItemClickListener
            onItemChildClickListener = this@LiveClassMemberActivity.onItemChildClickListener
            // Reaching the end of the list fires onRequestLoadMoreListener, which fetches the next
            // page.
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        }
    }

    override fun start() {

        // The first request runs with page 1 and isRefresh true, so loadAlbum replaces the list.
        mPresenter.requestAlbum(roomID, 500, page)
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
     * A refresh fills the shared itemList in place and redraws; load-more passes the page to
     * addData, which appends it to the adapter's list. When has_more is false, loadMoreEnd gets
     * isRefresh as the library's flag that hides the end footer, so a single-page album shows no
     * footer; otherwise the footer is reset for the next page.
     */
    override fun loadAlbum(mBean: LiveClassBean.DataBean) {
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list!!)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list!!)
        }
        mAdapter.run {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    override fun deleteSuccess(mBean: BaseBean, position: Int) {
        // A position of -1 means there is no row to remove, so the whole album is reloaded from
        // page 1 instead.
        if (position == -1) {
            isRefresh = true
            page = 1
            mPresenter.requestAlbum(roomID, 500, page)
        } else {
            // Removes the row locally without a reload; position must still match its index in
            // itemList.
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Joins the URLs through the list's toString with the brackets stripped, so [a.jpg, b.jpg]
     * becomes "a.jpg, b.jpg", which is the form upload receives.
     */
    override fun loadImagesUrl(url: List<String>) {
        urlList.clear()
        for (i in url) {//遍历
            urlList.add(i)
        }
        var imagesUrl = urlList.toString()
        imagesUrl = imagesUrl.replace("[", "")
        imagesUrl = imagesUrl.replace("]", "")
        mPresenter.upload(roomID, imagesUrl)
    }

    override fun uploadSuccess(msg: String) {

        // Clearing the selection restores the full maxImgCount as the picker limit for the next
        // add.
        selImageList.clear()
        showToast(msg)
        isRefresh = true
        page = 1
        mPresenter.requestAlbum(roomID, 500, page)
        // Tells other subscribers that this album has changed.
        EventBus.getDefault().post(RefreshPhotoAlbumEvent())
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_add -> {
                ActionSheetDialog(this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                object : ActionSheetDialog.OnSheetItemClickListener {
                                    // Camera path: it runs only after the camera and storage
                                    // permissions are granted, and the TAKE extra asks the picker
                                    // to open the camera directly.
                                    override fun onClick(which: Int) {
                                        //检测权限
                                        RxPermissions(this@LiveClassMemberActivity).request(
                                                Manifest.permission.CAMERA,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                                .subscribe({ aBoolean ->
                                                    if (aBoolean){
                                                        val imagePicker = ImagePicker.getInstance()
                                                        imagePicker.selectLimit = maxImgCount - selImageList.size  //选中数量限制
                                                        val intent1 = Intent(this@LiveClassMemberActivity, ImageGridActivity::class.java)
                                                        intent1.putExtra("TAKE",true)// 是否是直接打开相机
                                                        startActivityForResult(intent1, 100)
                                                    }else{
                                                        showToast("暂未授权")
                                                    }
                                                }, { throwable -> Logger.e("onError :", throwable.toString()) }, {
                                                    /**
                                                     * 这个不是错误回调，是完成事件的回调
                                                     */

                                                })

                                    }
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                object : ActionSheetDialog.OnSheetItemClickListener {
                                    // Gallery path: it opens the picker without a permission
                                    // request and uses the same remaining limit.
                                    override fun onClick(which: Int) {
                                        val imagePicker = ImagePicker.getInstance()
                                        imagePicker.selectLimit = maxImgCount - selImageList.size  //选中数量限制
                                        val intent = Intent(this@LiveClassMemberActivity, ImageGridActivity::class.java)
                                        startActivityForResult(intent, 100)
                                    }
                                }).show()
            }

            // Both close the screen without returning a result.
            R.id.iv_finish -> finish()
            2131296914, R.id.btn_ok -> finish()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results for request 100 that carry data are handled; a cancelled pick does
        // nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 100) {
            images =
                    data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            if (images != null) {
                // New picks are appended, then files is rebuilt from the whole selection.
                selImageList.addAll(images!!)
                files.clear()
                for (i in selImageList) {
                    files.add(File(i.path))
                    Logger.e("图片地址::" + i.path)
                }
                if (files.size > 0) {
                    // Compression runs on the io scheduler and its results come back on the main
                    // thread. An error is logged and turned into an empty stream, so the subscribe
                    // block never runs and files keeps the uncompressed paths. The upload starts
                    // when the stream completes.
                    mDisposable!!.add(Flowable.just(files)
                            .observeOn(Schedulers.io())
                            .map { fileList ->
                                Luban.with(this@LiveClassMemberActivity)
                                        .setTargetDir(FileUtil.path)
                                        .load(fileList)
                                        .get()
                            }.observeOn(AndroidSchedulers.mainThread())
                            .doOnError {
                                //压缩异常
                                it.printStackTrace()
                                Logger.e("压缩异常:" + Unit)
                            }
                            .onErrorResumeNext(Flowable.empty())
                            .subscribe({ list ->
                                files.clear()
                                // Replaces the original paths with Luban's compressed copies,
                                // written under FileUtil.path.
                                for (file in list) {
                                    Logger.e("添加文件" + file.absoluteFile)
                                    files.add(file)
                                }
                            }, { it.printStackTrace() }, {
                                // Runs on completion, which also follows a compression error
                                // because the error is turned into an empty stream.
                                mPresenter.uploadImages(token,files)
                            }))

                }
            }
        }
    }

    /**
     * 初始化图片选择器
     */
    private fun initImagePicker() {


        // The picker is a shared singleton, so these settings persist, and each add click
        // overrides the limit of 10 set here with the remaining count.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = true        //允许裁剪
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.isMultiMode = true //多选
        imagePicker.selectLimit = maxImgCount  //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        // The crop box is 800 by 800 pixels, and the saved image is scaled to 1000 by 1000.
        imagePicker.focusWidth = 800         //裁剪框的宽度。单位像素
        imagePicker.focusHeight = 800        //裁剪框的高度。单位像素
        imagePicker.outPutX = 1000          //保存文件的宽度。单位像素
        imagePicker.outPutY = 1000          //保存文件的高度。单位像素

    }

    /**
     * Created on the first showLoading call.
     */
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "loading...")
    }

    /**
     * Created lazily; attachView in initView is its first use.
     */
    private val mPresenter by lazy {
        LiveClassPresenter()
    }

    private val mAdapter: LiveClassAdapter by lazy {
        // The adapter keeps this exact itemList instance, so itemList must be changed in place,
        // not reassigned, for the list on screen to update.
        LiveClassAdapter(itemList, R.layout.item_live_class_member)
    }

    private var itemList = ArrayList<LiveClassBean.DataBean.ListBean>()

    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View,
                                 position: Int) {
            if (position != itemList.size) {

            }
        }
    }


    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, v: View,
                                      position: Int) {

            when (v.id) {
                R.id.iv_del -> {//删除
                    // Passes the row position along so that deleteSuccess can remove that row.
                    mPresenter.deleteAlbum(itemList[position].glid, position)
                }

            }
        }
    }


    /**
     * When true, the next loadAlbum replaces the list; when false, it appends to it.
     */
    private var isRefresh = true

    /**
     * Page number sent with each request; it is reset to 1 on every full reload.
     */
    private var page: Int = 1

    /**
     * 加载更多
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Switches to append mode and moves to the next page before asking for it.
        isRefresh = false
        page++
        mPresenter.requestAlbum(roomID, 500, page)
    }

    /**
     * Scratch buffer for one loaded page, cleared each time before it is passed to addData.
     */
    private val addMoreList = ArrayList<LiveClassBean.DataBean.ListBean>()

    /**
     * Login token read and written through the Preference delegate under the key "token"; it is
     * passed to uploadImages.
     */
    private var token: String by Preference("token", "")
    /**
     * Files queued for upload: first the picked originals, then their compressed copies.
     */
    private var files = ArrayList<File>()//选择的所有图片
    /**
     * Reused buffer for the URLs returned by the image upload.
     */
    private var urlList = ArrayList<String>()//上传后的图片地址

    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.clear()
    }
}
