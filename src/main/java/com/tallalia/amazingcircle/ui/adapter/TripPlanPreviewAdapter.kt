/*
 * Binds one preview row per trip day. Each row gets a day label built from its position and the
 * day's date, plus a nested vertical list of that day's entries rendered by
 * TripPlanDetailPreviewAdapter. Every bind creates and attaches a new nested adapter over
 * item.content.
 */
package com.tallalia.amazingcircle.ui.adapter

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.TripPlanBean
import com.tallalia.amazingcircle.utils.CommonUtil

class TripPlanPreviewAdapter(datas: List<TripPlanBean>, layoutId: Int) : BaseQuickAdapter<TripPlanBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: TripPlanBean) {
        if (helper == null) return

        // Positions 0 to 8 get a zero pad, so position 0 reads "DAY01" and position 9 reads
        // "DAY10". Each label is followed by the date formatted with the pattern "(MM/dd)".
        if (helper.layoutPosition < 9) {
            helper.setText(R.id.tv_day, "DAY" + "0" + (helper.layoutPosition + 1) + CommonUtil.mills2Date(item.year_month_day, "(MM/dd)"))
        } else {
            helper.setText(R.id.tv_day, "DAY" + (helper.layoutPosition + 1) + CommonUtil.mills2Date(item.year_month_day, "(MM/dd)"))
        }

        val content = item.content
        val tripPlanDetailAdapter = TripPlanDetailPreviewAdapter(content, R.layout.item_trip_detail_preview)
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_tip_day)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = tripPlanDetailAdapter

    }

}
