/*
 * Shows a selectable list of groups as a three-level tree. The presenter is attached in initView.
 * start then asks it for the groups of the intent's "type", passing 1 as the second argument. The
 * presenter answers through loadData or showError. loadData rebuilds the same itemList instance
 * that the adapter wraps, nests each level under its parent, and then refreshes the adapter.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.ChooseCommunityContract
import com.tallalia.amazingcircle.mvp.model.bean.LevelGroupListBean
import com.tallalia.amazingcircle.mvp.presenter.ChooseCommunityPresenter
import com.tallalia.amazingcircle.ui.adapter.ChooseCommunityAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_choose_community.*

class ChooseCommunityActivity : BaseActivity(), View.OnClickListener, ChooseCommunityContract.View {
    // The adapter is built around this exact list object, so it has to be cleared and refilled in
    // place; a new list would never reach the screen.
    private var itemList = arrayListOf<LevelGroupListBean.DataBean>()
    private val mPresenter by lazy { ChooseCommunityPresenter() }
    private val mAdapter by lazy { ChooseCommunityAdapter(itemList) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    override fun attachLayoutRes(): Int = R.layout.activity_choose_community
    override fun initData() {
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        // onItemClickListener is declared further down, but it is already set by then, because
        // property initializers run when the activity is constructed, before initData.
        mAdapter.onItemClickListener = onItemClickListener
    }

    /** A row without its own tap (a third-level group) is chosen as its checkbox chooses it. */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, view, _ ->
        view.findViewById<View>(R.id.checkbox).performClick()
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.view_status)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        // The view must be attached before getGroupList can report back through loadData or
        // showError.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
    }

    override fun start() {
        // A missing extra gives type 0.
        val type = intent.getIntExtra("type", 0)
        mPresenter.getGroupList(type, 1)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    // Only top-level beans go into itemList; the lower levels hang off them as sub-items. For
    // example, a bean whose secondlist is [A, B], where A.thirdlist is [x], ends up as bean→A, B
    // and A→x, which is one entry in itemList.
    override fun loadData(mBean: List<LevelGroupListBean.DataBean>) {
        itemList.clear()
        mBean.forEach { bean->
            val sub=bean.secondlist
            sub.forEach {
                val subSubList = it.thirdlist
                bean.addSubItem(it)
                subSubList.forEach { twoList->
                    it.addSubItem(twoList)
                }
            }
            itemList.add(bean)
        }
        // The whole list is redrawn because every entry was replaced.
        mAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }
}
