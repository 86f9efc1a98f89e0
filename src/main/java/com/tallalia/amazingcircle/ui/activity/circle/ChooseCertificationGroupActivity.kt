/*
 * Lets the user pick one certification group from a list and passes its id to
 * MerchantCertificationActivity. start asks the presenter for the list, loadData refills the
 * shared itemList, and the adapter renders that same list. A checkbox tap clears every item's
 * isChecked and sets only the tapped one, and confirm reads the checked item's group_id.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.ChooseCertificationGroupContract
import com.tallalia.amazingcircle.mvp.model.bean.ChooseCertificationGroupBean
import com.tallalia.amazingcircle.mvp.presenter.ChooseCertificationGroupPresenter
import com.tallalia.amazingcircle.ui.adapter.ChooseCertificationGroupAdapter
import com.tallalia.amazingcircle.utils.showToast

class ChooseCertificationGroupActivity : BaseActivity(), View.OnClickListener, ChooseCertificationGroupContract.View {

    /**
     * The adapter holds this exact list object, so updates must mutate it in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private var itemList = ArrayList<ChooseCertificationGroupBean.DataBean>()
    private val mPresenter: ChooseCertificationGroupPresenter by lazy {
        ChooseCertificationGroupPresenter()
    }

    private val mAdapter: ChooseCertificationGroupAdapter by lazy {
        ChooseCertificationGroupAdapter(itemList, R.layout.item_choose_community_first)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_recyclerview
    }

    override fun initData() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.onItemChildClickListener = onItemChildClickListener
    }

    override fun initView() {
        // Pull-to-refresh is turned off, so the list is loaded only once, from start.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isEnabled = false
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_comfirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = "选择认证社群"
        findViewById<TextView>(R.id.tv_comfirm).visibility = View.VISIBLE
    }

    /**
     * This property is set when the activity is constructed, so it is already non-null when
     * initData assigns it to the adapter.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when {
            // Single selection: tapping row 2 while row 0 is checked clears row 0 and leaves only
            // row 2 checked, then redraws the whole list.
            view.id == R.id.checkbox -> {
                itemList.forEach {
                    it.isChecked = false
                }
                itemList[position].isChecked = true

                mAdapter.notifyDataSetChanged()
            }
        }
    }


    override fun start() {
        // The view is attached before the request so the presenter can reach loadData or showError
        // with the result.
        mPresenter.attachView(this)
        mPresenter.getGroupList(1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_comfirm -> {
                // If nothing is checked, groupId stays 0 and confirm still opens the next screen
                // with 0.
                var groupId = 0
                itemList.forEach {
                    if (it.isChecked) {
                        groupId = it.group_id
                    }
                }

                startActivity(Intent(this,MerchantCertificationActivity::class.java).putExtra("groupId", groupId))
            }

        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }


    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Replaces the contents without reassigning the list, keeping the adapter's reference valid;
     * any earlier selection is dropped along with the old items.
     */
    override fun loadData(mBean: List<ChooseCertificationGroupBean.DataBean>) {
        itemList.clear()
        itemList.addAll(mBean)
        mAdapter.notifyDataSetChanged()
    }


}
