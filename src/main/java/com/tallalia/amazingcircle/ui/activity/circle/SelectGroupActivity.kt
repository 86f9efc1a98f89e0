/*
 * Shows the user's groups in a list and returns the tapped group to the screen that started this
 * one. start() asks ChoseGroupPresenter for the list, and loadResult copies it into boardBeanList,
 * the list the adapter is built on. A tap puts that group's id and name into a result intent and
 * finishes with RESULT_OK. Closing with iv_cancel finishes without setting a result.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.ChoseGroupContract
import com.tallalia.amazingcircle.mvp.model.nettybean.GroupList
import com.tallalia.amazingcircle.mvp.presenter.ChoseGroupPresenter
import com.tallalia.amazingcircle.ui.adapter.ChoseGroupForGoodsAdapter
import com.tallalia.amazingcircle.utils.Preference
import kotlinx.android.synthetic.main.activity_select_group.*

class SelectGroupActivity : BaseActivity(),ChoseGroupContract.View,View.OnClickListener {

    private val mPresenter by lazy { ChoseGroupPresenter() }
    // Shared with boardTypeAdapter, so it is refilled in place rather than reassigned.
    private var boardBeanList = arrayListOf<GroupList.DataBean.GroupsBean>()
    private var token: String by Preference("token", "")

    private val boardTypeAdapter by lazy {
        ChoseGroupForGoodsAdapter(boardBeanList, R.layout.item_cho_com_goods)
    }
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
            // This assigns the activity's own intent property; the new Intent carries only "id"
            // and "name" back to the caller.
            intent = Intent()
            intent.putExtra("id", boardBeanList[position].group_id)
            intent.putExtra("name", boardBeanList[position].group_name)
            this@SelectGroupActivity.setResult(Activity.RESULT_OK, intent)
            this@SelectGroupActivity.finish()
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_select_group

    override fun initData() {




    }

    override fun initView() {
        mPresenter.attachView(this)

        val layoutManager=LinearLayoutManager(this)
        rv_group.run {
            this.layoutManager = layoutManager
            adapter = boardTypeAdapter
            itemAnimator = DefaultItemAnimator()
        }

        boardTypeAdapter.run {
            bindToRecyclerView(rv_group)
            setEmptyView(R.layout.no_group)
            onItemClickListener = this@SelectGroupActivity.onItemClickListener

        }
        iv_cancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_cancel->finish()
        }
    }

    override fun start() {

        mPresenter.loadGroupList()

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
    }

    override fun loadResult(boardTypeC: GroupList) {

        boardTypeC.data?.run {

            // A null data block or an empty groups list leaves the current rows, or the no_group
            // empty view, untouched.
            if (this.groups.size>0){
                boardBeanList?.clear()
                boardBeanList.addAll(this.groups)
                boardTypeAdapter?.notifyDataSetChanged()

            }
        }



    }
}
