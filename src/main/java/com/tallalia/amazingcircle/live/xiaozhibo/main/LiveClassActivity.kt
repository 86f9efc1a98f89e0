/*
 * Shows a paged list of album entries for one room, lets the user delete entries and adds new
 * photos taken with the camera or picked from the gallery. Picked images are compressed, then sent
 * to the presenter for upload. The URLs it returns are joined and posted to the room, after which
 * the list is reloaded from page 1. The load-more listener, loadAlbum, deleteSuccess and
 * uploadSuccess all share page, isRefresh and itemList, so each request's page and refresh flag
 * must be set before it is issued. initData must create mDisposable before any picker result
 * reaches onActivityResult.
 */
package com.tallalia.amazingcircle.live.xiaozhibo.main

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import top.zibin.luban.Luban
import java.io.File

@SuppressLint("CheckResult")
class LiveClassActivity : BaseActivity(), LiveClassContract.View, View.OnClickListener {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_live_class
    }

    /**
     * Sets up the shared ImagePicker singleton and creates the CompositeDisposable that
     * onActivityResult adds the compression chain to.
     */
    override fun initData() {
        initImagePicker()
        mDisposable = CompositeDisposable()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Attaches this activity as the presenter's view; start(), the delete handler and the
        // load-more listener all issue their requests through this presenter.
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_ok).setOnClickListener(this)
        findViewById<Button>(R.id.bt_add).setOnClickListener(this)
        // roomID arrives as a string extra and is parsed here, so a missing or non-numeric extra
        // throws while the view is being built.
        roomID = intent.getStringExtra("roomID").toInt()
        isAnchor = intent.getIntExtra("isAnchor", 0)
        val mRecyclerView: RecyclerView = findViewById(R.id.recyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.setHasFixedSize(true)
        // The adapter is bound to the list and given the load-more listener, which calls
        // onRequestLoadMoreListener when the list is scrolled to its end.
        mAdapter.run {
            bindToRecyclerView(mRecyclerView)
            setOnItemClickListener(this@LiveClassActivity.onItemClickListener)
            setOnItemChildClickListener(this@LiveClassActivity.onItemChildClickListener)
            setOnLoadMoreListener(onRequestLoadMoreListener, mRecyclerView)
        }
    }

    /**
     * Issues the first request with page still at 1 and isRefresh still true, so loadAlbum
     * replaces the list instead of appending to it.
     */
    override fun start() {
        mPresenter.requestAlbum(roomID, width = 500, page = page)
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

    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    private val mPresenter: LiveClassPresenter by lazy { LiveClassPresenter() }
    private val mAdapter: LiveClassAdapter by lazy { LiveClassAdapter(itemList, R.layout.item_live_class) }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (itemList.size > 0) {

        }
    }

    /**
     * Only taps on the delete icon act; the entry's glid and its row position are passed so
     * deleteSuccess can remove that row without reloading.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if (view.id == R.id.iv_del) {
            mPresenter.deleteAlbum(itemList[position].glid, position)
        }
    }

    /**
     * Fills the list from one page of results. A refresh replaces itemList and redraws all rows; a
     * later page is copied into addMoreList and appended with addData. For example, page 1 with 10
     * entries followed by page 2 with 10 leaves 20 rows. A null list in the response throws at the
     * !! below.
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
            // When the server reports no more pages, load-more is ended; otherwise it is marked
            // complete so the next scroll to the end can request again.
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
        // The hint image is shown only when the list is empty after this update.
        if (itemList.size > 0) {
            findViewById<ImageView>(R.id.iv_tishi).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_tishi).visibility = View.VISIBLE
        }
    }

    /**
     * True means the next loadAlbum replaces the list. Load-more sets it to false, while
     * deleteSuccess with position -1 and uploadSuccess set it back to true.
     */
    private var isRefresh = true

    /**
     * A position of -1 reloads everything from page 1. Any other position removes that row
     * locally.
     */
    override fun deleteSuccess(mBean: BaseBean, position: Int) {
        if (position == -1) {
            isRefresh = true
            page = 1
            this.mPresenter.requestAlbum(roomID, width = 500, page = page)
        } else {
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            // After the removal, a different entry sits at the same position, so that row is
            // redrawn as well.
            mAdapter.notifyItemChanged(position)
        }

    }


    /**
     * Joins the URLs into one string by stripping the brackets from the list's toString. For
     * example, ["u1", "u2"] becomes "u1, u2", separated by a comma and a space, which is then
     * posted to the room.
     */
    override fun loadImagesUrl(url: List<String>) {
        urlList.clear()
        for (i in url) {
            urlList.add(i)
        }
        val str = urlList.toString()
        val replace = str.replace("[", "").replace("]", "")
        mPresenter.upload(roomID, replace)
    }

    /**
     * Clears the accumulated selection so the next pick may again choose up to maxImgCount images.
     * The album is then reloaded from page 1 and RefreshPhotoAlbumEvent is posted to EventBus
     * subscribers.
     */
    override fun uploadSuccess(msg: String) {
        selImageList.clear()
        showToast(msg)
        isRefresh = true
        page = 1
        this.mPresenter.requestAlbum(roomID, width = 500, page = page)
        EventBus.getDefault().post(RefreshPhotoAlbumEvent())
    }

    /**
     * Advances page before requesting, so the page number already matches the request whose result
     * loadAlbum appends.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        page += 1
        mPresenter.requestAlbum(roomID, width = 500, page = page)
    }

    /**
     * Overall cap on selected images; each pick is limited to this minus the images already in
     * selImageList, so with 3 selected the picker allows 7.
     */
    val maxImgCount = 10

    internal var images: ArrayList<ImageItem>? = null
    /**
     * Grows with every picker result until uploadSuccess clears it, so each new result rebuilds
     * files from every image selected so far, not only the new ones.
     */
    var selImageList = arrayListOf<ImageItem>()

    private var itemList = arrayListOf<LiveClassBean.DataBean.ListBean>()
    private var addMoreList = arrayListOf<LiveClassBean.DataBean.ListBean>()
    /**
     * Rebuilt from selImageList on each picker result, then replaced by the compressed files
     * before the upload starts.
     */
    private var files = arrayListOf<File>()
    private var urlList = arrayListOf<String>()
    private var mDisposable: CompositeDisposable? = null

    private var roomID: Int = 0
    private var page: Int = 1
    private var isAnchor: Int = 0

    /**
     * Clearing the composite disposes a compression chain that is still running, so its callbacks,
     * including the upload call, do not run after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDisposable != null) {
            mDisposable!!.clear()
        }
    }

    /**
     * Read through the Preference delegate under the key "token" and passed with the files to
     * uploadImages.
     */
    private var token: String by Preference("token", "")

    /**
     * Both close controls finish the activity. The add button opens an action sheet offering the
     * camera or the gallery, and both open the picker with request code 100.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish, R.id.btn_ok -> finish()
            R.id.bt_add -> {
                ActionSheetDialog(this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                ActionSheetDialog.OnSheetItemClickListener { which ->
                                    RxPermissions(this).request(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .subscribe({
                                                // RxPermissions emits true only when all three
                                                // requested permissions are granted; otherwise a
                                                // toast is shown and the picker is not opened.
                                                if (it) {
                                                    val imagePicker = ImagePicker.getInstance()
                                                    // Recomputed on every open because the singleton's
                                                    // limit was first set to the full maxImgCount in
                                                    // initImagePicker.
                                                    imagePicker.selectLimit = maxImgCount - selImageList!!.size
                                                    val intent = Intent(this@LiveClassActivity, ImageGridActivity::class.java)
                                                    // 是否是直接打开相机
                                                    intent.putExtra("TAKE", true)
                                                    startActivityForResult(intent, 100)
                                                } else {
                                                    //授权失败
                                                    showToast("暂未授权")
                                                }
                                            }, {
                                                Logger.e("onError :", it.toString())
                                            }, {})

                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                object : ActionSheetDialog.OnSheetItemClickListener {
                                    // The gallery path opens the picker without requesting
                                    // permissions first and without the TAKE extra.
                                    override fun onClick(which: Int) {
                                        val imagePicker = ImagePicker.getInstance()
                                        imagePicker.selectLimit = maxImgCount - selImageList!!.size
                                        val intent = Intent(this@LiveClassActivity, ImageGridActivity::class.java)
                                        startActivityForResult(intent, 100)
                                    }
                                }
                        ).show()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on a picker result for request code 100 that carries data; a cancelled pick
        // leaves the selection unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 100) {
            images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            if (images != null) {
                // New images are appended to the earlier selection, and files is then rebuilt from
                // the whole selection.
                selImageList!!.addAll(images!!)
                files.clear()
                for (i in selImageList) {
                    files!!.add(File(i.path))
                    Logger.e("图片地址::" + i.path)
                }
                if (files!!.size > 0) {
                    // Compression runs on the io thread and its output comes back on the main
                    // thread. An error is logged and turned into an empty stream, so the
                    // subscriber is never called and files keeps the uncompressed entries. The
                    // upload starts when the stream completes, with the current contents of files
                    // together with the stored token.
                    mDisposable!!.add(Flowable.just(files)
                            .observeOn(Schedulers.io())
                            .map {
                                // get() compresses synchronously, which is why it runs on the io
                                // scheduler. The compressed files are written into FileUtil.path.
                                Luban.with(this@LiveClassActivity)
                                        .setTargetDir(FileUtil.path)
                                        .load(it)
                                        .get()
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError {
                                it.printStackTrace()
                                Logger.e("压缩异常:" + it)
                            }.onErrorResumeNext(Flowable.empty())
                            .subscribe(Consumer { compressedFiles ->
                                files!!.clear()
                                for (i in compressedFiles) {
                                    Logger.e("添加文件" + i.absoluteFile)
                                    files.add(i)
                                }
                            }, { it.printStackTrace() }, {
                                mPresenter.uploadImages(token, files)
                            }))
                }
            }
        }
    }

    /**
     * Configures the singleton shared by both action-sheet options: multi-select, square crop
     * enabled, and the full maxImgCount as the starting limit. onClick later narrows the limit.
     */
    private fun initImagePicker() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.setImageLoader(GlideImageLoader())   //设置图片加载器
        imagePicker.isShowCamera = true  //显示拍照按钮
        imagePicker.isCrop = true        //允许裁剪
        imagePicker.isSaveRectangle = true //是否按矩形区域保存
        imagePicker.isMultiMode = true
        imagePicker.selectLimit = maxImgCount  //选中数量限制
        imagePicker.style = CropImageView.Style.RECTANGLE  //裁剪框的形状
        imagePicker.focusWidth = 800  //裁剪框的宽度。单位像素
        imagePicker.focusHeight = 800  //裁剪框的高度。单位像素
        imagePicker.outPutX = 1000 //保存文件的宽度。单位像素
        imagePicker.outPutY = 1000 //保存文件的高度。单位像素
    }
}
