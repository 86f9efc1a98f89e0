/*
 * Renders a three-level expandable list of groups to pick from, binding top, second and third
 * tiers from LevelGroupListBean beans through the multi-item adapter's view types. Tiers 0 and 1
 * expand or collapse their children when the row is tapped, and show an arrow only when they hold
 * sub-entries. On every tier, tapping the checkbox posts a CommunityInfoEvent over EventBus and
 * then finishes the Activity behind mContext, so the choice reaches the caller only through that
 * event.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.event.CommunityInfoEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LevelGroupListBean
import com.tallalia.amazingcircle.utils.DisplayManager
import org.greenrobot.eventbus.EventBus

/**
 * Items must be MultiItemEntity instances whose item type is 0, 1 or 2. convert casts each item to
 * the bean class for its level, so a type that does not match the item's class throws
 * ClassCastException.
 */
class ChooseCommunityAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * View-type keys passed to addItemType and matched in convert. Each bean must report the same
     * number as its item type, or none of the when branches binds it.
     */
    companion object {
        val TYPE_LEVEL_0 = 0
        var TYPE_LEVEL_1 = 1
            private set
        var TYPE_LEVEL_2 = 2
            private set
    }

    /**
     * Maps each level to its row layout. Every layout needs iv_child, tv_title, tv_number and
     * checkbox, and the first two also need iv_arrow, because convert looks these ids up.
     */
    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_choose_community_first)
        addItemType(TYPE_LEVEL_1, R.layout.item_choose_community_second)
        addItemType(TYPE_LEVEL_2, R.layout.item_choose_community_third)
    }

    /**
     * Branches on the holder's view type and only then casts the item. It runs on every bind, so
     * click listeners are replaced on each rebind rather than stacked.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_LEVEL_0 -> {
                item as LevelGroupListBean.DataBean
                // A non-empty poster is loaded as an image URL, and an empty one falls back to a
                // drawable placeholder. Both paths round the corners by 3dp, converted to pixels
                // through DisplayManager.dip2px.
                if (item.poster.isNotEmpty()) {

                    GlideApp.with(mContext)
                        .load("" + item.poster)
                        .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                        .into(helper.getView<ImageView>(R.id.iv_child))
                } else {
                    GlideApp.with(mContext)
                        .load(R.drawable.shape_rectangle3_color_d2)
                        .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                        .into(helper.getView<ImageView>(R.id.iv_child))
                }
                // The count is wrapped in parentheses, so a membercount of 12 shows as "(12)".
                helper.setText(R.id.tv_title, item.groupname)
                        .setText(R.id.tv_number, "(" + item.membercount + ")")

                // Only isExpanded is read here, so the arrow icon changes when the row is bound
                // again after it expands or collapses.
                if (item.isExpanded) {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_down)

                } else {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_right)
                }
                // The position is read when the click happens, not at bind time, because expanding
                // or collapsing rows above shifts the indices. The captured item decides whether
                // to collapse or expand.
                helper.itemView.setOnClickListener {
                    val pos = helper.adapterPosition
                    if (item.isExpanded) {
                        collapse(pos)
                    } else {
                        expand(pos)
                    }
                }
                // The arrow appears only when secondlist has entries. The row click handler is
                // still installed when the list is empty.
                if (item.secondlist.size > 0) helper.setVisible(R.id.iv_arrow, true)
                else helper.setVisible(R.id.iv_arrow, false)

                // The listener fires on click, and the checkbox's checked state is never read. The
                // event is sent with post rather than postSticky, so a subscriber must already be
                // registered when it fires, because the screen closes right after.
                helper.getView<CheckBox>(R.id.checkbox).setOnClickListener {
                    EventBus.getDefault().post(CommunityInfoEvent(
                        item.groupname,
                        item.group_id,
                        item.sendnotice_last_times,
                        item.ismaster,
                        item.isadmin
                    )
                    )
                    (mContext as Activity).finish()
                }
            }
            // Mirrors the first tier, except that thirdlist decides whether the arrow is visible.
            TYPE_LEVEL_1 -> {
                item as LevelGroupListBean.DataBean.SecondlistBean
                if (item.poster.isNotEmpty()) {

                    GlideApp.with(mContext)
                        .load("" + item.poster)
                        .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                        .into(helper.getView<ImageView>(R.id.iv_child))
                } else {
                    GlideApp.with(mContext)
                        .load(R.drawable.shape_rectangle3_color_d2)
                        .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                        .into(helper.getView<ImageView>(R.id.iv_child))
                }
                helper.setText(R.id.tv_title, item.groupname)
                        .setText(R.id.tv_number, "(" + item.membercount + ")")

                if (item.isExpanded) {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_down)

                } else {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_right)
                }
                helper.itemView.setOnClickListener {
                    val pos = helper.adapterPosition
                    if (item.isExpanded) {
                        collapse(pos)
                    } else {
                        expand(pos)
                    }
                }
                if (item.thirdlist.size > 0) helper.setVisible(R.id.iv_arrow, true)
                else helper.setVisible(R.id.iv_arrow, false)

                helper.getView<CheckBox>(R.id.checkbox).setOnClickListener {
                    EventBus.getDefault().post(
                        CommunityInfoEvent(
                            item.groupname,
                            item.group_id,
                            item.sendnotice_last_times,
                            item.ismaster,
                            item.isadmin
                        )
                    )
                    (mContext as Activity).finish()
                }
            }

            // Leaf tier: there is no arrow and no row click, only the image, title, count and
            // checkbox.
            TYPE_LEVEL_2 -> {
                item as LevelGroupListBean.DataBean.SecondlistBean.ThirdlistBean
                if (item.poster.isNotEmpty()) {

                    GlideApp.with(mContext)
                        .load("" + item.poster)
                        .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                        .into(helper.getView<ImageView>(R.id.iv_child))
                } else {
                    GlideApp.with(mContext)
                        .load(R.drawable.shape_rectangle3_color_d2)
                        .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                        .into(helper.getView<ImageView>(R.id.iv_child))
                }
                helper.setText(R.id.tv_title, item.groupname)
                        .setText(R.id.tv_number, "(" + item.membercount + ")")

                helper.getView<CheckBox>(R.id.checkbox).setOnClickListener {
                    EventBus.getDefault().post(
                        CommunityInfoEvent(
                            item.groupname,
                            item.group_id,
                            item.sendnotice_last_times,
                            item.ismaster,
                            item.isadmin
                        )
                    )
                    (mContext as Activity).finish()
                }
            }
        }
    }
}
