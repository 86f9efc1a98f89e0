/*
 * Lists bank cards linked to a verified identity, showing each bank's logo, the bank name and the
 * card number.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.AuthInfoBean
import java.util.ArrayList

/**
 * 已实名认证的银行卡
 */
class AuthPassedAdapter(datas: ArrayList<AuthInfoBean.DataBean.BanklistBean>, layoutId: Int) : BaseQuickAdapter<AuthInfoBean.DataBean.BanklistBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: AuthInfoBean.DataBean.BanklistBean) {
        if (helper == null) return
        // Glide loads the logo asynchronously into iv_logo; joining icon25 with an empty string
        // gives Glide a String model to load.
        GlideApp.with(mContext)
                .load(item.icon25 + "")
                .into(helper.getView(R.id.iv_logo) as ImageView)
        // The name and card number are shown exactly as stored in the bean.
        helper.setText(R.id.tv_name, item.bankname)
                .setText(R.id.tv_banknum, item.card_no)
    }
}
