/*
 * Shows a two-level list of groups in which top-level rows expand to show their sub-groups, and
 * picking any row ends the screen. Each row's view type picks its layout in init, and convert
 * binds the matching bean. Tapping a top-level row toggles its children through the base adapter's
 * expand and collapse. Tapping a row's checkbox on either level posts a CommunityInfoEvent to the
 * default EventBus and then finishes the hosting Activity. That final step needs mContext to be an
 * Activity.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.app.Activity
import android.view.View
import android.widget.CheckBox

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

class CreateCommunityToChooseCommunityAdapter(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

        companion object {
                /**
                 * View-type keys that must equal the item type each MultiItemEntity reports: 0 for
                 * a top-level group, 1 for a sub-group. The base adapter uses that type to choose
                 * the layout registered in init.
                 */
                val TYPE_LEVEL_0 = 0
                val TYPE_LEVEL_1 = 1

        }


        /**
         * Registers one layout per type before any row is bound. An entity whose type has no
         * registered layout cannot be inflated by the base adapter.
         */
        init {

                addItemType(TYPE_LEVEL_0, R.layout.item_choose_community_first)
                addItemType(TYPE_LEVEL_1, R.layout.item_choose_community_second)

        }

        /**
         * Binds one row by its view type, and each branch casts the item to the bean class of that
         * level. The poster, title, member count and checkbox handling are the same on both
         * levels; only top-level rows get the arrow and the expand toggle.
         */
        override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
                when (helper.itemViewType) {
                        TYPE_LEVEL_0 -> {

                                // The cast also smart-casts item to DataBean for the rest of this
                                // branch. bean is kept so the click listener below reads the
                                // group's expanded state at tap time, not at bind time.
                                val bean = item as LevelGroupListBean.DataBean

                                //拼装圈子头像
                                if (item.poster.length > 0) {
                                        // A non-empty poster is loaded as a URL with 3 dp rounded
                                        // corners. An empty one loads the local placeholder shape
                                        // with the same corners, so a recycled row never keeps the
                                        // previous row's image.
                                        GlideApp.with(mContext).load("" + item.poster)
                                                .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                                                .into(helper.getView(R.id.iv_head))
                                } else {
                                        GlideApp.with(mContext).load(R.drawable.shape_rectangle3_color_d2)
                                                .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                                                .into(helper.getView(R.id.iv_head))
                                }

                                // The member count is wrapped in parentheses, so 12 members shows
                                // as "(12)".
                                helper.setText(R.id.tv_title, item.groupname)

                                        .setText(R.id.tv_content, "(" + item.membercount + ")")




                                // The arrow points down while the group is expanded and right
                                // while it is collapsed. Every bind sets it, because expand and
                                // collapse make the rows rebind.
                                if(item.isExpanded){
                                        helper.setImageResource(R.id.iv_arrow,R.drawable.icon_expandlist_down)
                                }else{
                                        helper.setImageResource(R.id.iv_arrow,R.drawable.icon_expandlist_right)
                                }


                                helper.itemView.setOnClickListener(object :View.OnClickListener{
                                        override fun onClick(p0: View?) {
                                                // The position is read when the tap happens, because
                                                // expanding or collapsing an earlier group moves
                                                // this row after it was bound.
                                                val pos = helper.adapterPosition

                                                // Collapsing removes the group's shown sub-rows
                                                // after pos, and expanding inserts them there. The
                                                // base adapter does this work from the entity's
                                                // expanded flag.
                                                if(bean.isExpanded){
                                                        collapse(pos)


                                                }else{
                                                        expand(pos)
                                                }

                                        }

                                })

                                // Groups without sub-groups hide the arrow, but a tap on the row
                                // still reaches expand or collapse.
                                if( item.secondlist.size >0){

                                        helper.setVisible(R.id.iv_arrow,true)

                                }else{
                                        helper.setVisible(R.id.iv_arrow,false)
                                }

                                // A click listener is used, not a checked-change listener, so the
                                // box's checked state is never read. Any tap counts as choosing
                                // this group.
                                val bothBox = helper.getView<CheckBox>(R.id.checkbox)
                                bothBox.setOnClickListener(object : View.OnClickListener{
                                        override fun onClick(p0: View?) {

                                                //通过EventBus把所选圈子的信息传出
                                                val eventBus = EventBus.getDefault()
                                                // The event carries the group's name, id, last
                                                // notice time and the user's master and admin flags.
                                                // It is posted before finish() closes the page.
                                                eventBus.post(CommunityInfoEvent(item.groupname,item.group_id,item.sendnotice_last_times,item.ismaster,item.isadmin))


                                                //关闭当前页面
                                                (mContext as Activity).finish()

                                        }

                                })
                        }
                        TYPE_LEVEL_1 -> {


                                // A bare cast with no assignment smart-casts item to
                                // SecondlistBean for this branch. Sub-group rows have no arrow and
                                // no expand handling.
                                item as LevelGroupListBean.DataBean.SecondlistBean






                                // Same poster rule as the top level: a non-empty poster loads as a
                                // URL, and an empty one loads the placeholder shape, both with 3
                                // dp corners.
                                if (item.poster.length > 0) {
                                        GlideApp.with(mContext).load("" + item.poster)
                                                .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                                                .into(helper.getView(R.id.iv_head))
                                } else {
                                        GlideApp.with(mContext).load(R.drawable.shape_rectangle3_color_d2)
                                                .transform(RoundedCorners(DisplayManager.dip2px(3f)))
                                                .into(helper.getView(R.id.iv_head))
                                }

                                helper.setText(R.id.tv_title, item.groupname)

                                        .setText(R.id.tv_content, "(" + item.membercount + ")")


                                // Choosing a sub-group sends the same event fields as choosing a
                                // top-level group, then closes the page.
                                val bothBox = helper.getView<CheckBox>(R.id.checkbox)
                                bothBox.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(p0: View?) {

                                                //通过EventBus把所选圈子的信息传出
                                                val eventBus = EventBus.getDefault()
                                                eventBus.post(CommunityInfoEvent(item.groupname,item.group_id,item.sendnotice_last_times,item.ismaster,item.isadmin))

                                                //关闭当前页面
                                                (mContext as Activity).finish()


                                        }

                                })

                        }



                }
        }
}
