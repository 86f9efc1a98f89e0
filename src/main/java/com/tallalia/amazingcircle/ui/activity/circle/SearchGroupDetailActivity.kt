/*
 * Shows the front page of a group the user has not joined yet, and lets them join it. start reads
 * groupId and eventType from the intent and asks GroupSettingPresenter for the group detail.
 * loadGroupDetail fills in the header and caches price, mode, good id, the audit flag and gmstate.
 * onClick reads these cached values to choose between accepting an invitation, paying, filling in
 * an application form or ordering directly. Order results, form results and
 * RefreshSearchGroupDetailEvent each either reload the detail or open NewGroupDetailActivity once
 * gmstate is 2.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.PaySuccessAndRefreshEvent
import com.tallalia.amazingcircle.event.RefreshSearchGroupDetailEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.GroupSettingContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.OrderGroupsBean
import com.tallalia.amazingcircle.mvp.presenter.GroupSettingPresenter
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.adapter.SearchGroupDetailAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.CircleImageView
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *@Class  SearchGroupDetailActivity
 *@Description 加入社群之前的社群群首页
 **/
class SearchGroupDetailActivity : BaseActivity(), GroupSettingContract.View, View.OnClickListener {
    /**
     * Defaults to -1 when the intent has no "groupId" extra, and is passed to the presenter
     * unchanged.
     */
    private var groupId: Int = -1
    /**
     * A value of 1 puts the screen in invitation mode: the button reads "agree to invitation", and
     * a click calls inviteIntoGroup instead of ordering.
     */
    private var eventType: Int = 0
    private var position: Int = -1
    /**
     * price appears in the button label, while price2 is the fee sent to PayActivity.
     */
    private var price: String = "0"
    private var price2: String = "0"
    /**
     * These fields are copied from the last loaded detail. Before the first load, gmstate is -1
     * and set_member_audit is 0, so an early click goes straight to orderGroups.
     */
    private var mode: Int = 0
    private var goodId: Int = 0
    private var set_member_audit: Int = 0
    private var gmstate: Int = -1
    /**
     * Lazy, so the dialog is built on the first showLoading call.
     */
    private val mDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    private var itemList: ArrayList<GroupDetailBean.DataBean.MessagelistBean> = ArrayList()
    private val mPresenter by lazy { GroupSettingPresenter() }
    /**
     * The adapter wraps itemList itself, so changes to that list are what the RecyclerView shows.
     */
    private val mAdapter by lazy { SearchGroupDetailAdapter(itemList) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    /**
     * Registers this activity with EventBus so that finishEvent receives refresh events.
     */
    override fun useEventBus() = true

    override fun attachLayoutRes(): Int = R.layout.activity_search_groupdetail

    override fun initData() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        // bindToRecyclerView ties the adapter to the list so that the empty layout can appear in
        // place of rows while itemList is empty.
        mAdapter.run {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
            setEmptyView(R.layout.search_empty_data)
            onItemClickListener = this@SearchGroupDetailActivity.onItemClickListener
        }
    }

