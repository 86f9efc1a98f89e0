/*
 * Renders one entry of the history list in club details: seat number, a name cut to five
 * characters, a yellow or gray wake icon, the question, and the answer with its divider line.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.nettybean.HistoryBean

/**
 * <pre>
 *     desc   : 俱乐部详情里 历史列成 适配
 * </pre>
 */
class HistoryAdapter(datas: List<HistoryBean.DataBean>, layoutId: Int):
        BaseQuickAdapter<HistoryBean.DataBean, BaseViewHolder>(layoutId,datas) {

    override fun convert(helper: BaseViewHolder?, item: HistoryBean.DataBean) {
        helper?.apply {
            // toString matters here, because BaseViewHolder's setText also has an Int overload
            // that treats the number as a string resource id.
            setText(R.id.tv_seatnum,item.seat_no.toString())

            val nameSize = item.username.length
            // A 7-character name shows its first 5 characters plus "...", while a 5-character name
            // is shown whole.
            if (nameSize > 5) {
                val substring = item.username.substring(0, 5)
                setText(R.id.tv_name,(substring + "..."))
            } else {
                setText(R.id.tv_name,item.username)
            }

            if(item.is_wake == 1){
                setImageDrawable(R.id.iv_wake, mContext.resources.getDrawable(R.drawable.icon_light_yellow))
            }else{
                setImageDrawable(R.id.iv_wake,mContext.resources.getDrawable(R.drawable.icon_light_gray))
            }

            setText(R.id.tv_qus,"问:  "+ item.question)
            // A null or empty answer clears the text, since holders are reused, and leaves the
            // divider INVISIBLE rather than GONE.
            if(item.answer?.isNotEmpty() == true && item.answer !=null) {
                setText(R.id.tv_answer,"答:  "+item.answer)
                setVisible(R.id.view_line,true)
            }else{
                setText(R.id.tv_answer,"")
                setVisible(R.id.view_line,false)
            }
        }

    }


}
