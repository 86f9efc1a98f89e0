/*
 * Shows a paged, searchable member list for the messageId passed in the intent, lets the user tick
 * users, and posts the ticked ids to addAlbumMember. Pull-to-refresh, a search submit and clearing
 * the search box all reset page to 1 and set isRefresh, while load-more sets isRefresh to false
 * and advances page. doRequest then fetches, and loadData either replaces list or appends a page.
 * showLoading, hideLoading, showError and loadData all read the shared isRefresh flag, so it must
 * be set before each doRequest call. Selections are kept in listId apart from the loaded rows, and
 * are re-applied to every response.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.AllAlbumBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.AddAllowAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.lxj.xpopup.util.KeyboardUtils
import kotlinx.android.synthetic.main.activity_add_allow.*

class AddAllowActivity : BaseActivity(), View.OnClickListener{
     // Read from the "messageId" extra in initView, defaulting to 0 when absent, and sent with
     // both the list request and the add request.
     private var messageId : Int = 0
     // Selected user ids as strings, never duplicated; its size is the count on the confirm
     // button, and it survives refresh, search and paging.
     private var listId :ArrayList<String> = ArrayList()
     // Backing data handed to mAdapter; a refresh clears and refills this same instance so the
     // adapter keeps its reference.
     private val list: ArrayList<AllAlbumBean.Data.Auth> = ArrayList()
     // Holds only the latest load-more page, which addData appends to the adapter's data.
     private val addMoreList: ArrayList<AllAlbumBean.Data.Auth> = ArrayList()
     // Keyword sent with each request; set on search submit and reset to empty when the search box
     // is cleared.
     private var key= ""
     private var ids= ""

    private val mAdapter by lazy { AddAllowAdapter(list, R.layout.item_album_allow2)}
    /******************************加载数据相关  */
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    // True makes a response replace the list and shows the pull spinner; false appends the
    // response and rolls page back on failure.
    private var isRefresh = true
    private var page = 1
    private val onRefreshListener =
        SwipeRefreshLayout.OnRefreshListener {
            isRefresh = true
            // Load-more stays off while page 1 reloads; hideLoading or showError turns it back on.
            mAdapter.setEnableLoadMore(false)
            page = 1
            doRequest()
        }

    private val onRequestLoadMoreListener =
        BaseQuickAdapter.RequestLoadMoreListener {
            isRefresh = false
            // Load-more must not show the pull spinner; showLoading also keeps it off because
            // isRefresh is now false.
            swipeRefreshLayout.isRefreshing = false
            page += 1
            doRequest()
        }
    /******************************adapter相关  */
    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            when (view?.id) {
                R.id.check_box -> {
                    // Toggles the row and keeps listId in step, e.g. ticking two users makes the
                    // button read 确认(2), and unticking one brings it back to 确认(1).
                    if (list[position].check==0){
                        list[position].check=1
                        if(!listId.contains(list[position].user_id.toString())){
                            listId.add(list[position].user_id.toString())
                        }
                        tv_sure.text = "确认(" + listId.size + ")"
                    }else{
                        list[position].check=0
                        if(listId.contains(list[position].user_id.toString())){
                            listId.remove(list[position].user_id.toString())
                        }
                        tv_sure.text = "确认(" + listId.size + ")"
                    }
                }
            }
        }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_add_allow
    }

    override fun start() {
        doRequest()
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_sure.setOnClickListener(this)

        swipeRefreshLayout.run {
            // Spinner is on before the first request that start() makes.
            this.isRefreshing = true
            setOnRefreshListener(onRefreshListener)
        }

        recyclerView.run {
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }

        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener,recyclerView)
            setEmptyView(R.layout.empty_data)
            onItemChildClickListener = this@AddAllowActivity.onItemChildClickListener
        }

        messageId = intent.getIntExtra("messageId",0)
        tv_sure.text="确认("+listId.size+")"
        et_search.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled; an empty keyword shows a toast and still
                // consumes the event without a request, and any other action returns false so
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    key = et_search.text.toString().trim()
                    if (TextUtils.isEmpty(key)){
                        "请输入关键字".showToast()
                    }else{
                        isRefresh = true
                        mAdapter.setEnableLoadMore(false)
                        page = 1
                        doRequest()
                        KeyboardUtils.hideSoftInput(v)
                    }
                    return true
                }
                return false
            }
        })
        et_search.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only an emptied box triggers a reload of unfiltered page 1; typing a keyword
                // does nothing until the search action.
                if (s.toString().isEmpty()){
                    key = ""
                    isRefresh = true
                    mAdapter.setEnableLoadMore(false)
                    page = 1
                    doRequest()
                }
            }

        })
    }

    override fun initData() {
    }

    private fun doRequest() {
        showLoading()
        RetrofitManager.getService().getAllAlbumMember(messageId, page,key)
            .compose(SchedulerUtils.ioToMain())//线程调度
            .retryWhen(RetryWithDelay())
            .subscribe({
                // Code 0 is success; any other code shows msg and, during load-more, steps page
                // back.
                if (it.code == 0){
                   loadData(it.data)
                }else{
                    showError(it.msg)
                }
                hideLoading()
            }, {
                // The error path does not call hideLoading; showError stops the refresh spinner.
                showError(ExceptionHandle.handleException(it))
                ApiErrorHelper.handleCommonError(App.context,it)
            })
    }
    private fun loadData(mBean:AllAlbumBean.Data) {
        // A null list returns without touching the adapter; the caller still runs hideLoading
        // afterwards.
        val temp: List<AllAlbumBean.Data.Auth> = mBean.list?:return
        // Re-marks rows whose user_id is already selected, so ticks persist across reloads and
        // searches.
        for (item in temp){
            if(listId.contains(item.user_id.toString())){
                item.check=1
            }
        }
            if (isRefresh) {
                list.clear()
                list.addAll(temp)
            } else {
                addMoreList.clear()
                addMoreList.addAll(temp)
            }
            mAdapter.run {
                if (isRefresh) notifyDataSetChanged() else addData(addMoreList)
                // isRefresh is passed to loadMoreEnd when there is no further page; otherwise
                // loadMoreComplete lets the next page be requested.
                if (!mBean.isHas_more) loadMoreEnd(isRefresh) else loadMoreComplete()
            }
    }

    private fun showLoading() {
        // Only a refresh shows the spinner; a load-more request leaves it off.
        swipeRefreshLayout.isRefreshing = isRefresh
    }

    private fun hideLoading() {
        swipeRefreshLayout?.let {
            swipeRefreshLayout.isRefreshing = false
        }

        // Re-enables the load-more that the refresh or search path disabled before requesting.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    private fun showError(errorMsg: String) {
        errorMsg.showToast()
        swipeRefreshLayout?.isRefreshing = false
        mAdapter.run {
            if (isRefresh) {
                setEnableLoadMore(true)
            } else {
                // loadMoreFail shows the retry footer; page is rolled back, so the retry asks for
                // the same page again.
                page -= 1
                loadMoreFail()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish->{//返回
                finish()
            }
            R.id.tv_sure->{//确认
                // Cleared first so repeated taps do not append to the previous payload; listId
                // ["12","7"] gives "12,7", and an empty listId sends "".
                ids=""
                // The confirm payload is built from listId, so a user checked on a page that a
                // later search or refresh replaced is still sent, matching the counter.
                for (item in listId) {
                    if (ids == "") {
                        ids = item
                    } else {
                        ids += ("," + item)
                    }
                }
                RetrofitManager.getService().addAlbumMember(messageId, ids)
                    .compose(SchedulerUtils.ioToMain())//线程调度
                    .retryWhen(RetryWithDelay())
                    .subscribe({
                        // Success closes the screen; otherwise the server message is shown and the
                        // selection is kept for another try.
                        if (it.code==0){
                            "添加成功".showToast()
                            finish()
                        }else{
                            it.msg.showToast()
                        }
                    }, {
                        // Network failures here go only to the shared handler, and no toast is
                        // shown from this screen.
                        ApiErrorHelper.handleCommonError(App.context,it)
                    })
            }
        }
    }


}
