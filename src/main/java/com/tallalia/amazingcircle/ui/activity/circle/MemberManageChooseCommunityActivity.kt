/*
 * Shows a two-level list of groups that the user can pick from. The parent group id comes from the
 * launching intent, the presenter fetches the list, and loadData flattens each second-level group
 * and its third-level children into itemList, which the adapter displays expanded. Ticking a row's
 * checkbox opens a confirm dialog whose wording depends on type. Confirming posts a
 * MemberManageEvent carrying that row's group_id through EventBus and closes the screen;
 * cancelling clears the tick again.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.MemberManageEvent
import com.tallalia.amazingcircle.mvp.contract.CommunityAuditToChooseContract
import com.tallalia.amazingcircle.mvp.model.bean.CommunityAuditToChooseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommunityAuditToChooseBean.DataBean.SecondlistBean
import com.tallalia.amazingcircle.mvp.model.bean.CommunityAuditToChooseBean.DataBean.SecondlistBean.ThirdlistBean
import com.tallalia.amazingcircle.mvp.presenter.CommunityAuditToChoosePresenter
import com.tallalia.amazingcircle.ui.adapter.MemberManageChooseCommunityAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar

import kotlinx.android.synthetic.main.activity_choose_community.*

import org.greenrobot.eventbus.EventBus

class MemberManageChooseCommunityActivity : BaseActivity(), View.OnClickListener ,
    CommunityAuditToChooseContract.View {
    /**
     * Read from the "groupId" extra in start and passed to getGroupList. It stays 0 when the extra
     * is absent.
     */
    private var groupId: Int = 0
    /**
     * Chooses the dialog text in the click listener: 1 asks to invite members into the named
     * group, 2 asks to confirm a copy. Any other value makes a checkbox tick open no dialog.
     */
    var type = 0
    /**
     * Backing list handed to the adapter's constructor. The click listener indexes it by adapter
     * position, so it has to hold exactly the rows the adapter shows, expanded children included.
     */
    var itemList: ArrayList<MultiItemEntity> = ArrayList()
    private val mPresenter: CommunityAuditToChoosePresenter by lazy {
        CommunityAuditToChoosePresenter()
    }
    internal val mAdapter: MemberManageChooseCommunityAdapter by lazy {
        MemberManageChooseCommunityAdapter(itemList)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_choose_community
    }

    @SuppressLint("CutPasteId")
    override fun initData() {
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        // Binds the adapter to this RecyclerView in addition to setting it as the adapter, so
        // adapter operations such as expandAll have a view to work with.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemChildClickListener = onItemChildClickListener
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.view_status_bar)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)//原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
            .navigationBarDarkIcon(true, 0.2f)//原理：如果当前设备支持导航栏图标变色，会设置导航栏图标为黑色，如果当前设备不支持导航栏图标变色，会使当前导航栏加上透明度，否则不执行透明度
            .init()
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
    }

    override fun start() {
        // Both extras default to 0, so a launch without them still requests the list for group 0.
        groupId = intent.getIntExtra("groupId", 0)
        type = intent.getIntExtra("type", 0)
        mPresenter.getGroupList(groupId)
    }

    //查询圈子列表数据
    @SuppressLint("SetTextI18n")
    override fun loadData(mBean: CommunityAuditToChooseBean.DataBean) {
        val secondlist = mBean.secondlist
        // A null or empty secondlist leaves the list untouched. Rows are appended without
        // clearing, so a second call would add the groups again.
        if (secondlist != null && secondlist!!.size > 0) {
            for (i in secondlist) {
                val thirdlist = i.thirdlist
                // Sub-items are attached before the group is added so that expandAll can insert
                // each group's thirdlist rows right after it. A null thirdlist adds none.
                for (j in thirdlist.orEmpty()) {
                    i.addSubItem(j)
                }
                itemList.add(i)
            }
            // The adapter is refreshed first, and then expandAll inserts each group's sub-items
            // below it. For example, two groups with three children each end up as eight rows.
            mAdapter.notifyDataSetChanged()
            mAdapter.expandAll()
        }
    }

    override fun loadAudit(msg: String) {
    }

    override fun serviceUpdateDialog(msg: String) {
    }

    /**
     * Handles ticks on the checkbox of second-level rows and on checkbox2 of third-level rows.
     */
    @SuppressLint("SetTextI18n")
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { holder, view, position ->
        when (view.id) {
            cn.beecloud.R.id.checkbox -> {
                if (type == 1) {
                    // Casts the row at the clicked position to a second-level group. This relies
                    // on the checkbox view only being present on rows of that type.
                    val item = itemList[position] as SecondlistBean
                    // Confirming sends the chosen group_id to the EventBus subscribers and then
                    // finishes. Cancelling unticks the item and redraws the list so the checkbox
                    // clears.
                    DialogUtil.getConfirmDialog(this, "邀请成员加入 '" + item.groupname + "'", DialogInterface.OnClickListener { dialog, which ->
                        EventBus.getDefault().post(MemberManageEvent(item.group_id))
                        finish()
                    }, DialogInterface.OnClickListener { dialog, which ->
                        item.setChecked(false)
                        mAdapter.notifyDataSetChanged()
                    }).show()
                }else if (type == 2){
                    val item = itemList[position] as SecondlistBean
                        DialogUtil.getConfirmDialog(
                            this, "确定执行复制操作", DialogInterface.OnClickListener { dialog, which ->
                                EventBus.getDefault().post(MemberManageEvent(item.group_id))
                                finish()
                            }, DialogInterface.OnClickListener { dialog, which ->
                                item.setChecked(false)
                                mAdapter.notifyDataSetChanged()
                            }).show()
                }
            }
            // Same flow as above for third-level rows. Here the item is cast to ThirdlistBean, and
            // that row's own group_id is the one posted.
            R.id.checkbox2 -> {
                if (type == 1) {
                    val item = itemList[position] as ThirdlistBean
                    DialogUtil.getConfirmDialog(this, "邀请成员加入 '" + item.groupname + "'", DialogInterface.OnClickListener { dialog, which ->
                        EventBus.getDefault().post(MemberManageEvent(item.group_id))
                        finish()
                    }, DialogInterface.OnClickListener { dialog, which ->
                        item.setChecked(false)
                        mAdapter.notifyDataSetChanged()
                    }).show()
                }else if (type == 2){
                    val item = itemList[position] as ThirdlistBean
                        DialogUtil.getConfirmDialog(
                            this, "确定执行复制操作", DialogInterface.OnClickListener { dialog, which ->
                                EventBus.getDefault().post(MemberManageEvent(item.group_id))
                                finish()
                            }, DialogInterface.OnClickListener { dialog, which ->
                                item.setChecked(false)
                                mAdapter.notifyDataSetChanged()
                            }).show()
                }
            }
        }
    }

    /**
     * Only the back icon is registered with this listener, so closing the screen is the only
     * action handled here.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Presenter errors are shown as a toast. The list keeps whatever rows it already holds.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }


}
