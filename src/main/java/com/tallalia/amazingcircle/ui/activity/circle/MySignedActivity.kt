/*
 * Shows the user's signed-up events as a paged list with pull-to-refresh and load-more. A
 * presenter serves the requests and calls back into loadData, showLoading, hideLoading and
 * showError. Whichever listener starts a request sets the shared isRefresh flag and page counter,
 * and the reply reads them to decide whether it replaces the list or appends to it. Tapping an
 * item opens a detail screen. Tapping the medal area either opens a picker screen or first asks
 * the presenter for the medal image, whose reply arrives in loadActivityMedals.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.FinishXunZhangImageEvent
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshMySignedEvent
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.mvp.contract.MySignedContract
import com.tallalia.amazingcircle.mvp.model.bean.ActivityMedalsBean
import com.tallalia.amazingcircle.mvp.model.bean.MySignedBean.DataBean
import com.tallalia.amazingcircle.mvp.model.bean.MySignedBean.DataBean.ListBean
import com.tallalia.amazingcircle.mvp.presenter.MySignedPresenter
import com.tallalia.amazingcircle.ui.adapter.MySignedAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MySignedActivity : BaseActivity(), MySignedContract.View, View.OnClickListener {

    /**
     * Only the back icon is wired to this listener, in initData.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

    private var imagePicker: ImagePicker? = null
    /**
     * The adapter is built on list, so positions from click listeners and events index straight
     * into it; addMoreList only holds one load-more page before it is handed to the adapter.
     */
    private val list = arrayListOf<ListBean>()
    private val addMoreList = arrayListOf<ListBean>()
    private val mPresenter: MySignedPresenter by lazy {
        MySignedPresenter()
    }
    private val mAdapter: MySignedAdapter by lazy {
        MySignedAdapter(list, R.layout.item_mysigned)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * isRefresh tells loadData whether the next reply replaces or appends; page is the number of
     * the last page requested, starting at 1.
     */
    private var isRefresh = true
    private var page = 1

    /**
     * Resets to page 1 and marks the coming reply as a replacement of the whole list.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)//这里的作用是防止下拉刷新的时候还可以上拉加载
        page = 1
        mPresenter.request(page)

    }

    /**
     * Stops the swipe spinner so that only the footer shows progress, then asks for the next page;
     * showError steps page back if this request fails.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        ++page
        mPresenter.request(page)
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        val intent = Intent(this, EventDetailActivity::class.java)
        // The event id and the image URL, as a string, go to the event detail screen.
        intent.putExtra("message_id", list[position].event_id)
        val images = list[position].images
        intent.putExtra("path", images.url+"")
        startActivity(intent)
    }
    /**
     * For ll_xunzhang, ismedal 0 opens the medal image grid with title, group QR code and event
     * id; otherwise the presenter fetches the medal and hands this position back to
     * loadActivityMedals.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view.id) {
            R.id.ll_detail -> startActivity(Intent(this, MySignedDetailActivity::class.java).putExtra("messageId", list[position].event_id))
            R.id.ll_xunzhang -> {
                if (list[position].ismedal==0) {//未获取勋章
                    startActivity(Intent(this, XunZhangImageGridActivity::class.java)
                            .putExtra("title",list[position].title)
                            .putExtra("qrCode",list[position].group_qrcode)
                            .putExtra("messageId", list[position].event_id))
                }else{
                    //获取勋章
                    mPresenter.getActivityMedals(list[position].event_id,position)
                }

            }
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_recyclerview
    }

    override fun initData() {
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = "我的活动"
    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The spinner starts on because start() requests page 1 while isRefresh is already true.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        // The adapter is bound to the RecyclerView before setEmptyView is called, because an empty
        // view given by layout id is inflated against the bound RecyclerView.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.setEmptyView(R.layout.empty_data)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener
    }

    /**
     * Sets up the picker, then loads the first page; this reply replaces the list.
     */
    override fun start() {
        initImagePicker()
        mPresenter.request(1)
    }

    /**
     * Example: a refresh returning 10 rows leaves list with those 10 and redraws everything. A
     * following load-more with 10 rows goes through addData, which appends them to the adapter's
     * data, which is list, so list grows to 20.
     */
    override fun loadData(mBean: DataBean) {
        if (isRefresh) {
            list.clear()
            list.addAll(mBean.list)
        }else{
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(addMoreList)
        }
        // With no more pages, loadMoreEnd(true) hides the end footer after a refresh, while
        // loadMoreEnd(false) shows it after a load-more.
        if (!mBean.isHas_more) mAdapter.loadMoreEnd(isRefresh) else mAdapter.loadMoreComplete()
    }

    /**
     * position is the tapped row, echoed back by the presenter, and is used to read the title from
     * list.
     */
    override fun loadActivityMedals(mBean: ActivityMedalsBean.DataBean,position: Int) {
        startActivity(Intent(this,ShareXunZhangActivity::class.java)
                .putExtra("url",mBean.medalimg)
                .putExtra("title",list[position].title))
    }

    override fun showLoading() {
        // Only a refresh shows the swipe spinner; a load-more shows progress in the adapter
        // footer.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = isRefresh
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        // Load-more was turned off when the refresh started, so it is turned back on here.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
        // A failed refresh only turns load-more back on. A failed load-more marks the footer as
        // failed, so the user can retry. `page` steps back in that case, so the retry asks for
        // the same page.
        if (isRefresh) mAdapter.setEnableLoadMore(true) else { page--; mAdapter.loadMoreFail() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessAndRefreshMySignedEvent(event: PaySuccessAndRefreshMySignedEvent) {
        // Changes only the state of the row at event.position and redraws that row; the position
        // must still be a valid index into list.
        list[event.position].state = event.state
        mAdapter.notifyItemChanged(event.position)
    }

    //勋章图片页完成后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishXunZhangImageEvent(event: FinishXunZhangImageEvent) {
        // Performs the same reset as pull-to-refresh, so the list reloads from page 1.
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(page)
    }

    /**
     * maxImgCount becomes the picker's selectLimit below.
     */
    private val maxImgCount = 4      //允许选择图片最大数
    private var selImageList = ArrayList<ImageItem>()//当前选择的所有图片

    /**
     * The settings are applied again on every call, even when the instance already exists.
     */
    private fun initImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.imageLoader = GlideImageLoader()   //设置图片加载器
        imagePicker?.isShowCamera = false  //是否显示拍照按钮
        imagePicker?.isCrop = false        //是否允许裁剪

        imagePicker?.isSaveRectangle = true    //是否按矩形区域保存
        imagePicker?.isMultiMode = true
        imagePicker?.selectLimit = maxImgCount    //选中数量限制
    }

}
