/*
 * Binds each library entry of an event's detail to a list row. It fills in the seat number, a
 * shortened name, a light icon chosen by is_wake, the question, and an answer block that shows
 * only when an answer exists.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean

class BoardFinishHistoryAdapter(datas: List<EventDetailBean.DataBean.LibraryBean>, layoutId: Int) : BaseQuickAdapter<EventDetailBean.DataBean.LibraryBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: EventDetailBean.DataBean.LibraryBean ) {
        // A null holder leaves the row unbound.
        helper ?: return
        helper.setText(R.id.tv_seatnum, item?.seat_no.toString())
        // Names longer than five characters are shortened with an ellipsis
        if (item.username.length > 5){
            helper.setText(R.id.tv_et_name,item.username.substring(0,5) +"...")
        }else {
            helper.setText(R.id.tv_et_name,item.username )
        }
        // An is_wake of exactly 1 picks the yellow icon; any other value picks the gray one.
        if (item.is_wake == 1){
            helper.setImageDrawable(R.id.iv_list_light,mContext.resources.getDrawable(R.drawable.icon_light_yellow))

        }else{
            helper.setImageDrawable(R.id.iv_list_light,mContext.resources.getDrawable(R.drawable.icon_light_gray))
        }
        helper.setText(R.id.tv_qus,"问:  "+item.question)
        // A null or empty answer clears the text and hides rel_ans, so a recycled row does not
        // keep an earlier answer.
        if (!item.answer.isNullOrEmpty()){
            helper.setText(R.id.tv_ans,"答:  "+item.answer )
            helper.setVisible(R.id.rel_ans,true)
        }else{
            helper.setText(R.id.tv_ans,"")
            helper.setVisible(R.id.rel_ans,false)
        }

    }
}
