/*
 * Shows an administrator a paged, pull-to-refresh list of one group's products, filtered by a
 * review status chosen from the fragment's "name" argument and by a title and type that arrive by
 * broadcast. doRequest fetches one page, and loadData either replaces itemList or appends to it,
 * depending on isRefresh. isRefresh is set by whichever trigger started the request:
 * pull-to-refresh, load-more, a broadcast or an activity result. getType separately fills mList
 * with product types, which feed the bottom dialog for changing an item's type. The two receivers
 * are registered from onStart behind a null guard and unregistered in onDestroy.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.model.bean.AdminProductsBean
import com.tallalia.amazingcircle.mvp.model.bean.TypeInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.group.ChatActivity
import com.tallalia.amazingcircle.ui.activity.group.ProductsOptionActivity
import com.tallalia.amazingcircle.ui.adapter.AdminProductsAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.FlowLayout

class ProductsFragment : BaseFragment() {
    private var mDataReceiver: DataReceiver? = null
    private var mUpdateReceiver: UpdateReceiver? = null

    private var status = 0      //申请状态  ：0 全部 1 未审核 2已入库
    private var groupId = ""

    /**
     * Search title sent with every page request; it stays empty until DataReceiver sets it.
     */
    private var title = ""
    /**
     * Type filter sent with every page request; it stays empty until DataReceiver sets it.
     */
    private var typeId = ""

    /**
     * Handed to the adapter, so refreshes mutate this list in place and then notify. Click
     * positions index straight into it.
     */
    internal var itemList = ArrayList<AdminProductsBean.DataBean.ListBean>()
    /**
     * Holds only the latest load-more page, which addData appends to the adapter's data.
     */
    private var addMoreList = ArrayList<AdminProductsBean.DataBean.ListBean>()
    /**
     * Product types filled by getType and read when the type-adjust dialog builds its checkboxes.
     */
    private var mList = ArrayList<TypeInfoBean.DataBean>()

    internal val mAdapter by lazy { AdminProductsAdapter(itemList, R.layout.item_admin_products) }


    /**
     * True when the current request should replace the list and false when it should append.
     * showLoading, hideLoading, showError and loadData all branch on it, so every trigger must set
     * it before calling doRequest.
     */
    private var isRefresh: Boolean = true
    /**
     * One-based. Refresh, the receivers and onActivityResult reset it to 1, and load-more
     * increments it before requesting; showError steps it back when that page fails.
     */
    private var page = 1

    override fun attachLayoutRes(): Int {
        return R.layout.recyclerview2
    }

    override fun initView() {

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).let {
            it.isRefreshing = true     //防止第一次显示时不刷新问题
            it.setOnRefreshListener(onRefreshListener)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = mAdapter
            it.itemAnimator = DefaultItemAnimator()
        }
        mAdapter.run {
            // The adapter is bound to the RecyclerView before setEmptyView(layoutId), because the
            // adapter inflates that layout against its bound RecyclerView.
            bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
            setOnLoadMoreListener(
                onRequestLoadMoreListener,
                requireView().findViewById<RecyclerView>(R.id.recyclerView)
            )
            onItemClickListener = this@ProductsFragment.onItemClickListener
            onItemChildClickListener = this@ProductsFragment.onItemChildClickListener
            setEmptyView(R.layout.empty_data)
        }

        // The "name" argument must be present, since the !! on the null-safe result throws
        // otherwise. A label other than the three below leaves status at 0.
        val name = arguments?.getString("name")
        // groupId scopes both the product list and the type list requests.
        groupId = arguments?.getString("group_id").toString()
        if (name?.isNotEmpty()!!) {
            when (name) {
                "全部" -> {
                    status = 0
                }
                "未审核" -> {
                    status = 1
                }
                "已入库" -> {
                    status = 2
                }
            }
        }
    }

    override fun onStart() {
        // Runs on every start, but registerReceiver returns early once mDataReceiver exists.
        registerReceiver()
        super.onStart()
    }

    /**
     * The first page and the type list are requested independently; neither waits for the other.
     */
    override fun lazyLoad() {
        doRequest()
        getType()
    }

    private fun doRequest() {

        showLoading()

        // status is sent as text, for example "1" for 未审核, together with the current one-based
        // page.
        RetrofitManager.service.adminProductsList(groupId, title, typeId, status.toString(), page).compose(
            SchedulerUtils.ioToMain()
        ).retryWhen(RetryWithDelay()).subscribe(
            { results ->
                when (results.code) {
                    0 -> {
                        loadData(results.data)
                    }
                    else -> {
                        showError(results.msg)
                    }
                }
                // hideLoading runs after either outcome so the spinner always stops.
                hideLoading()
            },
            { t ->
                showError(ExceptionHandle.handleException(t))
                // showError runs first so a failed load-more rolls page back before common error
                // handling runs.
                hideLoading()
                ApiErrorHelper.handleCommonError(App.context, t)
            }
        )
    }

    fun showLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.let {
            // The spinner shows only for refreshes; during load-more the adapter's footer shows
            // progress instead.
            it.isRefreshing = isRefresh
        }


    }

    fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.let {
            it.isRefreshing = false
        }


        // This re-enables the paging that the refresh listener turned off while the refresh was
        // running.
        if (isRefresh) {
            mAdapter.setEnableLoadMore(true)
        }
    }

    fun showError(errorMsg: String) {
        showToast(errorMsg)
        mAdapter.let {
            // On a failed refresh, paging is re-enabled. On a failed load-more, page steps back and
            // the footer shows a failure state so the user can tap to retry the same page.
            when (isRefresh) {
                true -> {
                    it.setEnableLoadMore(true)
                }
                false -> {
                    it.loadMoreFail()
                    page--
                }
            }
        }
    }

    fun loadData(mBean: AdminProductsBean.DataBean) {

        mBean.let {

            // For example, a refresh returning 10 items leaves itemList at 10, and a following
            // load-more page of 10 is appended for 20 rows.
            if (isRefresh) {
                itemList.clear()
                itemList.addAll(it.list)
            } else {
                addMoreList.clear()
                addMoreList.addAll(it.list)
            }

            mAdapter.run {
                if (isRefresh) {
                    notifyDataSetChanged()
                } else {
                    addData(addMoreList)
                }

                // loadMoreEnd's argument hides the "no more" footer, so a refresh that returns
                // everything shows no end footer, while the last load-more page does show one.
                if (!it.isHas_more) {
                    loadMoreEnd(isRefresh)
                } else {
                    loadMoreComplete()
                }
            }


        }
    }

    //------------------------------------------列表的监听 -----------------------------------------
    //下拉刷新
    private val onRefreshListener: SwipeRefreshLayout.OnRefreshListener =
        SwipeRefreshLayout.OnRefreshListener {
            isRefresh = true

            mAdapter.setEnableLoadMore(false)  //防止下拉刷新的时候还可以上拉加载

            // A refresh always restarts at the first page.
            page = 1
            doRequest()

        }

    //上拉加载
    private val onRequestLoadMoreListener: BaseQuickAdapter.RequestLoadMoreListener =
        BaseQuickAdapter.RequestLoadMoreListener {
            isRefresh = false

            // This stops the pull spinner so it isn't shown together with the load-more footer.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).let {
                it.isRefreshing = false
            }

            // For example, page goes 1→2 before the request; if page 2 fails, showError sets it
            // back to 1.
            page++
            doRequest()

        }
    //item点击
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {


            // Request code 1 is what onActivityResult checks for to reload the list.
            startActivityForResult(
                Intent(activity, ProductsOptionActivity::class.java)
                    .putExtra("goods_id", itemList[position].id)
                    .putExtra("type", "g")//g 群

                ,1

            )

        }
    }

    //item子控件点击
    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            when(view!!.id){
                // The dialog gets the item's id, its current type for preselection, and its
                // position for the local update.
                R.id.tv_adjust->{
                    showFloatButtonDialog(itemList[position].id, itemList[position].type_id, position)
                }
                R.id.linear_layout->{
                    startActivityForResult(
                        Intent(activity, ProductsOptionActivity::class.java)
                            .putExtra("goods_id", itemList[position].id)
                            .putExtra("type", "g")//g 群

                        ,1

                    )
                }
                R.id.iv_chat->{
                    itemList[position].chat_user
                    // Opens a chat with the product's chat_user, passing zero for bunkId and
                    // anchorId.
                    startActivity(
                        Intent(activity, ChatActivity::class.java)

                            .putExtra("bunkId", 0)
                            .putExtra("anchorId", 0)
                            .putExtra("avatar", itemList[position].avatar)
                            .putExtra("name", itemList[position].username)
                            .putExtra("id", itemList[position].chat_user)

                    )
                }
                R.id.iv_delete->{
                    itemList[position].run {
                        // Deletion is requested only when status is 1; any other value just shows
                        // the cannot-delete toast.
                        when(status){
                            1->{
                                RetrofitManager.service.deleteGroupGoods(itemList[position].id.toString())
                                    .compose(SchedulerUtils.ioToMain())
                                    .retryWhen(RetryWithDelay())
                                    .subscribe({results ->
                                        when(results.code){
                                            0->{
                                                showToast("已删除")
                                                // The row is removed by the position captured at
                                                // click time, and notifyDataSetChanged rebinds every
                                                // row, so later rows move up.
                                                itemList.removeAt(position)
                                                mAdapter.notifyDataSetChanged()
                                            }

                                            else->{
                                                showToast(results.msg)
                                            }
                                        }



                                    },{ t : Throwable->
                                        ApiErrorHelper.handleCommonError(App.context, t)
                                    })
                            }
                            else->{
                                showToast("该产品已审核，无法删除")
                            }
                        }
                    }
                }

            }

        }
    }



    //弹窗调整类型
    internal fun showFloatButtonDialog(gId: Int, typeId: Int, p: Int) {
        // -1 means no type is preselected. If the item's typeId isn't in mList and no tag is
        // tapped, Sure sends "-1".
        var tId = -1

        val mInflater = LayoutInflater.from(activity)
        val view = View.inflate(activity, R.layout.dialog_type_adjust, null)
        val flowLayout = view.findViewById<FlowLayout>(R.id.flow_layout)
        val btnSure = view.findViewById<Button>(R.id.btn_sure)
        val dialog = Dialog(activity, R.style.ActionSheetDialogStyle)

        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, activity as Activity)

        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)

        // Adds one checkbox per known type. If getType hasn't succeeded yet, mList is empty and
        // only the Sure button appears.
        for (i in mList) {
            @SuppressLint("InflateParams")
            val v = mInflater.inflate(R.layout.tag_library2, flowLayout, false) as CheckBox
            val str = i.name  // 类型名称

            if (i.id == typeId) {
                tId = typeId
                v.isChecked = true

            }


            // Tapping a tag submits editType at once, so Sure isn't needed. This code never
            // unchecks an earlier checkbox.
            v.setOnClickListener {
                tId = i.id
                v.isChecked = true


                RetrofitManager.service.editType(gId.toString(), tId.toString())
                    .compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay())
                    .subscribe({ results ->
                        when (results.code) {
                            0 -> {

                                // Only the local item's type_id changes, and nothing here notifies
                                // the adapter, so the row isn't rebound by this step.
                                itemList[p].type_id = tId

                                showToast("调整成功")
                                dialog.dismiss()


                            }
                            else -> {
                                showToast(results.msg)

                            }
                        }
                    }, { t: Throwable ->
                        ApiErrorHelper.handleCommonError(App.context, t)
                    })

            }

            v.text = str
            flowLayout.addView(v)


        }


        // Submits tId, which is either the preselected type or the last tapped tag.
        btnSure.setOnClickListener {
            RetrofitManager.service.editType(gId.toString(), tId.toString())
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    when (results.code) {
                        0 -> {

                            itemList[p].type_id = tId

                            showToast("调整成功")
                            dialog.dismiss()

                        }
                        else -> {
                            showToast(results.msg)
                        }
                    }
                }, { t: Throwable ->
                    ApiErrorHelper.handleCommonError(App.context, t)
                })

        }


        dialog.show()

    }

    //获取产品类型
    private fun getType() {


        // On success mList is replaced wholesale, so repeated calls never duplicate types.
        RetrofitManager.service.groupGoodsTypeList(groupId)
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe({ results ->
                when (results.code) {
                    0 -> {
                        mList.clear()
                        mList.addAll(results.data)
                    }

                    else -> {
                        showToast(results.msg)
                    }
                }
            }, { t: Throwable ->
                ApiErrorHelper.handleCommonError(App.context, t)
            })


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 together with result code 1 reloads the list from page 1; any other
        // result leaves it unchanged.
        if (requestCode == 1 && resultCode == 1) {
            page=1
            isRefresh = true
            doRequest()
        }
    }

    private fun registerReceiver() {
        // 只注册一次，onDestroy 中注销
        if (mDataReceiver != null) return

        mDataReceiver = DataReceiver()
        val filter = IntentFilter()
        // The activity registers for the "data" broadcast, which updates the filters and reloads.
        filter.addAction("data")
        activity?.registerReceiver(mDataReceiver, filter)


        mUpdateReceiver = UpdateReceiver()
        val filter2 = IntentFilter()
        // The activity registers for the "update" broadcast, which refetches the type list.
        filter2.addAction("update")
        activity?.registerReceiver(mUpdateReceiver, filter2)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering goes through the activity, which must still be attached for these calls to
        // take effect.
        activity?.unregisterReceiver(mDataReceiver)
        activity?.unregisterReceiver(mUpdateReceiver)
    }


    inner class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The "key" extra becomes the title filter and "type" becomes the type filter, after
            // which the list reloads from page 1 and is replaced.
            title = intent.getStringExtra("key")
            typeId = intent.getStringExtra("type")
            page = 1
            isRefresh = true
            doRequest()
        }
    }


    inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Refetching the type list lets the next adjust dialog show the changed types.
            getType()
        }
    }
}
