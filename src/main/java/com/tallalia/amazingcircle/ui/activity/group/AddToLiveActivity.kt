/*
 * Loads the user's products into a two-column grid, lets the user tick up to nine of them, and
 * sends the ticked ids to addToLive. The request in start feeds loadData, which pre-selects some
 * products and appends all of them to itemList for the lazily built adapter to show. The checkbox
 * click listener keeps idList in step with each tick or untick. tv_sure turns idList into one
 * comma-terminated string, and the activity closes once the server returns code 0.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.MyProductsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.SponsorProductsAdapter
import com.tallalia.amazingcircle.utils.showToast

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_add_to_live.*

class AddToLiveActivity : BaseActivity(), View.OnClickListener {
    // Read from the "groupId" extra in start; it is 0 when the extra is missing.
    private var groupId = 0
    private var sort = "asc"
    // Backs mAdapter, and the positions passed to the click listener index into it.
    private var itemList = ArrayList<MyProductsBean.DataBean>()
    // Ids of the selected products as strings, kept at nine or fewer by the click listener.
    private var idList = ArrayList<String>()

    override fun start() {
        groupId = intent.getIntExtra("groupId", 0)
        doRequest()
    }

    private fun doRequest() {
        // Code 0 counts as success and any other code shows the server's msg. RetryWithDelay
        // decides whether a failure is retried before it reaches ApiErrorHelper.
        RetrofitManager.getService().myProductsList("", sort, "0", "0")
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer<MyProductsBean> { result ->
                if (result.code == 0) {
                    loadData(result.data)
                } else {
                    showToast(result.msg)
                }
            }, Consumer<Throwable> { throwable ->
                ApiErrorHelper.handleCommonError(App.context, throwable)
            })
    }


    private fun loadData(data: List<MyProductsBean.DataBean>) {
        // Products whose is_live is 2 start out selected. For example, with ids 5 and 8 where only
        // 8 has is_live 2, idList becomes ["8"].
        for (i in data) {
            if (i.is_live == 2) {
                idList.add(i.id.toString())
            }
        }
        // Appends rather than replaces, so each call adds to the list already shown.
        itemList.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    // Built on first access, which happens in initView, over the itemList field.
    private val mAdapter: SponsorProductsAdapter by lazy {
        SponsorProductsAdapter(itemList, R.layout.item_products)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_add_to_live
    }

    override fun initData() {
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_sure.setOnClickListener(this)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = mAdapter
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 0, false))
        // Binding comes before setEmptyView, which inflates the empty layout into the bound
        // RecyclerView.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemChildClickListener = onItemChildClickListener
        mAdapter.setEmptyView(R.layout.empty_data_gray)
    }

    private val onItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { _, v, position ->
            when (v?.id) {
                // The CheckBox has already toggled by the time this runs, so isChecked is the new
                // state.
                R.id.iv_select -> {
                    val cb = v!!.findViewById<CheckBox>(R.id.iv_select)
                    if (cb.isChecked) {
                        // Once nine ids are held, a tenth tick is undone and a toast is shown
                        // instead. For example, size 9 leaves idList at 9 and the box unchecked.
                        if(idList.size == 9){
                            showToast("最多只能选9件")
                            val cb = v!!.findViewById<CheckBox>(R.id.iv_select)
                            cb.isChecked =false
                        }else{
                            idList.add(itemList[position].id.toString())
                        }


                    } else {
                        // Unticking removes the first entry equal to that product's id string.
                        idList.remove(itemList[position].id.toString())

                    }
                }
            }
        }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_sure -> {
                // An empty selection stops the submit and shows a prompt.
                if (idList.size == 0) {
                    showToast("请选择想要添加的产品")
                } else {
                    // Every id gets a trailing comma, so ids 3 and 7 give "3,7,".
                    var pids = ""
                    for (i in idList) {
                        pids += i + ","
                    }
                    RetrofitManager.getService().addToLive(pids)
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe(Consumer<BaseBean> { result ->
                            if (result.code == 0) {
                                showToast("已添加")
                                // The screen closes only on code 0, so after any other code the
                                // user can try again.
                                finish()
                            } else {
                                showToast(result.msg)
                            }
                        }, Consumer<Throwable> { throwable ->
                            ApiErrorHelper.handleCommonError(App.context, throwable)
                        })
                }
            }
            R.id.iv_finish -> finish()
        }
    }
}
