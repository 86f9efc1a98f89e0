/*
 * Shows one user per row, with the username beside the avatar image. Glide loads the avatar and
 * rounds its corners with a fixed radius.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.nettybean.SupStatusBean

class SuperviseDirStatusAdapter(datas: List<SupStatusBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<SupStatusBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: SupStatusBean.DataBean.ListBean) {
        helper?.run {
            setText(R.id.textview, item.username)
            // RoundedCorners takes its radius in pixels, so the 30px rounding looks smaller on
            // denser screens; the avatar value goes through a string template before loading.
            GlideApp.with(mContext).load("${item.avatar}").transform(RoundedCorners(30)).into(getView<ImageView>(R.id.img))

        }
    }
}
