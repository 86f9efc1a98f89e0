/*
 * Shows a three-level expandable tree of groups using the library's multi-type adapter. The init
 * block maps each level's type constant to its own layout, and convert casts the item to the bean
 * class for the holder's view type. Levels 0 and 1 draw an arrow whose icon follows the expanded
 * flag. The arrow toggles expand or collapse and is shown only when the node has children. A tap
 * on any row at any level sends an Intent broadcast with action "change" and the group's group_id
 * under the extra "id".
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.LevelAllGroupListBean
import com.tallalia.amazingcircle.widget.Round10ImageView

class MyCreateCommunityAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {


    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // All three layouts must contain iv_pic as a Round10ImageView, since it is fetched before
        // the type is known.
        val imageview = helper.getView<Round10ImageView>(R.id.iv_pic)

        when (helper.itemViewType) {
            TYPE_LEVEL_0 -> {
                // The cast throws ClassCastException if an entity's itemType does not match its
                // bean class.
                val bean = item as LevelAllGroupListBean.DataBean.CreatelistBean

                GlideApp.with(mContext).load(item.headimg + "").into(imageview)

                // A non-empty admins string adds the admin part to the label; otherwise only the
                // master's name shows.
                if (item.admins.length > 0) {
                    helper.setText(R.id.tv_name, "群主：${item.master}丨管理员：${item.admins}")
                } else {
                    helper.setText(R.id.tv_name, "群主：${item.master}")
                }
                helper.setText(R.id.tv_clan_name, item.groupname)
                if (item.isExpanded) {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_down)
                } else {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_right)
                }
                // The listener is replaced on each bind. The position is read at click time, not
                // bind time, because expanding or collapsing rows above shifts positions.
                helper.getView<ImageView>(R.id.iv_arrow).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val pos = helper.getAdapterPosition()
                        if (bean.isExpanded) {
                            // Level 0 uses the library's default, animated expand and collapse;
                            // level 1 passes false to skip the animation.
                            collapse(pos)
                        } else {
                            expand(pos)
                        }
                    }
                })

                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent("change")
                        intent.putExtra("id", item.group_id)
                        mContext.sendBroadcast(intent)
                    }
                })

                // The arrow stays hidden for a node with an empty secondlist, so a leaf cannot be
                // toggled.
                if (item.secondlist.size > 0) {
                    helper.setVisible(R.id.iv_arrow, true)
                } else {
                    helper.setVisible(R.id.iv_arrow, false)
                }
            }
            TYPE_LEVEL_1 -> {
                val bean = item as LevelAllGroupListBean.DataBean.CreatelistBean.SecondlistBean

                GlideApp.with(mContext).load(item.headimg + "").into(imageview)
                helper.setText(R.id.tv_clan_name, item.groupname)
                if (item.isExpanded) {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_down)
                } else {
                    helper.setImageResource(R.id.iv_arrow, R.drawable.icon_expandlist_right)
                }
                helper.getView<ImageView>(R.id.iv_arrow).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val pos = helper.getAdapterPosition()
                        if (bean.isExpanded) {
                            collapse(pos, false)
                        } else {
                            expand(pos, false)
                        }
                    }
                })

                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent("change")
                        intent.putExtra("id", item.group_id)
                        mContext.sendBroadcast(intent)
                    }
                })
                if (item.thirdlist.size > 0) {
                    helper.setVisible(R.id.iv_arrow, true)
                } else {
                    helper.setVisible(R.id.iv_arrow, false)
                }
            }
            TYPE_LEVEL_2 -> {
                // Level 2 has no arrow handling and no children; it only shows the picture and
                // name and broadcasts the id on tap.
                GlideApp.with(mContext).load((item as LevelAllGroupListBean.DataBean.CreatelistBean.SecondlistBean.ThirdlistBean).headimg + "").into(imageview)
                helper.setText(R.id.tv_clan_name, item.groupname)
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent("change")
                        intent.putExtra("id", item.group_id)
                        mContext.sendBroadcast(intent)
                    }
                })
            }
        }
    }


    companion object {
        /**
         * Entities must report these values as their itemType for convert and the init mapping to
         * pick the right branch and layout.
         */
        val TYPE_LEVEL_0 = 0
        val TYPE_LEVEL_1 = 1
        val TYPE_LEVEL_2 = 2
    }

    /**
     * Runs after the superclass constructor, so the layouts are registered before any row is
     * created.
     */
    init {
        addItemType(TYPE_LEVEL_0, R.layout.item_group_first)
        addItemType(TYPE_LEVEL_1, R.layout.item_group_second)
        addItemType(TYPE_LEVEL_2, R.layout.item_group_third)
    }

}
