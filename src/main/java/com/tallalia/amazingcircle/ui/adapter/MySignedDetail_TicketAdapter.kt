/*
 * Binds one ticket line of a sign-up detail, showing the ticket name and its count as "x<count>张".
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.SignUpInfoBean

class MySignedDetail_TicketAdapter(datas: ArrayList<SignUpInfoBean.DataBean.TicketsBean>, layoutId: Int) :
        BaseQuickAdapter<SignUpInfoBean.DataBean.TicketsBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: SignUpInfoBean.DataBean.TicketsBean) {
        if (helper != null) {

            // Any value of `tnum`, null included, is joined into the text as it stands.
            helper
                    .setText(R.id.tv_name, item.tname)
                    .setText(R.id.tv_num, "x" + item.tnum + "张")

        }
    }
}