    override fun initView() {
        // The presenter has to be attached before any request, so that its results reach this
        // view's callbacks.
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<Button>(R.id.button).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_tishi).setOnClickListener(this)
    }

    override fun start() {
        groupId = intent.getIntExtra("groupId", -1)
        eventType = intent.getIntExtra("eventType", 0)
        position = intent.getIntExtra("position", -1)
        // The request is sent even when groupId is still -1.
        mPresenter.getDetailInfo(groupId)
        // Only the label changes here; loadGroupDetail leaves this label alone in invitation mode.
        if (eventType == 1) {
            findViewById<Button>(R.id.button).text = "同意邀请"
        }
    }

    /**
     * Called by the presenter with the group detail; it runs again after every getDetailInfo
     * reload.
     */
    override fun loadGroupDetail(mBean: NewGroupDetailBean.DataBean) {
        val mWidth: Int = DisplayManager.getScreenWidth()!!
        // The poster keeps a 5:2 ratio to the screen width, for example 1080 px wide gives 1080 *
        // 2 / 5 = 432 px high.
        val mHeight = mWidth * 2 / 5
        //头部
        val photoParams = findViewById<ImageView>(R.id.iv_poster).layoutParams as LinearLayout.LayoutParams
        photoParams.width = mWidth
        photoParams.height = mHeight
        findViewById<ImageView>(R.id.iv_poster).layoutParams = photoParams
        GlideApp.with(this)
                .load("" + mBean.headimg)
                .into(findViewById<ImageView>(R.id.iv_poster))
        GlideApp.with(this)
                .load("" + mBean.avatar)
                .into(findViewById<CircleImageView>(R.id.civ_avatar))
        findViewById<TextView>(R.id.tv_groupname).text = mBean.groupname
        findViewById<TextView>(R.id.tv_name).text = mBean.master
        // These values are cached for onClick and loadOrderInfo, which have no access to the bean.
        price = mBean.price
        price2 = mBean.price2
        mode = mBean.mode
        goodId = mBean.good_id
        set_member_audit = mBean.set_member_audit
        gmstate = mBean.gmstate

        //中部
        findViewById<TextView>(R.id.tv_address).text = mBean.fulladdress
        // An empty description is replaced with placeholder text so the field is never blank.
        if (mBean.groupdesc.isEmpty()) {
            findViewById<TextView>(R.id.tv_pro).text = "暂无社群介绍"
        } else {
            findViewById<TextView>(R.id.tv_pro).text = mBean.groupdesc
        }
        // Whether "more" is shown depends only on itemList having at least one row.
        if (itemList.size > 0) {
            findViewById<TextView>(R.id.tv_more).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_more).visibility = View.GONE
        }
        if (eventType != 1) {
            // In the -1 and 1 states the button is clickable and purple, showing the price. State
            // 0 greys it out and makes it unclickable. State 2 means the user can enter the group
            // page, so this screen is replaced.
            when (mBean.gmstate) {
                -1 -> {
                    findViewById<Button>(R.id.button).text = "${mBean.price}  申请加入"
                    findViewById<Button>(R.id.button).isClickable = true
                    findViewById<Button>(R.id.button).setTextColor(resources.getColor(R.color.white))
                    findViewById<Button>(R.id.button).setBackgroundColor(resources.getColor(R.color.purple))
                }
                0 -> {
                    findViewById<Button>(R.id.button).text = "审核中"
                    findViewById<Button>(R.id.button).isClickable = false
                    findViewById<Button>(R.id.button).setTextColor(resources.getColor(R.color.white))
                    findViewById<Button>(R.id.button).setBackgroundColor(resources.getColor(R.color.color_cc))
                }
                1 -> {
                    findViewById<Button>(R.id.button).text = "${mBean.price}  待付费"
                    findViewById<Button>(R.id.button).isClickable = true
                    findViewById<Button>(R.id.button).setTextColor(resources.getColor(R.color.white))
                    findViewById<Button>(R.id.button).setBackgroundColor(resources.getColor(R.color.purple))
                }
                2 -> {
                    startActivity(Intent(this, NewGroupDetailActivity::class.java).putExtra("groupId", mBean.group_id))
                    finish()
                }
            }
        } else {
            // In invitation mode only state 2 has an effect; the other states keep the "agree to
            // invitation" label.
            if (mBean.gmstate == 2) {
                startActivity(Intent(this, NewGroupDetailActivity::class.java).putExtra("groupId", mBean.group_id))
                finish()
            }
        }
    }

    /**
     * Result of orderGroups.
     */
    override fun loadOrderInfo(mBean: OrderGroupsBean) {
        // When audit is required and payment is not pending, the order only changes the member
        // state, so the detail is reloaded to redraw the button.
        if (set_member_audit == 1 && gmstate != 1) {
            mPresenter.getDetailInfo(groupId)
        } else {
            // Mode 1 needs no payment, so the detail is reloaded right away. Any other mode opens
            // PayActivity with the cached price2 as fee, plus the order's own mode and good_id.
            if (mBean.data.mode == 1) {
                showToast("加入成功")
                mPresenter.getDetailInfo(groupId)
            } else {
                startActivity(Intent(this, PayActivity::class.java).putExtra("fee", price2)
                        .putExtra("mode", mBean.data.mode)
                        .putExtra("good_id", mBean.data.good_id.toString())
                        .putExtra("type", 2)
                        .putExtra("comeFrom", "搜索社群"))
            }
        }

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

    /**
     * Any message here opens the joined-group page for the current groupId and closes this one; in
     * the shown code this is the path after the invitation request.
     */
    override fun showMessage(msg: String) {
        showToast(msg)
        startActivity(Intent(this, NewGroupDetailActivity::class.java).putExtra("groupId", groupId))
        finish()

    }

    override fun quitSuccess(msg: String) {
        showToast(msg)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.iv_tishi -> {
                startActivity(Intent(this, TiShiActivity::class.java))
            }
            R.id.button -> {
                if (eventType == 1) {
                    mPresenter.inviteIntoGroup(groupId)
                } else {
                    // State 1 pays with the cached goodId and mode, skipping a new order.
                    if (gmstate == 1) {
                        Logger.e("去支付....$goodId")
                        startActivity(Intent(this, PayActivity::class.java).putExtra("fee", price2)
                                .putExtra("mode", mode)
                                .putExtra("good_id", goodId.toString())
                                .putExtra("type", 2)
                                .putExtra("comeFrom", "搜索社群"))
                    } else {
                        if (set_member_audit == 1) {
                            // The form's answer comes back through onActivityResult, where the
                            // result code, not the request code, is checked against 1091.
                            startActivityForResult(Intent(this, InfoToGroupActivity::class.java).putExtra("groupId", groupId), 1091)
                        } else {
                            // The result arrives in loadOrderInfo.
                            mPresenter.orderGroups(groupId, 2, "")
                        }

                    }

                }
            }
        }
    }


    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: RefreshSearchGroupDetailEvent) {
        mPresenter.getDetailInfo(groupId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted after super.onDestroy, on every exit including the finish() calls that open
        // NewGroupDetailActivity.
        EventBus.getDefault().post(PaySuccessAndRefreshEvent())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e("数据打印: ${data != null} ${resultCode == 1091}")
        // Needs both returned data and resultCode 1091; otherwise the button is left as it was.
        if (data != null && resultCode == 1091) {
            // A missing "state" extra reads as 0, so the button shows the under-review look.
            // Unlike loadGroupDetail, these labels leave out the price, and this branch does not
            // update the cached gmstate.
            when (data.getIntExtra("state", 0)) {
                -1 -> {
                    findViewById<Button>(R.id.button).text = "申请加入"
                    findViewById<Button>(R.id.button).isClickable = true
                    findViewById<Button>(R.id.button).setTextColor(resources.getColor(R.color.white))
                    findViewById<Button>(R.id.button).setBackgroundColor(resources.getColor(R.color.purple))
                }
                0 -> {
                    findViewById<Button>(R.id.button).text = "审核中"
                    findViewById<Button>(R.id.button).isClickable = false
                    findViewById<Button>(R.id.button).setTextColor(resources.getColor(R.color.white))
                    findViewById<Button>(R.id.button).setBackgroundColor(resources.getColor(R.color.color_cc))
                }
                1 -> {
                    findViewById<Button>(R.id.button).text = "待付费"
                    findViewById<Button>(R.id.button).isClickable = true
                    findViewById<Button>(R.id.button).setTextColor(resources.getColor(R.color.white))
                    findViewById<Button>(R.id.button).setBackgroundColor(resources.getColor(R.color.purple))
                }
                2 -> {
                    // Uses the stored groupId, while loadGroupDetail uses group_id from the bean.
                    startActivity(Intent(this, NewGroupDetailActivity::class.java).putExtra("groupId", groupId))
                    finish()
                }
            }
        }
    }
}
