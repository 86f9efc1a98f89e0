/*
 * Lists the letter-partner records for one bunk in a pull-to-refresh, paginated list, and opens a
 * detail screen for a tapped record. start reads "bunkId" and requests page 1. A refresh resets
 * page to 1 and load-more increments it; both then call doRequest. The shared isRefresh flag
 * decides whether loadData replaces itemList or appends the new page through the adapter. It also
 * decides whether showLoading, hideLoading and showError act on the refresh spinner or on the
 * load-more footer.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.LetterPartnerBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.LetterPartnerAdapter
import com.tallalia.amazingcircle.utils.showToast

import kotlinx.android.synthetic.main.activity_letter_partner.*

import java.io.Serializable

/**
 * Des:信件同伙
 */
class LetterPartnerActivity : BaseActivity(),View.OnClickListener {

    private var bunkId = 0
    private var page = 1
    /**
     * Set to true by a pull-to-refresh and false by load-more. It is read again when the response
     * arrives, so it always reflects the last trigger.
     */
    private var isRefresh = true
    private var itemList = ArrayList<LetterPartnerBean.DataBean.ListBean>()
    /**
     * Holds only the newest page so it can be handed to addData; it is cleared before each
     * load-more response is copied in.
     */
    private var addMoreList = ArrayList<LetterPartnerBean.DataBean.ListBean>()
    /**
     * Built lazily on first use, with itemList as its data list.
     */
    private val mAdapter by lazy { LetterPartnerAdapter(itemList,R.layout.item_letter_partner) }

    override fun attachLayoutRes(): Int=R.layout.activity_letter_partner

    override fun initView() {
        iv_finish.setOnClickListener(this)
        // The spinner starts on because the first load runs as a refresh.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener,recyclerView)
            setOnItemClickListener(this@LetterPartnerActivity.onItemClickListener)

            setEmptyView(R.layout.empty_data)
        }
    }

    override fun initData() { }

    override fun start() {
        bunkId = intent.getIntExtra("bunkId",0)
        doRequest()
    }

    private fun doRequest(){
        showLoading()
        // Uses the current page and bunkId, so callers must set page and isRefresh before calling.
        RetrofitManager.getService()
                .getLetterList(bunkId,page)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    // Only code 0 loads data; any other code shows the message and leaves the list
                    // untouched.
                    if (it.code == 0){//成功
                        loadData(it.data)
                    }else{
                        showError(it.msg)
                    }
                    hideLoading()
                },{
                    // On a network failure showError re-enables or fails load-more, and hideLoading
                    // stops the refresh spinner.
                    showError(ExceptionHandle.handleException(it))
                    // The raw throwable is also passed to the shared error helper together with
                    // the application context.
                    ApiErrorHelper.handleCommonError(App.context,it)
                    hideLoading()
                })
    }

    fun loadData(mBean:LetterPartnerBean.DataBean){
        // Example: a refresh that returns 10 items replaces itemList with those 10. A later
        // load-more that returns 5 puts only those 5 in addMoreList and hands them to addData to
        // append.
        if (isRefresh){
            itemList.clear()
            itemList.addAll(mBean.list)

        }else{
            addMoreList.clear()
            addMoreList.addAll(mBean.list)
        }

        mAdapter.run {
            if (isRefresh){
                notifyDataSetChanged()
            }else{
                addData(addMoreList)
            }

            // When the server reports no more data, loadMoreEnd gets true after a refresh, which
            // hides the footer, and false after load-more, which shows the end footer. Otherwise
            // loadMoreComplete readies the footer for the next page.
            if (!mBean.isHas_more){
                loadMoreEnd(isRefresh)
            }else{
                loadMoreComplete()
            }

        }
    }

    /**
     * position indexes itemList directly. The record is passed as Serializable under "data", which
     * LetterPartnerDetailActivity reads back.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        startActivity(Intent(this, LetterPartnerDetailActivity::class.java).putExtra("data", itemList[position] as Serializable))
    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        // Load-more stays off during a refresh so the two triggers can't request at once;
        // hideLoading or showError turns it back on.
        mAdapter.setEnableLoadMore(false)
        page = 1
        doRequest()
    }
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        // Stops any refresh spinner, so only the load-more footer shows progress.
        swipeRefreshLayout.isRefreshing = false
        // Page goes up before the request and is rolled back if it fails, so a retry asks for
        // the same page.
        page ++
        doRequest()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->finish()
        }
    }
    fun showLoading(){
        // The spinner appears only for refreshes; load-more progress is the adapter's footer.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    fun hideLoading(){
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh){
            mAdapter.setEnableLoadMore(true)
        }
    }

    fun showError(errorMsg: String){
        showToast(errorMsg)
        // This also runs for a non-zero response code. Example: if page 3 fails, page drops back
        // to 2, and the next load-more asks for 3 again.
        if (isRefresh) mAdapter.setEnableLoadMore(true) else { page --; mAdapter.loadMoreFail() }
    }
}
