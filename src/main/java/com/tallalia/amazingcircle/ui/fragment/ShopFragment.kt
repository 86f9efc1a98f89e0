/*
 * Shows a group's goods in a three-column grid with pull-to-refresh and paging. Above the grid sit
 * an ad banner and a strip with member avatars and links to the intro list and extended group
 * pages. initView builds the header views and wires the adapter. lazyLoad then reads the fragment
 * arguments, sets the strip's visibility and asks the presenter for page one, plus the avatars
 * when member intros are public. The presenter answers through loadData, loadUserIntroList,
 * showLoading, hideLoading and showError, whose behaviour depends on the shared isRefresh flag and
 * page counter.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.contract.GroupShopManageContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesShopPresenter
import com.tallalia.amazingcircle.ui.activity.circle.EditGoodsActivity
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.IntroListActivity
import com.tallalia.amazingcircle.ui.adapter.SelfGroupGoodsAdapter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.banner.GlideImageLoader
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.PileAvertView
import com.orhanobut.logger.Logger
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_shop.*

/**
 * Description:商品管理
 */

class ShopFragment : BaseFragment(), GroupShopManageContract.View, View.OnClickListener {

    // Attached in initView and detached in onDestroy, so presenter callbacks only reach this view
    // between those two calls.
    private val mPresenter by lazy { GroupMessagesShopPresenter() }

    // Only the value 3 matters here: at level 3 lazyLoad hides the extended group entry.
    private var groupLevel: Int = -1
    private var setExtendPublic: Int = 0

    // Goods currently shown; both click listeners index into it by the adapter's position.
    private var itemList = arrayListOf<GroupMessageShopBean.DataBean.ListBean>()
    // Holds only the latest page until addData appends it to the adapter.
    private var addMoreList = arrayListOf<GroupMessageShopBean.DataBean.ListBean>()

    private var groupId: Int = -1                        //圈子ID
    private var groupname: String = ""              //圈子名称

    private var isMaster: Int = 0             //是否是圈主 1 是

    private var imageList = arrayListOf<String>()                                   //Banner轮播图
    private val mAdapter by lazy { SelfGroupGoodsAdapter(itemList, R.layout.item_groupmessage_shop) }

    // True while the pending request replaces the list (page one), false while it appends a
    // further page.
    private var isRefresh = true
    private var page = 1

    private var headerView: View? = null
    private var rlbanner: RelativeLayout? = null
    private var banner: Banner? = null
    private var llTop: LinearLayout? = null                                             //圈子简介
    private var llExtendGroup: LinearLayout? = null
    private var isintro: Int = 0
    private var pileAvertView: PileAvertView? = null
    private var setmemberintropublic: Int = 0

    override fun attachLayoutRes(): Int = R.layout.fragment_shop

