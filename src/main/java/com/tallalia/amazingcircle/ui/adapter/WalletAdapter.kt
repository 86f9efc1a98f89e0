/*
 * Renders wallet records: title, signed amount, content shown as status, and createtime formatted
 * as month/day hour:minute. The view IDs come from io.rong.imkit.R, not the app's own R.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.bean.WalletBean
import com.tallalia.amazingcircle.utils.CommonUtil

import io.rong.imkit.R

class WalletAdapter(mDatas:ArrayList<WalletBean.DataBean.ListBean>,layoutId:Int) : BaseQuickAdapter<WalletBean.DataBean.ListBean, BaseViewHolder>(layoutId, mDatas) {
    override fun convert(helper: BaseViewHolder?, item: WalletBean.DataBean.ListBean) {
        if (helper == null) return
        helper!!.setText(R.id.tv_title,item!!.title)
        // Mode 0 gets a "+ " prefix and every other mode gets "- ", so fee 5 with mode 1 shows "-
        // 5".
        if (item!!.mode == 0) {
            helper!!.setText(R.id.tv_jine, "+ " + item.fee)
        }else{
            helper!!.setText(R.id.tv_jine, "- " + item.fee)
        }
        helper.setText(R.id.tv_status,item!!.content)
        helper.setText(R.id.tv_time, CommonUtil.mills2Date(item!!.createtime.toString(),"MM/dd HH:mm"))
    }

}
