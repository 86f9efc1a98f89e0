/*
 * Binds one room entry per row as three texts: the name followed by a full-width colon, the price
 * as "¥<rprice>/日" and the count as "x<rnum>间". RoomCountAdapter creates it as the nested adapter
 * for each date row.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.RoomCountBean

/**
 * 房间adapter
 */
class RoomAdapter(datas: List<RoomCountBean.DataBean.ListBean.RoominfoBean>, layoutId: Int) : BaseQuickAdapter<RoomCountBean.DataBean.ListBean.RoominfoBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: RoomCountBean.DataBean.ListBean.RoominfoBean) {
        helper?.let {
            // For example, rname A, rprice 299 and rnum 2 display as "A：", "¥299/日" and "x2间". The
            // setText calls chain because each one returns the holder.
            it.setText(R.id.tv_latest_activity_title, item.rname + "：")
                    .setText(R.id.tv_textView, "¥" + item.rprice + "/日")
                    .setText(R.id.tv_num, "x" + item.rnum + "间")
        }
    }
}
