/*
 * A fragment that shows a paged feed of messages under a header with a search entry, a location
 * chooser, a row of events, three recommended groups and three recommended users. Pull-to-refresh
 * and load-more both call mPresenter.request; the shared page and isRefresh fields tell loadData
 * whether to replace the list or append to it. The device location, or a place picked in
 * GroupLocationActivity, is sent with setCurrentLocation, and loadCurrentLocationInfo then reloads
 * both recommendation lists. The presenter answers through the FindContract.View callbacks;
 * showError and hideLoading set the refresh spinner and the load-more footer back after each
 * request.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseLazyFragment
import com.tallalia.amazingcircle.mvp.contract.FindContract
import com.tallalia.amazingcircle.mvp.contract.OnDoubleClickListener
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.FindBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.mvp.model.bean.RecommendUsersBean
import com.tallalia.amazingcircle.mvp.model.bean.VicinalGroupsBean
import com.tallalia.amazingcircle.mvp.presenter.FindPresenter
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.FindMoreGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupLocationActivity
import com.tallalia.amazingcircle.ui.activity.circle.RecommendMemberDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.RecommendUsersListActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.adapter.CooperateEventAdapter
import com.tallalia.amazingcircle.ui.adapter.FindAdapter
import com.tallalia.amazingcircle.ui.adapter.RecommendGroupAdapter
import com.tallalia.amazingcircle.ui.adapter.RecommendUsersAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DoubleClick
import com.tallalia.amazingcircle.utils.showToast
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_find.*
import java.io.IOException
import java.util.Locale

/**
 * Serves as the presenter's view, receiving feed pages, recommendation lists, location replies and
 * loading or error state, and as the click listener for the header and top-bar views.
 */
class FindFragment : BaseLazyFragment(), FindContract.View  ,View.OnClickListener{


 /**
  * Lazily built once, so the attachView calls in initView and lazyLoad both attach this fragment
  * to the same presenter.
  */
 private val mPresenter: FindPresenter by lazy {
        FindPresenter()
    }
    /**
     * The adapter wraps itemList itself, so a refresh only needs to refill itemList and call
     * notifyDataSetChanged.
     */
    private val mAdapter: FindAdapter by lazy {
        FindAdapter(itemList, R.layout.item_find)
    }

    /**
     * Click and share listeners read this list by the position they are given, so it must stay in
     * step with what the adapter shows.
     */
    var itemList = ArrayList<FindBean.DataBean.MessagelistBean>()
   /**
    * Holds only the newest load-more page, cleared before each fill, so addData appends just that
    * page.
    */
   private  var addMoreList = ArrayList<FindBean.DataBean.MessagelistBean>()
       /**
        * Stays 0 here; it is the position the double-tap scroll task moves the list to.
        */
       private  var firstPosition:Int=0
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    /**
     * Inflated once and reused; the header views below are looked up inside it, not in the
     * fragment layout.
     */
    private var headerView:View?=null

    private var tvJoin: TextView? = null
    private  var tvSearch: TextView? = null
    private var tv_more_group: TextView? = null
    private var tv_more_person: TextView? = null
    private var rcvGroup: RecyclerView? = null
    private  var rcvPerson: RecyclerView? = null
    private  var rcvEvent: RecyclerView? = null

