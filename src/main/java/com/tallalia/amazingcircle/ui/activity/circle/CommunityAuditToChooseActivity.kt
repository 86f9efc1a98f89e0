/*
 * Lets a reviewer pick which groups of a community an applicant may join, then submits the choice.
 * start reads the applicant and group ids from the intent and asks the presenter for the group
 * tree. loadData fills the header and loads second-level rows, with their third-level rows
 * attached as sub-items, into the adapter. The header checkbox and every row checkbox add or
 * remove group ids in one shared choosedList, which tv_confirm sends to the presenter. The
 * presenter must be attached in initView before start makes its request.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.AuditSuccessEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.CommunityAuditToChooseContract
import com.tallalia.amazingcircle.mvp.model.bean.CommunityAuditToChooseBean
import com.tallalia.amazingcircle.mvp.presenter.CommunityAuditToChoosePresenter
import com.tallalia.amazingcircle.ui.adapter.CommunityAuditToChooseAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_community_audit.*
import org.greenrobot.eventbus.EventBus

//社群审核
class CommunityAuditToChooseActivity : BaseActivity(), View.OnClickListener, CommunityAuditToChooseContract.View {
    //参数
    private var fromGroupId = 0//社群
    /**
     * Set from the loaded bean, unlike fromGroupId, which comes from the intent. It is the id the
     * header checkbox adds to or removes from choosedList.
     */
    private var groupId = 0//总社群
    private var userId = 0//用户ID
    /**
     * The adapter is built over this list, and the child-click handler indexes it by adapter
     * position, so it must stay the list the adapter shows.
     */
    private var itemList = arrayListOf<MultiItemEntity>()
    /**
     * Group ids picked so far, in tap order; an id is added only when its box goes from unchecked
     * to checked.
     */
    private var choosedList = arrayListOf<Int>()
    /**
     * Scratch list holding the single id being unchecked, so that removeAll drops every copy of
     * that id from choosedList.
     */
    private var removedList = arrayListOf<Int>()
    /**
     * State of the header checkbox, set by loadData from is_join and flipped in onClick.
     */
    private var isClick = true//是否可点击
    private var isChecked = true//是否已选

    //从SharedPreferences获取用户id
    private var myUserId: Int by Preference("userId", 0)

    /**
     * Lazy, so the adapter wraps itemList the first time initData touches it.
     */
    private val mPresenter by lazy { CommunityAuditToChoosePresenter() }
    private val mAdapter by lazy { CommunityAuditToChooseAdapter(itemList) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }

    override fun attachLayoutRes() = R.layout.activity_community_audit

    override fun initData() {
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        // Only the child-click listener is registered; row checkbox taps arrive here with their
        // view id and position.
        mAdapter.onItemChildClickListener = onItemChildClickListener
    }


    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.viewxx)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        // Attached before start runs, so the presenter can call back into loadData, loadAudit or
        // showError.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        checkbox.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
    }

    override fun start() {
        // Both ids default to 0 when the extra is missing.
        userId = intent.getIntExtra("userId", 0)
        fromGroupId = intent.getIntExtra("groupId", 0)

        mPresenter.getGroupList(1, userId, fromGroupId)
    }

    /**
     * Called by the presenter with the loaded community; the header reflects the top group and the
     * list holds its subgroups.
     */
    override fun loadData(mBean: CommunityAuditToChooseBean.DataBean) {
        GlideApp
            .with(this)
            .load(mBean.headimg + "")
            .transform(RoundedCorners(DisplayManager.dip2px(3f)))
            .into(iv_avatar)
        tv_name.text = mBean.groupname
        tv_fee.text = mBean.price
        groupId = mBean.group_id
        // Already joined: the header box is locked and drawn as checked, but groupId is not put
        // into choosedList.
        if (mBean.is_join == 1) {
            checkbox.isClickable = false
            isClick = false
            isChecked = true
            checkbox.background = resources.getDrawable(R.drawable.icon_yixuan_audit_gray)
        } else {
            checkbox.isClickable = true
            isClick = true
            isChecked = false
            checkbox.background = resources.getDrawable(R.drawable.checkbox_choose_community_audit)
        }
        // A null or empty secondlist leaves the list untouched.
        val mList = mBean.secondlist
        // For example, two second-level items with 3 and 0 third-level items add 2 entries to
        // itemList, and after expandAll the list shows 5 rows.
        if (mList != null && mList.size > 0) {
            for (item in mList) {
                val mItemList = item.thirdlist
                // orEmpty lets a null thirdlist add no sub-items.
                for (k in mItemList.orEmpty()) {
                    item.addSubItem(k)
                }
                itemList.add(item)
            }
            mAdapter.notifyDataSetChanged()
            mAdapter.expandAll()
        }
    }

    /**
     * Posts AuditSuccessEvent so subscribers can refresh, then closes this screen.
     */
    override fun loadAudit(msg: String) {
        EventBus.getDefault().post(AuditSuccessEvent())
        msg.showToast()
        finish()
    }

    override fun serviceUpdateDialog(msg: String) {
        val view = View.inflate(this, R.layout.dialog_service_upgrade, null)
        val sheetDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        val tvInfo = view.findViewById<TextView>(R.id.tv_info)
        val ivFinish = view.findViewById<ImageView>(R.id.iv_finish)
        val ivUpdate = view.findViewById<ImageView>(R.id.iv_update)
        tvInfo.text = msg
        ivUpdate.setOnClickListener {
            // The upgrade button opens the web page with type 4 and leaves the dialog open.
            startActivity(Intent(this, ServiceUpdateWebViewActivity::class.java).putExtra("type", 4))
        }
        CommonUtil.removeSelfFromParent(view)
        sheetDialog.setContentView(view)
        CommonUtil.setDialogWidth(sheetDialog, this)
        val window = sheetDialog.window
        window?.setGravity(Gravity.CENTER)
        // The dialog closes on an outside touch or on the close icon.
        sheetDialog.setCanceledOnTouchOutside(true)
        sheetDialog.show()
        ivFinish.setOnClickListener {
            sheetDialog.dismiss()
        }
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->
    }

    //监听点击哪一条
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view.id) {
            // The cast assumes that a tap on the checkbox id comes from a second-level row, and
            // one on checkbox2 from a third-level row.
            R.id.checkbox -> {
                val group = itemList[position] as CommunityAuditToChooseBean.DataBean.SecondlistBean
                // Rows with isClick false ignore the tap, but the list is still redrawn.
                if (group.isClick) {
                    if (group.isChecked) {
                        group.isChecked = false
                        removedList.clear()
                        removedList.add(group.group_id)
                        choosedList.removeAll(removedList)
                    } else {
                        group.isChecked = true
                        choosedList.add(group.group_id)
                    }
                }
                // A full redraw shows the row's new checked state.
                mAdapter.notifyDataSetChanged()
                Logger.e("信息打印: ${Gson().toJson(choosedList)}")
            }
            R.id.checkbox2 -> {
                val item = itemList[position] as CommunityAuditToChooseBean.DataBean.SecondlistBean.ThirdlistBean
                if (item.isClick) {
                    if (item.isChecked) {
                        item.isChecked = false
                        removedList.clear()
                        removedList.add(item.group_id)
                        choosedList.removeAll(removedList)
                    } else {
                        item.isChecked = true
                        choosedList.add(item.group_id)
                    }
                }
                mAdapter.notifyDataSetChanged()
                Logger.e("信息打印: ${Gson().toJson(choosedList)}")
            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            // The header box changes only choosedList and isChecked; this branch does not redraw
            // the list.
            R.id.checkbox -> {
                if (isClick) {
                    if (isChecked) {
                        isChecked = false
                        removedList.clear()
                        removedList.add(groupId)
                        choosedList.removeAll(removedList)
                    } else {
                        isChecked = true
                        choosedList.add(groupId)
                    }
                }
                Logger.e("信息打印: ${Gson().toJson(choosedList)}")
            }
            R.id.tv_confirm -> {
                // The ids become a comma-separated string: [12, 34] serializes to "[12,34]", and
                // stripping the brackets sends "12,34". An empty list sends "".
                val gson = Gson().toJson(choosedList)
                mPresenter.auditPerson(userId, gson.replace("[", "").replace("]", ""), fromGroupId, myUserId)
            }
        }
    }


}
