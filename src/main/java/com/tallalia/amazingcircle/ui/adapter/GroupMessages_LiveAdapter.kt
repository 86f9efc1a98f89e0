/*
 * Fills one row of the club live list inside BaseQuickAdapter's convert callback, which runs for
 * each visible position on recycled holders. The poster is made square from the fixed height of
 * its ll_live container and loaded through GlideApp with a CornerTransform. The title and time are
 * set, and three child views are registered so taps reach the adapter's child-click listener. A
 * when on state then sets the badge and button visibility.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupLivesBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager
import java.util.ArrayList

/**
 * <pre>
 *     desc   : 俱乐部直播列表
 * </pre>
 */
class GroupMessages_LiveAdapter(datas: ArrayList<GroupLivesBean.DataBean.ListBean>, layoutId: Int):
        BaseQuickAdapter<GroupLivesBean.DataBean.ListBean, BaseViewHolder>(layoutId,datas) {

    /**
     * Binds one live entry: poster sized from the row height, title and time, then badges chosen
     * by state. States 2 and 3 show their badges; any other state hides the badges and buttons.
     */
    override fun convert(helper: BaseViewHolder?, item: GroupLivesBean.DataBean.ListBean) {
        helper?.apply {
            //图片圆角
            val iv_poster = getView<ImageView>(R.id.iv_poster)
            val linearlayout = getView<LinearLayout>(R.id.ll_live)

            // Radius is 8dp converted to pixels by DisplayManager.dip2px, passed as a float.
            val roundTransform= CornerTransform(mContext, DisplayManager.dip2px( 8f).toFloat())
            roundTransform.setExceptCorner(false,true,false,true)
            // Both casts need the poster and ll_live to sit inside LinearLayout parents; any other
            // parent type throws ClassCastException here.
            val imageParams = iv_poster.layoutParams as LinearLayout.LayoutParams
            val linearlayoutParams = linearlayout.layoutParams as LinearLayout.LayoutParams
            // Leaves 8dp above and below the poster. Example: with ll_live at 150px and 8dp =
            // 24px, height = 150 - 48 = 102px and the width copies it. This relies on ll_live's
            // params holding a fixed pixel height.
            imageParams.height = linearlayoutParams.height - DisplayManager.dip2px( 8f)*2
            imageParams.width = imageParams.height
            iv_poster.layoutParams = imageParams

            GlideApp.with(mContext)
                    .load(""+item.poster)
                    .transform(roundTransform)
                    .into(iv_poster)

            // The title id is taken from io.rong.imkit.R, so the row layout must declare a view
            // with that same id.
            setText(io.rong.imkit.R.id.tv_title,item.name)
                    .setText(R.id.tv_time,item.createtime_str)
            addOnClickListener(R.id.tv_signed_list)
                    .addOnClickListener(R.id.tv_topic)
                    .addOnClickListener(R.id.iv_actions)

            // In BaseViewHolder, setGone(id, false) sets GONE and setVisible(id, false) sets
            // INVISIBLE. Each branch sets all four views because holders are reused across rows
            // and would otherwise keep the last row's state.
            when(item.state){
                    2 ->{
                        setVisible(R.id.tv_type_living,true)
                                .setGone(R.id.tv_type_lived,false)
                                .setGone(R.id.tv_signed_list,false)
                                .setGone(R.id.tv_topic,false)
                    }
                    3 ->{
                        setVisible(R.id.tv_type_lived,true)
                                .setGone(R.id.tv_type_living,false)
                                .setVisible(R.id.tv_signed_list,true)
                        // tv_topic is shown here only for admins or the master and is hidden for
                        // other users.
                        if (item.isadmin == 1 || item.ismaster == 1){
                            setVisible(R.id.tv_topic,true)
                        } else {
                            setGone(R.id.tv_topic,false)
                        }

                    }
                    else ->{
                        setGone(R.id.tv_type_living,false)
                                .setGone(R.id.tv_type_lived,false)
                                .setGone(R.id.tv_signed_list,false)
                                .setGone(R.id.tv_topic,false)
                    }
            }
        }
    }
}