    // 下拉刷新协议
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more stays off while a refresh is in flight; hideLoading or showError turns it back
        // on.
        mAdapter.isEnableLoadMore = false
        page = 1
        // Pull-to-refresh reloads the member avatars only when member intros are public, and the
        // goods list always.
        if (setmemberintropublic == 1){
            mPresenter.getUserIntroList(groupId,1)
        }
        mPresenter.getSelfMaiPuData(groupId, page)
    }

    // 上拉加载协议
    private val onRequestLoadMoreListener = RequestLoadMoreListener {
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        // The page is advanced before the request; showError steps it back if the request fails.
        page += 1
        mPresenter.getSelfMaiPuData(groupId, page)
    }

    private val onItemClickListener: OnItemClickListener =
        OnItemClickListener { adapter, view, position ->
            if (itemList.size == 0) {

            } else {
                // Reached only when itemList is non-empty, so an empty list never gets indexed.
                val bean = itemList[position]
                GoodsDetailsActivity.actionStart(activity as Context,bean.message_id)
            }
        }

    private val onItemChlidClickListener: BaseQuickAdapter.OnItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, v, position ->
            val info = itemList[position]

            // Admin-owned goods open in the editor; all others open the read-only details page.
            if (info.isadmin==1){
                EditGoodsActivity.actionStart(activity as Context,info.message_id)
            }else{
                GoodsDetailsActivity.actionStart(activity as Context,info.message_id)
            }
        }

    override fun initView() {

        val topView: View = View.inflate(activity, R.layout.header_groupdetail, null)

        llTop = topView.findViewById(R.id.ll_top)
        llExtendGroup = topView.findViewById(R.id.ll_extend_group)
        pileAvertView = topView.findViewById(R.id.pileAvertView)

        mPresenter.attachView(this)

        llTop?.setOnClickListener(this)
        llExtendGroup?.setOnClickListener(this)

        // The spinner shows at once because lazyLoad starts page one without going through
        // onRefreshListener.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.layoutManager = GridLayoutManager(activity, 3)//必须设置
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()//必须设置
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, DisplayManager.dip2px(0f), false))

        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@ShopFragment.onItemClickListener
            onItemChildClickListener = this@ShopFragment.onItemChlidClickListener
            setEmptyView(R.layout.empty_data_top)
            setHeaderAndEmpty(true)
        }

        // 添加头部
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.header_banner, null)
            rlbanner = headerView?.findViewById(R.id.rl_banner)
            banner = headerView?.findViewById(R.id.banner)
            banner?.setIndicatorGravity(7)
        }

        // The banner header is added first, so it sits above the intro and extended group strip.
        mAdapter.addHeaderView(headerView)

        mAdapter.addHeaderView(topView)

        //动态设置banner大小
        val width = DisplayManager.getScreenWidth()!!
        val containerWidth = width - DisplayManager.dip2px(30F)
        // Integer division truncates before the multiply. For example, width 1080 px at density 3
        // gives 1080 − 90 = 990, then 990 / 16 = 61, then 61 × 9 = 549 px high.
        val containerHeight = containerWidth / 16 * 9

        // Assumes the banner exists and its parent in header_banner is a RelativeLayout; otherwise
        // the cast throws.
        val vp = banner?.getLayoutParams() as RelativeLayout.LayoutParams
        vp.width = containerWidth
        vp.height = containerHeight

        banner?.setLayoutParams(vp)
    }

    override fun lazyLoad() {
        // Bundle.getInt returns 0 for a missing key, so the −1 and other fallbacks apply only when
        // no arguments were set at all.
        groupId = arguments?.getInt("groupId") ?: -1
        isintro = arguments?.getInt("isintro") ?: 0
        isMaster = arguments?.getInt("isMaster") ?: 0
        groupLevel = arguments?.getInt("group_level") ?: -1
        setExtendPublic = arguments?.getInt("set_extend_public") ?: 0
        groupname = arguments?.getString("groupname") ?: ""
        setmemberintropublic = arguments?.getInt("set_member_intro_public") ?: 0
        // Needs initView to have run, since the safe calls skip these visibility changes while
        // llTop and llExtendGroup are null.
        if (setmemberintropublic == 1){
            llTop?.visibility = View.VISIBLE
            if (groupLevel==3){
                llExtendGroup?.visibility = View.GONE
            }else{
                llExtendGroup?.visibility = View.VISIBLE
            }
            mPresenter.getUserIntroList(groupId,1)
        }else{
            llTop?.visibility = View.GONE
            llExtendGroup?.visibility = View.GONE
        }
        mPresenter.getSelfMaiPuData(groupId, page)
    }

    override fun showLoading() {
        // Only refreshes show the swipe spinner; a load-more shows progress in the adapter footer
        // instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Re-enables the load-more that onRefreshListener turned off, but only after a refresh.
        if (isRefresh) mAdapter.isEnableLoadMore = true
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        // A failed refresh turns load-more back on, and a failed load-more steps page back and
        // shows the retry footer instead.
        if (isRefresh) mAdapter.isEnableLoadMore = true
        else {
            page--
            mAdapter.loadMoreFail()
        }
    }

    override fun loadData(mBean: GroupMessageShopBean.DataBean) {
        // The banner is rebuilt from each response's ads, so a load-more page also replaces it.
        imageList.clear()
        mBean.ads.forEach() {
            Logger.e("图片地址: ${it.img}")
            imageList.add("" + it.img)
        }
        if (imageList.size > 0) {
            // 设置Banner
            banner?.visibility = View.VISIBLE
            banner?.apply {
                setImageLoader(GlideImageLoader())
                setImages(imageList)
                start()
            }
        } else banner?.visibility = View.GONE

        // The listener captures this response's ads, so a tap indexes into the most recent ad
        // list.
        banner?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(pos: Int) {
                val bean = mBean.ads[pos]
                GoodsDetailsActivity.actionStart(activity as Context,bean.message_id)
            }
        })

        //是否刷新
        if (isRefresh) {
            // A refresh replaces the whole list with page one.
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }

        //刷新数据
        mAdapter.run {
            // A refresh only redraws from itemList, while a further page is appended via addData.
            // If has_more is false, the footer switches to its end state, and for a refresh
            // loadMoreEnd is passed true.
            if (isRefresh) {
                mAdapter.notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            // 判断是否还有更多数据，隐藏或者显示上拉加载更多
            if (!mBean.isHas_more) loadMoreEnd(isRefresh)
            else loadMoreComplete()
        }

        //没有数据隐藏Banner
        if (itemList.size==0){
            // The banner container is hidden whenever there are no goods, even if ads arrived.
            rlbanner?.visibility = View.GONE
        }else{
            rlbanner?.visibility = View.VISIBLE
        }
    }

    override fun loadUserIntroList(mBean: GroupMemberListBean) {
        val memberList = mBean.data.list
        val avertList = arrayListOf<String>()
        avertList.clear()
        // Keeps at most the first four avatars; for example, ten members give indices 0 to 3.
        memberList.forEachIndexed { index, bean ->
            if (index <= 3)
                avertList.add("" + bean.avatar)
        }
        pileAvertView?.setAvertImages(avertList)
    }

    // Intentionally empty; this screen takes no action on that callback.
    override fun loadCommitInfo(msg: String) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_top -> { //圈子简介
                // Passes the group id and the isintro flag read in lazyLoad to the intro list.
                startActivity(Intent(activity, IntroListActivity::class.java).putExtra("groupId", groupId)
                    .putExtra("isIntro", isintro))
            }
            R.id.ll_extend_group ->{
                // Forwards the owner flag, group id, group name and extend-public setting from the
                // arguments.
                startActivity(Intent(activity, ExtendGroupActivity::class.java).putExtra("isMaster", isMaster)
                    .putExtra("groupId", groupId).putExtra("groupName", groupname).putExtra("set_extend_public", setExtendPublic))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching after super.onDestroy stops late presenter responses from touching this
        // fragment's views.
        mPresenter.detachView()
    }
}
