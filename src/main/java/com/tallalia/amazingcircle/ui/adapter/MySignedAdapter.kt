/*
 * Binds one row of the user's event sign-ups. An album flag shows or hides the medal and album
 * sections, and a rounded poster, the title, a date or date range and a state label are filled in.
 * Tapping the state label opens `PayActivity` only while the state is 1. Tapping the album section
 * opens `PhotoAlbumActivity` directly, while the medal and detail sections are left to the
 * adapter's child-click listener.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MySignedBean
import com.tallalia.amazingcircle.ui.activity.circle.PayActivity
import com.tallalia.amazingcircle.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.widget.GlideRoundTransform

/**
 * 我的报名
 *
 */
class MySignedAdapter(datas: ArrayList<MySignedBean.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<MySignedBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: MySignedBean.DataBean.ListBean) {
        if (helper != null) {
            // Only an `is_album_show` of exactly 1 shows both sections and sets their backgrounds.
            // Any other value hides both and leaves the backgrounds as they were.
            if (item.is_album_show == 1) {
                helper.setVisible(R.id.ll_xunzhang, true)
                helper.setVisible(R.id.ll_xc, true)
                helper.setBackgroundRes(R.id.rl_xunzhang_bg, R.drawable.bg_mysigned_bg3)
                helper.setBackgroundRes(R.id.ll_xc_bg, R.drawable.bg_mysigned_bg2)
            } else {
                // Views are hidden here and shown again in the other branch.
                helper.setVisible(R.id.ll_xunzhang, false)
                helper.setVisible(R.id.ll_xc, false)
            }

            // Center-crops the poster, then applies `GlideRoundTransform` with 5. The poster URL
            // is prefixed with "" so the loaded model is a string.
            val myOptions = RequestOptions().centerCrop()
                    .transform(GlideRoundTransform(mContext, 5))
            GlideApp.with(mContext).load("" + item.images.url).apply(myOptions).into(helper.getView(R.id.iv_poster))

            helper.setText(R.id.tv_title, item.title)
            // Equal begin and end times show one "MM/dd" date. Otherwise the row shows
            // "MM/dd-MM/dd" built from both times.
            if (item.begintime == item.endtime) {
                helper.setText(R.id.tv_time, CommonUtil.mills2Date(item.begintime.toString() + "", "MM/dd"))
            } else {
                helper.setText(R.id.tv_time, CommonUtil.mills2Date(item.begintime.toString() + "", "MM/dd") + "-" + CommonUtil.mills2Date(item?.endtime.toString() + "", "MM/dd"))
            }
            // The `!!` throws a NullPointerException when `state` is null. States other than 1, 2,
            // 3 and 5 leave the label's text and background unchanged.
            when (item.state!!) {
                1 -> {
                    helper.setText(R.id.tv_type, "待支付")
                    helper.setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle5_white_purple)
                }
                2 -> {
                    helper.setText(R.id.tv_type, "已报名")
                    helper.setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle_white)
                }
                3 -> {
                    helper.setText(R.id.tv_type, "已成团")
                    helper.setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle_white)
                }
                5 -> {
                    helper.setText(R.id.tv_type, "活动结束")
                    helper.setBackgroundRes(R.id.tv_type, R.drawable.shape_rectangle_white)
                }
            }
            val tvState = helper.getView<TextView>(R.id.tv_type)
            // A new listener replaces the old one on each bind and captures this item. The state
            // is checked again at tap time, so only rows in state 1 start the payment screen. That
            // screen also receives the holder's layout position at the moment of the tap, along
            // with "我报名的" as the source.
            tvState.setOnClickListener {
                if (item.state == 1) {
                    mContext.startActivity(
                            Intent(mContext, PayActivity::class.java)
                                    .putExtra("event_id", item.event_id)//活动id
                                    .putExtra("poster", item.images.url)//活动海报
                                    .putExtra("title", item.title)//活动名称
                                    .putExtra("fee", item.price)//活动价格
                                    .putExtra("mode", item.mode)//活动模式
                                    .putExtra("good_id", item.good_id.toString())//商品id
                                    .putExtra("shareUrl", item.shareurl+"")//分享地址
                                    .putExtra("content",item.content)//活动详情
                                    .putExtra("position",helper.layoutPosition)//position
                                    .putExtra("comeFrom","我报名的")
                    )
                }
            }
            // Taps on these two views reach the adapter's child-click listener rather than a
            // listener set here.
            helper.addOnClickListener(R.id.ll_xunzhang)
            helper.addOnClickListener(R.id.ll_detail)
            val llPhoto = helper.getView<LinearLayout>(R.id.ll_xc)
            // Handled here rather than through the adapter. It passes the event id under the key
            // "message_id", along with the poster, title, album views and the user's master, admin
            // and sponsor flags.
            llPhoto.setOnClickListener {
                mContext.startActivity(
                        Intent(mContext, PhotoAlbumActivity::class.java)
                                .putExtra("poster", "" + item.images.url)
                                .putExtra("title", item?.title)
                                .putExtra("album_views", item?.album_views)
                                .putExtra("message_id", item?.event_id)
                                .putExtra("isMaster", item?.ismaster)
                                .putExtra("isAdmin", item?.isadmin)
                                .putExtra("isSponsor", item?.is_sponsor)
                )

            }
        }
    }
}
