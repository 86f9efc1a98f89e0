/*
 * Shows a paged, pull-to-refresh list of communicate items for one group, filtered by a status
 * from the fragment's "name" argument and by a title and type that arrive by broadcast. Every load
 * goes through doRequest, which reads the shared page and isRefresh fields. Refresh paths set page
 * to 1 and isRefresh to true, load more increments page, and loadData then either replaces
 * itemList or appends to the adapter. Item child clicks open action sheets and bottom dialogs that
 * report, block or delete entries, start ticket and participation screens, or share through the
 * social share library. isAudience records that the info-collection web page was opened, so the
 * next onResume reloads from page 1.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.model.bean.CommunicateBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateTypeActivity
import com.tallalia.amazingcircle.ui.adapter.CommunicateAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.recyclerview2.*

class CommunicateItemFragment:BaseFragment(){

    // Set by registerReceiver. Once it is non-null, onStart knows a receiver is already registered
    // and skips registering again.
    private var mDataReceiver: DataReceiver? = null

    // Filled from the arguments in initView and passed unchanged to every list request.
    private var groupId = 0
    // Set to true just before the info-collection web page is launched. onResume clears it and
    // reloads page 1 once.
    private var isAudience = false
    // typeId and title are search filters replaced by DataReceiver. Until a broadcast arrives,
    // requests send 0 and an empty title.
    private var typeId = 0
    private var title = ""
    // Status filter sent with every list request. It starts at 1, and initView may change it to 2
    // or 3 from the "name" argument.
    private var status = 1
    // Rebuilt from the selected item's gmid and the stored token each time a ticket or float
    // dialog opens. The web page launches read it.
    private var infoUrl = ""

    // Backing list handed to the adapter itself. A refresh mutates it in place and then calls
    // notifyDataSetChanged, and the click handlers index it by adapter position.
    var itemList = ArrayList<CommunicateBean.DataBean.ListBean>()
    // Holds only the most recent loaded page. It is cleared on every load more and then passed to
    // addData for appending.
    private val addMoreList = ArrayList<CommunicateBean.DataBean.ListBean>()

    // Read and written through the Preference delegate under key "token", with an empty default.
    // It is embedded into infoUrl.
    private var token by Preference("token", "")
    // Created on first access in initView, wrapping itemList so the list and the adapter share one
    // instance.
    private val mAdapter by lazy {
        CommunicateAdapter(itemList, R.layout.item_main_communicate)
    }


    // Decides three things: whether loadData replaces or appends, whether showLoading shows the
    // pull spinner, and how showError recovers.
    private var isRefresh = true
    // One-based page sent to the server. Page 1 is always paired with isRefresh true.
    private var page = 1


    override fun attachLayoutRes(): Int {
        return R.layout.recyclerview2
    }

    // The spinner is switched on before any request starts, so the first load shows progress. The
    // empty-data layout appears whenever itemList holds no items.
    override fun initView() {
        swipeRefreshLayout.run {
            isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }
        recyclerView.run {
            layoutManager =LinearLayoutManager(activity)
            adapter =  mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            // The load-more listener fires when the list is scrolled to its end, and only while
            // load more is enabled.
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemChildClickListener = this@CommunicateItemFragment.onItemChildClickListener
            setEmptyView(R.layout.empty_data_gray)
        }

        val name = arguments?.getString("name")
        // The arguments bundle is required. A missing "group_id" key yields 0.
        groupId = arguments!!.getInt("group_id")

        // Requires a "name" argument. An empty name, or a name that matches none of the three
        // labels, leaves status at 1.
        if (name?.isNotEmpty()!!) {
            when (name) {
                "招商中" -> status = 1
                "进行中" -> status = 2
                "已结束" -> status = 3
            }
        }
    }
    override fun onStart() {

        // Registered before super.onStart so a keyword broadcast during start already reaches this
        // fragment; only the first start registers, as onDestroy unregisters one receiver.
        if (mDataReceiver == null) registerReceiver()
        super.onStart()
    }





    //懒加载
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads page 1 every time the fragment becomes visible while resumed. A visibility call
        // that arrives while the fragment is not resumed does nothing here.
        if (isVisibleToUser && isResumed) {
            page = 1
            isRefresh = true
            doRequest()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when returning from the info-collection page. An ordinary resume keeps the
        // current list and page.
        if (isAudience){
            isAudience = false
            page = 1
            isRefresh = true
            doRequest()
        }
    }

    override fun lazyLoad() {
       // Uses whatever page and isRefresh hold at that moment; the first time, these are 1 and
       // true.
       doRequest()
    }

    private fun doRequest() {
        // Sends status, title, typeId, groupId and page. A reply with code 0 goes to loadData, and
        // any other code shows the server's msg through showError.
        showLoading()
        RetrofitManager.getService().communicateList(status,title,typeId,groupId, page)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (it.code == 0) {
                        loadData(it.data)
                    }else{
                        showError(it.msg)
                    }
                    // Reached on code 0 or a server message; the network failure path below also
                    // calls hideLoading.
                    hideLoading()
                }, {
                    // A transport or parse failure shows the handled message first and restores
                    // the spinner and load-more state. It then passes the throwable to the shared
                    // error helper.
                    showError(ExceptionHandle.handleException(it))
                    hideLoading()

                    ApiErrorHelper.handleCommonError(App.context,it)
                })
        }

    /*******************************自定义加载事件*********************************/

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load more is disabled while page 1 reloads, so a scroll cannot request page 2
        // mid-refresh. hideLoading or showError re-enables it.
        mAdapter.setEnableLoadMore(false)
        page = 1
        doRequest()
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
            isRefresh = false
            // Clears the pull spinner so only the adapter's load-more footer shows progress.
            swipeRefreshLayout.isRefreshing = false
            // Incremented before the request. A failed page steps it back in showError, so the
            // retry through loadMoreFail asks for the same page again.
            page++
            doRequest()
    }
    fun showLoading() {
        // Only refresh requests turn the spinner on. A load-more request sets it to false because
        // isRefresh is false then.
        swipeRefreshLayout?.isRefreshing = isRefresh
    }

    fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        // Load more is re-enabled only after a refresh, undoing the disable done in the refresh
        // listener.
        if (isRefresh){
            mAdapter.setEnableLoadMore(true)
        }
    }
    fun showError(errorMsg: String) {

        // Called for both server-side and transport errors, so the toast text is either the server
        // msg or the handled exception message.
        showToast(this,errorMsg)
        mAdapter.run {
            // A failed refresh leaves itemList as it was and turns load more back on.
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                // Leaves the footer in its retry state and steps page back to the last loaded page.
                page--
                loadMoreFail()
            }
        }
    }

    // Example: a refresh returning 10 items replaces itemList with those 10. A following page-2
    // load returning 10 more appends them through addData, for 20 rows.
    fun loadData(mBean: CommunicateBean.DataBean) {

        if (isRefresh){
            itemList.clear()
            // Refresh copies the items into the existing list instead of assigning a new one,
            // because the adapter holds this same instance.
            itemList.addAll(mBean.messagelist)
        }else{
            addMoreList.clear()
            addMoreList.addAll(mBean.messagelist)
        }
        mAdapter.run {
            if (isRefresh) {
                // itemList has already been replaced in place, so a full redraw is enough. Load
                // more instead uses addData, which appends and notifies the adapter.
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }

            // When has_more is false, loadMoreEnd receives isRefresh as its flag. With has_more
            // true, the footer returns to its ready state so the next scroll can load another
            // page.
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    /**************************************点击事件************************************************************/
   internal fun report(message_id:Int){
       // Shows the server's msg whatever its code. Only a transport failure goes to the shared
       // error helper.
       RetrofitManager.getService().report(message_id)
               .compose(SchedulerUtils.ioToMain())
               .retryWhen(RetryWithDelay())
               .subscribe({
                   showToast(this,it.msg)
               },{
                   ApiErrorHelper.handleCommonError(App.context,it)
               })
   }

    internal fun blackUser(userId:Int){
        // On any reply, this toasts the msg and reloads from page 1, so the list comes back from
        // the server after the block. An exception thrown while starting the reload goes to crash
        // reporting.
        RetrofitManager.getService().black_users(userId)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    showToast(this,it.msg)
                    try {
                        isRefresh=true
                        page=1
                        doRequest()
                    }catch (e:Exception){
                        CrashReport.postCatchedException(e)
                    }

                },{
                    ApiErrorHelper.handleCommonError(App.context,it)
                })
    }

    // On success, removes the row at the position the sheet was opened for. If that index is no
    // longer valid, the exception is posted to crash reporting and not thrown.
    internal fun blackEvent(eventId:Int,position:Int){
        RetrofitManager.getService().black_events(eventId)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    try {
                        itemList.removeAt(position)
                        mAdapter.notifyItemRemoved(position)
                        mAdapter.notifyDataSetChanged()
                    }catch (e:Exception){
                        CrashReport.postCatchedException(e)
                    }

                },{
                    ApiErrorHelper.handleCommonError(App.context,it)
                })
    }
    // Same removal as blackEvent, keyed by position, once the server answers the delete. A removal
    // error goes to crash reporting.
    internal fun delete(position:Int,message_id:Int){
        RetrofitManager.getService().delete(message_id)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    try {
                        itemList.removeAt(position)
                        mAdapter.notifyItemRemoved(position)
                        mAdapter.notifyDataSetChanged()
                    }catch (e:Exception){
                        CrashReport.postCatchedException(e)
                    }

                },{
                    ApiErrorHelper.handleCommonError(App.context,it)
                })

    }

    /**
     * 列表子控件点击事件
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view.id) {
            R.id.bt_buy_now -> {//立即购买

                // Opens goods details using the item's message_id.
                GoodsDetailsActivity.actionStart(activity!!,itemList[position].message_id)

            }
            // Shares the item directly, using its first thumbnail or an empty string when it has
            // none.
            R.id.iv_share -> share(itemList[position].share_title, itemList[position].share_desc, itemList[position].shareurl, itemList[position].thumbs.firstOrNull()?.url ?: "", itemList[position].share_cover_url)
            R.id.btn_canvass -> {
                // Opens the participation dialog for this item's gmid. The position is kept so the
                // dialog can check the item's flags.
                showFloatButtonDialog(itemList[position].gmid,position)
            }
            R.id.btn_tickets ->{
                    // An isapply of 1 only shows a toast. Otherwise the ticket dialog opens.
                    if (itemList[position].isapply==1){
                        showToast(this,"您已报名")
                    }else {
                        buyTicket(position)
                    }
            }
            R.id.ll_more -> {
                //更多操作：举报、屏蔽、删除
                MyActionSheetDialog(activity!!).builder().setCancelable(true).setCanceledOnTouchOutside(true).apply {
                    // The report, block-user and block-event entries are added only for items
                    // whose is_sponsor is not 1.
                    if (itemList[position].is_sponsor!=1) {
                        addSheetItem("举报用户", MyActionSheetDialog.SheetItemColor.Black,
                                object : MyActionSheetDialog.OnSheetItemClickListener {
                                    override fun onClick(which: Int) {
                                        report(itemList[position].message_id)

                                    }
                                })
                                .addSheetItem("屏蔽用户", MyActionSheetDialog.SheetItemColor.Black,
                                        object : MyActionSheetDialog.OnSheetItemClickListener {
                                            override fun onClick(which: Int) {
                                                blackUser(itemList[position].user_id)
                                            }
                                        })
                                .addSheetItem("屏蔽事件", MyActionSheetDialog.SheetItemColor.Black,
                                        object : MyActionSheetDialog.OnSheetItemClickListener {
                                            override fun onClick(which: Int) {
                                                blackEvent(itemList[position].message_id,position)
                                            }
                                        })
                    }
                    if (itemList[position].ismaster==1) {
                        // Only when ismaster is 1 and category is not 2 is the delete entry added.
                        // That branch shows the sheet and returns at once, so show is not called
                        // twice.
                        if (itemList[position].category!=2) {//作者自己的事件可以删除（category为2时除外）
                            addSheetItem("删除事件", MyActionSheetDialog.SheetItemColor.Red,
                                    object : MyActionSheetDialog.OnSheetItemClickListener {
                                        override fun onClick(which: Int) {

                                            delete(position,itemList[position].message_id)
                                        }
                                    }).show()
                            return@OnItemChildClickListener
                        }
                    }


                    // Reached whenever no delete entry was added. For a sponsor item that is not
                    // deletable, the sheet opens with no entries.
                    show()
                }


            }
        }
    }
    //分享回调
    private val umShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA?) {

        }

        // Toasts only; the list is not reloaded after a share.
        override fun onResult(share_media: SHARE_MEDIA?) {

            showToast(this@CommunicateItemFragment, "分享成功")
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
            showToast(this@CommunicateItemFragment, "取消分享")
        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            showToast(this@CommunicateItemFragment, "分享失败")
        }
    }

    // Each of the first three buttons checks its own item flag (isbunk, issponsor, isjoin). If the
    // flag is not set, the button starts CommunicateTypeActivity with gmid, a type of "1", "2" or
    // "3", and request code 101, 102 or 103. onActivityResult does nothing beyond super, so
    // returning from those screens does not reload.
    internal fun showFloatButtonDialog(gMid :Int ,pos:Int) {//+号键的弹窗
        val view = View.inflate(activity, R.layout.dialog_cloud_communicate, null)

        val ivPartake = view.findViewById<View>(R.id.iv_partake) as ImageView
        val ivSponsor = view.findViewById<View>(R.id.iv_sponsor) as ImageView
        val ivCooperate = view.findViewById<View>(R.id.iv_cooperate) as ImageView
        val ivAudience = view.findViewById<View>(R.id.iv_audience) as ImageView
        val layoutShare = view.findViewById<View>(R.id.layout_share) as LinearLayout

        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, activity!!)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)


        // Relative web path built from the item's gmid and the token. Each web launch from this
        // dialog uses the value set here.
        infoUrl ="h5/#/infoCollect?gmid=${itemList[pos].gmid}&token=$token&type=1"
        ivPartake.setOnClickListener {
            if(itemList[pos].isbunk==1) {
                showToast(this, "您已参与")
            }else{
                startActivityForResult(Intent(activity, CommunicateTypeActivity::class.java).putExtra("gmid", gMid).putExtra("type", "1"), 101)
                dialog.dismiss()
            }
        }
        ivSponsor.setOnClickListener {
            if(itemList[pos].issponsor==1){
                showToast(this,"您已赞助")
            }else {
                startActivityForResult(Intent(activity, CommunicateTypeActivity::class.java).putExtra("gmid", gMid).putExtra("type", "2"), 102)
                dialog.dismiss()
            }
        }
        ivCooperate.setOnClickListener {
            if(itemList[pos].isjoin==1){
                showToast(this,"您已合作")
            }else {
                startActivityForResult(Intent(activity, CommunicateTypeActivity::class.java).putExtra("gmid", gMid).putExtra("type", "3"), 103)
                dialog.dismiss()
            }
        }
        ivAudience.setOnClickListener {
            if (itemList[pos].isapply==1){
                showToast(this,"您已报名")
            }else{
                // Set before startActivity, so the onResume that runs on return reloads page 1.
                isAudience = true
                startActivity(Intent(activity, WebViewActivity::class.java)
                        .putExtra("type", 13).putExtra("url", infoUrl))
                dialog.dismiss()
            }
        }

        layoutShare.setOnClickListener {
            val title = itemList[pos].share_title
            val desc = itemList[pos].share_desc
            val url = itemList[pos].shareurl
            // Uses the first thumbnail when present; an item with no thumbnails gives an empty string.
            val thumbs = itemList[pos].thumbs.firstOrNull()?.url ?: ""
            val cover = itemList[pos].share_cover_url
            // The dialog is dismissed before the share dialog opens, so only one bottom dialog is
            // shown at a time.
            dialog.dismiss()
            share(title, desc, url, thumbs,cover)
        }

        dialog.show()
    }
    /**
     * 购买门票
     */
    internal fun buyTicket(pos:Int) {
        // The dialog is shown at once with its layout values. The price is filled in later, when
        // the buyTickets request returns.
        val layout = View.inflate(activity, R.layout.dialog_buy_ticket, null)
        val ivClose = layout.findViewById<View>(R.id.iv_close) as ImageView
        val tvPrice = layout.findViewById<View>(R.id.tv_price) as TextView
        val tvEnrolled = layout.findViewById<View>(R.id.tv_enrolled) as TextView
        var payFee = ""
        var payUrl = ""

        RetrofitManager.getService().buyTickets(itemList[pos].gmid)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (it.code==0){
                        payFee = it.data.payfee
                        payUrl = it.data.payurl
                        // Example: a payfee of "30" is shown as "¥30". A nonzero code shows the
                        // msg and leaves the price untouched.
                        tvPrice.text = "¥$payFee"
                    }else{
                        showToast(this,it.msg)
                    }


                },{
                    ApiErrorHelper.handleCommonError(App.context,it)
                })


        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(layout)
        dialog.setContentView(layout)
        // The dialog width is set only while the fragment is attached to an activity.
        activity?.also {
            CommonUtil.setDialogWidth(dialog,it)
        }
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        infoUrl ="h5/#/infoCollect?gmid=${itemList[pos].gmid}&token=$token&type=1"

        ivClose.setOnClickListener { dialog.dismiss() }

        // Same sign-up path as the audience button: a toast if isapply is 1, otherwise the
        // info-collection page opens and isAudience is set.
        tvEnrolled.setOnClickListener {
            if (itemList[pos].isapply==1){
                showToast(this,"您已报名")
            }else{
                isAudience = true
                startActivity(Intent(activity, WebViewActivity::class.java)
                        .putExtra("type", 13).putExtra("url", infoUrl))
                dialog.dismiss()
            }

        }

    }

    // Builds a single share object that both share buttons use. Concatenating "" turns url and
    // thumbs into Strings for the share library, and an empty desc falls back to the slogan
    // resource.
    private fun share(title: String, desc: String, url: String, thumbs: String,cover:String) {
        val layout = View.inflate(activity, R.layout.dialog_fenxiao, null)
        val tvWeiXin = layout.findViewById<View>(R.id.tv_weixin) as TextView
        val tvCircle = layout.findViewById<View>(R.id.tv_friend) as TextView
        val tvPoster = layout.findViewById<View>(R.id.tv_poster) as TextView

        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(layout)
        dialog.setContentView(layout)
        CommonUtil.setDialogWidth(dialog, activity!!)
        dialog.window?.setGravity(Gravity.BOTTOM)//底部弹出
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        val web = UMWeb("" + url)
        web.title = title
        web.setThumb(UMImage(activity, "" + thumbs))//图标
        if(desc.isEmpty()){
            web.description = resources.getString(R.string.slogan)
        }else {
            web.description = desc
        }
        tvWeiXin.setOnClickListener {
            // Shares the page to one chat platform and reports the result through
            // umShareListener's toasts.
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share()
            dialog.dismiss()
        }
        tvCircle.setOnClickListener {
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share()
            dialog.dismiss()
        }
        tvPoster.setOnClickListener {
            // The poster option does not use the share library. It opens the cover url in the web
            // page screen with type 9.
            startActivity(Intent(activity, WebViewActivity::class.java)
                    .putExtra("type", 9)
                    .putExtra("url",cover))
            dialog.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


    }

    /**
     * 接收搜索的关键字
     */
    inner class DataReceiver: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            // Replaces both search filters from the broadcast extras, with type defaulting to 0.
            // It then reloads from page 1, so results from earlier pages are replaced.
            title = intent.getStringExtra("key")
           typeId = intent.getIntExtra("type",0)

            page = 1
            isRefresh = true
            doRequest()

        }
    }

    /**
     * 注册广播
     */
    private fun registerReceiver() {
        mDataReceiver = DataReceiver()
        val filter = IntentFilter()
        // Listens only for the "data2" action, registered on the host activity rather than on the
        // fragment.
        filter.addAction("data2")
        activity?.registerReceiver(mDataReceiver, filter)

    }

    override fun onDestroy() {
        super.onDestroy()

        // Undoes the single registration made in onStart, using the receiver kept in
        // mDataReceiver.
        activity?.unregisterReceiver(mDataReceiver)

    }


}
