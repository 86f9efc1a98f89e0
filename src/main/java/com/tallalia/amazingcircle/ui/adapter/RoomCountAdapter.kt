/*
 * Shows one row per date. The row holds roomdate formatted with the pattern MM/dd and a nested
 * vertical RecyclerView that lists that date's roominfo entries through RoomAdapter with the
 * item_room layout.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.RoomCountBean
import com.tallalia.amazingcircle.utils.CommonUtil

class RoomCountAdapter(datas: ArrayList<RoomCountBean.DataBean.ListBean>, layoutId: Int)
    : BaseQuickAdapter<RoomCountBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: RoomCountBean.DataBean.ListBean) {
        helper?.let {
            it.setText(R.id.tv_roomdate, CommonUtil.mills2Date(item.roomdate.toString(), "MM/dd"))
            val roominfo = item.roominfo
            // A new RoomAdapter and layout manager are created on every bind. A recycled row's
            // nested list is therefore replaced with the current item's rooms, not updated in
            // place.
            var mAdapter = RoomAdapter(roominfo,R.layout.item_room)
            val rv = it.getView<View>(R.id.recyc_view) as RecyclerView
            rv.layoutManager = LinearLayoutManager(mContext)
            rv.itemAnimator = DefaultItemAnimator()
            // This tells the RecyclerView that its own size does not change when the adapter
            // contents change.
            rv.setHasFixedSize(true)
            rv.adapter = mAdapter
        }
    }
}
