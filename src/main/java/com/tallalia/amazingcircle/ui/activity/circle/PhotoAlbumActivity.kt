/*
 * Shows one post's photo album as a two-column staggered grid under a poster header, loading pages
 * through a presenter that calls back into showLoading, hideLoading, loadData and showError.
 * start() reads message_id and sends the first request, and the refresh and load-more paths reuse
 * that id. The shared isRefresh and page fields decide whether a result replaces the list or is
 * appended to it, and how an error is recovered. After each load, itemList is also saved as JSON
 * for the image preview. The screen offers a big-image dialog that saves the picture to the
 * gallery, plus settings, upload and WeChat sharing through Umeng.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshPhotoAlbumEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.ui.PhotoAlbumImagePreviewDelActivity
import com.tallalia.amazingcircle.mvp.contract.OnDoubleClickListener
import com.tallalia.amazingcircle.mvp.contract.PhotoAlbumContract
import com.tallalia.amazingcircle.mvp.model.bean.BigAlbumsBean
import com.tallalia.amazingcircle.mvp.model.bean.PhotoAlbumBean
import com.tallalia.amazingcircle.mvp.presenter.PhotoAlbumPresenter
import com.tallalia.amazingcircle.ui.activity.group.PhotoAlbumSettingActivity
import com.tallalia.amazingcircle.ui.adapter.PhotoAlbumAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.DoubleClick
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.google.gson.Gson
import com.lxj.xpopup.photoview.PhotoView
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

import java.io.File

import kotlinx.android.synthetic.main.activity_photo_album.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.tbruyelle.rxpermissions2.RxPermissions

class PhotoAlbumActivity : BaseActivity(), PhotoAlbumContract.View, View.OnClickListener {

    /**
     * Set in start() and sent with every presenter request; the settings and upload screens also
     * receive it.
     */
    private var messageId = 0 //详情动态id
    /**
     * Filled by loadData; shown in tv_all and used as the denominator of the scroll counter.
     */
    private var total = 0
    private var uploadNum = 0
    /**
     * Read from an intent extra in initView, then replaced by the server value in loadData; 1
     * shows the settings button, 0 hides it, and any other value leaves its visibility unchanged.
     */
    private var isAdmin = 0
    private var isMaster = 0
    private var isSponsor = 0
    /**
     * 1 shows the upload button and 2 hides it; it stays 2 until the first loadData.
     */
    private var isUpload = 2 //上传图集权限

    //分享时
    private var shareUrl = ""
    private var shareTitle = ""
    private var shareContent = ""

    /**
     * The adapter was built on this same list, so clearing and refilling it in place and then
     * calling notifyDataSetChanged changes what the grid shows.
     */
    private var itemList: ArrayList<PhotoAlbumBean.DataBean.ListBean> = arrayListOf()

    /**
     * Holds only the newest page; addData appends it to the adapter's data list, which is itemList
     * itself, so itemList keeps every loaded page.
     */
    private var addMoreList: ArrayList<PhotoAlbumBean.DataBean.ListBean> = arrayListOf()

    /**
     * Rebuilt from itemList at the end of every loadData and passed to the preview screen, so the
     * preview covers all pages loaded so far.
     */
    private var json = ""
    private val mPresenter by lazy {
        PhotoAlbumPresenter()
    }
    /**
     * Created on first use; whichever of initData or initView touches it first creates it over
     * itemList.
     */
    private val mAdapter by lazy {
        PhotoAlbumAdapter(itemList, R.layout.item_photo_album)
    }

    /**
     * True means the next loadData replaces the list and showLoading shows the pull spinner; false
     * means the result is appended and errors roll the page back.
     */
    private var isRefresh = true
    /**
     *  当前第几页
     */
    private var page = 1

    /**
     * Turns load-more off while the first page reloads; hideLoading or showError turns it back on
     * because isRefresh is true.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(messageId, 0, 1, 300)
    }

    /**
     * 上拉加载
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Hides the pull spinner, and setting isRefresh to false makes loadData append the result.
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        // page is raised before the request and is lowered again in showError, so after a failed
        // load-more the next attempt asks for the same page again.
        page++
        mPresenter.request(messageId, 0, page, 300)

    }

    /**
     * Opens the preview at the tapped position, passing the JSON snapshot of itemList; taps do
     * nothing while the list is empty.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (itemList.size != 0) {
            val intentPreview = Intent(this@PhotoAlbumActivity, PhotoAlbumImagePreviewDelActivity::class.java)
            intentPreview.putExtra("extra_image_items", json)
            intentPreview.putExtra("selected_image_position", position)
            intentPreview.putExtra("extra_from_items", true)
            startActivityForResult(intentPreview, 101)
        }
    }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, _ ->
        when (view.id) {
            //点击item里边的控件

        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_photo_album

    /**
     * Wires clicks, the pull-to-refresh and load-more callbacks, the grid, the scroll counter and
     * the back-to-top button.
     */
    override fun initData() {
        mPresenter.attachView(this)
        //点击事件
        iv_finish.setOnClickListener(this)
        iv_setting.setOnClickListener(this)
        iv_upload.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        //下拉刷新
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        // Two vertical columns whose cells can differ in height.
        recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        with(mAdapter) {
            // Binding first lets the adapter's header and load-more footer attach to this
            // RecyclerView.
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setOnItemChildClickListener(this@PhotoAlbumActivity.onItemChildClickListener)
            setOnItemClickListener(this@PhotoAlbumActivity.onItemClickListener)
        }

        //RecyclerView 的滚动状态
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Updates the position counter on every scroll step.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Logger.e("当前条目数量: " + mAdapter.itemCount)

                if (itemList.isNotEmpty()) {
                    val layoutManager = recyclerView.layoutManager
                    var lastVisibleItemPositions: IntArray? = null
                    if (layoutManager is StaggeredGridLayoutManager) {
                        // Passing null makes the layout manager allocate one slot per span, so two
                        // positions come back.
                        lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions)
                        // Each pass overwrites the text, so the last column's position wins; for
                        // positions [7, 8] the counter ends as "7/total", where the - 1 offsets
                        // the header at adapter position 0.
                        lastVisibleItemPositions?.forEach {
                            tv_current_num.text = (it - 1).toString() + "/" + total
                        }
                    }
                } else {
                    tv_current_num.text = 0.toString() + "/" + total
                }
            }


            // The counter is visible only while the list is moving.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //表示滚动停止
                    tv_current_num.visibility = View.GONE
                } else {
                    //表示正在滚动
                    tv_current_num.visibility = View.VISIBLE
                }
            }
        })

        //置顶
        DoubleClick.registerDoubleClickListener(iv_top, object : OnDoubleClickListener {
            // A single tap on iv_top scrolls the list back to the top, and a double tap does
            // nothing.
            override fun OnSingleClick(v: View?) {
                val goTopTask = DoubleClick.GoTopTask(recyclerView)
                goTopTask.execute(0)
            }

            override fun OnDoubleClick(v: View?) {

            }

        })
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        // Missing int extras default to 0.
        val poster = intent.getStringExtra("poster")
        val title = intent.getStringExtra("title")
        val album_views = intent.getIntExtra("album_views", 0)
        isMaster = intent.getIntExtra("isMaster", 0)
        isSponsor = intent.getIntExtra("isSponsor", 0)
        isAdmin = intent.getIntExtra("isAdmin", 0)
        val headerView = View.inflate(this, R.layout.layout_header_photo_album, null)
        val iv_poster = headerView.findViewById<ImageView>(R.id.iv_photo)
        val tv_title = headerView.findViewById<TextView>(R.id.tv_title)
        val tv_num = headerView.findViewById<TextView>(R.id.tv_num)
        //海报 宽高比为7:3
        val w = DisplayManager.screenWidth!! - DisplayManager.dip2px(30f)
        val h = w * 3 / 7
        //动态设置图片大小
        val photoParams = iv_poster.layoutParams as LinearLayout.LayoutParams
        photoParams.width = w
        photoParams.height = h
        iv_poster.layoutParams = photoParams
        //显示图片 -- glide
        val myOptions = RequestOptions().centerCrop().transform(GlideRoundTransform(this, 10))
        GlideApp.with(this).load(poster).apply(myOptions).into(iv_poster)
        //赋值
        tv_title.text = title
        tv_num.text = album_views.toString()
        //添加头布局
        mAdapter.addHeaderView(headerView)
    }

    /**
     * Reads the album id, then asks for page 1.
     */
    override fun start() {
        messageId = intent.getIntExtra("message_id", 0)
        // The last argument here is half the screen width minus 25 dp, e.g. (1080 - 75) / 2 = 502
        // at density 3, while every later request passes 300.
        val w = (DisplayManager.screenWidth!! - DisplayManager.dip2px(25f)) / 2
        mPresenter.request(messageId, 0, 1, w)
    }

    override fun showLoading() {
        // Only a refresh shows the pull spinner; load-more progress shows in the adapter's footer
        // instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.let { swipeRefreshLayout.isRefreshing = false }
        // Turns load-more back on after the refresh that disabled it.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.let {
            // A failed refresh turns load-more back on; a failed load-more marks the footer as
            // failed so the user can scroll again to retry.
            if (isRefresh) it.setEnableLoadMore(true) else {
                if (page > 1) page--
                it.loadMoreFail()
            }
        }
    }

    /**
     * Stores the album's counts, share text and permission flags, then merges the page into the
     * grid.
     */
    override fun loadData(mBean: PhotoAlbumBean.DataBean, json: String) {
        total = mBean.total
        uploadNum = mBean.uploadnum
        shareUrl = mBean.shareurl
        shareTitle = mBean.share_albums_title
        shareContent = mBean.share_albums_content
        isAdmin = mBean.isadmin
        isUpload = mBean.isupload
        //设置是否显示设置按钮
        if (isAdmin == 0) {
            iv_setting.visibility = View.GONE
        } else if (isAdmin == 1) {
            iv_setting.visibility = View.VISIBLE
        }
        //上传按钮
        if (isUpload == 2) {
            iv_upload.visibility = View.GONE
        } else if (isUpload == 1) {
            iv_upload.visibility = View.VISIBLE
        }
        //赋值
        tv_all.text = "共" + total + "张"
        //如果是刷新
        isRefresh.let {
            if (it) {
                itemList.clear()
                itemList.addAll(mBean.list!!)
            } else {
                addMoreList.clear()
                addMoreList.addAll(mBean.list!!)
            }
        }
        mAdapter.let {
            if (isRefresh) it.notifyDataSetChanged() else it.addData(addMoreList)
            //全部加载完毕
            if (!mBean.isHas_more) it.loadMoreEnd(isRefresh) else it.loadMoreComplete()
        }
        //转json
        val gson = Gson()
        this.json = gson.toJson(itemList)
        Logger.e("当前信息打印: ${this.json}")
    }

    @SuppressLint("InflateParams", "CheckResult")
    override fun loadBigAlbum(mBean: BigAlbumsBean.DataBean) {
        val headerView = View.inflate(this, R.layout.dialog_big_album, null)
        val tvName = headerView.findViewById<TextView>(R.id.tv_name)
        val ivFinish = headerView.findViewById<ImageView>(R.id.iv_del)
        val ivImg = headerView.findViewById<PhotoView>(R.id.img)
        val ivSave = headerView.findViewById<ImageView>(R.id.iv_save)
        tvName.text = mBean.username
        GlideApp.with(this).load(mBean.img).into(ivImg)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(headerView)
        dialog.setContentView(headerView)
        //宽高设置
        CommonUtil.setDialogHeightAndWidth(dialog, this)
        // This later setLayout call decides the final window size, making the dialog fill the
        // screen.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        //关闭对话框
        ivFinish.setOnClickListener {
            dialog.dismiss()
        }
        //点击保存
        ivSave.setOnClickListener {
            // Permission is requested on every tap; RxPermissions emits true only when both
            // permissions are granted.
            val rxPermissions = RxPermissions(this)
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe({ granted ->
                    if (granted) {
                        showToast("下载中...")
                        // Glide's blocking get() cannot run on the main thread, so the download
                        // runs on a new thread.
                        Thread(Runnable {
                            try {
                            val file = GlideApp.with(this)
                                .load(mBean.img)
                                .downloadOnly(mBean.imgwidth, mBean.imgheight)
                                .get()
                            // The current time in milliseconds gives each saved copy a new file
                            // name, with no extension added.
                            val path = FileUtil.getPath() + System.currentTimeMillis()
                            FileUtil.copy(file, File(path))
                            // The result toast has to be posted back to the UI thread.
                            runOnUiThread {
                                if (CommonUtil.saveImageToAlbum(this, path)) {
                                    showToast("已存入相册")
                                } else {
                                    showToast("保存失败, 请重试")
                                }
                            }
                            } catch (e: Exception) {
                                Logger.e("save image failed: " + e.toString())
                                runOnUiThread {
                                    showToast("保存失败, 请重试")
                                }
                            }
                        }).start()
                    } else {
                        showToast("获取文件夹权限失败")
                    }
                }, { t ->
                    Logger.e("onError :", t.toString())
                })
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()

            //点击设置
            R.id.iv_setting -> startActivity(
                Intent(this, PhotoAlbumSettingActivity::class.java).putExtra("message_id", messageId)
            )

            //点击上传
            R.id.iv_upload -> startActivity(
                Intent(this, PhotoAlbumUploadActivity::class.java).putExtra("message_id", messageId)
                    .putExtra("isMaster", isMaster).putExtra("isAdmin", isAdmin).putExtra("isSponsor", isSponsor)
            )

            //点击分享
            R.id.iv_share -> {
                // Each tap inflates a new bottom-sheet dialog.
                val headerView = View.inflate(this, R.layout.dialog_singedlist_share, null)
                val tvWeixin = headerView.findViewById<TextView>(R.id.tv_weixin)
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(headerView)
                dialog.setContentView(headerView)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.BOTTOM)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()
                // The link, title and description come from the values stored by the latest
                // loadData; no thumbnail is set.
                val web = UMWeb(shareUrl)
                web.title = shareTitle//标题
                web.description = shareContent//描述
                web.setThumb(null)
                tvWeixin.setOnClickListener {
                    ShareAction(this@PhotoAlbumActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(
                        umShareListener
                    ).share()
                }
            }
        }
    }

    /**
     * Reports the share outcome as a toast; nothing happens when sharing starts.
     */
    val umShareListener: UMShareListener = object : UMShareListener {
        override fun onStart(media: SHARE_MEDIA?) {

        }

        override fun onResult(media: SHARE_MEDIA?) {
            showToast("分享成功")

        }

        override fun onError(media: SHARE_MEDIA?, t: Throwable?) {
            showToast("分享失败")
        }

        override fun onCancel(media: SHARE_MEDIA?) {
            showToast("取消分享")
        }
    }

    /**
     * 刷新EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPhotoAlbumEvent(event: RefreshPhotoAlbumEvent) {
        // Does the same reset as pull-to-refresh: load-more off, page back to 1, and a request for
        // the first page. It is delivered on the main thread, so it can touch the adapter
        // directly.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(messageId, 0, 1, 300)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Umeng needs every activity result passed on to deliver its share callbacks; results from
        // the preview screen are only passed through here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


}
