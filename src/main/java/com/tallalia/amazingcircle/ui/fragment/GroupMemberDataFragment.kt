/*
 * Lists a group's member data in a RecyclerView. initView attaches the presenter and wires the
 * adapter, and lazyLoad asks the presenter for the group's data. The presenter answers through
 * loadData or showError. onDestroyView detaches the presenter again.
 */
package com.tallalia.amazingcircle.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.contract.GroupMemberDataContract
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberDataBean
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberRankingBean
import com.tallalia.amazingcircle.mvp.presenter.GroupMemberDataPresenter
import com.tallalia.amazingcircle.ui.adapter.GroupMemberDataAdapter
import com.tallalia.amazingcircle.utils.showToast

/**
 * 社员数据 tab of GroupDataActivity: the group's most active members (GET /das/group_users, limit 10).
 */
class GroupMemberDataFragment : BaseFragment(), GroupMemberDataContract.View {

    /**
     * The adapter wraps this exact list, so it is refilled in place rather than replaced.
     */
    private val list = ArrayList<GroupMemberDataBean.DataBean.ListBean>()
    private val mAdapter by lazy { GroupMemberDataAdapter(list, R.layout.item_group_member_data) }
    private val mPresenter by lazy { GroupMemberDataPresenter() }

    override fun attachLayoutRes(): Int = R.layout.fragment_groupdata_member

    override fun initView() {
        mPresenter.attachView(this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
    }

    override fun lazyLoad() {
        // A missing arguments bundle and a missing groupId key both send -1.
        mPresenter.userData(arguments?.getInt("groupId", -1) ?: -1, 10)
    }

    override fun loadData(mBean: GroupMemberDataBean.DataBean) {
        list.clear()
        // Clearing first makes each response replace the rows; a null list leaves the list empty.
        mBean.list?.let { list.addAll(it) }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Ranking data belongs to the contract, but this tab ignores it.
     */
    override fun loadRankingData(mBean: GroupMemberRankingBean.DataBean) {}

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detachView()
    }
}
