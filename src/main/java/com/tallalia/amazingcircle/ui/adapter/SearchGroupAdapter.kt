/*
 * Binds one group from the group-only search. Each row shows a rounded, center-cropped poster, the
 * owner and creation date, the group name and the description. The content line and the name are
 * passed through FindUtil.findSearch with the purple color and the item's condition. The
 * description is set as plain text.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.SearchGroupBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.FindUtil
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import io.rong.imkit.R

import java.util.ArrayList

class SearchGroupAdapter(datas: ArrayList<SearchGroupBean.DataBean.GrouplistBean>, layoutId: Int)
    : BaseQuickAdapter<SearchGroupBean.DataBean.GrouplistBean, BaseViewHolder>(layoutId,datas) {
    override fun convert(helper: BaseViewHolder?, item: SearchGroupBean.DataBean.GrouplistBean) {
        helper?.let{
            val myOptions = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(this.mContext, 5))
            // The poster is turned into a String by the "" prefix before loading, so a null value
            // is loaded as the text "null".
            GlideApp.with(this.mContext)
                    .load(""+item.poster)
                    .apply(myOptions)
                    .into(it.getView<View>(com.tallalia.amazingcircle.R.id.iv_header) as ImageView)
            // The content line joins master, four spaces, "创建于：" and createtime formatted as
            // yyyy-MM-dd, and findSearch receives that combined string.
            it.setText(R.id.tv_content, FindUtil.findSearch(mContext.getResources().getColor(com.tallalia.amazingcircle.R.color.purple),
                    item.master+"    创建于："+CommonUtil.mills2Date(item.createtime.toString(), "yyyy-MM-dd"), item.condition))
                    .setText(R.id.tv_title, FindUtil.findSearch(mContext.getResources().getColor(com.tallalia.amazingcircle.R.color.purple), item.groupname, item.condition))
                    .setText(com.tallalia.amazingcircle.R.id.tv_desc, item.desc)
            // Only mode 1 hides iv_pay, and every other value shows it. Because visibility is set
            // in both branches, recycled rows never keep the state of an earlier item.
            if (item.mode!=1) {
                it.setVisible(com.tallalia.amazingcircle.R.id.iv_pay,true)
            }else{
                it.setVisible(com.tallalia.amazingcircle.R.id.iv_pay,false)
            }
        }
    }
}
