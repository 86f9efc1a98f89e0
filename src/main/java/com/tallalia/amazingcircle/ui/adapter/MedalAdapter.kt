/*
 * Binds medal entries to list rows: each row gets a logo loaded with Glide, a title, a subtitle
 * and a percent label, then shows either a progress image or a progress bar depending on the
 * medal's type.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MedalsBean

import io.rong.imkit.R

class MedalAdapter(datas: ArrayList<MedalsBean.DataBean>, layoutId:Int)
    : BaseQuickAdapter<MedalsBean.DataBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MedalsBean.DataBean) {
        helper?.let {
            GlideApp.with(mContext).load("" + item.logo).into(it.getView<ImageView>(com.tallalia.amazingcircle.R.id.iv_medal))
            it.setText(R.id.tv_title, item.name)
                    .setText(com.tallalia.amazingcircle.R.id.tv_content, item.subtitle)
                    .setText(com.tallalia.amazingcircle.R.id.tv_progress, item.percent.toString() + "%")
            // Type 1 shows the progress image and removes the bar row from layout, since setGone
            // with false means GONE. Any other type does the reverse and feeds percent to the bar,
            // so percent 40 gives a bar at 40 beside the label "40%". Each branch sets both views
            // so a recycled row never keeps the other branch's visibility.
            if (item.type == 1) {
                it.setVisible(com.tallalia.amazingcircle.R.id.iv_progress, true)
                it.setGone(com.tallalia.amazingcircle.R.id.ll_progress, false)
                GlideApp.with(mContext).load("" + item.rateimage).into(it.getView<ImageView>(com.tallalia.amazingcircle.R.id.iv_progress))
            } else {
                it.setVisible(com.tallalia.amazingcircle.R.id.ll_progress, true)
                it.setGone(com.tallalia.amazingcircle.R.id.iv_progress, false)
                it.setProgress(com.tallalia.amazingcircle.R.id.progress_bar, item.percent)
            }
        }
    }
}
