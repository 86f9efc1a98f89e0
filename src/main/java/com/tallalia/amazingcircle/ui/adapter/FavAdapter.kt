/*
 * Binds favorites grouped by circle group. Each row shows the group name and a nested vertical
 * RecyclerView that lists the group's goods through a new FavChildAdapter. When the user cancels
 * an item in the child list, the row's anonymous ChildClickResult passes the child index and the
 * row's holder position to the ClickResult given to setOnChildClick. If no ClickResult has been
 * set, cancel taps are ignored.
 */
package com.tallalia.amazingcircle.ui.adapter

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.NewFavBean

/**
 * 收藏 Adapter
 */
class FavAdapter(datas: ArrayList<NewFavBean.DataBean>, layoutId: Int) : BaseQuickAdapter<NewFavBean.DataBean, BaseViewHolder>(layoutId, datas) {

    /**
     * This stays null until setOnChildClick is called, and it is checked before each cancel is
     * forwarded.
     */
    private var clicke: ClickResult? = null

    /**
     * 点击事件回调
     */
    fun setOnChildClick(clickResult: ClickResult) {
        this.clicke = clickResult
    }

    override fun convert(helper: BaseViewHolder?, item: NewFavBean.DataBean) {

        if (helper == null) {
            return
        }

        helper.setText(R.id.group_name, item.group_name)

        val linearLayoutManager = LinearLayoutManager(mContext)

        // A new child adapter is built on every bind, so the nested list always shows the
        // goods_list of the item being bound.
        val mAdapter = FavChildAdapter(item.goods_list, R.layout.item_child_fav)

        //取消收藏的操作回调
        mAdapter.setOnChildClick(object : FavChildAdapter.ChildClickResult {

            override fun cancelFav(childPosition: Int) {
                //回调
                if (clicke != null) {
                    // helper.position is read when the cancel fires, not when the row is bound, so
                    // it is the holder's position at that moment.
                    clicke!!.cancelFav(childPosition, helper.position)
                }
            }

        })

        val recyclerView = helper.getView<RecyclerView>(R.id.rv_child_fav)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        // This tells the RecyclerView that changes in the adapter's contents do not change its own
        // size.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
    }


    /**
     * The callback receives the child's index within its group together with the group row's
     * position, which lets the host find the exact favorite.
     */
    public interface ClickResult {

        /**
         * 取消收藏
         */
        fun cancelFav(childPosition: Int,position: Int)

    }

}
