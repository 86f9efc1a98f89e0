/*
 * Binds each found message into a card: it sizes the image and its container to a 16:9 box as wide
 * as the screen less 40dp, loads the first image or a default drawable with a corner transform,
 * and fills in the label, title, commission and price. Category 6 items get the goods colors and a
 * sign button that opens GoodsDetailsActivity. All other items get purple colors and a sign button
 * whose text and clickability come from state; for states 0 and 1 it opens WebViewActivity with
 * the pay URL. The promote button is registered as a child click, so the adapter owner's
 * item-child listener handles it.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.FindBean
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

/**
 * 发现
 */
@SuppressLint("SetTextI18n")
class FindAdapter(datas: ArrayList<FindBean.DataBean.MessagelistBean>, layoutId: Int) :
    BaseQuickAdapter<FindBean.DataBean.MessagelistBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: FindBean.DataBean.MessagelistBean) {

        helper ?: return
        val image = helper.getView<ImageView>(R.id.imageview)

        //图片圆角化
        val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
        //设置哪几个角不进行圆角化处理
        transformation.setExceptCorner(false, false, true, true)

        //修改ImageView的布局高度=(屏幕宽度-20*2)/16*9
        val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(40F)
        // Integer division floors the height; a 1080px screen with dip2px(40F) returning 120 gives
        // mWidth 960 and mHeight 540.
        val mHeight = (mWidth * 9) / 16
        // This cast needs the image's parent in the item layout to be a RelativeLayout; any other
        // parent type throws ClassCastException.
        var photoParams = image.layoutParams as RelativeLayout.LayoutParams
        photoParams.width = mWidth
        photoParams.height = mHeight
        image.layoutParams = photoParams

        // An empty images list falls back to img_default with the same corner transform, so the
        // 16:9 box always gets a picture.
        if (item.images.size > 0) {
            GlideApp.with(mContext)
                .load(item.images[0].url + "")
                .transform(transformation)
                .into(helper.getView<ImageView>(R.id.imageview))
        } else {
            GlideApp.with(mContext)
                .load(R.drawable.img_default)
                .transform(transformation)
                .into(helper.getView<ImageView>(R.id.imageview))
        }

        //修改RelativeLayout的布局高度=(屏幕宽度-20*2)/16*9
        val rlTop = helper.getView<RelativeLayout>(R.id.rl_top_img)
        // The container gets the same box as the image, and this cast needs its parent to be a
        // LinearLayout.
        var rlParams = rlTop.layoutParams as LinearLayout.LayoutParams
        rlParams.width = mWidth
        rlParams.height = mHeight
        rlTop.layoutParams = rlParams

        helper
            .setText(R.id.tv_tip, "| ${item.labels}")
            .setText(R.id.tv_title, item.title)
            .setText(R.id.tv_commission, "佣金 ¥ ${item.commission}/人")

        // mode is checked first, so a mode 4 item shows the average price even when its category
        // is 6; only category 6 items of another mode show goods_vip_price.
        if (item.mode == 4) {
            helper.setText(R.id.tv_price, "多票种均价：¥ ${item.price}")
        } else if (item.category == 6) {
            helper.setText(R.id.tv_price, "会员价：¥ ${item.goods_vip_price}")
        } else {
            helper.setText(R.id.tv_price, "原价：¥ ${item.price}")
        }
        helper.addOnClickListener(R.id.bt_promote)

        val btSign = helper.getView<Button>(R.id.bt_sign)
        // For category 6 the sign button's text and listener are set without looking at state, and
        // message_id is passed to GoodsDetailsActivity.
        if (item.category == 6) {
            //修改为货源文子颜色设置
            helper.setTextColor(R.id.tv_tip, mContext.resources.getColor(R.color.color_theme_goods))
            helper.setTextColor(
                R.id.tv_commission,
                mContext.resources.getColor(R.color.color_theme_goods)
            )
            helper.setBackgroundRes(R.id.bt_promote, R.drawable.icon_qutuiguang)
            //按钮设置背景颜色
            helper.setBackgroundRes(
                R.id.bt_sign,
                R.drawable.shape_rectangle12_white_goods
            )
            helper.setTextColor(
                R.id.bt_sign,
                mContext.resources.getColor(R.color.color_theme_goods)
            )
            helper.setText(R.id.bt_sign, "购买商品")
            btSign.setOnClickListener {
                //跳转至商品详情
                GoodsDetailsActivity.actionStart(mContext, item.message_id)
            }
        } else {
            helper.setTextColor(R.id.tv_tip, mContext.resources.getColor(R.color.main_color))
            helper.setTextColor(R.id.tv_commission, mContext.resources.getColor(R.color.main_color))
            helper.setBackgroundRes(R.id.bt_promote, R.drawable.shape_rectangle12_purple)
            //按钮设置背景颜色
            helper.setBackgroundRes(
                R.id.bt_sign,
                R.drawable.shape_rectangle12_white_purple
            )
            helper.setTextColor(
                R.id.bt_sign,
                mContext.resources.getColor(R.color.purple)
            )

            var title = ""
            // States 0 and 1 leave the button clickable, while 2, 3 and 5 disable it; any other
            // value, such as 4, leaves title empty.
            when (item.state) {
                0 -> {
                    title = "立即报名"
                    btSign.isClickable = true
                }
                1 -> {
                    title = "待支付"
                    btSign.isClickable = true
                }
                2 -> {
                    title = "已报名"
                    btSign.isClickable = false
                }
                3 -> {
                    title = "报名截止"
                    btSign.isClickable = false
                }
                5 -> {
                    title = "活动结束"
                    btSign.isClickable = false
                }
            }
            btSign.text = title

            //跳转至h5去报名、支付
            if (btSign.isClickable) {
                btSign.setOnClickListener {
                    if (item.state == 0) {
                        mContext.startActivity(
                            Intent(mContext, WebViewActivity::class.java)
                                .putExtra("type", 5)
                                .putExtra("url", item.pay_url)
                        )
                    } else if (item.state == 1) {
                        mContext.startActivity(
                            Intent(mContext, WebViewActivity::class.java)
                                .putExtra("type", 5)
                                .putExtra("url", item.pay_url)
                        )
                    }
                }
            }
        }
    }
}
