/*
 * Binds one selectable group row: poster image, group name, member count in parentheses and a
 * checkbox that mirrors the item's isChecked flag. Checkbox taps go to the adapter's child-click
 * listener.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.ChooseCertificationGroupBean

class ChooseCertificationGroupAdapter(datas:ArrayList<ChooseCertificationGroupBean.DataBean>,layoutId: Int):
        BaseQuickAdapter<ChooseCertificationGroupBean.DataBean,BaseViewHolder>(layoutId,datas){
    override fun convert(helper: BaseViewHolder?, item: ChooseCertificationGroupBean.DataBean) {
        helper?.let {
            val ivGroupHead = helper.getView<ImageView>(R.id.iv_avatar)
            GlideApp.with(mContext).load(""+item.poster).into(ivGroupHead)
            helper.setText(R.id.tv_user_nick,item.groupname)
                    .setText(R.id.tv_current_member,"("+item.membercount+")")
            // The checkbox is set on every bind, so a recycled row does not keep the previous
            // group's checked state.
            if(item.isChecked){
                helper.setChecked(R.id.checkbox,true)
            }else{
                helper.setChecked(R.id.checkbox,false)
            }
            helper.addOnClickListener(R.id.checkbox)
        }
    }
}
