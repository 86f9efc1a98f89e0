/*
 * Binds each group event to a two-column card. It sizes the poster from the screen width, loads
 * the first image with rounded corners, and writes the title, start date, price and top badge.
 * When is_non_gmprice is 1, it also shows a member price. Sponsors and masters get a clickable
 * 活动管理 button that opens SignedManageActivity with message_id. Everyone else sees a non-clickable
 * button whose label, text colour and background follow the sign-up state.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.ui.activity.circle.SignedManageActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

/**
 * 小组活动
 */
class GroupMessages_EventsAdapter(datas: ArrayList<GroupMessagesBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<GroupMessagesBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: GroupMessagesBean.DataBean.ListBean) {
        if (helper != null){
            val iv_poster = helper.getView<ImageView>(R.id.iv_post)
            val linearlayout = helper.getView<LinearLayout>(R.id.linearlayout)
            // CornerTransform rounds the poster with an 8 dp radius converted to pixels, adjusted
            // per corner by the flags passed to setExceptCorner.
            val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f))
            transformation.setExceptCorner(false, false, true, true)
            val screenWidth = DisplayManager.getScreenWidth()
            // Two cards share the screen width minus 30 dp of margins, and the poster is 4:3. On a
            // 1080 px screen where 30 dp is 90 px, the width is (1080 - 90) / 2 = 495 px and the
            // height is 495 * 3 / 4 = 371 px after integer division. The !! throws if
            // getScreenWidth returns null.
            val mWidth: Int = (screenWidth!! - DisplayManager.dip2px(30f)) / 2
            val mHeight = mWidth * 3 / 4
            // The cast requires iv_post's parent to be a RelativeLayout, and the params are
            // assigned back so the new size takes effect.
            var layoutParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = mWidth
            layoutParams.height = mHeight
            iv_poster.layoutParams = layoutParams
            var linearlayoutParams = linearlayout.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = mWidth
            layoutParams.height = mHeight
            linearlayout.layoutParams = linearlayoutParams
            // Only the first image is shown as the poster.
            if (item.images.size>0) {
                GlideApp.with(mContext).load("" + item.images[0].url)
                    .transform(transformation)
                    .into(iv_poster)
            } else {
                // With no images, the pending Glide request is cancelled and the drawable is
                // cleared, so a recycled card does not keep the previous event's poster.
                GlideApp.with(mContext).clear(iv_poster)
                iv_poster.setImageDrawable(null)
            }
            // createtime is turned into a string and formatted as MM/dd. Taps on the report tag go
            // to the adapter's item-child click listener.
            helper.setText(R.id.tv_title, item.title)
                .setText(R.id.tv_createtime, "开始时间：" + CommonUtil.mills2Date(item.createtime.toString(), "MM/dd"))
                .addOnClickListener(R.id.iv_jubao_tag)
            helper.setVisible(R.id.tv_signed, true)
            val btApply:Button = helper.getView(R.id.bt_apply)
            //折扣额度
            if (item.is_non_gmprice == 1) {
                //显示折扣信息
                if (item.price.toDouble() == 0.0) helper.setText(R.id.tv_price, "免费")
                else helper.setText(R.id.tv_price, "¥"+item.price)
                // The member price shows next to the regular price only in this branch. The other
                // branch removes tv_non_gm_price with GONE.
                helper.setText(R.id.tv_member_price, "¥"+item.non_gmprice)
                helper.setVisible(R.id.tv_non_gm_price, true)
            } else {
                if (item.price.toDouble() == 0.0) helper.setText(R.id.tv_price, "免费")
                else helper.setText(R.id.tv_price, "¥"+item.price)
                helper.setGone(R.id.tv_non_gm_price, false)
            }
            if (item.top == 1) helper.setVisible(R.id.tv_is_top, true)//是否显示置顶
            else helper.setGone(R.id.tv_is_top, false)//是否隐藏置顶
            // Either the sponsor flag or the master flag grants management.
            if (item.is_sponsor == 1 || item.ismaster == 1){
                btApply.isClickable = true
                btApply.text = "活动管理"
                btApply.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        mContext.startActivity(Intent(mContext, SignedManageActivity::class.java)
                            .putExtra("message_id", item.message_id))
                    }
                })
            }else{
                // For non-managers the button is unclickable in every state. States 0 to 3 use
                // white text on the purple shape, and state 5 uses purple text on the white-purple
                // shape. Any other state gets an empty label and leaves the colours unchanged.
                btApply.isClickable = false
                var strBtText: String
                when (item.state) {
                    0 -> { strBtText = "立即报名"
                        btApply.setTextColor(mContext.resources.getColor(R.color.white))
                        helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                    }
                    1 -> {strBtText = "待支付"
                        btApply.setTextColor(mContext.resources.getColor(R.color.white))
                        helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                    }
                    2 -> {strBtText = "已报名"
                        btApply.setTextColor(mContext.resources.getColor(R.color.white))
                        helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                    }

                    3 -> {strBtText = "已成团"
                        btApply.setTextColor(mContext.resources.getColor(R.color.white))
                        helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                    }
                    5 -> {strBtText = "活动结束"
                        btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                        helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_white_purple)
                    }
                    else -> strBtText = ""
                }
                btApply.text = strBtText

            }



        }
    }
}
