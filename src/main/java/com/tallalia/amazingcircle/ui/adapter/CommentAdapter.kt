/*
 * Binds comment rows with the commenter's avatar, name, text and formatted creation time. The name
 * is coloured differently when the commenter is flagged as master.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.utils.CommonUtil

class CommentAdapter(datas: ArrayList<CommentsBean.DataBean.CommentlistBean>, layoutId: Int):
    BaseQuickAdapter<CommentsBean.DataBean.CommentlistBean,BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: CommentsBean.DataBean.CommentlistBean) {
        helper?.let {
            GlideApp.with(mContext)
                .load(""+item.avatar)
                .into(helper.getView(R.id.iv_head) as ImageView)
            helper.setText(R.id.tv_name,item.username)
                .setText(R.id.tv_content,item.content)
                .setText(R.id.tv_time, CommonUtil.mills2Date(item.createtime.toString(),"yyyy/MM/dd HH:mm"))
            // Only an ismaster of exactly 1 gets color_e5b78c, and 0 or any other value gets
            // color_44. Both branches set a colour, so a recycled row never keeps the previous
            // row's colour.
            if(item.ismaster==1){
                helper.setTextColor(R.id.tv_name, mContext.resources.getColor(R.color.color_e5b78c))
            }else{
                helper.setTextColor(R.id.tv_name, mContext.resources.getColor(R.color.color_44))
            }

        }
    }
}
