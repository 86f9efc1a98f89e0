/*
 * Lets the user pick which communities a message is sent to, then submits the choice. start()
 * reads the message id and asks the presenter for the group tree. loadData() fills an optional
 * header group plus second-level rows, each carrying its third-level rows as sub-items. The header
 * checkbox and the row checkboxes all toggle ids in the shared choosedList. Confirm sends that
 * list as a comma-separated string, and loadCommit() closes the page.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.CooperationGroupsContract
import com.tallalia.amazingcircle.mvp.model.bean.CooperationGroupsBean
import com.tallalia.amazingcircle.mvp.model.bean.CooperationGroupsBean.DataBean.SecondlistBean
import com.tallalia.amazingcircle.mvp.presenter.CooperationGroupsPresenter
import com.tallalia.amazingcircle.ui.adapter.CooperationGroupsAdapter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.android.synthetic.main.activity_community_audit.*

/**
 * 功能：选择要发送的社群 页面
 */
class CooperationGroupsActivity : BaseActivity(), View.OnClickListener, CooperationGroupsContract.View{
    private var messageId = 0//消息ID
    private var groupId = 0
    // Starts true but becomes false once a header group loads. The first header tap therefore
    // selects that group.
    private var isChecked = true//父布局是否选中
    private var itemList = ArrayList<MultiItemEntity>()
    // Only adds that are guarded by an unchecked state put ids here, so an id normally appears at
    // most once.
    private var choosedList = ArrayList<Int>()//用于存放选择的社群的GroupId集合
    // A one-element scratch list, refilled before each removeAll so that only the tapped id is
    // dropped.
    private var removedList = ArrayList<Int>()//用于存放被取消选择的社群的GroupId集合
    private val mPresenter by lazy {
        CooperationGroupsPresenter()
    }

    private val mAdapter by lazy {
        // The adapter keeps itemList as its data, so rows added to itemList show after a notify
        // call.
        CooperationGroupsAdapter(itemList)
    }

    private val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_community_audit
    }

    override fun initData() {
        tv_title.text = "选择要发送的社群"

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter =mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemChildClickListener = onItemChildClickListener

    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()

        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        checkbox.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
    }

    override fun start() {
        // With no "messageId" extra the id falls back to 0, and the group request is still sent.
        messageId=intent.getIntExtra("messageId",0)
        mPresenter.getGroupList(messageId)
    }

    override fun loadData(mBean: CooperationGroupsBean.DataBean) {
        // Without a header group its checkbox stays hidden, so groupId stays 0 and is never
        // toggled.
        if (mBean.groupinfo==null)
        {
            checkbox.visibility=View.GONE
        }else
        {
            GlideApp.with(this)
                    .load("${mBean.groupinfo.poster}")
                    .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                    .into(iv_avatar)
            tv_name.text=mBean.groupinfo.groupname
            tv_fee.text=mBean.groupinfo.price
            groupId=mBean.groupinfo.group_id
            // A loaded header group starts unselected, matching the unchecked checkbox drawable
            // set next.
            isChecked=false
            checkbox.background = resources.getDrawable(R.drawable.checkbox_choose_community_audit)
            checkbox.visibility=View.VISIBLE

        }
        if (mBean.secondlist != null && mBean.secondlist.size > 0) {
            for (i1 in mBean.secondlist){
                // Each third-level bean becomes a sub-item of its parent, so expandAll() can show
                // it under that row.
                for (t in i1.thirdlist.orEmpty()){
                    i1.addSubItem(t)
                }
                itemList.add(i1)
            }

            mAdapter.notifyDataSetChanged()
            // Expanding inserts the sub-items as rows of their own, which makes later click
            // positions count third-level rows too.
            mAdapter.expandAll()


        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    // Called after a successful commit; the server message is shown before the page closes.
    override fun loadCommit(msg: String) {
        showToast(msg)
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.checkbox -> {
                //判断是否选中选中取消父布局
                if (isChecked) {
                    isChecked = false
                    // removeAll drops every copy of groupId from choosedList, unlike remove(),
                    // which drops only the first.
                    removedList.clear()
                    removedList.add(groupId)
                    choosedList.removeAll(removedList)
                } else {
                    isChecked = true
                    choosedList.add(groupId)
                }
                Logger.e("信息打印: ${Gson().toJson(choosedList)}")
            }
            R.id.tv_confirm -> {
                // Gson writes the ints as a JSON array, for example [3,7]. Stripping the brackets
                // leaves "3,7", which is the form the presenter receives.
                mPresenter.commit(messageId,Gson().toJson(choosedList).replace("[","").replace("]",""))
                Logger.e("当前信息打印:: ${Gson().toJson(choosedList).replace("[","").replace("]","")}...$groupId")
            }

        }
    }
    /**
     * 添加或删除操作
     * 选择社群的监听事件
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view.id) {
            // The checkbox id marks a second-level row, so the item at that position is cast to
            // SecondlistBean. A third-level row at that index would fail the cast.
            R.id.checkbox -> {
                //处理二级列表
                (itemList.get(position) as SecondlistBean).let {
                    // Rows whose isClick is false ignore taps, so their selection cannot change.
                    if (it.isClick) {
                        if (it.isChecked) {
                            it.isChecked = false
                            removedList.clear()
                            removedList.add(it.group_id)
                            choosedList.removeAll(removedList)
                        } else {
                            it.isChecked = true
                            choosedList.add(it.group_id)
                        }
                    }
                }
                // A full refresh redraws every checkbox from its bean's isChecked flag.
                mAdapter.notifyDataSetChanged()
                Logger.e("信息打印: ${Gson().toJson(choosedList)}")
            }
            R.id.checkbox2 -> {
                //处理三级列表
                (itemList.get(position) as SecondlistBean.ThirdlistBean).let {
                    // Third-level rows follow the same rule: they toggle only when isClick is set,
                    // adding or removing their own group_id.
                    if (it.isClick) {
                        if (it.isChecked) {
                            it.isChecked = false
                            removedList.clear()
                            removedList.add(it.group_id)
                            choosedList.removeAll(removedList)
                        } else {
                            it.isChecked = true
                            choosedList.add(it.group_id)
                        }

                    }
                }
                // The full refresh here also redraws the parent rows, whose state is unchanged.
                mAdapter.notifyDataSetChanged()
                Logger.e("信息打印: ${Gson().toJson(choosedList)}")
            }
        }
    }

}
