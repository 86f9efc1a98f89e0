/*
 * Shows a two-level list of lower-level group chats. The init block registers one layout for each
 * item type, and each item's itemType picks both the layout and the branch in convert. That branch
 * casts the item to SecondlistBean for level 0 or ThirdlistBean for level 1. Both branches fill in
 * the head image, name and member count, then style btn_join by gmstate: -1 means apply, 0 means
 * under review, 1 means pay (level 0 only), and 2 means joined. Holders are recycled, so the
 * states that have no action clear the button's click listener explicitly.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LevelExtendGroupListBean
import com.tallalia.amazingcircle.ui.activity.circle.PayActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchGroupDetailActivity
import com.tallalia.amazingcircle.widget.Round10ImageView

/**
 * 下级群聊列表
 */
class ExtendsGroupAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * The icon is looked up before branching, so both item layouts must contain iv_icon.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val imageview = helper.getView<Round10ImageView>(R.id.iv_icon)
        when (helper.itemViewType) {
            // Level-0 items must be SecondlistBean instances. Any other class that reports
            // itemType 0 throws ClassCastException here.
            TYPE_LEVEL_0 -> {
                // Prefixing "" turns headimg into a String, and Kotlin string concatenation turns
                // a null value into the text "null".
                GlideApp.with(mContext)
                        .load("" + (item as LevelExtendGroupListBean.DataBean.SecondlistBean).headimg)
                        .into(imageview)
                helper.setText(R.id.tv_name, item.groupname)
                        .setText(R.id.tv_num, "﹙" + item.membercount + "﹚")
                // Any gmstate other than -1, 0, 1 or 2 reaches the empty else branch. The button
                // then keeps whatever text, colors and listener the recycled holder last had.
                when (item.gmstate) {
                    -1 -> {
                        helper.setText(R.id.btn_join, "申请加入")
                                .setTextColor(R.id.btn_join, mContext.resources.getColor(R.color.white))
                                .setBackgroundRes(R.id.btn_join, R.drawable.shape_rectangle5_purple)
                        helper.setOnClickListener(R.id.btn_join, View.OnClickListener {
                            // Opens the group's detail page, passing group_id as the "groupId"
                            // extra.
                            mContext.startActivity(Intent(mContext, SearchGroupDetailActivity::class.java).putExtra("groupId", item.group_id))
                        })
                    }
                    0 -> {
                        // The listener is cleared because a recycled holder may still carry the
                        // listener set for a -1 or 1 row.
                        helper.getView<View>(R.id.btn_join).setOnClickListener(null)
                        helper.setText(R.id.btn_join, "审核中")
                                .setTextColor(R.id.btn_join, mContext.resources.getColor(R.color.purple))
                                .setBackgroundRes(R.id.btn_join, R.drawable.shape_rectangle_white)
                    }
                    1 -> {

                        helper.setText(R.id.btn_join, "去付款")
                                .setTextColor(R.id.btn_join, mContext.resources.getColor(R.color.white))
                                .setBackgroundRes(R.id.btn_join, R.drawable.shape_rectangle5_purple)

                        helper.setOnClickListener(R.id.btn_join, View.OnClickListener {
                            // A tap first starts SearchGroupDetailActivity and then PayActivity,
                            // so the payment screen opens on top of the detail page.
                            mContext.startActivity(Intent(mContext, SearchGroupDetailActivity::class.java).putExtra("groupId", item.group_id))
                            // The payment extras are price2 as a string "fee", good_id as a string
                            // "good_id", type 2, and the "comeFrom" label.
                            mContext.startActivity(Intent(mContext, PayActivity::class.java)
                                    .putExtra("fee", item.price2.toString())
                                    .putExtra("good_id", "" + item.good_id)
                                    .putExtra("type", 2)
                                    .putExtra("comeFrom", "我申请的"))
                        })


                    }
                    2 -> {
                        helper.getView<View>(R.id.btn_join).setOnClickListener(null)
                        helper.setText(R.id.btn_join, "已加入")
                                .setTextColor(R.id.btn_join, mContext.resources.getColor(R.color.color_99))
                                .setBackgroundRes(R.id.btn_join, R.drawable.shape_rectangle_white)
                    }
                    else -> {
                    }
                }
            }
            // Level-1 items must be ThirdlistBean instances. This branch has no case for gmstate
            // 1, so such items fall through to the empty else branch.
            TYPE_LEVEL_1 -> {
                GlideApp.with(mContext)
                        .load("" + (item as LevelExtendGroupListBean.DataBean.SecondlistBean.ThirdlistBean).headimg)
                        .into(imageview)
                helper.setText(R.id.tv_name, item.groupname)
                        .setText(R.id.tv_num, "﹙" + item.membercount + "﹚")

                when (item.gmstate) {
                    -1 -> {
                        helper.setText(R.id.btn_join, "申请加入")
                                .setTextColor(R.id.btn_join, mContext.resources.getColor(R.color.white))
                                .setBackgroundRes(R.id.btn_join, R.drawable.shape_rectangle5_purple)
                        helper.setOnClickListener(R.id.btn_join, View.OnClickListener {
                            mContext.startActivity(Intent(mContext, SearchGroupDetailActivity::class.java).putExtra("groupId", item.group_id))
                        })
                    }
                    0 -> {
                        helper.getView<View>(R.id.btn_join).setOnClickListener(null)
                        helper.setText(R.id.btn_join, "审核中")
                                .setTextColor(R.id.btn_join, mContext.resources.getColor(R.color.purple))
                                .setBackgroundRes(R.id.btn_join, R.drawable.shape_rectangle_white)
                    }
                    2 -> {
                        helper.getView<View>(R.id.btn_join).setOnClickListener(null)
                        helper.setText(R.id.btn_join, "已加入")
                                .setTextColor(R.id.btn_join, mContext.resources.getColor(R.color.color_99))
                                .setBackgroundRes(R.id.btn_join, R.drawable.shape_rectangle_white)
                    }
                    else -> {
                    }
                }

            }
        }
    }


    /**
     * Every item's itemType must equal one of these two values, or the library finds no registered
     * layout for it.
     */
    companion object {
        val TYPE_LEVEL_0 = 0
        var TYPE_LEVEL_1 = 1
            private set
    }


    init {
        // The layouts are registered at construction so they are known before any row is created.
        addItemType(TYPE_LEVEL_0, R.layout.item_extends_group_first)
        addItemType(TYPE_LEVEL_1, R.layout.item_extends_group_second)
    }

}