    /**
     * Filled only by loadRecommendData, and read by the group click listener by position.
     */
    private var groupList = ArrayList<VicinalGroupsBean.DataBean.ListBean>()
    /**
     * Filled only by loadRecommendUsers and read by position when a recommended user is tapped.
     */
    private var recommendUsersList=ArrayList<RecommendUsersBean.DataBean.ListBean>()
    private val recommendGroupAdapter: RecommendGroupAdapter by lazy { RecommendGroupAdapter(groupList, R.layout.item_recommend_group) }
    private val recommendUsersAdapter: RecommendUsersAdapter by lazy { RecommendUsersAdapter(recommendUsersList, R.layout.item_recommend_users) }
    private val cooperateEventAdapter: CooperateEventAdapter by lazy { CooperateEventAdapter(eventList,R.layout.item_main_communicate) }
    private val cooperateEventLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(activity) }
    private var eventList = ArrayList<GroupMessagesBean.DataBean.ListBean>()

    /**
     * Stays empty until a place comes back from the location picker; it is then passed to
     * FindMoreGroupActivity as "name".
     */
    private var address=""
    /**
     * These strings stay empty until the picker returns a place; they are the coordinates sent to
     * GroupLocationActivity, and getLocation does not change them.
     */
    var latitude = ""
    var longtitude = ""
    private var locationManager: LocationManager? = null  //位置管理者 location Manager
    private var locationProvider: String? = null          //位置提供器

    override fun useEventBus(): Boolean {
        return true
    }
    /**
     * isRefresh is set first so the reply replaces the feed; load-more is switched off so the
     * footer cannot fire during the refresh, and hideLoading or showError turns it on again. page
     * goes back to 1 so the next load-more asks for page 2.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        mPresenter.request(1)
        mPresenter.recommend(3)
        mPresenter.getRecommendUsers(3)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_find
    }

    /**
     * Builds the header once, wires its lists and clicks, adds it to the feed adapter, then asks
     * for coarse location so the device position can be sent.
     */
    @SuppressLint("CheckResult")
    override fun initView() {
        // Attached first: the location found below is sent before lazyLoad runs, and its answer asks for the recommendations.
        mPresenter.attachView(this)
        iv_add.setOnClickListener(this)
    rl_top.setOnClickListener(this)
        // The null check lets a second initView on this instance reuse the header and its views
        // instead of inflating new ones.
        if (headerView==null){
            headerView = LayoutInflater.from(activity).inflate(R.layout.item_header_find, null)
            tvSearch = headerView?.findViewById(R.id.tv_search)
            tvJoin = headerView?.findViewById(R.id.tvJoin)
            tv_more_group = headerView?.findViewById(R.id.tv_more_group)
            tv_more_person = headerView?.findViewById(R.id.tv_more_person)
            rcvGroup = headerView?.findViewById(R.id.rcvGroup)
            rcvPerson = headerView?.findViewById(R.id.rcv_person)
            rcvEvent = headerView?.findViewById(R.id.rcv_event)

        }
        if(rcvEvent!=null) {
            // The events row scrolls sideways, unlike the vertical feed it sits in.
            cooperateEventLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            rcvEvent!!.layoutManager = cooperateEventLayoutManager
            rcvEvent!!.itemAnimator = DefaultItemAnimator()
            rcvEvent!!.adapter = cooperateEventAdapter
        }
        rcvGroup?.adapter = recommendGroupAdapter
        recommendGroupAdapter.onItemClickListener = onGroupItemClickListener
        // rcvPerson lists the recommended users; a tap opens the member's details.
        recommendUsersAdapter.bindToRecyclerView(rcvPerson)
        recommendUsersAdapter.onItemClickListener=onEventItemClickListener
        tvSearch?.setOnClickListener(this)
        tv_more_group?.setOnClickListener(this)
        tv_more_person?.setOnClickListener(this)
        tvJoin?.setOnClickListener(this)
        // A View can have only one parent, so the header is detached from any earlier parent
        // before addHeaderView adds it again.
        headerView?.let { CommonUtil.removeSelfFromParent(it) }
        mAdapter.addHeaderView(headerView)
        // This listener takes the place of the one set just above; the tap asks for coarse
        // location and, once granted, opens the picker with request code 2, whose answer
        // onActivityResult reads by its result code.
        tvJoin?.setOnClickListener(object :View.OnClickListener{
            @SuppressLint("CheckResult")
            override fun onClick(it: View) {
                val rxPermissions = RxPermissions(this@FindFragment)
                rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(Consumer { aBoolean ->
                            if (aBoolean) {
                                startActivityForResult(Intent(activity, GroupLocationActivity::class.java).putExtra("lat",latitude).putExtra("lng",longtitude),2)
                            } else {
                                showToast(this@FindFragment, "暂未授权")
                            }
                        }, Consumer<Throwable> { throwable -> Logger.e("onError :", throwable.toString()) })
            }

        })
        // 列表滑动事件监听
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                //判断第一个子项顶部是否可见，来改变下拉刷新状态
                val childCount = recyclerView.childCount
                // For example, if the first child's top is at -40 because it is partly scrolled
                // off, the pull-to-refresh gesture is switched off; an empty list counts as 0,
                // which leaves it on.
                val topRowVerticalPosition = if (childCount == 0) 0 else recyclerView.getChildAt(0).top
                swipeRefreshLayout.isEnabled = topRowVerticalPosition >= 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

        })
        //动态申请权限
        val rxPermissions = RxPermissions(this)
        // On grant, getLocation reads the position and sends it; on denial only a toast is shown;
        // an error from the permission stream is only logged.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(Consumer { aBoolean ->
                    if (aBoolean) {
                        getLocation()
                    } else {
                        showToast(this@FindFragment, "暂未授权")
                    }
                }, Consumer<Throwable> { throwable -> Logger.e("onError :", throwable.toString()) })
    }

    /**
     * Runs the first load: it shows the spinner, sets up the feed list and its load-more and click
     * listeners, and requests feed page 1 with three groups and three users.
     */
    override fun lazyLoad() {
        mPresenter.attachView(this)
        // The spinner is turned on by hand because isRefresh starts true and the first request is
        // treated as a refresh.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = linearLayoutManager
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        // Load-more fires onRequestLoadMoreListener when the list nears its end; it stays off
        // during a refresh until hideLoading turns it back on.
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener
         mPresenter.request(1)
        mPresenter.recommend(3)
        mPresenter.getRecommendUsers(3)
        // Only a double tap on the top bar does anything here: it scrolls the feed back to
        // firstPosition.
        DoubleClick.registerDoubleClickListener(rl_top, object : OnDoubleClickListener {
            override fun OnSingleClick(v: View?) {}
            override fun OnDoubleClick(v: View?) {
                val task = DoubleClick.GoTopTask(recyclerView)
                task.execute(firstPosition)
            }
        })
    }

     /**
      * Applies one feed page: a refresh replaces itemList and redraws it, while a load-more
      * advances page and appends the new items. The footer then shows either the end of the list
      * or that more can load.
      */
     override fun loadData(mBean: FindBean.DataBean) {
         // The empty view shows only when a refresh of page 1 returns no messages; for example, a
         // load-more that returns 0 items hides it and leaves the list as it is.
         if ( mBean.messagelist.size==0 && isRefresh && page ==1){
             ll_empty.visibility=VISIBLE
         }else{
             ll_empty.visibility=GONE
         }

             if (isRefresh) {

                 itemList.clear()

                 itemList.addAll(mBean.messagelist)
             } else {
                 // page advances only after a load-more page has arrived, so a failed request is
                 // asked for again with the same number.
                 page++
                 addMoreList.clear()
                 addMoreList.addAll(mBean.messagelist)
             }

             mAdapter.apply {
                 if (isRefresh) {
                     notifyDataSetChanged()
                 } else {
                     addData(addMoreList)
                 }
                 if (!mBean.isHas_more) {
                     // After a refresh that has no more pages, isRefresh is passed as true so the
                     // end footer is hidden; after a load-more it is shown.
                     loadMoreEnd(isRefresh)
                 } else {

                     loadMoreComplete()
                 }
             }
         }

