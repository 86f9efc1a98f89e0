/*
 * Shows a two-level list of cooperation groups with a checkbox on each row, where the view type
 * picks both the layout and the bean class. BaseMultiItemQuickAdapter reads each MultiItemEntity's
 * type and inflates the layout registered in init. convert then casts the item to the matching
 * bean and fills in the poster, name, price and check state. This adapter only reflects isChecked
 * and never changes it; checkbox taps go to the child-click listener.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.CooperationGroupsBean
import com.tallalia.amazingcircle.utils.DisplayManager

class CooperationGroupsAdapter(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    init {

        // TYPE_LEVEL_1 maps to the first-level layout and TYPE_LEVEL_2 to the second, so every
        // entity must report one of these two values.
        addItemType(TYPE_LEVEL_1, R.layout.item_choose_community_audit_first)
        addItemType(TYPE_LEVEL_2, R.layout.item_choose_community_audit_second)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        when (helper.itemViewType) {
            TYPE_LEVEL_1 -> {

                // This is a smart cast: a TYPE_LEVEL_1 item that is not a SecondlistBean throws
                // ClassCastException here.
                item as CooperationGroupsBean.DataBean.SecondlistBean
                GlideApp.with(mContext).load("" + item.poster)
                        .transform(RoundedCorners(DisplayManager.dip2px(3F))).into(helper.getView<ImageView>(R.id.iv_poster))
                helper.setText(R.id.tv_name, item.groupname).setText(R.id.tv_cooperation_num, item.price)

                val checkbox = helper.getView<CheckBox>(cn.beecloud.R.id.checkbox)
                checkbox.isClickable=true
                // click is set to true on every bind, before the checkbox state is read from
                // isChecked.
                item.click = true
                checkbox.background = this.mContext.resources.getDrawable(R.drawable.checkbox_choose_community_audit)
                // The checked state is reapplied on every bind, so a reused holder shows this
                // item's state rather than the previous one's.
                checkbox.setChecked(item.isChecked())
                helper.addOnClickListener(R.id.checkbox)
            }
            TYPE_LEVEL_2 -> {
                // Second-level rows must be ThirdlistBean, or the cast throws.
                item as CooperationGroupsBean.DataBean.SecondlistBean.ThirdlistBean
                GlideApp.with(mContext).load("" + item.poster)
                        .transform(RoundedCorners(DisplayManager.dip2px(3F))).into(helper.getView<ImageView>(R.id.iv_poster))

                helper.setText(R.id.tv_name, item.groupname).setText(R.id.tv_cooperation_num, item.price)

                val checkbox2 = helper.getView<CheckBox>(R.id.checkbox2)
                checkbox2.isClickable=true
               item.click=true
                checkbox2.background = mContext.resources.getDrawable(R.drawable.checkbox_choose_community_audit)
                checkbox2.setChecked(item.isChecked())


                helper.addOnClickListener(R.id.checkbox2)


            }
        }

    }


    /**
     * With private set, both ids can be read anywhere but assigned only from inside this class.
     */
    companion object {
        var TYPE_LEVEL_1 = 1
            private set
        var TYPE_LEVEL_2 = 2
            private set
    }


}
