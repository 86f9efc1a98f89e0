/*
 * Binds a flat list of GroupList groups to rows that show the group name, the member count in
 * parentheses and an avatar with 3dp rounded corners. The caller supplies the row layout, which
 * must contain tv_title, tv_number and iv_child.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.nettybean.GroupList
import com.tallalia.amazingcircle.utils.DisplayManager

class ChoseGroupForGoodsAdapter(datas: List<GroupList.DataBean.GroupsBean>, layoutId: Int):
    BaseQuickAdapter<GroupList.DataBean.GroupsBean,BaseViewHolder>(layoutId,datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupList.DataBean.GroupsBean) {
        // When the holder is null, the row is not bound at all.
        helper?.let {
            helper.setText(R.id.tv_title,item.group_name)
                .setText(R.id.tv_number,"(${item.members})")
            GlideApp.with(mContext)
                .load("" + item.group_avatar)
                .transform( RoundedCorners( DisplayManager.dip2px( 3f)))
                .into(helper.getView<ImageView>(R.id.iv_child))
        }

    }
}
