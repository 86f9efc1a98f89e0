/*
 * Shows the goods list returned by the favorites presenter in a three-column grid and hands the
 * tapped item back to the calling activity as a result. initData attaches the presenter and reads
 * the request code, initView wires the adapter and click listener, and start asks for the list.
 * favResult(FavBean) refills the shared itemList in place and refreshes the adapter. A tap puts
 * the item into the result Intent, uses the incoming code as the result code, and closes the
 * screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.imagepicker.view.GridSpacingItemDecoration
import com.tallalia.amazingcircle.mvp.contract.MyFavContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.FavBean
import com.tallalia.amazingcircle.mvp.presenter.MyFavPresenter
import com.tallalia.amazingcircle.ui.adapter.MyRecommendGoodsAdapter
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger

class RecommendGoodsActivity : BaseActivity(), MyFavContract.View {
    private val mPresenter by lazy {
        MyFavPresenter()
    }

    /**
     * The adapter is built on this same list object, so favResult must change it in place rather
     * than reassign it, or the grid would keep showing the old list.
     */
    private var itemList: ArrayList<FavBean.DataBean.GoodsBean> = ArrayList()
    private val mAdapter by lazy {
        MyRecommendGoodsAdapter(itemList, R.layout.item_recommendgoods)
    }
    /**
     * Read from the launching intent, defaulting to 0; it is sent back as the result code, and the
     * value 55 selects the reply that carries only the JSON.
     */
    private var code = 0
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (itemList.size != 0) {
            if (code == 55) {
                setResult(
                    code, Intent()
                        .putExtra("json", Gson().toJson(itemList[position]))
                )
                Logger.e("数据打印: ${Gson().toJson(itemList[position])}")
            } else {
                setResult(
                    code, Intent()
                        .putExtra("json", Gson().toJson(itemList[position]))
                        .putExtra("goodsId", itemList[position].goods_id)
                        .putExtra("title", itemList[position].subject)
                        .putExtra("image", itemList[position].images.split(",")[0])
                )
                Logger.e("数据打印1: $code...${itemList[position].goods_id} .. ${itemList[position].subject}")

            }
            finish()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_recommand
    }

    override fun initData() {
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener { finish() }
        code = intent.getIntExtra("code", 0)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "推荐商品"
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                DisplayManager.dip2px(10f), false
            )
        )
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = onItemClickListener
        mAdapter.setEmptyView(R.layout.empty_data_top)
    }

    override fun start() {
        // The list arrives later through favResult(FavBean).
        mPresenter.getMyFavListInfo("")
    }

    override fun favResult(mBean: FavBean) {
        itemList.clear()
        // Throws if data or goods is null.
        itemList.addAll(mBean.data!!.goods!!)
        mAdapter.notifyDataSetChanged()
    }

    override fun favResult(mBean: BaseBean) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initData.
        mPresenter.detachView()
    }
}
