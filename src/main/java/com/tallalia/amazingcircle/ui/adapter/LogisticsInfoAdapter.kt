/*
 * Fills logistics tracking rows with each entry's status text and time, and hides the connecting
 * line on the final row.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.ExpressInfo

class LogisticsInfoAdapter(datas: ArrayList<ExpressInfo.DataBean.ResultBean.ListBean>, layoutId: Int): BaseQuickAdapter<ExpressInfo.DataBean.ResultBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: ExpressInfo.DataBean.ResultBean.ListBean) {
        if(helper == null) return
        helper!!.setText(R.id.tv_logistics_content, item!!.status).setText(R.id.tv_logistics_time, item!!.time)
        // Compares the holder's position with the last index of data, for example index 4 in a
        // five-entry list.
        if(helper.position == data.size-1){    // 最后一个删了横线
            helper.setVisible(R.id.v_logistics_line, false)
        }
    }
}
