/*
 * Fills group-detail message rows in a multi-type list: the init block maps each item-type code to
 * a layout, and convert branches on that code. Topic rows (types 1 and 7) get a 3:4 poster, an
 * avatar and interaction counts. Activity rows (type 2) also get price text and an apply button
 * whose label and look come from the sponsor flag and the state code. After the branch, every row
 * gets the verified badge, the type icon, labels, title and user name. Type 5 rows use the
 * activity layout but receive only those shared fields.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupDetailBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

/**
 * 社团详情的adapter
 */
class SearchGroupDetailAdapter(data: List<GroupDetailBean.DataBean.MessagelistBean>?) : BaseMultiItemQuickAdapter<GroupDetailBean.DataBean.MessagelistBean, BaseViewHolder>(data) {

    /**
     * Type codes 1 and 7 share the topic layout, and 2 and 5 share the activity layout, so a row's
     * layout depends only on its itemType.
     */
    init {
        addItemType(1, R.layout.item_main_topic)
        addItemType(7, R.layout.item_main_topic)
        addItemType(2, R.layout.item_main_activity)
        addItemType(5, R.layout.item_main_activity)
    }

    /**
     * If either argument is null, nothing is bound and the recycled views keep whatever they
     * showed before.
     */
    override fun convert(helper: BaseViewHolder?, item: GroupDetailBean.DataBean.MessagelistBean?) {
        if (item != null) {
            if (helper != null) {
                when (item.itemType) {
                    7,1 -> {//主题和玩法

                        val iv_poster = helper.getView<ImageView>(R.id.imageview)
                        // A 5dp radius is converted to pixels, and the same transformation is
                        // reused for both the poster and the avatar below.
                        val transformation = CornerTransform(mContext, DisplayManager.dip2px(5f).toFloat())
                        transformation.setExceptCorner(false, false, false, false)
                        //显示圆角图片
                        val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(49f)
                        val mHeight = mWidth * 3 / 4
                        // The poster's parent in the topic layout must be a LinearLayout, or this
                        // cast throws.
                        val photoParams = iv_poster.layoutParams as LinearLayout.LayoutParams
                        photoParams.width = mWidth
                        photoParams.height = mHeight
                        iv_poster.layoutParams = photoParams
                        // A null or empty thumbs list loads the default drawable; otherwise only
                        // the first thumbnail is shown.
                        if (item.thumbs != null && item.thumbs.size > 0) {
                            // The "" + prefix turns the URL into a String, so a null url becomes
                            // the text "null".
                            GlideApp.with(mContext).load("" + item.thumbs.get(0).url).transform(transformation).into(iv_poster)
                        } else {
                            GlideApp.with(mContext).load(R.drawable.img_default).transform(transformation).into(helper.getView(R.id.imageview))
                        }
                        GlideApp.with(mContext).load("" + item.avatar).transform(transformation).into(helper.getView(R.id.iv_head))
                        helper.setText(R.id.tv_comment, item.commentcount.toString() + "互动")
                                .setText(R.id.tv_zan, item.zancount.toString() + "点赞")
                    }
                    2 -> {//活动类条目
                        val iv_poster = helper.getView<ImageView>(R.id.imageview)
                        // Activity rows use an 8dp radius with a different set of corner flags
                        // than topic rows.
                        val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                        transformation.setExceptCorner(false, false, true, true)
                        //显示圆角图片
                        val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(40f)
                        val mHeight = mWidth * 3 / 4
                        // In the activity layout the poster sits in a RelativeLayout, so its
                        // params are cast to that type.
                        val photoParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
                        photoParams.width = mWidth
                        photoParams.height = mHeight
                        iv_poster.layoutParams = photoParams
                        // Only the first thumbnail is used, and an empty list falls back to the
                        // default image.
                        if (item.thumbs.size > 0) {
                            GlideApp.with(mContext).load(""+item.thumbs.get(0).url).transform(transformation).into(iv_poster)
                        } else {
                            GlideApp.with(mContext).load(R.drawable.img_default).transform(transformation).into(helper.getView(R.id.imageview))
                        }
                        GlideApp.with(mContext).load("" + item.avatar).transform(transformation).into(helper.getView(R.id.iv_head))
                        // The top container is given the same size as the poster, and its own
                        // parent must be a LinearLayout.
                        val rl_top = helper.getView<RelativeLayout>(R.id.rl_top)
                        val photoParams2 = rl_top.layoutParams as LinearLayout.LayoutParams
                        photoParams2.width = mWidth
                        photoParams2.height = mHeight
                        rl_top.layoutParams = photoParams2
                        helper.setText(R.id.tv_active_price, item.price)//活动价格
                        // The else branch clears the text, which a recycled row needs so it does
                        // not show another item's non-member price.
                        if (item.is_non_gmprice == 1) {//是否有非群员价
                            helper.setText(R.id.tv_not_price, "丨非群员价：¥" + item.non_gmprice)
                        } else {
                            helper.setText(R.id.tv_not_price, "")
                        }
                        val btApply = helper.getView<Button>(R.id.bt_apply)
                        // The button is made visible again on every bind, whatever state the
                        // recycled view was left in.
                        helper.setVisible(R.id.bt_apply, true)
                        // The sponsor flag takes precedence over state, so a sponsor always sees
                        // the clickable purple management button.
                        if(item.is_sponsor==1){//如果是活动的发起人
                           btApply.text = "活动管理"
                            helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                            btApply.setTextColor(mContext.resources.getColor(R.color.white))
                            btApply.isClickable = true
                        }
                        else {
                            // States 0 and 1 give a clickable purple button, while 2, 3 and 5 give
                            // purple text on a transparent, non-clickable button. Any other state
                            // clears only the text and keeps the clickability and colours from the
                            // previous binding.
                            when (item.state) {//0:立即报名  1待支付   2已报名 3已成团 5活动结束
                                0 -> {
                                    btApply.text = "立即报名"
                                    btApply.isClickable = true
                                    btApply.setTextColor(mContext.resources.getColor(R.color.white))
                                    helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                                }
                                1 -> {
                                    btApply.text = "待支付"
                                    btApply.isClickable = true
                                    btApply.setTextColor(mContext.resources.getColor(R.color.white))
                                    helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                                }
                                2 -> {
                                    btApply.text = "已报名"
                                    btApply.isClickable = false
                                    btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                    btApply.setBackgroundResource(R.color.transparent)

                                }
                                3 -> {
                                    btApply.text = "已成团"
                                    btApply.isClickable = false
                                    btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                    btApply.setBackgroundResource(R.color.transparent)
                                }
                                5 -> {
                                    btApply.text = "活动结束"
                                    btApply.isClickable = false
                                    btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                    btApply.setBackgroundResource(R.color.transparent)
                                }
                                else -> {
                                    btApply.text = ""
                                }
                            }
                        }
                    }
                }
                // The badge is set both ways on every bind because row views are recycled.
                if (item.is_identified == 1) {
                    helper.setVisible(R.id.v_iden, true)
                } else {
                    helper.setVisible(R.id.v_iden, false)
                }
                // This is item.type, separate from itemType; any value other than 1 hides the icon
                // with setGone.
                if (item.type == 1) {
                    helper.setVisible(R.id.iv_type, true)
                } else {
                    helper.setGone(R.id.iv_type, false)
                }
                // These shared fields are set for every row type, including type 5, which has no
                // branch above.
                helper.setText(R.id.center_title, item.labels).setText(R.id.tv_title, item.title).setText(R.id.tv_name, item.username)
            }
        }
    }
}
