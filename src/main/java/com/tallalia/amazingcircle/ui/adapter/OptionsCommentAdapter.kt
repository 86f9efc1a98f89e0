/*
 * Binds one comment in an options list. It loads the avatar, fills the name, text, reply count and
 * time, and colors the name by the master flag. A badge shows for identified users, the card
 * background cycles through five colors by position, and a delete icon shows on every row and
 * reports taps to the adapter's child-click listener.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.OptionsBean
import com.tallalia.amazingcircle.utils.CommonUtil

class OptionsCommentAdapter(datas: ArrayList<OptionsBean.DataBean.OptionlistBean>, layoutId: Int) :
        BaseQuickAdapter<OptionsBean.DataBean.OptionlistBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: OptionsBean.DataBean.OptionlistBean) {
        if (helper != null) {
            GlideApp.with(mContext).load("" + item.avatar).into(helper.getView(R.id.iv_icon))
            helper.setText(R.id.tv_name, item.username)
                    .setText(R.id.tv_content, item.filtcontent)
                    .setText(R.id.tv_reply_num, "回应" + item.commentcount + "")
                    .setText(R.id.tv_time, CommonUtil.mills2Date(item.createtime.toString() + "", "yyyy/MM/dd HH:mm"))
            // Only an `ismaster` of exactly 1 gets the `color_e5b78c` name color. Every other
            // value gets `color_44`, which resets recycled rows.
            if (item.ismaster == 1) {
                helper.setTextColor(R.id.tv_name, mContext.resources.getColor(R.color.color_e5b78c)) //圈主
            } else {
                helper.setTextColor(R.id.tv_name, mContext.resources.getColor(R.color.color_44))
            }
            if (item.is_identified == 1) {
                helper.setVisible(R.id.iv_smrz, true) //实名认证
            } else{
                helper.setVisible(R.id.iv_smrz, false) //实名认证
            }
            when {
                // The background repeats every five rows by layout position. For example, position
                // 7 gives 7 % 5 = 2, the third drawable, and position 10 goes back to the first.
                helper.layoutPosition % 5 == 0 -> helper.setBackgroundRes(R.id.ll, R.drawable.shape_rectangle5_color_fff7f7)//红
                helper.layoutPosition % 5 == 1 -> helper.setBackgroundRes(R.id.ll, R.drawable.shape_rectangle5_color_fffcf7)//橙
                helper.layoutPosition % 5 == 2 -> helper.setBackgroundRes(R.id.ll, R.drawable.shape_rectangle5_color_fafff7)//绿
                helper.layoutPosition % 5 == 3 -> helper.setBackgroundRes(R.id.ll, R.drawable.shape_rectangle5_color_f7ffff)//蓝
                helper.layoutPosition % 5 == 4 -> helper.setBackgroundRes(R.id.ll, R.drawable.shape_rectangle5_color_fff7fe)//紫
            }
            // The delete icon is shown for every comment, and its taps go to the adapter's
            // child-click listener.
            helper.setVisible(R.id.iv_del, true)
            helper.addOnClickListener(R.id.iv_del)
        }
    }
}
