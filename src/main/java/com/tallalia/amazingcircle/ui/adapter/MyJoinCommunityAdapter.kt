/*
 * Binds a flattened three-level tree of joined groups into one RecyclerView, choosing the row
 * layout and the bean type to cast to from each row's item view type. Level-0 and level-1 rows
 * show an arrow that expands or collapses the row through the base adapter's expand and collapse
 * calls, and the arrow icon follows the item's isExpanded flag. Level-2 rows are leaves with no
 * arrow handling. Clicking any row sends a broadcast with action "change" carrying that group's
 * group_id, so a receiver registered for that action learns which group was picked.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LevelAllGroupListBean
import com.tallalia.amazingcircle.widget.Round10ImageView

class MyJoinCommunityAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data as MutableList<MultiItemEntity>?) {

    /**
     * View type codes that convert matches on; each must equal the item type the corresponding
     * bean reports, or its rows get the wrong layout or cast.
     */
    companion object {
        val TYPE_LEVEL_0 = 0
        var TYPE_LEVEL_1 = 1
            private set
        var TYPE_LEVEL_2 = 2
            private set
    }

    /**
     * Maps each view type to its layout; all three layouts need an img_head view, because convert
     * looks it up before branching on the type.
     */
    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_group_first)
        addItemType(TYPE_LEVEL_1, R.layout.item_group_second)
        addItemType(TYPE_LEVEL_2, R.layout.item_group_third)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        // Fetched once for every row type, so a layout without img_head as a Round10ImageView
        // breaks binding for all levels.
        val imageview = helper.getView<Round10ImageView>(R.id.img_head)

        when (helper.itemViewType) {
            TYPE_LEVEL_0 -> {

                // A level-0 row must hold a JoinlistBean, or this cast throws; string
                // concatenation hands Glide a String even when poster is null.
                GlideApp.with(mContext).load("" + (item as LevelAllGroupListBean.DataBean.JoinlistBean).poster).into(imageview)
                helper.setText(R.id.tv_group, "群主：" + item.master + "丨管理员：" + item.admins)
                helper.setText(R.id.tv_title, item.groupname)

                // The arrow points down while expanded and right while collapsed, so it is reset
                // on every bind to match the current state.
                if (item.isExpanded) {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_down)
                } else {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_right)
                }
                helper.getView<ImageView>(R.id.iv_arrow).setOnClickListener {

                    // The position is read when the click happens, not at bind time, because
                    // expanding or collapsing rows above shifts where this row sits.
                    val pos = helper.adapterPosition
                    if (item.isExpanded) {
                        collapse(pos)
                    } else {
                        expand(pos)
                    }
                }

                helper.itemView.setOnClickListener {
                    // Every level sends the same action with the id under the key "id", so
                    // receivers cannot tell the level apart from the intent alone.
                    val intent = Intent("change")
                    intent.putExtra("id", item.group_id)
                    mContext.sendBroadcast(intent)
                }
                // The arrow is hidden when there are no second-level groups, leaving the user no
                // arrow to expand an empty branch.
                if (item.secondlist.size > 0) {
                    helper.setVisible(R.id.iv_arrow, true)

                } else {
                    helper.setVisible(R.id.iv_arrow, false)

                }
            }
            TYPE_LEVEL_1 -> {
                // Second-level rows must hold a SecondlistBeanX; unlike level 0 they show no owner
                // or admin line.
                GlideApp.with(mContext).load("" + (item as LevelAllGroupListBean.DataBean.JoinlistBean.SecondlistBeanX).poster).into(imageview)
                helper.setText(R.id.tv_title, item.groupname)
                if (item.isExpanded) {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_down)
                } else {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_right)
                }
                // This uses the two-argument expand and collapse with false, unlike level 0, which
                // uses the one-argument form.
                helper.getView<ImageView>(R.id.iv_arrow).setOnClickListener {

                    val pos = helper.adapterPosition
                    if (item.isExpanded) {
                        collapse(pos, false)
                    } else {
                        expand(pos, false)
                    }
                }

                helper.itemView.setOnClickListener {

                    val intent = Intent("change")
                    intent.putExtra("id", item.group_id)
                    mContext.sendBroadcast(intent)
                }
                // Same rule one level down: the arrow shows only when thirdlist is non-empty.
                if (item.thirdlist.size > 0) {
                    helper.setVisible(R.id.iv_arrow, true)
                } else {
                    helper.setVisible(R.id.iv_arrow, false)

                }

            }
            // Leaf rows set no arrow state or arrow listener; the only click action is the
            // broadcast.
            TYPE_LEVEL_2 -> {
                GlideApp.with(mContext).load("" + (item as LevelAllGroupListBean.DataBean.JoinlistBean.SecondlistBeanX.ThirdlistBeanX).poster).into(imageview)
                helper.setText(R.id.tv_title, item.groupname)
                helper.itemView.setOnClickListener {

                    val intent = Intent("change")
                    intent.putExtra("id", item.group_id)
                    mContext.sendBroadcast(intent)
                }

            }
        }


    }
}
