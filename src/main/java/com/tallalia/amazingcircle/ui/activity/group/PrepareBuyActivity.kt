/*
 * Lets an anchor pick up to five goods from the list fetched for anchorId, and hands the chosen
 * ids and images back to the caller. start reads the anchor id and any earlier picks from the
 * launching intent, then doRequest loads the goods. loadData marks goods already in idList before
 * showing them. Checkbox clicks keep idList and imgList in step, adding or removing an item's id
 * and image together. The confirm button returns both lists with result code 101.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.model.bean.LiveGoodsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.PrepareBuyAdapter
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_prepare_buy.*

/**
 * 主播准备购买商品
 */
class PrepareBuyActivity : BaseActivity(), View.OnClickListener {

    // Anchor whose goods are requested; it stays 0 when the intent has no "anchorId" extra.
    private var anchorId = 0
    private var itemList: ArrayList<LiveGoodsBean.DataBean> = ArrayList()
    // Selected goods ids as strings, kept paired index for index with imgList.
    private var idList: java.util.ArrayList<String> = ArrayList()
    private var imgList: java.util.ArrayList<String> = ArrayList()

    // Lazy, so the adapter wraps the same itemList instance that loadData later fills.
    private val mAdapter: PrepareBuyAdapter by lazy { PrepareBuyAdapter(itemList, R.layout.item_products) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_prepare_buy
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_sure.setOnClickListener(this)//确定
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 0, false))
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemChildClickListener = onItemChildClickListener
        mAdapter.setEmptyView(R.layout.empty_data_gray)
    }

    override fun initData() {
    }

    override fun start() {
        anchorId = intent.getIntExtra("anchorId", 0)
        // Earlier picks must be read before doRequest, because loadData compares each goods id
        // against this list.
        idList = intent.getStringArrayListExtra("id")
        imgList = intent.getStringArrayListExtra("img")
        doRequest()
    }

    private fun doRequest() {
        RetrofitManager.service
                .liveGoodsList(anchorId)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    // Only code 0 fills the grid; any other code shows the server message and
                    // leaves the list unchanged.
                    if (it.code == 0) {//成功
                        loadData(it.data)
                    } else {
                        showToast(it.msg)
                    }
                }, {
                    ApiErrorHelper.handleCommonError(App.context, it)
                })
    }

    private fun loadData(data: List<LiveGoodsBean.DataBean>) {
        for (item in data) {
            // Ids are compared as strings, so a goods_id of 12 matches an entry "12" and sets
            // select, which lets the adapter show it as already chosen.
            if (idList.isNotEmpty()) {
                for (i in 0 until idList.size) {
                    if (idList[i] == item.goods_id.toString()) {
                        item.select = true
                    }
                }
            }
        }
        itemList.addAll(data)
        // The adapter wraps itemList, so it needs this redraw to show the added goods.
        mAdapter.notifyDataSetChanged()
    }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view?.id) {
            R.id.xCheckBox -> {
                val cbChoose = view as CheckBox
                if (cbChoose.isChecked) {
                    // By this point the box is already ticked; with five ids held, a sixth tick is
                    // undone and nothing is added.
                    if (idList.size == 5) {
                        showToast("最多只能选5件")
                        cbChoose.isChecked = false
                    } else {
                        idList.add(itemList[position].goods_id.toString())
                        imgList.add(itemList[position].images)
                    }
                } else {
                    // Unticking removes the item's id and image by value, so both lists stay the
                    // same length.
                    idList.remove(itemList[position].goods_id.toString())
                    imgList.remove(itemList[position].images)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.tv_sure -> {
                when {
                    // An empty selection is refused, so the caller never gets empty lists.
                    idList.size == 0 -> showToast("请选择想要采购的商品")
                    else -> {
                        // The "id" and "img" keys match the ones start reads, so the caller can
                        // pass this result straight back in to reopen the screen with the same
                        // picks.
                        setResult(101, Intent().putExtra("id", idList).putExtra("img", imgList))
                        finish()
                    }
                }
            }
        }
    }

}
