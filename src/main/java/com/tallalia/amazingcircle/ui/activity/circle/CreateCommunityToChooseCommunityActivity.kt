/*
 * Shows community categories as a list, with each category's second-level entries attached beneath
 * it. The list comes from the presenter, which start asks for using the int extra "type". When
 * results arrive, loadData refills the one list instance that the adapter was built on and then
 * refreshes the view. The only click handled here is the back button, which closes the screen.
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
import com.tallalia.amazingcircle.ui.adapter.CreateCommunityToChooseCommunityAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_choose_community.*

/**
 * 社群分类选择
 */
class CreateCommunityToChooseCommunityActivity : BaseActivity(), View.OnClickListener, ChooseCommunityContract.View {

    private var itemList = arrayListOf<LevelGroupListBean.DataBean>()
    private val mPresenter by lazy { ChooseCommunityPresenter() }

    // The adapter wraps itemList itself, so loadData must change that same list in place rather
    // than assign a new one, or the adapter would keep showing the old data.
    private val mAdapter by lazy { CreateCommunityToChooseCommunityAdapter(itemList) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    override fun attachLayoutRes(): Int = R.layout.activity_choose_community

    override fun initData() {

        with(recyclerView) {

            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }
        // This binds the adapter through BaseQuickAdapter's own method, after it has already been
        // set as the RecyclerView adapter above.
        mAdapter.bindToRecyclerView(recyclerView)

    }

    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        mPresenter.attachView(this)
        //返回
        iv_finish.setOnClickListener(this)

    }

    override fun start() {
        // If the extra is missing, type is 0. The second argument is always passed as 0 here.
        val type = intent.getIntExtra("type", 0)
        mPresenter.getGroupList(type, 0)
    }

    // An empty mBean clears the list and shows nothing. Otherwise each category is re-added in the
    // order it arrived.
    override fun loadData(mBean: List<LevelGroupListBean.DataBean>) {
        itemList.clear()
        mBean.forEach {
            // Each secondlist entry is attached to its parent with addSubItem before the parent
            // goes into itemList.
            it.secondlist.forEach { second->
                it.addSubItem(second)
            }
            itemList.add(it)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        // On error only a toast is shown, and itemList keeps whatever it held before.
        errorMsg.showToast()
    }

    override fun onClick(v: View?) {
        //监听返回按钮
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
        }
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
    }
}
