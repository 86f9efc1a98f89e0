/*
 * Binds a read-only trip entry row with its title, time range and address, and attaches no
 * listeners.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.bean.TripPlanBean
import io.rong.imkit.R

class TripPlanDetailPreviewAdapter(datas: List<TripPlanBean.ContentBean>, layoutId: Int) : BaseQuickAdapter<TripPlanBean.ContentBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: TripPlanBean.ContentBean) {
        if (helper == null) return

        // The ends are joined with a spaced dash, so an entry with both ends empty shows just " -
        // ".
        helper.setText(R.id.tv_title, item.text)
                .setText(com.tallalia.amazingcircle.R.id.tv_choose_time, "${item.start} - ${item.end}")
                .setText(com.tallalia.amazingcircle.R.id.tv_address, item.address)
    }
}
