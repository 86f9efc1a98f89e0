/*
 * Shows a two-level list of communities to choose from, where each row type has its own layout and
 * its own checkbox id. The init block maps TYPE_LEVEL_1 and TYPE_LEVEL_2 to layouts, and convert
 * casts the item by the row's view type. The checked state is read only from the item's isChecked,
 * so the host must toggle that field from the checkbox child click and refresh the row.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.CheckBox

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.CommunityAuditToChooseBean
import com.tallalia.amazingcircle.utils.DisplayManager

class CommunityAuditToChooseAdapter(data:List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        addItemType(TYPE_LEVEL_1, R.layout.item_choose_community_audit_first)
           addItemType(TYPE_LEVEL_2, R.layout.item_choose_community_audit_second)
    }

    /**
     * The view type comes from each entity's item type. Type 1 items must therefore be
     * SecondlistBean and type 2 items ThirdlistBean, or the cast throws ClassCastException.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            TYPE_LEVEL_1//1级
            -> {

                item as CommunityAuditToChooseBean.DataBean.SecondlistBean

                GlideApp.with(mContext)
                        .load("" + item.poster)
                        .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                        .into(helper.getView(R.id.iv_pic))
                helper.setText(R.id.tv_title, item.groupname)
                        .setText(R.id.tv_num, "")
                        .setText(R.id.tv_money, item.price)

                // Every bind makes the checkbox clickable and sets the item's isClick to true, so
                // binding itself changes the data.
                val checkbox = helper.getView<CheckBox>(R.id.checkbox)
                    checkbox.isClickable = true
                    item.isClick = true
                checkbox.background = mContext!!.resources.getDrawable(R.drawable.checkbox_choose_community_audit)
                // The check state comes from the item alone, so a recycled checkbox shows the
                // value for its current item.
                checkbox.isChecked = item.isChecked

                helper.addOnClickListener(R.id.checkbox)
            }
            TYPE_LEVEL_2//二级
            -> {

                item as CommunityAuditToChooseBean.DataBean.SecondlistBean.ThirdlistBean
                GlideApp.with(mContext)
                        .load("" + item.poster)
                        .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                        .into(helper.getView(R.id.iv_pic))
                helper.setText(R.id.tv_title, item.groupname)
                        .setText(R.id.tv_num, "")
                        .setText(R.id.tv_money, item.price)

                // Second-level rows use the checkbox2 id, and that is the id the host receives in
                // the child click for them.
                val checkbox = helper.getView<CheckBox>(R.id.checkbox2)
                    checkbox.isClickable = true
                    item.isClick = true
                checkbox.background = mContext!!.resources.getDrawable(R.drawable.checkbox_choose_community_audit)

                checkbox.isChecked = item.isChecked

                helper.addOnClickListener(R.id.checkbox2)
            }
            else -> {
            }
        }
    }

    companion object {
        val TYPE_LEVEL_1 = 1
        val TYPE_LEVEL_2 = 2
    }

}
