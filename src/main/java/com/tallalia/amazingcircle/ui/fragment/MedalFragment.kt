/*
 * Shows the medal list in a RecyclerView. lazyLoad reads the groupId argument and asks
 * MedalsPresenter for medals. The presenter answers through loadData, which replaces the shared
 * itemList and refreshes MedalAdapter, or through showError, which shows a toast. Tapping an item
 * opens a medal detail screen chosen by that item's type.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.contract.MedalsContract
import com.tallalia.amazingcircle.mvp.model.bean.MedalsBean
import com.tallalia.amazingcircle.mvp.presenter.MedalsPresenter
import com.tallalia.amazingcircle.ui.activity.circle.MedalDetailMulActivity
import com.tallalia.amazingcircle.ui.activity.circle.MedalDetailSimpleActivity
import com.tallalia.amazingcircle.ui.adapter.MedalAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.fragment_medals.*

class MedalFragment : BaseFragment(), MedalsContract.View, View.OnClickListener {

    private var itemList: ArrayList<MedalsBean.DataBean> = ArrayList()
    private var groupId: Int = -1
    private val mPresenter: MedalsPresenter by lazy {
        MedalsPresenter()
    }
    // The adapter holds this same itemList instance, so loadData can change the list in place and
    // then only needs to notify.
    private val mAdapter: MedalAdapter by lazy {
        MedalAdapter(itemList, R.layout.item_medal)
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_medals

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // Attaching first lets the presenter deliver its results back to this fragment.
        mPresenter.attachView(this)
        val linearLayoutManager = LinearLayoutManager(activity)

        recyclerView.run {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            adapter = mAdapter
            itemAnimator = DefaultItemAnimator()
        }
        // Binding to the RecyclerView must come first because setEmptyView(layoutId) inflates the
        // empty layout against the bound view.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(R.layout.empty_data_top)
        //点击
        mAdapter.onItemClickListener = onItemClickListener

    }

    // Type 1 opens MedalDetailMulActivity with no extras. Any other type opens
    // MedalDetailSimpleActivity and passes the type; for example, type 2 arrives as the extra
    // "type" = 2.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (itemList[position].type == 1) {
            activity?.startActivity(Intent(activity, MedalDetailMulActivity::class.java))
        } else {
            activity?.startActivity(
                Intent(
                    activity,
                    MedalDetailSimpleActivity::class.java
                ).putExtra("type", itemList[position].type)
            )
        }
    }


    override fun lazyLoad() {
        // With no arguments, groupId becomes -1. A bundle without the key gives getInt's default
        // of 0 instead.
        groupId = arguments?.run {
            getInt("groupId")
        } ?: -1
        mPresenter.medals()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.setEnableLoadMore(true)
    }

    // Each response replaces the whole list rather than appending to it, so an empty response
    // leaves the empty view showing.
    override fun loadData(mBean: List<MedalsBean.DataBean>) {
        itemList.clear()
        itemList.addAll(mBean)
        mAdapter.notifyDataSetChanged()
    }


    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

}
