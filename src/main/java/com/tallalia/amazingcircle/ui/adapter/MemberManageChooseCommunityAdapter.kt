/*
 * Shows a two-level list of groups to choose from in one RecyclerView. Each item reports its
 * itemType, the init block maps types 1 and 2 to their own layouts, and convert branches on the
 * holder's view type to bind the matching bean. Both levels show a poster with corners rounded by
 * DisplayManager.dip2px(3F), the group name, the member count in parentheses, and a checkbox
 * registered for child clicks.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.CommunityAuditToChooseBean
import com.tallalia.amazingcircle.utils.DisplayManager

class MemberManageChooseCommunityAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    companion object {
        val TYPE_LEVEL_1 = 1
        val TYPE_LEVEL_2 = 2
    }

    init {
        addItemType(TYPE_LEVEL_1, R.layout.item_member_manage_choose_community_first)
        addItemType(TYPE_LEVEL_2, R.layout.item_member_manage_choose_community_second)
    }

    /**
     * Each cast requires that an item of type 1 is a SecondlistBean and an item of type 2 a
     * ThirdlistBean; any other pairing throws ClassCastException. After the cast, item is
     * smart-cast, so item.poster resolves.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_LEVEL_1 -> {
                val bean = item as CommunityAuditToChooseBean.DataBean.SecondlistBean
                GlideApp.with(mContext).load("" + item.poster)
                    .transform(RoundedCorners(DisplayManager.dip2px(3F)))
                    .into(helper.getView<ImageView>(R.id.iv_avatar))
                helper.setText(R.id.tv_name, bean.groupname)
                    .setText(R.id.tv_member_count, "(" + bean.membercount + ")")
                if (bean.isChecked) {
                    helper.setChecked(R.id.checkbox, true)
                } else {
                    helper.setChecked(R.id.checkbox, false)
                }
                // First-level rows use checkbox and second-level rows use checkbox2, so a
                // child-click handler can tell the level from the view id.
                helper.addOnClickListener(R.id.checkbox)
            }
            TYPE_LEVEL_2 -> {
                val bean = item as CommunityAuditToChooseBean.DataBean.SecondlistBean.ThirdlistBean
                GlideApp.with(mContext).load("" + item.poster)
                    .transform(RoundedCorners(DisplayManager.dip2px(3F)))
                    .into(helper.getView<ImageView>(R.id.iv_avatar))
                helper.setText(R.id.tv_name, bean.groupname)
                    .setText(R.id.tv_member_count, "(" + bean.membercount + ")")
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
