/*
 * Shows one group's messages as a paged list, under a header with an entry to member introductions
 * (with stacked avatars) and an entry to extend the group, and opens the right detail screen or
 * action sheet when an item is tapped. initView builds the header, attaches the presenter and
 * wires the adapter; lazyLoad then reads the fragment arguments and asks for page 1. Results
 * return through the contract callbacks (loadData, loadUserIntroList, delete and block results),
 * which edit itemList, the list the adapter was built on. The isRefresh and page fields are shared
 * by pull-to-refresh, load-more and the EventBus handlers to decide whether a result replaces the
 * list or is appended.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.event.ActivityCreateSuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.event.ApplySuccessEvent
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshGroupDetailEvent
import com.tallalia.amazingcircle.mvp.contract.GroupMessagesContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupLivesBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.mvp.model.bean.IsTopicDetailBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMessagesPresenter
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.IntroListActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.adapter.GroupMessages_OtherAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.PileAvertView
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.tencent.bugly.crashreport.CrashReport
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OtherFragment : BaseFragment(), GroupMessagesContract.View , View.OnClickListener{

    /**
     * Read from the arguments in lazyLoad with a default of 0 and used only as an extra for
     * ExtendGroupActivity.
     */
    private var isMaster = 0 //是否圈主或管理员

    /**
     * Stays -1 when arguments are absent; only the value 3 hides the extend-group entry in
     * lazyLoad.
     */
    private var group_level = -1
    /**
     * 支持拓展群
     */
    private var set_extend_public = 0
    /**
     * 是否允许成员介绍自己
     */
    private var set_member_intro_public = 0
    /**
     * Forwarded to ExtendGroupActivity under the key "groupName", not "groupname".
     */
    private var groupname = ""

    /**
     * Passed to IntroListActivity under the key "isIntro".
     */
    private var isintro = 0 //自己是否已经介绍过自己 1是
    /**
     * The three header views stay null until initView runs, so every use of them goes through a
     * safe call.
     */
    private var ll_top : LinearLayout?= null
    private var ll_extend_group: LinearLayout? = null
    private var pileAvertView: PileAvertView? = null

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_event
    }

    /**
     * Must run before lazyLoad, because lazyLoad toggles the header views found here and calls the
     * presenter that is attached here.
     */
    override fun initView() {
        val headerView = View.inflate(activity, R.layout.header_groupdetail, null)
        ll_top = headerView.findViewById(R.id.ll_top)
        ll_extend_group = headerView.findViewById(R.id.ll_extend_group)
        pileAvertView = headerView.findViewById(R.id.pileAvertView)
        mPresenter.attachView(this)
        ll_top?.setOnClickListener(this)
        ll_extend_group?.setOnClickListener(this)
        val swipe_refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The spinner starts on and stays on until the first hideLoading or error callback.
        swipe_refresh.isRefreshing = true
        swipe_refresh.setOnRefreshListener(onRefreshListener)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        mAdapter.run {
            bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
            setOnLoadMoreListener(onRequestLoadMoreListener, requireView().findViewById(R.id.recyclerView))
            onItemClickListener = this@OtherFragment.onItemClickListener
            onItemChildClickListener = this@OtherFragment.onItemChlidClickListener
            setEmptyView(R.layout.empty_data_top)
            // Keeps the header visible together with the empty view when itemList has no items.
            setHeaderAndEmpty(true)
        }
        // Since the adapter has a header, adapter positions are data positions plus
        // headerLayoutCount, which the EventBus handlers below add back.
        mAdapter.addHeaderView(headerView)
    }

    override fun lazyLoad() {
     // Bundle.getInt returns 0 for a missing key, so the -1 fallback applies only when there are
     // no arguments at all.
     groupId = arguments?.getInt("groupId") ?: -1  //setArguments(bundle)方法传递过来的
       isintro = arguments?.getInt("isintro")?: 0
       isMaster =arguments?.getInt("isMaster") ?: 0 //是否是圈主或管理员
        group_level = arguments?.getInt("group_level") ?: -1
      set_extend_public = arguments?.getInt("set_extend_public") ?: 0
       groupname = arguments?.getString("groupname") ?: ""
        // The last argument is the page number; load-more passes its incremented page in the same
        // slot.
        mPresenter.request(0, -1, groupId, 1)
        /**
         * 是否允许成员介绍自己
         */
        set_member_intro_public = arguments?.getInt("set_member_intro_public") ?: 0
         // For example, set_member_intro_public 1 with group_level 3 shows the intro row, hides
         // the extend row and requests the intro avatars; any other value hides both rows and
         // skips that request.
         if ( set_member_intro_public == 1 ){
                     ll_top?.visibility = View.VISIBLE
             // 等级为3的圈子不显示拓展群入口
             if ( group_level == 3){
                 ll_extend_group?.visibility = View.GONE
             }else{
                 ll_extend_group?.visibility = View.VISIBLE
             }
             mPresenter.getUserIntroList(groupId, 1)
             }else{
                     ll_top?.visibility = View.GONE
                     ll_extend_group?.visibility = View.GONE
                 }
        }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ll_extend_group){
            startActivity(Intent(activity, ExtendGroupActivity::class.java)
                    .putExtra("isMaster",isMaster)
                    .putExtra("groupId", groupId)
                    .putExtra("groupName", groupname)
                    .putExtra("set_extend_public", set_extend_public)
            )
        }else  if (v?.id == R.id.ll_top){
            startActivity(Intent(activity, IntroListActivity::class.java)
                    .putExtra("groupId", groupId)
                    .putExtra("isIntro", isintro) //1已介绍过
            )
        }
    }
    /**
     * Only a refresh shows the spinner; during load-more isRefresh is false, so the spinner is
     * turned off.
     */
    override fun showLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = isRefresh
    }
    /**
     * Refresh paths turn load-more off, so it is turned back on here once a refresh ends.
     */
    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }
    /**
     * A failed refresh only re-enables load-more, while a failed page lets the adapter show its
     * retry footer through loadMoreFail; page keeps its incremented value either way.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.run {
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                loadMoreFail()
            }
        }
    }
    //列表数据
     override fun loadData(mBean: GroupMessagesBean.DataBean) {
        // A refresh replaces itemList in place, so notifyDataSetChanged is enough; a later page is
        // copied into addMoreList and appended with addData.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        mAdapter.run {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
            if (!mBean.isHas_more) {
                // isRefresh is passed as loadMoreEnd's flag, so the end footer is treated
                // differently when the last page was also the first.
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    override fun loadUserIntroList(mBean: GroupMemberListBean) {
        val imgList = ArrayList<String>()
        imgList.clear()
        // index <= 3 keeps the first four avatars: a list of ten members gives images for indices
        // 0 to 3.
        mBean.data.list.forEachIndexed { index, dataBean ->
            if (index <= 3) {
                imgList.add("${dataBean.avatar}")
            }
        }
        pileAvertView?.setAvertImages(imgList)
    }
    /**
     * Called after an event is blocked; position is the one given to blackEvent from the item's
     * action sheet. An index that is out of range is reported to crash reporting and not rethrown.
     */
    override fun loadEventMessage(data: BaseBean,position:Int) {
        try {
            itemList.removeAt(position)
            mAdapter.notifyItemRemoved(position)
            mAdapter.notifyDataSetChanged()
        }catch (e:Exception){
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * After a user is blocked, the list reloads from page 1 the same way a pull-to-refresh does,
     * but without requesting the intro avatars again.
     */
    override fun loadUserMessage(data: BaseBean) {
        showToast(data.msg)
        try {
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            page = 1
            mPresenter.request(0, -1, groupId, 1)
        }catch (e:Exception){
            CrashReport.postCatchedException(e)
        }
    }
    override fun loadTopInfo(data: BaseBean) {

    }
    //实况直播
    override fun loadGroupLives(data: GroupLivesBean.DataBean) {

    }
    //删除历史直播
    override fun delHistoryLiveSuccess(position: Int) {

    }
    //是否是详情类型
    override fun loadIsTopicDetail(mBean: IsTopicDetailBean.DataBean) {

    }

    /**
     * Removes the item at the position given to mPresenter.delete from the action sheet; unlike
     * loadEventMessage, this has no try block.
     */
    override fun delSuccess(position: Int) {
        itemList.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        mAdapter.notifyDataSetChanged()
    }


    /**
     * The adapter is built on this list, so changes made to it must be followed by a notify call
     * on mAdapter.
     */
    internal var itemList = ArrayList<GroupMessagesBean.DataBean.ListBean>()

    /**
     * Holds only the latest page before addData appends it.
     */
    private var addMoreList = ArrayList<GroupMessagesBean.DataBean.ListBean>()

    /**
     * Stays -1 until lazyLoad runs; the create-event handler uses that value to skip requests.
     */
    private var groupId = -1
    /**
     * Created lazily on its first use, which is attachView in initView.
     */
    internal val mPresenter by lazy {
        GroupMessagesPresenter()
    }
    private val mAdapter by lazy {
        GroupMessages_OtherAdapter(itemList, R.layout.item_groupmessage_other)
    }

    private var isRefresh = true
    private var page = 1

    //下拉刷新
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(0, -1, groupId, 1)
        if (set_member_intro_public == 1) {
            mPresenter.getUserIntroList(groupId, 1)
        }
    }
    //上拉加载更多
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        page++
        mPresenter.request(0, -1, groupId, page)
    }
    //item的点击事件监听
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
        if (itemList.size == 0) return@OnItemClickListener
        val intent = if (itemList[position].category == 1) {
            Intent(activity, TopicDetailActivity::class.java)
        } else {
            Intent(activity, EventDetailActivity::class.java)
        }
        intent.putExtra("message_id", itemList[position].message_id)
        startActivity(intent)
    }

    private val onItemChlidClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view?.id) {
            //更多
            R.id.tv_more -> {
                val dialog = MyActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                // Items whose is_sponsor is not 1 get report, block-user and block-event entries;
                // block-event passes position so loadEventMessage can remove the row.
                if (itemList[position].is_sponsor != 1) {
                    dialog.addSheetItem("举报用户", MyActionSheetDialog.SheetItemColor.Black
                    ) { which -> mPresenter.report(itemList[position].message_id) }
                            .addSheetItem("屏蔽用户", MyActionSheetDialog.SheetItemColor.Black
                            ) { which -> mPresenter.blackUser(itemList[position].user_id) }
                            .addSheetItem("屏蔽事件", MyActionSheetDialog.SheetItemColor.Black
                            ) { which -> mPresenter.blackEvent(itemList[position].message_id, position) }
                }
                // The delete entry is added only when ismaster is 1 and category is not 2. For
                // example, ismaster 1, category 1 and is_sponsor 1 gives a sheet with only the
                // delete entry; ismaster 0 gives the sheet without delete.
                if (itemList[position].ismaster != 1 || itemList[position].category == 2) {
                    dialog.show()
                    return@OnItemChildClickListener
                }
                dialog.addSheetItem("删除事件", MyActionSheetDialog.SheetItemColor.Red
                ) { which -> mPresenter.delete(position, itemList[position].message_id) }.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops presenter callbacks from reaching a destroyed fragment.
        mPresenter.detachView()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainStateEvent(event: PaySuccessAndRefreshGroupDetailEvent) {
        try {
            val position = event.position
            val state = event.state
            itemList?.get(position)?.state = state
            // The event carries a data position, so the header count is added: position 2 with one
            // header updates adapter row 3. An index that is out of range is caught and ignored.
            mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount)
        }catch (e:Exception){

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccessAndRefreshMySignedEvent(event: ApplySuccessEvent) {
        try {
            val position = event.position
            val state = event.state
            val goodID = event.goodId
            itemList?.get(position)?.state = state
            // Any exception from the index or the good_id conversion is caught and ignored, so the
            // row simply stays as it was.
            itemList?.get(position)?.good_id = goodID.toInt()
            mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount)
        }catch (e:Exception){

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun activityCreateSuccessAndRefreshGroupDetailEvent(event: ActivityCreateSuccessAndRefreshGroupDetailEvent) {
        // When groupId is still -1, lazyLoad has not run yet, and lazyLoad will request page 1
        // itself.
        if (groupId != -1) {
            // This is handled as a refresh from the first page, so the list is replaced and
            // load-more is paused until it finishes.
            isRefresh = true
            mAdapter.setEnableLoadMore(false)
            // Unlike pull-to-refresh, this reload turns the spinner off instead of showing it.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                false
            page = 1
            mPresenter.request(0, -1, groupId, 1)
        }
    }
}
