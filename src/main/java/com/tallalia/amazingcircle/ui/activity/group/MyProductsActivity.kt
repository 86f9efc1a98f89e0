/*
 * Lists the user's products in a two-column grid, filtered by a search keyword and a review-status
 * code, and opens a product or add/live screens from it. Both filters live in fields: the search
 * box and the action sheet update them, then call doRequest. doRequest fetches on an IO thread and
 * hands a successful response to loadData, which refills the shared itemList in place. The list is
 * requested in start and again in every onResume.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.model.bean.MyProductsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.MyProductsAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.lxj.xpopup.util.KeyboardUtils

import kotlinx.android.synthetic.main.activity_my_products.*

class MyProductsActivity : BaseActivity(), View.OnClickListener {

    // Tracks whether the instruction panel is showing; it starts false, so the first tv_show tap
    // reveals the panel.
    private var isShow: Boolean = false
    // The search keyword sent to myProductsList; an empty string is what gets sent when the box is
    // blank.
    private var condition: String = ""
    private var sort: String = ""
    // Status code sent with every request; the action sheet sets it to "0" through "4", and "0" is
    // the initial value.
    private var status: String = "0"
    // Holds the one list instance the adapter was built with; loadData mutates it rather than
    // replacing it, so the adapter keeps seeing the same data.
    private var itemList = arrayListOf<MyProductsBean.DataBean>()
    // Read from the launching intent in start (default 0) and only forwarded to AddToLiveActivity.
    private var groupId: Int = 0
    override fun attachLayoutRes(): Int = R.layout.activity_my_products

    // Lazy, so it is first built in initView and captures the itemList instance that exists at
    // that moment.
    private val mAdapter: MyProductsAdapter by lazy {
        MyProductsAdapter(itemList, R.layout.item_my_products)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_add.setOnClickListener(this)
        tv_show.setOnClickListener(this)
        tv_sort.setOnClickListener(this)
        btn_add.setOnClickListener(this)

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                p0: TextView?,
                actionId: Int,
                p2: KeyEvent?
            ): Boolean {
                // Only the keyboard's search action is consumed, returning true; any other action
                // returns false and falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A blank or whitespace-only entry resets the keyword to "", so searching with
                    // an empty box reloads the unfiltered list. In both branches the request goes
                    // out before the keyboard is hidden.
                    if (TextUtils.isEmpty(et_search.text.toString().trim())) {
                        condition = ""
                        doRequest()

                        KeyboardUtils.hideSoftInput(p0)
                    } else {
                        condition = et_search.text.toString().trim()
                        doRequest()
                        KeyboardUtils.hideSoftInput(p0)
                    }
                    return true
                }
                return false
            }

        })

        // Two columns here match the span count of 2 given to the spacing decoration below.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                2, 0,
                false
            )
        )
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.onItemChildClickListener = onItemChildClickListener
        // Must come after bindToRecyclerView, because the layout-id form of setEmptyView inflates
        // against the bound RecyclerView.
        mAdapter.setEmptyView(R.layout.empty_data_gray)
    }

    override fun initData() {
    }

    override fun start() {
        // The default of 0 applies when the extra is missing.
        groupId = intent.getIntExtra("groupId",0)
        doRequest()
    }

    // Looks up the id by adapter position in itemList. This works because the adapter shows that
    // same list with no header offset.
    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(this,ProductsOptionActivity::class.java)
                    .putExtra("type","c")
                    .putExtra("goods_id",itemList[position].id)
            )
        }

    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                // The manage button opens the same screen, with the same extras, as tapping the
                // whole item.
                R.id.btn_manager -> {
                    startActivity(
                        Intent(this,ProductsOptionActivity::class.java)
                            .putExtra("type","c")
                            .putExtra("goods_id",itemList[position].id)
                    )
                }
            }
        }

    // sort and the literal "0" are sent unchanged. No earlier subscription is cancelled, so
    // overlapping calls each deliver their own result.
    private fun doRequest() {
        RetrofitManager.getService().myProductsList(condition,sort,"0",status)
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe({
                // A code of 0 means success. Any other code leaves the current list untouched and
                // only shows the server's message.
                if (it.code==0){
                    loadData(it.data)
                }else{
                    showToast(it.msg)
                }
            }, {
                // Network or parse failures, including those left after RetryWithDelay's retries,
                // go to the shared error handler with the application context.
                ApiErrorHelper.handleCommonError(App.context, it)
            })
    }

    private fun loadData(data: List<MyProductsBean.DataBean>) {
        // Clearing first means an empty response produces an empty list, which makes the adapter
        // show the empty view.
        itemList.clear()
        itemList.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }

            R.id.tv_add -> {
                startActivity(Intent(this, AddToLiveActivity::class.java).putExtra("groupId",groupId))
            }

            // Toggles between VISIBLE and GONE, keeping isShow in step with the panel.
            R.id.tv_show -> {
                if (!isShow) {
                    layout_instruction.visibility = View.VISIBLE
                    isShow = true
                } else {
                    layout_instruction.visibility = View.GONE
                    isShow = false
                }
            }

            R.id.btn_add -> {
                // An empty good_id is passed when opening AddProductsActivity from this button.
                startActivity(Intent(this, AddProductsActivity::class.java).putExtra("good_id", ""))
            }

            // Captures the current search text before the sheet opens, so the chosen status is
            // combined with whatever is typed, even if search was never pressed.
            R.id.tv_sort -> {
                //弹出框选择审核状态
                condition = et_search.text.toString().trim()
                ActionSheetDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(
                        "全部",
                        ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                // Each sheet item sets its own status code, copies its label into
                                // tv_sort, then reloads.
                                status = "0"
                                tv_sort.text = "全部"
                                doRequest()

                            }
                        })
                    .addSheetItem(
                        "审核中",
                        ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                status = "1"
                                tv_sort.text = "审核中"
                                doRequest()
                            }
                        })
                    .addSheetItem(
                        "已通过",
                        ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                status = "2"
                                tv_sort.text = "已通过"
                                doRequest()

                            }
                        })
                    .addSheetItem(
                        "未通过",
                        ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                status = "3"
                                tv_sort.text = "未通过"
                                doRequest()

                            }
                        }
                        )
                    .addSheetItem(
                        "赞助品",
                        ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                status = "4"
                                tv_sort.text = "赞助品"
                                doRequest()

                            }
                        })
                    .show()
            }
        }
    }

    // Reloads on every resume, so returning from any screen launched here refreshes the list. On
    // first launch this follows the request already made in start.
    override fun onResume() {
        super.onResume()
        doRequest()
    }
}
