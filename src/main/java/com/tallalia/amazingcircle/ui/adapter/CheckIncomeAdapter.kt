/*
 * Binds one income record: the order number and paid fee, then one of two name and invoice view
 * pairs depending on whether the record's invoice has an email. Only tv_tickets registers a child
 * click, and in this layout it is visible only for records that have an invoice email.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.CheckIncomeBean

class CheckIncomeAdapter(datas:ArrayList<CheckIncomeBean.DataBean.BunkIncome>, layoutId:Int):
        BaseQuickAdapter<CheckIncomeBean.DataBean.BunkIncome,BaseViewHolder>(layoutId,datas){
    override fun convert(helper: BaseViewHolder?, item: CheckIncomeBean.DataBean.BunkIncome) {
        helper?.let {
            helper.setText(R.id.tv_order_no,item.num)
                    .setText(R.id.tv_order_price,item.payfee)

            val tvUnTickets = helper.getView<TextView>(R.id.tv_un_tickets)
            val tvTickets = helper.getView<View>(R.id.tv_tickets)
            val tvUnName = helper.getView<TextView>(R.id.tv_un_name)
            val tvName = helper.getView<View>(R.id.tv_user_nick)
            // Both branches set visibility so a recycled row shows the state of its current record.
            if(item.invoice.email != null){//已开过发票
                tvUnTickets.visibility = View.GONE
                helper.setVisible(R.id.tv_tickets,true)
                tvUnName.visibility = View.GONE
                helper.setVisible(R.id.tv_user_nick,true)
                helper.setText(R.id.tv_user_nick,item.username)
            }else{
                tvUnTickets.visibility = View.VISIBLE
                tvTickets.visibility = View.GONE
                tvUnName.visibility = View.VISIBLE
                tvName.visibility = View.GONE
                helper.setText(R.id.tv_un_name,item.username)
            }
            helper.addOnClickListener(R.id.tv_tickets)

        }
    }
}
