/*
 * Binds each CompanyBean.DataBean to the caller's row layout, writing only its name into
 * tv_company; a null holder skips binding.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.CompanyBean

class CompanyAdapter(datas: List<CompanyBean.DataBean>, layoutId: Int) :
        BaseQuickAdapter<CompanyBean.DataBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: CompanyBean.DataBean) {
        helper?.setText(R.id.tv_company, item.name)
    }
}