//    加入我的小圈 小圈数据
        override fun loadRecommendData(mBean:List <VicinalGroupsBean.DataBean.ListBean>) {

       // Cleared before filling, so reloads after a location change replace the three groups
       // instead of adding to them.
       groupList.clear()
       groupList.addAll(mBean)
       recommendGroupAdapter.notifyDataSetChanged()
    }

    override fun loadRecommendUsers(mBean: List<RecommendUsersBean.DataBean.ListBean>) {
        // Replaced wholesale for the same reason as groupList; the adapter wraps this list, so
        // notifyDataSetChanged is enough.
        recommendUsersList.clear()
        recommendUsersList.addAll(mBean)
        recommendUsersAdapter.notifyDataSetChanged()
    }

    //当前位置信息数据
    override fun loadCurrentLocationInfo(mBean: BaseBean) {
        // The reply body is not read; the new location only triggers new recommendations, three
        // groups and three users, for it.
        mPresenter.recommend(3)
        mPresenter.getRecommendUsers(3)
    }
     override fun onClick(v: View?) {
          // Only the search and the two "more" views have branches; any other id, tvJoin's
          // included, does nothing here.
          when(v?.id){


          R.id.tv_search->{
              startActivity(Intent(activity, SearchActivity::class.java))
          }
          // address is empty unless a place was picked in GroupLocationActivity.
          R.id.tv_more_group -> startActivity(Intent(activity, FindMoreGroupActivity::class.java).putExtra("name", address))
          R.id.tv_more_person -> startActivity(Intent(activity, RecommendUsersListActivity::class.java))
      }


     }

    override fun showLoading() {
        // The spinner shows only for refreshes; a load-more uses the adapter's footer instead.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    override fun hideLoading() {
        // The safe call leaves this step out if the fragment's views are gone, and load-more,
        // turned off by the refresh listener, is turned on again.
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        // A failed refresh turns load-more back on; a failed load-more marks the footer as failed
        // and leaves page unchanged, so the retry asks for the same page.
        showToast(this, errorMsg)
        mAdapter.apply {
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                loadMoreFail()
            }
        }
    }
    /**
     * The number of the last feed page that loaded; it is reset to 1 by pull-to-refresh and raised
     * by loadData after each load-more.
     */
    private var page = 1
    /**
     * Chooses replace or append in loadData and spinner or footer in the loading callbacks; it
     * starts true so the first load counts as a refresh.
     */
    private var isRefresh = true
    /**
     * Each load-more asks for the page after page, which advances only once that page has loaded,
     * so the first load-more asks for page 2 and a failed page is asked for again; a
     * pull-to-refresh resets page to 1.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Set before the request so that its reply is appended, not used to replace the list.
        isRefresh = false

        swipeRefreshLayout.isRefreshing = false
        mPresenter.request(page + 1)
    }

    private
    /**
     * Messages of category 6 open the goods details screen; every other category opens the event
     * details with the message id, the position and the two flags.
     */
    val onItemClickListener: BaseQuickAdapter.OnItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: android.view.View, position: Int) {
            //跳转到动态详情
            if (itemList[position].category ==6){
                GoodsDetailsActivity.actionStart(activity!!,itemList[position].message_id)
            }else {
                val intent = Intent(activity, EventDetailActivity::class.java)
                intent.putExtra("message_id", itemList[position].message_id)
                intent.putExtra("isNotBack", 1)
                intent.putExtra("position", position)
                intent.putExtra("from_found",1)
                startActivity(intent)
            }
        }
    }
    /**
     * A group's gmstate picks the screen: 2 opens NewGroupDetailActivity, and -1, 0 or any other
     * value opens WebViewActivity with type 12; both get the group id. Taps on an empty list are
     * ignored.
     */
    private val onGroupItemClickListener: BaseQuickAdapter.OnItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: android.view.View, position: Int) {
            //跳转到小圈详情
            if (groupList.size==0){
                return
            }

            when (groupList[position].gmstate) {
                -1 -> startActivity(Intent(activity, WebViewActivity::class.java).putExtra("type", 12).putExtra("groupId", groupList[position].group_id))

                0 -> startActivity(Intent(activity, WebViewActivity::class.java).putExtra("type", 12).putExtra("groupId", groupList[position].group_id))

                //已经是成员
                2 -> {
                    val intent = Intent(activity, NewGroupDetailActivity::class.java)
                    startActivity(intent.putExtra("groupId",groupList[position].group_id));
                }

                else -> startActivity(Intent(activity, WebViewActivity::class.java).putExtra("type", 12).putExtra("groupId", groupList[position].group_id))
            }

        }
    }
    /**
     * 推荐成员详情
     */
    private val onEventItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            val intent = Intent(activity, RecommendMemberDetailActivity::class.java)
            // Positions index recommendUsersList, which loadRecommendUsers fills.
            val item = recommendUsersList[position]

            startActivity(intent.putExtra("userId",item.user_id));
        }
    }
    /**
     * Returns true for every menu item, so each one counts as handled and the fragment takes no
     * other action.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return true
    }
    /**
     * Both the talk icon and the promote button of a message open the same bottom share sheet for
     * that message.
     */
    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {


        override  fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            when (view.id) {

                R.id.img_talk, R.id.bt_promote ->{
                    // Builds the sheet from dialog_fenxiao, sets it to the width
                    // CommonUtil.setDialogWidth gives, anchors it to the bottom and lets a touch
                    // outside close it.
                    val inflater = LayoutInflater.from(activity) //创建一个View，简单理解：就是一个要加载布局的对象而不是直接添加到父布局中显示。
                    val layout = inflater.inflate(R.layout.dialog_fenxiao, null)
                    val tvWeixin = layout.findViewById<TextView>(R.id.tv_weixin)
                    val tvCircle = layout.findViewById<TextView>(R.id.tv_circle)
                    val tvPoster = layout.findViewById<TextView>(R.id.tv_poster)
                    val tvCancel = layout.findViewById<TextView>(R.id.tv_cancel)
                    val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
                    CommonUtil.removeSelfFromParent(layout)
                    dialog.setContentView(layout)
                    CommonUtil.setDialogWidth(dialog, activity!!)
                    dialog.window?.setGravity(Gravity.BOTTOM)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.show() //显示对话框
                    // One web share is built from the tapped message's link, title and labels and
                    // used by both share buttons.
                    val web = UMWeb("" + itemList[position].shareurl)
                    web.title = itemList[position].title//标题
                    web.setDescription("来自：" + itemList[position].labels)//描述
                    // Only the first thumbnail is used; a message with no thumbnails is shared without one.
                    itemList[position].thumbs?.firstOrNull()?.let { web.setThumb(UMImage(activity, "" + it.url)) }



                    // The two share buttons differ only in the platform; umShareListener shows the
                    // outcome, and the sheet stays open after a share.
                    tvWeixin.setOnClickListener {
                        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share()
                    }
                    tvCircle.setOnClickListener {
                        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                                .setCallback(umShareListener)
                                .share()
                    }
                    // The poster entry opens WebViewActivity with type 9 and the message's
                    // share_cover_url, then closes the sheet.
                    tvPoster.setOnClickListener {
                        startActivity(Intent(activity, WebViewActivity::class.java).putExtra("type", 9).putExtra("url", itemList[position].share_cover_url))
                        dialog.dismiss()
                    }
                    tvCancel.setOnClickListener { dialog.dismiss() }


            }

        }

    }
    }

    /**
     * Shows a toast when a share succeeds, is cancelled or fails; on failure the toast includes
     * the error.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {
        }

        override fun onResult(p0: SHARE_MEDIA?) {
            showToast(base = this@FindFragment, msg = "分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast(this@FindFragment, "取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            showToast(this@FindFragment, "分享失败" + p1)
        }

    }

    /**
     * Passes every result to the share API first so it can finish its share callbacks, then treats
     * result code 2, whatever the request code, as a place picked in GroupLocationActivity.
     */
    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)

        if (resultCode == 2) {
            // The picked place's name is kept for the "more groups" screen and shown on tvJoin.
            address= data?.getStringExtra("address")?:""
            // Coordinates come back as doubles and are kept as strings; a missing extra gives
            // -1.0, stored as "-1.0" and sent on in that form.
            latitude = data?.getDoubleExtra("latitude", -1.0).toString()
            longtitude = data?.getDoubleExtra("longtitude", -1.0).toString()
            tvJoin?.text=address
            // Sends the picked coordinates, and the reply reloads the recommendations through
            // loadCurrentLocationInfo.
            mPresenter.setCurrentLocation(latitude,longtitude)

           }

    }



    /**
     * The updates it receives are ignored; the position that is sent comes from
     * getLastKnownLocation.
     */
    var locationListener: LocationListener = object : LocationListener {
        //定位信息改变的时候会调用
        override fun onLocationChanged(location: Location?) {
        }

        override fun onProviderDisabled(provider: String) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        }
    }
    /**
     * Request code for the fine and coarse location request in getLocation;
     * onRequestPermissionsResult acts only on results with this code.
     */
    private var LOCATION_CODE = 301

    /**
     * Picks a location provider, preferring network over GPS, then sends the last known position
     * if both location permissions are held. With no provider enabled it opens the location
     * settings and stops; on Android 6.0 and later without both permissions it asks for them and
     * onRequestPermissionsResult picks up from there.
     */
    private fun getLocation() {
        //1.获取位置管理器
        locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        //2.获取位置提供器，GPS或是NetWork
        val providers: List<String> = locationManager!!.getProviders(true)

        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            locationProvider = LocationManager.NETWORK_PROVIDER


        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位

            locationProvider = LocationManager.GPS_PROVIDER

        } else {
            //当没有可用的位置提供器时，跳转到位置设置页面
            val i = Intent()
            i.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            startActivity(i)
            return
        }


        //判断Android版本是否是6.0以上,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有权限
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                //已有权限，开始定位
                locationManager!!.requestLocationUpdates(locationProvider, 3000, 1f, locationListener)
                // The last cached fix can be null when the provider has none yet; then nothing is
                // sent and tvJoin keeps its text.
                val location: Location? = locationManager!!.getLastKnownLocation(locationProvider)
                if (location != null) {
                    // convertAddress writes the place name into tvJoin; its returned string is not
                    // used here.
                    convertAddress(activity!!,latitude = location.latitude,longitude = location.longitude)
                    mPresenter.setCurrentLocation(location.latitude.toString(),location.longitude.toString())
                }


            } else {
                //请求权限 方法
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), LOCATION_CODE)
            }
        } else {

            locationManager!!.requestLocationUpdates(locationProvider, 3000, 1f, locationListener)
            val location: Location? = locationManager!!.getLastKnownLocation(locationProvider)
            if (location != null) {
                convertAddress(activity!!,latitude = location.latitude,longitude = location.longitude)
                mPresenter.setCurrentLocation(location.latitude.toString(),location.longitude.toString())
            }
        }


    }



    /**
     * Reverse-geocodes one point to a short place name, sets it on tvJoin and returns it. With a
     * subLocality of "A" and a thoroughfare of "B", the result is "AB".
     */
    fun convertAddress(context: Context, latitude: Double, longitude: Double): String {
        val mGeocoder = Geocoder(context, Locale.getDefault())
        var mAddresses: MutableList<Address?>
        val mStringBuilder = StringBuilder()
        try {
            // At most one address is asked for, so only the closest match is used.
            mAddresses = mGeocoder.getFromLocation(latitude, longitude, 1)
            if (!mAddresses.isEmpty()) {
                val mAddress = mAddresses[0]!!
                mStringBuilder.append(mAddress.subLocality)
                if (mAddress.thoroughfare != null && mAddress.thoroughfare!!.isNotEmpty()) {
                    // An empty or missing thoroughfare is skipped, leaving the subLocality alone.
                    mStringBuilder.append(mAddress.thoroughfare)
                }
                Logger.e("数据打印 :" + mAddress.subLocality .toString() +"..."+ mAddress.thoroughfare.toString())
                tvJoin?.text=""+mStringBuilder
            }
        } catch (e: IOException) {
            // A geocoder I/O failure leaves tvJoin unchanged and returns an empty string.
            e.printStackTrace()
        }
        return mStringBuilder.toString()
    }


    /**
     * Results match the order of the request in getLocation, fine then coarse, so both must be
     * granted before the provider is chosen again and the last known position is sent.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == LOCATION_CODE) {
            //如果请求被取消，grantResults 为空
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showToast(this@FindFragment, "申请权限")
                try {
                    //获取位置提供器，GPS或是NetWork
                    val providers: List<String> = locationManager!!.getProviders(true)
                    if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                        locationProvider = LocationManager.NETWORK_PROVIDER
                    } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                        // If neither provider is enabled now, locationProvider keeps the value
                        // chosen in getLocation.
                        locationProvider = LocationManager.GPS_PROVIDER

                    }

                    locationManager!!.requestLocationUpdates(locationProvider, 3000, 1f, locationListener)

                    val location: Location? = locationManager!!.getLastKnownLocation(locationProvider)
                    if (location != null) {
                        convertAddress(activity!!,latitude = location.latitude,longitude = location.longitude)
                        mPresenter.setCurrentLocation(location.latitude.toString(),location.longitude.toString())
                    }


                } catch (e: SecurityException) {
                    // A SecurityException from the location calls is only printed, and no position
                    // is sent.
                    e.printStackTrace()
                }
            } else {
                showToast(this@FindFragment, "缺少权限")

            }

        }
    }
        /**
         * Stops the location updates started in getLocation or onRequestPermissionsResult;
         * locationManager is null only when getLocation never ran.
         */
        override fun onDestroy() {
        super.onDestroy()
        if (locationManager != null) {

            //解绑定位业务
            locationManager!!.removeUpdates(locationListener)
        }
    }



}
