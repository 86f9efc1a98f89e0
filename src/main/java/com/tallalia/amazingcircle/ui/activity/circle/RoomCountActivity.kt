/*
 * Shows a room-fee breakdown for one message: start() asks RoomCountPresenter for the data of the
 * "message_id" passed in the intent. The presenter answers through loadData, which shows the total
 * and refills the list behind the RecyclerView adapter, or through showError, which shows the
 * message as a toast. The loading callbacks do nothing here, and clicking a row runs an empty
 * listener.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.RoomCountContract
import com.tallalia.amazingcircle.mvp.model.bean.RoomCountBean
import com.tallalia.amazingcircle.mvp.presenter.RoomCountPresenter
import com.tallalia.amazingcircle.ui.adapter.RoomCountAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_room_count.*

class RoomCountActivity : BaseActivity(), RoomCountContract.View {

    private val list = ArrayList<RoomCountBean.DataBean.ListBean>()
    private val addMoreList = ArrayList<RoomCountBean.DataBean.ListBean>()

    private val mPresenter by lazy { RoomCountPresenter() }
    // Built on the same list object that loadData refills, so notifying the adapter is enough to
    // redraw.
    private val mAdapter by lazy { RoomCountAdapter(list, R.layout.item_roomcount) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }

    /**
     * 绑定布局
     */
    override fun attachLayoutRes(): Int = R.layout.activity_room_count

    override fun initData() {
        // Registers this activity with the presenter so results can come back through the View
        // callbacks below.
        mPresenter.attachView(this)
    }

    override fun initView() {
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        // Shown instead of rows whenever the list is empty, for example before the first response
        // or when the server returns no entries.
        mAdapter.setEmptyView(R.layout.empty_data)

        //条目点击
        mAdapter.onItemClickListener = onItemClickListener

        //关闭
        iv_finish.setOnClickListener { finish() }
    }

    override fun start() {
        // A missing extra is sent to the presenter as -1 rather than being skipped.
        mPresenter.request(intent.getIntExtra("message_id", -1))
    }

    /**
     * 回调
     * 数据加载
     */
    override fun loadData(mBean: RoomCountBean.DataBean) {
        // The total is shown as the yuan sign followed by the raw sumroomfee value, with no
        // formatting.
        tv_all.text = "¥" + mBean.sumroomfee

        // The old rows are cleared first so that a repeated response replaces the rows instead of
        // adding a second copy.
        list.clear()
        list.addAll(mBean.list)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 回调
     * 显示加载框
     */
    override fun showLoading() = Unit

    /**
     * 回调
     * 隐藏加载框
     */
    override fun hideLoading() = Unit

    /**
     * 回调
     * 显示错误信息
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * 条目点击事件
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->

    }

}
