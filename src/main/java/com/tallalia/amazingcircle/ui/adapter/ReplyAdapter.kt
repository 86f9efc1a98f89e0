/*
 * Renders each reply as one line of the form "name：content". When the item's isself equals 1, the
 * name is replaced with 我. The tv_content id comes from io.rong.imkit.R, not from the app's own R
 * class.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.mvp.model.bean.ReplyList

import io.rong.imkit.R

class ReplyAdapter (datas: ArrayList<ReplyList.DataBean.ReplylistBean>,
                             layoutId: Int) : BaseQuickAdapter<ReplyList.DataBean.ReplylistBean,
        BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: ReplyList.DataBean.ReplylistBean) {
        helper?.let {
            if(item.isself ==1){
                it.setText(R.id.tv_content, "我：" + item.content)
            }else{
                it.setText(R.id.tv_content, item.username+"：" + item.content)
            }


        }
    }



}
