/*
 * Shows a paged list of promotion items in a RecyclerView, with pull-to-refresh and load-more, and
 * fetches pages through MyPromotionPresenter, which reports back through loadData, showLoading,
 * hideLoading and showError. The isRefresh flag is set by the gesture that started the request.
 * Those callbacks read it to decide whether to replace the list or append a page. Taps on an item
 * or its parts open detail screens or a bottom share sheet that shares the item's link to WeChat
 * via the Umeng SDK. Share results return through umShareListener and onActivityResult. initData
 * must attach the view before start sends the first request.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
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
import com.tallalia.amazingcircle.mvp.contract.MyPromotionContract
import com.tallalia.amazingcircle.mvp.model.bean.PushListBean
import com.tallalia.amazingcircle.mvp.presenter.MyPromotionPresenter
import com.tallalia.amazingcircle.ui.adapter.MyPromotionAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class MyPromotionActivity : BaseActivity(), MyPromotionContract.View, View.OnClickListener {

    /**
     * Backing data for the adapter: a refresh changes it in place and then calls
     * notifyDataSetChanged, and every click handler reads list[position], so adapter positions are
     * assumed to match this list.
     */
    val list = ArrayList<PushListBean.DataBean.ListBean>()
    /**
     * Holds only the most recent load-more page and is cleared before each one, so addData
     * receives just the new items.
     */
    private val addMoreList = ArrayList<PushListBean.DataBean.ListBean>()
    private val mPresenter: MyPromotionPresenter by lazy { MyPromotionPresenter() }
    private val mAdapter: MyPromotionAdapter by lazy { MyPromotionAdapter(list, R.layout.item_my_promotion) }
    //设置线性布局管理器
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    /**
     * True for the first load and for pull-to-refresh, false while a load-more is running; every
     * presenter callback branches on it.
     */
    private var isRefresh = true
    /**
     * Last page requested; it starts at 1 to match the request(1) sent by start and by refresh.
     */
    private var page = 1

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_recyclerview
    }


    override fun initData() {
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = "我的推广"
    }

    override fun initView() {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The spinner shows at once because start sends the first request while isRefresh is
        // already true.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView)) //绑定 recycleView
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        // Shown when the list has no items, for example when the first page comes back empty.
        mAdapter.setEmptyView(R.layout.empty_data)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener
    }


    override fun start() {
        mPresenter.request(1)
    }

    /**
     * Example: a refresh returning 10 items replaces the list with those 10, while a load-more
     * returning 10 appends them after the existing rows. When has_more is false, loadMoreEnd gets
     * isRefresh as its argument, so the end-of-list state is applied differently for a refresh
     * than for a load-more.
     */
    override fun loadData(mBean: PushListBean.DataBean) {
        if (isRefresh) {
            list.clear()
            list.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.apply {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            if (!mBean.isHas_more)
                loadMoreEnd(isRefresh)
            else
                loadMoreComplete()
        }
    }

    /**
     * 下拉刷新
     */
    private val onRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            isRefresh = true
            // Turning load-more off stops a page request from running alongside the refresh;
            // hideLoading or showError turns it back on.
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(1)
        }
    }

    /**
     * 上拉加载
     */
    private val onRequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            isRefresh = false
            // Stops the pull spinner so only the adapter's load-more footer shows progress.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            // The page number is moved forward before the request and is rolled back in
            // showError. After a failed page, the next load-more asks for the same page again.
            mPresenter.request(++page)
        }
    }

    override fun showLoading() {
        // The spinner only shows for a refresh; a load-more relies on the adapter's footer
        // instead.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = isRefresh
    }

    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        // Turns load-more back on after a refresh; for a load-more it stays as loadData left it.
        if (isRefresh) mAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // In both branches the list keeps the items it already shows; loadMoreFail puts the footer
        // into its failed state.
        if (isRefresh) mAdapter.setEnableLoadMore(true) else {
            page--
            mAdapter.loadMoreFail()
        }
    }

    /**
     * Only the back arrow is registered with this listener, so any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

    /**
     * Opens the detail screen for the tapped row, passing its message_id and fixed zeros for
     * from_gid and isNotBack.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        startActivity(Intent(this, EventDetailActivity::class.java)
                .putExtra("position", position)
                .putExtra("message_id", list[position].message_id)
                .putExtra("from_gid", 0)
                .putExtra("isNotBack", 0))
    }


    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view?.id) {
            // The thumbnail and body areas open the same detail screen as a whole-row tap.
            R.id.ll_thumb, R.id.linearlayout -> {
                startActivity(Intent(this, EventDetailActivity::class.java)
                        .putExtra("position", position)
                        .putExtra("message_id", list[position].message_id)
                        .putExtra("from_gid", 0)
                        .putExtra("isNotBack", 0))
            }
            // This screen reads the id under the key "messageId", not "message_id".
            R.id.tv_check_detail -> startActivity(Intent(this, CommissionDetailActivity::class.java).putExtra("messageId", list[position].message_id))
            // A new dialog and share content are built on every tap and tied to the item at
            // position.
            R.id.tv_fenxiang, R.id.tv_invite -> {
                val view = View.inflate(this, R.layout.dialog_fenxiao, null)
                val tv_weixin = view.findViewById<TextView>(R.id.tv_weixin)
                val tv_circle = view.findViewById<TextView>(R.id.tv_circle)
                val tv_poster = view.findViewById<TextView>(R.id.tv_poster)
                val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
                //初始化Dialog
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                //将布局设置给Dialog
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                CommonUtil.setDialogWidth(dialog, this)
                //获取Dialog的窗体
                val dialogWindow = dialog.window
                //设置Dialog从窗体底部弹出
                dialogWindow?.setGravity(Gravity.BOTTOM)
                //设置可以取消
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()
                // The share payload is built after show but before any button can be tapped. It
                // uses the item's link, title and labels, and a thumbnail only when the item has
                // at least one image (the first one).
                var web = UMWeb("${list[position].shareurl}")
                web.title = list[position].title//标题
                web.setDescription("来自：${list[position].labels}")//描述
                if (list[position].thumbs.size > 0) {
                    web.setThumb(UMImage(this, "${list[position].thumbs[0].url}"))  //网络图片
                }
                // The WeChat and Moments buttons leave the dialog open; only the poster and cancel
                // buttons dismiss it.
                tv_weixin.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share()
                }
                tv_circle.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share()
                }
                tv_poster.setOnClickListener {
                    // The poster opens the web view with type 9 and the item's share_cover_url.
                    startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 9).putExtra("url", list[position].share_cover_url))
                    dialog.dismiss()
                }
                tv_cancel.setOnClickListener { dialog.dismiss() }
            }
            else -> {
            }
        }
    }

    /**
     * 分享的回调
     */
    val umShareListener = object : UMShareListener {
        // Nothing happens when sharing starts; the other three outcomes each show a toast.
        override fun onStart(p0: SHARE_MEDIA?) {
        }

        override fun onResult(p0: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            // The throwable's string form is added to the message, and it reads "null" when none
            // is given.
            showToast("分享失败" + p1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results to the Umeng share API, which is how share outcomes get back to
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
