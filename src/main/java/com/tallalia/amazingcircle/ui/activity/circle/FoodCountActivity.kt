/*
 * Shows the meal-fee entries and their total for one message in a list. initView binds the
 * RecyclerView to an adapter that holds the same `list` instance the activity refills, and
 * initData attaches this view to the presenter so its results can come back. start reads the
 * message id from the launching intent and asks the presenter for it. The presenter answers
 * through loadData on success or showError on failure.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.FoodCountContract
import com.tallalia.amazingcircle.mvp.model.bean.FoodCountBean
import com.tallalia.amazingcircle.mvp.presenter.FoodCountPresenter
import com.tallalia.amazingcircle.ui.adapter.FoodCountAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_food_count.*

class FoodCountActivity : BaseActivity(), FoodCountContract.View {

    private val list = ArrayList<FoodCountBean.DataBean.ListBean>()
    private val addMoreList = ArrayList<FoodCountBean.DataBean.ListBean>()
    private val mPresenter by lazy { FoodCountPresenter() }
    // The adapter keeps a reference to `list`, so loadData changes what it shows by editing `list`
    // in place and then notifying it, not by making a new adapter.
    private val mAdapter by lazy { FoodCountAdapter(list, R.layout.item_foodcount) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    // A click listener that does nothing, so tapping a row has no effect.
    private val onItemClickListener: BaseQuickAdapter.OnItemClickListener =
        BaseQuickAdapter.OnItemClickListener { _, _, _ -> }

    override fun attachLayoutRes(): Int = (R.layout.activity_food_count)

    override fun initData() {
        mPresenter.attachView(this)
    }

    override fun initView() {
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(R.layout.empty_data)
        mAdapter.onItemClickListener = onItemClickListener

        iv_finish.setOnClickListener { finish() }
    }

    override fun start() {
        // A missing extra gives -1, which is still passed to the presenter unchanged.
        val messageId = intent.getIntExtra("message_id", -1)
        mPresenter.request(messageId)
    }

    override fun loadData(mBean: FoodCountBean.DataBean) {
        tv_all.text = "¥${mBean.summealfee}"
        // Clearing first makes each response replace the rows rather than append to them. An empty
        // `mBean.list` leaves the empty_data view showing.
        list.clear()
        list.addAll(mBean.list)
        mAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }
}
