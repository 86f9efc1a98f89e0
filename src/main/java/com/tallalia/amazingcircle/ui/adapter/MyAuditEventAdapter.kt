/*
 * Binds one row of events under review: a rounded cover from the first image, the poster's avatar
 * and name, the title and a board-type line for category 5. It follows the same steps as the
 * apply-event adapter but has no status label.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyAuditEventBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import io.rong.imkit.R

class MyAuditEventAdapter(datas: ArrayList<MyAuditEventBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<MyAuditEventBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: MyAuditEventBean.DataBean.ListBean) {
        if (helper != null) {
            // No cover is set when images is null or empty. Otherwise the first url is loaded with
            // centre crop and GlideRoundTransform with 5.
            if (item.images!=null && item.images!!.isNotEmpty()) {
                val myOptions = RequestOptions().centerCrop()
                        .transform(GlideRoundTransform(mContext, 5))
                GlideApp.with(mContext).load("" + item.images!![0].url).apply(myOptions).into(helper.getView<ImageView>(com.tallalia.amazingcircle.R.id.iv_cover))
            }

            // The string template turns a null avatar into "null" before Glide loads it.
            GlideApp.with(mContext).load("${item.avatar}").into(helper.getView<ImageView>(com.tallalia.amazingcircle.R.id.iv_avatar))
            helper.setText(com.tallalia.amazingcircle.R.id.tv_name, item.username)
            helper.setText(R.id.tv_title, item.title)

            // Category 5 shows layout_board with table_type; any other value hides it.
            if (item.category == 5) {
                helper.setVisible(com.tallalia.amazingcircle.R.id.layout_board, true)
                helper.setText(com.tallalia.amazingcircle.R.id.tv_label2, "类型：" + item.table_type)
            } else {
                helper.setVisible(com.tallalia.amazingcircle.R.id.layout_board, false)
            }
        }
    }
}
