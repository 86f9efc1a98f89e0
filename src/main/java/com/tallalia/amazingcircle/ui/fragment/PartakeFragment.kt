/*
 * Shows a paged, swipe-to-refresh list of the user's partake entries, filtered by a status index
 * taken from the fragment's "name" argument. Taps on a row or its buttons lead to detail, chat,
 * payment, partner, live-streaming and invoice flows. Every load goes through doRequest, which
 * reads index and page. Each caller sets the isRefresh flag before that call, and the flag decides
 * whether the spinner shows, whether loadData replaces or appends, and how showError recovers.
 * itemList is given to the adapter at construction and refilled in place, and click handlers read
 * rows from it by adapter position.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.LaunchLiveBean
import com.tallalia.amazingcircle.mvp.model.bean.MyPartakeBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.AuthBaseInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateDetailActivity
import com.tallalia.amazingcircle.ui.activity.group.LetterPartnerActivity
import com.tallalia.amazingcircle.ui.activity.group.MixAudioActivity
import com.tallalia.amazingcircle.ui.adapter.PartakeAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showCenterToast
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.recyclerview2.*

class PartakeFragment : BaseFragment() {

    // Status filter sent to partakeList as a string. It is set once in initView from the name
    // argument and defaults to 0.
    private var index: Int = 0
    // Backing list handed to PartakeAdapter. Refreshes clear and refill it in place rather than
    // assigning a new list, so the adapter keeps the same reference.
    private var itemList = ArrayList<MyPartakeBean.DataBean.ListBean>()
    // Scratch list that holds only the newest page during a load-more, so addData receives just
    // the new rows.
    private val addMoreList = ArrayList<MyPartakeBean.DataBean.ListBean>()
    // Built lazily on first use in initView, with itemList as its data.
    private val mAdapter: PartakeAdapter by lazy { PartakeAdapter(itemList, R.layout.item_enrolled) }
    // When true, the next response replaces the list; when false, it is appended. Every path that
    // calls doRequest sets this first, because showLoading, hideLoading, showError and loadData
    // all read it.
    private var isRefresh = true
    // One-based page number. It is incremented before a load-more request and stepped back by
    // showError if that request fails.
    private var page = 1

    override fun attachLayoutRes(): Int {
        return R.layout.recyclerview2
    }

    override fun initView() {
        // The spinner shows at once because the first load comes later from lazyLoad, with
        // isRefresh still at its initial true.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.apply {
            bindToRecyclerView(recyclerView)
            // Bound to recyclerView so the adapter calls the listener when the user scrolls to the
            // load-more footer.
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            onItemClickListener = this@PartakeFragment.onItemClickListener
            onItemChildClickListener = this@PartakeFragment.onItemChildClickListener
            // Shown by the adapter while it has no rows.
            setEmptyView(R.layout.empty_data)
        }
        // Requires a "name" argument: if arguments or the string is null, the !! throws. An empty
        // name, or one with none of the four prefixes, leaves index at 0. The prefixes map to 0,
        // 1, 3 and 4, and these values go to the server unchanged.
        val name = arguments?.getString("name")
        if (name!!.length > 0) {
            if (name.startsWith("全部")) {
                index = 0
            }
            if (name.startsWith("招商中")) {
                index = 1
            }
            if (name.startsWith("进行中")) {
                index = 3
            }
            if (name.startsWith("已完成")) {
                index = 4
            }
        }
    }

    // The first request runs with isRefresh true and page 1 from their defaults, so it behaves as
    // a refresh.
    override fun lazyLoad() {
        doRequest()
    }

    // Pull-to-refresh turns off load-more while page one is fetched, so a scroll cannot start an
    // append at the same time. hideLoading turns it back on.
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        mAdapter.setEnableLoadMore(false)
        page = 1
        doRequest()
    }
    // Load-more clears the pull spinner, since the adapter footer shows progress instead. It then
    // advances the page, for example from 2 to 3, before requesting.
    private val onRequestLoadMoreListener =
        BaseQuickAdapter.RequestLoadMoreListener {
            isRefresh = false
            swipeRefreshLayout.isRefreshing = false
            page++
            doRequest()

        }

    // A row tap opens the detail screen with the row's gmid and a fixed type of "2".
    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, position ->
            startActivity(
                Intent(activity, CommunicateDetailActivity::class.java).putExtra(
                    "gmid",
                    itemList[position].gmid
                ).putExtra("type", "2")
            )
        }

    // Handles button taps inside a row, dispatched by view id. Every branch reads the row from
    // itemList at the given position, and ids not listed do nothing.
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view.id) {
            R.id.tv_partake_enter -> {
                startActivity(
                    Intent(activity, CommunicateActivity::class.java).putExtra(
                        "gmid",
                        itemList[position].gmid
                    )
                )
            }

            // Goes to the same screen with the same extra as tv_partake_enter.
            R.id.tv_partake_enter2 -> {
                startActivity(
                    Intent(activity, CommunicateActivity::class.java).putExtra(
                        "gmid",
                        itemList[position].gmid
                    )
                )
            }

            // Opens the payment page in the web view with type 7. Request code 100 makes
            // onActivityResult reload page one when this screen returns.
            R.id.tv_go_to_pay -> {
                startActivityForResult(
                    Intent(activity, WebViewActivity::class.java)
                        .putExtra("type", 7)
                        .putExtra("url", itemList[position].payurl), 100
                )
            }

            // Opens the partner list for the row's bunk_id. tv_more_d below opens the same screen.
            R.id.tv_check_partake -> {
                startActivity(
                    Intent(
                        activity,
                        LetterPartnerActivity::class.java
                    ).putExtra("bunkId", itemList[position].bunk_id)
                )
            }
            R.id.tv_launch_live -> {
                //发起直播
                val bean = itemList[position]
                // isauth 1 starts the live flow, and 2 sends the user to authentication. Any other
                // value does nothing.
                when (bean.isauth) {
                    1 -> {
                        //已认证
                        RxPermissions(this)
                            .request(
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                            )
                            .subscribe(object : Consumer<Boolean> {
                                // RxPermissions emits a single boolean for this request, true only
                                // when both camera and audio were granted. It is unboxed here with
                                // !!.
                                override fun accept(granted: Boolean?) {
                                    if (granted!!) {
                                        // islive equal to 1 blocks the launch with a toast. Any
                                        // other value goes on to the confirmation dialog.
                                        if (itemList[position].islive == 1) {
                                            showToast("活动未开始，暂不能发起。")
                                        } else {
                                            AlertDialogIOS(activity)
                                                .builder()
                                                .setTitle("是否开启直播？")
                                                .setMsg("")
                                                .setPositiveButton(
                                                    "确定",
                                                    View.OnClickListener {
                                                        // On confirm, requests a live room for this row's
                                                        // bunk_id and gmid. Results arrive on the main
                                                        // thread through ioToMain.
                                                        showCenterToast("等待开启直播")
                                                        RetrofitManager.getService()
                                                            .launchLive(
                                                                itemList[position].bunk_id,
                                                                itemList[position].gmid
                                                            )
                                                            .compose(SchedulerUtils.ioToMain())
                                                            .retryWhen(RetryWithDelay())
                                                            .subscribe(object :
                                                                Consumer<LaunchLiveBean> {
                                                                override fun accept(
                                                                    results: LaunchLiveBean
                                                                ) {
                                                                    // Code 0 starts MixAudioActivity with the room
                                                                    // token, push address, share fields and user info
                                                                    // from the response, plus the row's gmid and
                                                                    // bunk_id. Any other code shows the server's
                                                                    // message.
                                                                    if (results.code == 0) {
                                                                        results.data.apply {
                                                                            startActivity(
                                                                                Intent(
                                                                                    activity,
                                                                                    MixAudioActivity::class.java
                                                                                )
                                                                                    .putExtra(
                                                                                        "name",
                                                                                        username
                                                                                    )
                                                                                    .putExtra(
                                                                                        "avatar",
                                                                                        avatar
                                                                                    )
                                                                                    .putExtra(
                                                                                        "url",
                                                                                        shareurl
                                                                                    )
                                                                                    .putExtra(
                                                                                        "title",
                                                                                        share_title
                                                                                    )
                                                                                    .putExtra(
                                                                                        "desc",
                                                                                        share_desc
                                                                                    )
                                                                                    .putExtra(
                                                                                        "token",
                                                                                        roomtoken
                                                                                    )
                                                                                    .putExtra(
                                                                                        "gmid",
                                                                                        itemList[position].gmid
                                                                                    )
                                                                                    .putExtra(
                                                                                        "bunk_id",
                                                                                        itemList[position].bunk_id
                                                                                    )
                                                                                    .putExtra(
                                                                                        "push",
                                                                                        push_url
                                                                                    )
                                                                            )
                                                                        }
                                                                    } else {
                                                                        showToast(results.msg)
                                                                    }
                                                                }
                                                            }, Consumer<Throwable> { throwable ->
                                                                ApiErrorHelper.handleCommonError(
                                                                    App.context,
                                                                    throwable
                                                                )
                                                            })
                                                    }
                                                )
                                                .setNegativeButton(
                                                    "取消",
                                                    View.OnClickListener {
                                                    }).show()
                                        }
                                    } else {
                                        showToast("暂未授权")
                                    }
                                }

                            }, io.reactivex.functions.Consumer { throwable ->
                                Logger.e("onError :", throwable.toString())
                            }, Action {
                            })
                    }
                    // Unauthenticated users are sent to the authentication screen instead of the
                    // permission request.
                    2 -> {
                        //未认证 2
                        startActivity(Intent(activity, AuthBaseInfoActivity::class.java))
                    }
                }
            }
            // Builds a centred invoice dialog from seven input fields plus cancel and commit
            // buttons. A tap outside the dialog also dismisses it.
            R.id.tv_apply -> {
                //申请开票
                val view = View.inflate(activity, R.layout.dialog_write_ticket, null)
                val etMail = view.findViewById<EditText>(R.id.et_email)
                val etName = view.findViewById<EditText>(R.id.et_company_name)
                val etTaxNum = view.findViewById<EditText>(R.id.et_tax_num)
                val etAddress = view.findViewById<EditText>(R.id.et_company_address)
                val etPhone = view.findViewById<EditText>(R.id.et_company_phone)
                val etBankName = view.findViewById<EditText>(R.id.et_bank_name)
                val etBankNum = view.findViewById<EditText>(R.id.et_bank_num)
                val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
                val tvCommit = view.findViewById<TextView>(R.id.tv_commit)
                val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)
                // Detaches the inflated view from any parent before it becomes the dialog's
                // content.
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                // The width is set through CommonUtil only while the fragment has an activity.
                activity?.let { CommonUtil.setDialogWidth(dialog, it) }
                dialog.window?.setGravity(Gravity.CENTER)
                dialog.setCanceledOnTouchOutside(true) // 外部点击取消
                dialog.show()
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                tvCommit.setOnClickListener {
                    //提交
                    val mail = etMail.text.toString()
                    val companyName = etName.text.toString()
                    val taxNum = etTaxNum.text.toString()
                    val address = etAddress.text.toString()
                    val phone = etPhone.text.toString()
                    val bankName = etBankName.text.toString()
                    val bankNum = etBankNum.text.toString()

                    // Only email, company name and tax number are required. They are checked in
                    // that order, so the first missing one is the one reported. The other four
                    // fields may be sent empty.
                    when {
                        mail.isEmpty() -> showToast( "请填写邮箱地址")
                        companyName.isEmpty() -> showToast("请填写公司名称")
                        taxNum.isEmpty() -> showToast("请填写公司税号")
                        else -> {

                            // Argument order follows the writeTicket service signature: the
                            // company name (companyName) goes last, after the bank account.
                            var observable = RetrofitManager.getService().writeTicket(
                                itemList[position].id.toString(), mail, taxNum,
                                address, phone, bankName, bankNum, companyName
                            )
                            // On a non-zero code or an error the dialog stays open, so the user
                            // can correct the fields and submit again.
                            observable
                                .compose(
                                    SchedulerUtils.ioToMain()
                                )
                                .retryWhen(RetryWithDelay())
                                .subscribe(object :
                                    Consumer<BaseBean> {
                                    override fun accept(t: BaseBean) {
                                        if (t.code == 0) {
                                            showToast("提交成功")
                                            dialog.dismiss()
                                            // Success reloads page one, so the list reflects the
                                            // submitted request.
                                            isRefresh = true
                                            page = 1
                                            doRequest()
                                        } else {
                                            showToast(t.msg)
                                        }
                                    }

                                }, object :
                                    Consumer<Throwable> {
                                    override fun accept(throwable: Throwable) {
                                        ApiErrorHelper.handleCommonError(App.context, throwable)
                                    }
                                })
                        }
                    }
                }
            }
            // Goes to the same partner list as tv_check_partake.
            R.id.tv_more_d -> {
                startActivity(
                    Intent(activity, LetterPartnerActivity::class.java)
                        .putExtra("bunkId", itemList[position].bunk_id)
                )
            }

        }
    }

    // Loads one page for the current index and page. Code 0 goes to loadData. A non-zero code or a
    // thrown error goes to showError, which steps page back for an append. hideLoading runs on
    // both paths.
    private fun doRequest() {
        showLoading()
        RetrofitManager.getService().partakeList(index.toString(), page.toString())
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                if (results.code == 0) {
                    loadData(results.data)
                } else {
                    showError(results.msg)
                }
                // The refresh spinner is cleared here on a completed response and in the error
                // handler below on a failed one.
                hideLoading()
            }, { throwable ->
                showError(ExceptionHandle.handleException(throwable))
                hideLoading()
                // Runs after the local message and spinner reset, passing the throwable to the
                // shared error handler as well.
                ApiErrorHelper.handleCommonError(App.context, throwable)
            })
    }

    /**
     * 显示加载
     */
    fun showLoading() {
        // The synthetic view can be null when the fragment's view is not available, so both
        // loading helpers skip it then. The spinner shows only for refreshes, because isRefresh is
        // false during load-more.
        swipeRefreshLayout?.let {
            swipeRefreshLayout.isRefreshing = isRefresh
        }
    }

    /**
     * 隐藏加载
     */
    fun hideLoading() {
        swipeRefreshLayout?.let {
            swipeRefreshLayout.isRefreshing = false
        }
        // After a refresh this re-enables the load-more that onRefreshListener disabled. After an
        // append, load-more state is left to loadData or showError.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * 显示错误消息
     */
    fun showError(errorMsg: String) {
        showToast(errorMsg)

        // A failed refresh just re-enables load-more; a failed page append marks the footer as
        // failed so the adapter offers a retry. The page counter steps back, so the retry asks for
        // the same page.
        if (isRefresh) {
            // showError runs before hideLoading in doRequest, so a failed refresh gets load-more
            // enabled here and again in hideLoading.
            mAdapter.setEnableLoadMore(true)
        } else {
            page--
            mAdapter.loadMoreFail()
        }
    }

    /**
     * 加载数据
     */
    fun loadData(mBean: MyPartakeBean.DataBean) {
        // A refresh replaces itemList's contents in place and notifies the whole set. An append
        // passes only the new page to addData.
        if (isRefresh) {
            itemList.clear()
            itemList.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }
        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.addData(addMoreList)
        }
        // When isHas_more is false, paging ends. loadMoreEnd receives isRefresh, so the end footer
        // is hidden after a refresh and shown after an append. Otherwise loadMoreComplete lets the
        // next scroll request another page.
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads page one when returning from the payment request (code 100), whatever its
        // result. It also reloads for any request that returns result code 10.
        if (requestCode == 100 || resultCode == 10) {
            isRefresh = true
            page = 1
            doRequest()
        }
    }
}
