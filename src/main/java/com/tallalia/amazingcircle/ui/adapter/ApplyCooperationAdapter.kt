/*
 * Binds one cooperation rights option: its name, a sign-up threshold line, its description and a
 * checkbox that mirrors isCheck.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.bean.ApplyCooperationBean

import io.rong.imkit.R

import java.util.ArrayList

class ApplyCooperationAdapter(datas: ArrayList<ApplyCooperationBean.DataBean.RightsBean>, layoutId: Int) : BaseQuickAdapter<ApplyCooperationBean.DataBean.RightsBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: ApplyCooperationBean.DataBean.RightsBean) {
        // A limit of 20 gives the text 报名满20人.
        helper?.setText(R.id.tv_nickname,item.name)
                ?.setText(R.id.tv_desc,"报名满"+item.limit+"人")
                ?.setText(R.id.tv_content,item.desc)
        // The checkbox is set in both branches, so a reused row never shows the previous item's
        // state.
        if (item.isCheck){
            helper?.setChecked(R.id.checkbox,true)
        }else{
            helper?.setChecked(R.id.checkbox,false)
        }

        helper?.addOnClickListener(R.id.checkbox)
    }
}
