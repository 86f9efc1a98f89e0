/*
 * Binds one row of events the user applied to: a rounded cover from the first image, a label with
 * a "# " prefix, the title, a status label and a board-type line for category 5. The status string
 * chooses both the label text and its color. Ended, expired and failed rows share color_99, while
 * hidden rows use purple.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MyApplyEventBean
import com.tallalia.amazingcircle.widget.GlideRoundTransform

import io.rong.imkit.R

class MyApplyEventAdapter(datas: ArrayList<MyApplyEventBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<MyApplyEventBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: MyApplyEventBean.DataBean.ListBean) {
        if (helper != null) {
            // The cover loads only when the list holds at least one image. It uses the first
            // entry's url, applying centre crop and then GlideRoundTransform with 5.
            if (item.images!=null && item.images!!.isNotEmpty()) {
                val myOptions = RequestOptions().centerCrop()
                        .transform(GlideRoundTransform(mContext, 5))
                GlideApp.with(mContext).load("" + item.images!![0].url).apply(myOptions).into(helper.getView<ImageView>(com.tallalia.amazingcircle.R.id.iv_cover))
            }

            // A null labels value is shown as "# null", because string concatenation turns null
            // into text.
            helper.setText(com.tallalia.amazingcircle.R.id.tv_name, "# " + item.labels)
            helper.setText(R.id.tv_title, item.title)

            // Any status other than these four sets nothing here.
            when (item.status) {
                "ended" ->{
                    helper.setText(com.tallalia.amazingcircle.R.id.tv_state,"已结束")
                    helper.setTextColor(com.tallalia.amazingcircle.R.id.tv_state, mContext.resources.getColor(com.tallalia.amazingcircle.R.color.color_99))
                }
                "expire" ->{
                    helper.setText(com.tallalia.amazingcircle.R.id.tv_state,"已过期")
                    helper.setTextColor(com.tallalia.amazingcircle.R.id.tv_state, mContext.resources.getColor(com.tallalia.amazingcircle.R.color.color_99))
                }
                "failed" ->{
                    helper.setText(com.tallalia.amazingcircle.R.id.tv_state,"未通过")
                    helper.setTextColor(com.tallalia.amazingcircle.R.id.tv_state, mContext.resources.getColor(com.tallalia.amazingcircle.R.color.color_99))
                }
                "hidden" ->{
                    helper.setText(com.tallalia.amazingcircle.R.id.tv_state,"审核中")
                    helper.setTextColor(com.tallalia.amazingcircle.R.id.tv_state, mContext.resources.getColor(com.tallalia.amazingcircle.R.color.purple))
                }
            }

            // Category 5 shows layout_board with table_type after a type prefix. Every other
            // category hides it with setVisible(false).
            if (item.category == 5) {
                helper.setVisible(com.tallalia.amazingcircle.R.id.layout_board, true)
                helper.setText(com.tallalia.amazingcircle.R.id.tv_label2, "类型：" + item.table_type)
            } else {
                helper.setVisible(com.tallalia.amazingcircle.R.id.layout_board, false)
            }
        }
    }
}
