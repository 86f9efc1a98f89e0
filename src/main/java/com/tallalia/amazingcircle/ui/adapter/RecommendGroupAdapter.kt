/*
 * Binds each ListBean to a group tile showing a rounded poster, the group name, its member count
 * and its distance. On every bind, the tile's container width is set to a third of the screen. The
 * poster then loads through Glide with centerCrop and GlideRoundTransform options.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.VicinalGroupsBean.DataBean.ListBean
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class RecommendGroupAdapter( datas: ArrayList<ListBean>, layoutId: Int) :
    BaseQuickAdapter<ListBean, BaseViewHolder>(layoutId,datas) {
    override fun convert(helper: BaseViewHolder?, item: ListBean) {
        helper?.apply {
            // 根据屏幕宽度计算每个item的宽度
            val linearlayout=getView<LinearLayout>(R.id.ll_image)
            val mWidth = DisplayManager.getScreenWidth()!!
            val imageParams=linearlayout.layoutParams as LinearLayout.LayoutParams
            // Each tile is a third of the screen, e.g. 1080 / 3 = 360px. The cast needs ll_image's
            // parent to be a LinearLayout.
            imageParams.width=mWidth/3
            linearlayout.layoutParams=imageParams

            // The options are built anew for every bind and applied only to the poster load below.
            val myOptions = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(mContext,8))
            // The member count is followed by 人 and the distance by km, both through string
            // templates, so a null value shows as the text null.
            helper.setText(R.id.tv_group_name,item.groupname)
                    .setText(R.id.tv_number,"${item.membercount}人")
                    .setText(R.id.tv_instance,"${item.distance}km")
            GlideApp.with(mContext).load("${item.poster}")
                    .apply(myOptions).into(getView<ImageView>(R.id.iv_image))
        }

    }
}
