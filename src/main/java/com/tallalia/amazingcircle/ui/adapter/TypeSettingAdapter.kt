/*
 * Binds type names in a list where each row's delete control is passed to the adapter's
 * child-click listener rather than handled here.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.TypeInfoBean

class TypeSettingAdapter(datas: ArrayList<TypeInfoBean.DataBean>, layoutId: Int)
    : BaseQuickAdapter<TypeInfoBean.DataBean, BaseViewHolder>(layoutId, datas) {


    override fun convert(helper: BaseViewHolder?, item: TypeInfoBean.DataBean) {
        helper?.let {
            helper.setText(R.id.tv_content, item.name)
            // Registers tv_del as a child view, so its taps reach the OnItemChildClickListener set
            // on this adapter.
            helper.addOnClickListener(R.id.tv_del)
        }
    }
}
