/*
 * Shows one promotion's title and a paged list of members, fetched by the messageId passed in the
 * Intent. start() asks the presenter for page 1, and results arrive through loadData or showError.
 * The load-more listener and those callbacks share the isRefresh flag and the page counter. A
 * refresh refills list in place, a load-more appends the new page, and a failed load-more rolls
 * page back.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.MyPromotionDetailContract
import com.tallalia.amazingcircle.mvp.model.bean.MyPromotionDetailBean
import com.tallalia.amazingcircle.mvp.presenter.MyPromotionDetailPresenter
import com.tallalia.amazingcircle.ui.adapter.MyPromotionDetailAdapter

import kotlinx.android.synthetic.main.activity_mypromotion_detail.*

class MyPromotionDetailActivity : BaseActivity(), MyPromotionDetailContract.View, View.OnClickListener {

    private var messageId = 0
    private var userId = 0
    // This is the list handed to the adapter, so a refresh refills it and then calls
    // notifyDataSetChanged.
    private val list: ArrayList<MyPromotionDetailBean.DataBean.ListBean> = ArrayList()
    // Holds only the latest extra page, which addData appends instead of replacing list.
    private val addMoreList: ArrayList<MyPromotionDetailBean.DataBean.ListBean> = ArrayList()
    private val mPresenter: MyPromotionDetailPresenter by lazy { MyPromotionDetailPresenter() }
    private val mAdapter: MyPromotionDetailAdapter by lazy { MyPromotionDetailAdapter(list, R.layout.item_mypromotion_detail) }
    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }
    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_mypromotion_detail
    }

    override fun initData() {
        iv_finish.setOnClickListener(this)

        mPresenter.attachView(this)
    }

    override fun initView() {
        recyclerView.run {
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }

        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setEmptyView(R.layout.empty_data)
            onItemClickListener = this@MyPromotionDetailActivity.onItemClickListener
        }
    }

    override fun start() {
        messageId=intent.getIntExtra("messageId", 0)
        userId=intent.getIntExtra("userId", 0)

        // The first request always asks for page 1, and a missing messageId extra is sent as 0.
        mPresenter.request(1, messageId)

        // Highlight the leading label of the hint in bold and accent color
        val builder = SpannableStringBuilder("温馨提示：您只能查看通过您的渠道报名的成员。")
        // The span end of 5 is exclusive, so characters 0 to 4 are styled: the four-character
        // label plus the full-width colon.
        builder.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_22))
                , 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_info.text = builder
    }

    private val onRequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            // The counter is bumped before the request, so page already names the page being asked
            // for; for example, 1 becomes 2.
            isRefresh = false
            page += 1
            mPresenter.request(page,messageId)
        }
    }
    // Starts true so the reply to start()'s page-1 request replaces the list.
    private var isRefresh = true
    private var page = 1

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
        // Only a failed load-more is undone. Page goes back, for example from 3 to 2, so the next
        // scroll asks for page 3 again.
        if (!isRefresh) {
            page -= 1
            mAdapter.loadMoreFail()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish ->
                finish()

        }
    }

    override fun loadData(mBean: MyPromotionDetailBean.DataBean) {
        tv_name.text=mBean.title
        if (isRefresh) {
            list.clear()
            list.addAll(mBean.list)
        } else {
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }

        mAdapter.run {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                addData(addMoreList)
            }
        }


        // isRefresh is passed as loadMoreEnd's gone flag. If the first page has no more, the end
        // footer is hidden, while after paging it stays shown.
        if (!mBean.isHas_more) {
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

        }

    }
}
