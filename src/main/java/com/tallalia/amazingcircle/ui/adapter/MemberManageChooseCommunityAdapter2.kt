/*
 * Two-level group chooser for LevelGroupListBean data that adds a type-0 row. Type 0 inflates its
 * own layout and binds nothing. Types 1 and 2 bind a poster, the group name, a member count such
 * as "(12)", and a checkbox that mirrors isChecked. Checkbox taps reach the adapter's child-click
 * listener, which has to flip isChecked and refresh the row, because convert only copies that flag
 * to the view.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LevelGroupListBean
import com.tallalia.amazingcircle.utils.DisplayManager

class MemberManageChooseCommunityAdapter2(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        val TYPE_LEVEL_0 = 0
        val TYPE_LEVEL_1 = 1
        val TYPE_LEVEL_2 = 2
    }

    /**
     * Each itemType an item reports selects its layout through these registrations, so 0, 1 and 2
     * are the types that have a layout here.
     */
    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_member_manage_choose_community_null)
        addItemType(TYPE_LEVEL_1, R.layout.item_member_manage_choose_community_first)
        addItemType(TYPE_LEVEL_2, R.layout.item_member_manage_choose_community_second)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            // A type-0 row is fully described by its layout; no data is bound to it.
            TYPE_LEVEL_0 -> {
            }
            TYPE_LEVEL_1 -> {
                val bean = item as LevelGroupListBean.DataBean.SecondlistBean
                // An empty poster string loads the shape drawable shape_rectangle3_color_d2
                // through the same rounded transform instead of a URL, so the row still shows a
                // rounded block.
                if (item.poster.isNotEmpty()) {
                    GlideApp.with(mContext).load("" + item.poster)
                        .transform(RoundedCorners(DisplayManager.dip2px(3F)))
                        .into(helper.getView<ImageView>(R.id.iv_avatar))
                } else {
                    GlideApp.with(mContext).load(R.drawable.shape_rectangle3_color_d2)
                        .transform(RoundedCorners(DisplayManager.dip2px(3F)))
                        .into(helper.getView<ImageView>(R.id.iv_avatar))
                }
                helper.setText(R.id.tv_name, bean.groupname)
                    .setText(R.id.tv_member_count, "(" + bean.membercount + ")")
                if (bean.isChecked) {
                    helper.setChecked(R.id.checkbox, true)
                } else {
                    helper.setChecked(R.id.checkbox, false)
                }
                helper.addOnClickListener(R.id.checkbox)
            }
            TYPE_LEVEL_2 -> {
                val bean = item as LevelGroupListBean.DataBean.SecondlistBean.ThirdlistBean
                if (item.poster.isNotEmpty()) {
                    GlideApp.with(mContext).load("" + item.poster)
                        .transform(RoundedCorners(DisplayManager.dip2px(3F)))
                        .into(helper.getView<ImageView>(R.id.iv_avatar))
                } else {
                    GlideApp.with(mContext).load(R.drawable.shape_rectangle3_color_d2)
                        .transform(RoundedCorners(DisplayManager.dip2px(3F)))
                        .into(helper.getView<ImageView>(R.id.iv_avatar))
                }
                helper.setText(R.id.tv_name, bean.groupname)
                    .setText(R.id.tv_member_count, "(" + bean.membercount + ")")
                // Second-level rows register checkbox2 and first-level rows checkbox, so a
                // child-click handler can tell the level from the view id.
                helper.addOnClickListener(R.id.checkbox2)
                if (bean.isChecked) {
                    helper.setChecked(R.id.checkbox2, true)
                } else {
                    helper.setChecked(R.id.checkbox2, false)
                }
            }
        }
    }
}
