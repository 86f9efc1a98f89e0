/*
 * Shows a paged list of the user's launched events and drives the actions available on each one.
 * The list is loaded through doRequest, filtered by an index taken from the "name" argument, and
 * paged by page. Swipe-refresh and load-more set isRefresh and page before each call; loadData,
 * showError and hideLoading then read isRefresh to either replace or append results. The manage
 * popup can open other screens, share, cancel or delete an item, or start a live stream. Starting
 * a stream first shows a dialog listing the item's areas; onItemClickListener2 then uses the gId,
 * disList and mHandler left behind by that dialog.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.LaunchLiveBean
import com.tallalia.amazingcircle.mvp.model.bean.MyLaunchedBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.CheckAudienceActivity
import com.tallalia.amazingcircle.ui.activity.group.CheckIncomeActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateDetailActivity
import com.tallalia.amazingcircle.ui.activity.group.MixAudioActivity
import com.tallalia.amazingcircle.ui.adapter.DiscussAdapter
import com.tallalia.amazingcircle.ui.adapter.LaunchAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showCenterToast
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.CommunicatePopupView
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.recyclerview2.*

class LaunchFragment : BaseFragment() {

    // Holds the gmid of the item whose area dialog was last opened. onItemClickListener2 reads it
    // when starting the stream and passes it to MixAudioActivity.
    internal  var gId = 0
    // Status filter sent as the first argument of launchedList. It stays 0 unless initView matches
    // the "name" argument to one of its prefixes.
    private var index = 0

    // Set after dAdapter is bound to its first dialog RecyclerView. Later dialogs only assign
    // rv.adapter and skip the bind and the listener setup.
    internal var isBind = false //进入直播间的item是否已经绑定了
    // Replaced each time an area dialog is shown. The new handler closes over that dialog, so a
    // message with what == 1 dismisses only the most recently shown one.
    internal var mHandler: Handler? = null

    // Backing list of dAdapter, filled from the chosen item's bunk_list. onItemClickListener2
    // indexes it by position, so it must match what the dialog shows.
    internal var disList = ArrayList<MyLaunchedBean.DataBean.ListBean.Discuss>()
    // Backing list of mAdapter. All click handlers index it by adapter position, so it must stay
    // in step with the adapter.
    internal var itemList = ArrayList<MyLaunchedBean.DataBean.ListBean>()
    // Scratch list holding only the newest page during load-more, before loadData hands it to
    // mAdapter.addData.
    private var addMoreList = ArrayList<MyLaunchedBean.DataBean.ListBean>()

    // Created on first access over itemList, so the adapter and this fragment share one list
    // instance.
    private val mAdapter: LaunchAdapter by lazy { LaunchAdapter(itemList, R.layout.item_enrolled) }

    // Lazy like mAdapter; the same instance is reused by every area dialog, because the dialogs
    // share disList.
    internal val dAdapter: DiscussAdapter by lazy { DiscussAdapter(disList, R.layout.item_discuss) }

    // True for the first load, a swipe refresh, or a reload after cancel or delete; false only
    // during load-more. It decides whether results replace or extend the list, and whether a
    // failure rolls back page.
    internal var isRefresh = true
    // One-based page sent to launchedList. It is reset to 1 on refresh and increased on load-more.
    internal var page = 1

    // Load-more is switched off while a refresh runs, so both requests cannot race. hideLoading or
    // showError switches it back on when the refresh ends.
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        doRequest()
    }

    // Stops the refresh spinner first, so only the load-more footer shows progress. Example: page
    // goes from 1 to 2; if that request fails, showError sets it back to 1, and the retry asks for
    // 2 again.
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        page++
        doRequest()
    }

    // Opens the detail screen for the tapped item with type "1".
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        startActivity(
            Intent(activity, CommunicateDetailActivity::class.java)
                .putExtra("gmid", itemList[position].gmid)
                .putExtra("type", "1")
        )
    }

    // Handles the two child views of an item: tv_manage opens an action popup, and tv_launch_enter
    // opens the event.
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view:View, position: Int ->
        when (view.id) {
            R.id.tv_manage -> {
                // The popup is anchored at the tapped view and shifted 6dp left. The item's state
                // is passed in, so CommunicatePopupView chooses which actions to show; its result
                // indices are handled below.
                XPopup.Builder(activity)
                        .atView(view)
                        .hasShadowBg(false)
                        .offsetX(-DisplayManager.dip2px(6f))
                        .asCustom(
                                CommunicatePopupView(activity as FragmentActivity, itemList[position].state, object : CommunicatePopupView.popItemClickListener {

                                    // This index comes from the popup and shadows the fragment's
                                    // index field only inside this method. The filter used by
                                    // doRequest is not changed.
                                    override fun result(index: Int) {
                                        when (index) {
                                            0 -> //查看听众
                                                startActivity(
                                                    Intent(activity, CheckAudienceActivity::class.java)
                                                        .putExtra("gmid", itemList[position].gmid)
                                                )
                                            // Going live has two preconditions. The account must
                                            // pass the isauth check, and camera plus microphone
                                            // permission must be granted.
                                            1 -> { //进入直播

                                                // Only isauth == 1 may continue. Any other value
                                                // sends the user to AuthBaseInfoActivity to fill in
                                                // their details.
                                                if (itemList[position].isauth == 1) {
                                                    val rxPermissions = RxPermissions(this@LaunchFragment)
                                                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                                            .subscribe({ aBoolean ->
                                                                if (aBoolean!!) {
                                                                    // An item with islive == 1 is blocked with a toast,
                                                                    // and no area dialog opens.
                                                                    if (itemList[position].islive == 1) {
                                                                        showToast(this@LaunchFragment, "活动未开始，暂不能发起。")
                                                                    } else {
                                                                        // gId and disList are set before the dialog appears,
                                                                        // because onItemClickListener2 reads both once an
                                                                        // area is tapped.
                                                                        gId = itemList[position].gmid
                                                                        disList.clear()
                                                                        disList.addAll(itemList[position].bunk_list)
                                                                        // A fresh view is inflated on every open. The shared
                                                                        // dAdapter is attached to its RecyclerView.
                                                                        val view = View.inflate(activity, R.layout.dialog_select_discuss, null)
                                                                        val rv = view.findViewById<View>(R.id.rv) as RecyclerView
                                                                        rv.layoutManager = LinearLayoutManager(activity)
                                                                        rv.itemAnimator = DefaultItemAnimator()
                                                                        rv.setHasFixedSize(true)
                                                                        rv.adapter = dAdapter
                                                                        if (!isBind) {
                                                                            dAdapter.bindToRecyclerView(rv)
                                                                            dAdapter.setOnItemClickListener(onItemClickListener2)
                                                                            isBind = true
                                                                        }

                                                                        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
                                                                        // Detaches the view from any parent before
                                                                        // setContentView, which would fail if the view
                                                                        // already had one.
                                                                        CommonUtil.removeSelfFromParent(view)
                                                                        dialog.setContentView(view)
                                                                        activity?.let { CommonUtil.setDialogWidth(dialog, it) }
                                                                        val window = dialog.window
                                                                        window?.setGravity(Gravity.CENTER)
                                                                        dialog.setCanceledOnTouchOutside(true)
                                                                        dialog.show()

                                                                        // The handler is created only after show(). It lets
                                                                        // the launchLive success callback close this dialog
                                                                        // without holding a reference to it.
                                                                        mHandler = object : Handler() {
                                                                            override fun handleMessage(msg: Message) {
                                                                                if (msg.what == 1) {
                                                                                    dialog.dismiss()
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    // Reached when either permission is refused, since
                                                                    // RxPermissions emits one combined result for the
                                                                    // request.
                                                                    showToast(this@LaunchFragment, "暂未授权")

                                                                }
                                                            }, Consumer<Throwable> { t -> Logger.e("onError :", t.toString()) }, Action { })
                                                } else {
                                                    startActivity(Intent(activity, AuthBaseInfoActivity::class.java))
                                                }


                                            }

                                            // Passes the item's title and begin and end times,
                                            // along with gmid, to the income screen.
                                            2 -> //查看收益
                                                startActivity(
                                                    Intent(activity, CheckIncomeActivity::class.java)
                                                        .putExtra("gmid", itemList[position].gmid)
                                                        .putExtra("name", itemList[position].title)
                                                        .putExtra("begin", itemList[position].begintime)
                                                        .putExtra("end", itemList[position].endtime)
                                                )
                                            // Hands the item's share fields to share(), which
                                            // builds the share sheet.
                                            3 -> //分享
                                                share(
                                                    itemList[position].share_title, itemList[position].share_desc, itemList[position].shareurl,
                                                    itemList[position].images, itemList[position].share_cover_url
                                                )
                                            // Cancel: after the user confirms, the request is
                                            // retried through RetryWithDelay before any error
                                            // reaches ApiErrorHelper.
                                            4 -> //取消
                                                AlertDialogIOS(activity)
                                                    .builder()
                                                    .setTitle("是否删除？")
                                                    .setMsg("云交会招商期间方可取消，所有已参与的商户费用将原路返回。")
                                                    .setPositiveButton("确定") {
                                                        RetrofitManager.getService()
                                                            .cancelCommunicate(itemList[position].gmid)
                                                            .compose(SchedulerUtils.ioToMain())
                                                            .retryWhen(RetryWithDelay())
                                                            .subscribe(object : Consumer<BaseBean> {
                                                                override fun accept(results: BaseBean) {
                                                                    // On code 0, the list reloads from page 1 as a
                                                                    // refresh, so the changed item shows its new state.
                                                                    // Any other code shows the server's msg.
                                                                    if (results.code == 0) {
                                                                        showToast(this@LaunchFragment, "已取消")
                                                                        isRefresh = true
                                                                        page = 1
                                                                        doRequest()
                                                                    } else showToast(
                                                                        this@LaunchFragment,
                                                                        results.msg
                                                                    )
                                                                }

                                                            }, Consumer<Throwable> { t ->
                                                                ApiErrorHelper.handleCommonError(App.context, t)
                                                            })
                                                    }
                                                    .setNegativeButton("取消") { }
                                                    .show()

                                            // Delete works like cancel, but it sends gmid as a
                                            // String to delCommunicate.
                                            5 -> //删除
                                                AlertDialogIOS(activity)
                                                    .builder()
                                                    .setTitle("是否删除？")
                                                    .setMsg("云交会一旦删除，所有参与方将均不可见，请谨慎操作。")
                                                    .setPositiveButton("确定") {
                                                        RetrofitManager.getService()
                                                            .delCommunicate(itemList[position].gmid.toString())
                                                            .compose(SchedulerUtils.ioToMain())
                                                            .retryWhen(RetryWithDelay())
                                                            .subscribe(object : Consumer<BaseBean> {
                                                                override fun accept(results: BaseBean) {
                                                                    // A successful delete also reloads from page 1, so
                                                                    // the removed item drops out of itemList and the
                                                                    // adapter together.
                                                                    if (results.code == 0) {
                                                                        showToast(this@LaunchFragment, "已删除")
                                                                        isRefresh = true
                                                                        page = 1
                                                                        doRequest()
                                                                    } else showToast(
                                                                        this@LaunchFragment,
                                                                        results.msg
                                                                    )
                                                                }

                                                            }, Consumer<Throwable> { t ->
                                                                ApiErrorHelper.handleCommonError(App.context, t)
                                                            })
                                                    }
                                                    .setNegativeButton("取消") { }
                                                    .show()
                                        }
                                    }
                                }))
                                .show()

                    }
            R.id.tv_launch_enter -> {
                // Entry is refused while state is 1. Every other state opens CommunicateActivity
                // with the item's gmid.
                if (itemList[position].state == 1) { //活动未开始
                        showToast(this@LaunchFragment, "云交会还未开始")
                    } else { //进入云交会
                        startActivity(
                            Intent(activity, CommunicateActivity::class.java)
                            .putExtra("gmid", itemList[position].gmid)
                        )
                    }
                }
            }

        }


    // Handles a tap on an area in the dialog opened by option 1. position indexes disList, and gId
    // is the gmid stored when that dialog opened.
    internal val onItemClickListener2 = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (disList[position].islive == 2) {
            showToast(this, "该活动区已在直播")
        } else {
            AlertDialogIOS(activity)
                .builder()
                .setTitle("是否开启直播？")
                .setMsg("")
                .setPositiveButton("确定") {
                    // The toast is shown before launchLive is called, so the user sees feedback
                    // while the request and any retries run.
                    showCenterToast(this@LaunchFragment, "等待开启直播")
                    // bunk_id is stored as a String and parsed here and again below. It must be a
                    // decimal integer string, or Integer.parseInt throws NumberFormatException.
                    RetrofitManager.getService()
                        .launchLive(Integer.parseInt(disList[position].bunk_id), gId)
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe(object : Consumer<LaunchLiveBean> {
                            override fun accept(results: LaunchLiveBean) {
                                if (results.code == 0) {
                                    // Message what = 1 is the only value mHandler acts on; it
                                    // dismisses the area dialog. The call is skipped when mHandler
                                    // is still null.
                                    val msg = Message()
                                    msg.what = 1
                                    mHandler?.sendMessage(msg)

                                    // The live screen gets the room token and push URL from the
                                    // response, along with gId and the area id.
                                    startActivity(Intent(activity, MixAudioActivity::class.java)
                                        .putExtra("name", results.data.username)
                                        .putExtra("avatar", results.data.avatar)
                                        .putExtra("url", results.data.shareurl)
                                        .putExtra("title", results.data.share_title)
                                        .putExtra("desc", results.data.share_desc)
                                        .putExtra("token", results.data.roomtoken)
                                        .putExtra("gmid", gId)
                                        .putExtra("bunk_id", Integer.parseInt(disList[position].bunk_id))
                                        .putExtra("push", results.data.push_url)
                                    )


                                } else showToast(this@LaunchFragment, results.msg)
                            }

                        }, Consumer<Throwable> { t ->
                            ApiErrorHelper.handleCommonError(App.context, t)
                        })
                }
                .setNegativeButton("取消") { }
                .show()
        }
    }
    // One listener is shared by both share buttons in share(). Only result, error and cancel show
    // feedback; onStart does nothing.
    private val umShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA?) {

        }

        override fun onResult(share_media: SHARE_MEDIA?) {
            showToast(this@LaunchFragment, "分享成功")

        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            showToast(this@LaunchFragment, "分享失败")
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
            showToast(this@LaunchFragment, "取消分享")


        }
    }

    // This layout supplies the swipeRefreshLayout and recyclerView that the rest of the class
    // reaches through synthetic properties.
    override fun attachLayoutRes(): Int {
        return R.layout.recyclerview2
    }

    override fun initView() {
        // The spinner is turned on before the first request, because lazyLoad calls doRequest with
        // isRefresh still at its initial true.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Binding mAdapter to recyclerView lets it manage the load-more footer and the empty view
        // set below.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener
        // Shown when itemList is empty after a load.
        mAdapter.setEmptyView(R.layout.empty_data)

        // A null or empty argument leaves index at 0. The checks are not exclusive, so if several
        // prefixes matched, the last one would win.
        val name = arguments?.getString("name")
        if (name!=null && (name.isNotEmpty())){
            if (name.startsWith("全部")) index = 0
            if (name.startsWith("招商中")) index = 1
            if (name.startsWith("进行中")) index = 2
            if (name.startsWith("已完成")) index = 3
        }
    }

    // The first load uses the initial values: isRefresh true, page 1, and the index set in
    // initView.
    override fun lazyLoad() {
        doRequest()

    }

    // Sends index and page to launchedList and retries through RetryWithDelay. Code 0 goes to
    // loadData; any other code or a thrown error goes to showError. hideLoading runs on both
    // paths.
    internal fun doRequest() {
        showLoading()

        RetrofitManager.getService().launchedList(index, page)
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())//可选操作，网络不好的时候重试
            .subscribe(object : Consumer<MyLaunchedBean> {
                override fun accept(results: MyLaunchedBean) {
                    if (results.code == 0) {
                        loadData(results.data)
                    } else showError(results.msg)
                    // hideLoading runs after loadData or showError, so a refresh re-enables
                    // load-more only after the adapter state is settled.
                    hideLoading()
                }

            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    // ExceptionHandle turns the Throwable into a message for showError, which also
                    // rolls back page after a failed load-more. ApiErrorHelper then handles the
                    // common error cases.
                    showError(ExceptionHandle.handleException(t))
                    hideLoading()
                    ApiErrorHelper.handleCommonError(App.context, t)
                }

            })


    }

    // Shows the spinner only for refreshes; during load-more the adapter footer shows progress.
    fun showLoading() {
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    // Reverses the step in onRefreshListener that turned off load-more. After a load-more, the
    // footer state is left to loadData or showError.
    fun hideLoading() {
        if (swipeRefreshLayout !=null)
        swipeRefreshLayout.isRefreshing = false
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)

        }
    }

    // A failed refresh re-enables load-more so the list can still page later. A failed load-more
    // marks the footer as failed, and page steps back so the retry asks for the same page.
    fun showError(errorMsg: String) {
       showToast(this, errorMsg)
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)

        } else {
            mAdapter.loadMoreFail()
            page--
        }
    }

    // A refresh replaces itemList and redraws everything. Load-more appends only the new page
    // through addData, which also updates itemList, because the adapter wraps that list.
    fun loadData(mBean: MyLaunchedBean.DataBean) {

        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else
            mAdapter.addData(addMoreList)

        // When the server reports no more pages, loadMoreEnd receives isRefresh, so the end footer
        // is handled differently for a single refreshed page than at the end of paging. Otherwise
        // loadMoreComplete readies the next request.
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }

    }


    // Shows a bottom sheet with three targets. Both WeChat options share one UMWeb built from url,
    // title, thumbnail and description; the poster option opens cover in WebViewActivity.
    internal fun share(title: String, desc: String, url: String, thumbs: String, cover: String) {
        val view = View.inflate(activity, R.layout.dialog_fenxiao, null)
        val tv_weixin = view.findViewById<View>(R.id.tv_weixin) as TextView
        val tv_circle = view.findViewById<View>(R.id.tv_circle) as TextView
        val tv_poster = view.findViewById<View>(R.id.tv_poster) as TextView
        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        // activity is cast to Activity without a null check, so share must be called while the
        // fragment is attached.
        CommonUtil.setDialogWidth(dialog, activity as Activity)
        val window = dialog.window
        window?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        val web = UMWeb("" + url)
        web.title = title//标题
        web.setThumb(UMImage(this@LaunchFragment.activity, "" + thumbs))
        // An empty desc is replaced by the app's slogan string.
        if (desc.isEmpty()) web.setDescription(resources.getString(R.string.slogan))
        else web.setDescription(desc)
        tv_weixin.setOnClickListener {
            ShareAction(this@LaunchFragment.activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(umShareListener)
                .share()
            // The sheet closes right after share() is called; the result arrives later through
            // umShareListener.
            dialog.dismiss()
        }
        tv_circle.setOnClickListener {
            ShareAction(this@LaunchFragment.activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umShareListener)
                .share()
            dialog.dismiss()
        }
        // The poster option does not use the UMWeb. It opens cover in WebViewActivity with type 9.
        tv_poster.setOnClickListener {
            startActivity(
                Intent(activity, WebViewActivity::class.java)
                .putExtra("type", 9)
                .putExtra("url", cover)

            )
            dialog.dismiss()
        }

    }
}
