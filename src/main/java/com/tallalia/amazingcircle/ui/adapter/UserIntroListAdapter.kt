/*
 * Binds each group member record to a list row, switching widgets on integer flags of the item
 * where 1 means set. Rows for the viewer's own record show ll_mine with the tb_qq toggle, and
 * other rows show tv_sixin. When the viewer is admin or master (login_isadmin or login_ismaster),
 * the rules that hide tv_qq and grey out the chat icon are overridden. Flipping the own toggle
 * changes the bound item's isshow in place and posts a ShowInMemberEvent on the default EventBus.
 * Taps on tv_sixin and iv_delete go to the adapter's child-click listener.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.graphics.drawable.Drawable
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.widget.commentwidget.AppContext
import com.tallalia.amazingcircle.widget.togglebutton.ToggleButton

import com.tallalia.amazingcircle.event.ShowInMemberEvent

import org.greenrobot.eventbus.EventBus

class UserIntroListAdapter(datas: ArrayList<GroupMemberListBean.DataBean.ListBean>, layoutId: Int) : BaseQuickAdapter<GroupMemberListBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: GroupMemberListBean.DataBean.ListBean) {
        if (helper == null) return
        // Each branch shows one of ll_mine and tv_sixin and hides the other, so a recycled row
        // never keeps both.
        if (item!!.isself == 1) {
            helper!!.setVisible(R.id.ll_mine,true).setGone(R.id.tv_sixin,false)
        }else{
            helper!!.setVisible(R.id.tv_sixin,true).setGone(R.id.ll_mine,false)
        }
        // Concatenating with an empty string hands Glide a String; a null avatar becomes the text
        // "null".
        GlideApp.with(mContext).load("" + item.avatar).into(helper!!.getView(R.id.iv_head))
        // Labels read company-position, so company "A" and position "B" give "A-B".
        helper!!.setText(R.id.tv_nickname, item.username).setText(R.id.tv_lables, item.company + "-" + item.position).setText(R.id.tv_tobring, item.tobring).setText(R.id.tv_toknow, item.toknow)
        if (item.isshow == 1) {//1-会在名单中展示
            helper!!.setVisible(R.id.tv_qq,true)
        } else {//0-不会在名单中展示，自己可见
            // Hidden members get placeholder text in place of the labels set above, except the row
            // at layout position 0, which keeps its real labels.
            if (helper!!.layoutPosition != 0) {
                helper!!.setGone(R.id.tv_qq, false)
                helper!!.setText(R.id.tv_lables, "这个人很懒, 什么都没留下~")
            }
            // This runs after the step above, so an admin or master viewer sees tv_qq even for
            // hidden members.
            if ((item!!.login_isadmin == 1 || item!!.login_ismaster == 1)){//管理员身份可见
                helper!!.setVisible(R.id.tv_qq,true)
            }else{
                helper!!.setGone(R.id.tv_qq,false)
            }
        }
        if (item.ischat == 1||(item!!.login_isadmin == 1 || item!!.login_ismaster == 1)){
            val drawable: Drawable = AppContext.getResources().getDrawable(R.drawable.icon_sixin)
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first, or the icon would not appear.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            helper!!.getView<TextView>(R.id.tv_sixin).setCompoundDrawables(null, drawable, null, null)
        }else{
            val drawable: Drawable = AppContext.getResources().getDrawable(R.drawable.icon_sixin_gray)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            helper!!.getView<TextView>(R.id.tv_sixin).setCompoundDrawables(null, drawable, null, null)
        }
        if (item.is_identified == 1) {
            helper!!.setVisible(R.id.iv_hyrz,true)
        }else{
            helper!!.setVisible(R.id.iv_hyrz,false)
        }
        // The badge needs isadmin 1 first: a master with isadmin 0 shows no badge, and a master
        // with isadmin 1 gets icon_qunzhu instead of icon_guanliyuan.
        if (item.isadmin == 1) {
            helper!!.setVisible(R.id.iv_admin,true)
            if (item.ismaster == 1) {
                helper!!.setImageResource(R.id.iv_admin, R.drawable.icon_qunzhu)
            }else {
                helper!!.setImageResource(R.id.iv_admin, R.drawable.icon_guanliyuan)
            }
        }else{
            helper!!.setGone(R.id.iv_admin, false)
        }
        // Only sex 0 gives the male icon; any other value, unknown ones included, gives the female
        // icon.
        if (item.sex == 0) helper!!.setImageResource(R.id.iv_sex, R.drawable.icon_male) else helper!!.setImageResource(R.id.iv_sex, R.drawable.icon_female)
        // tv_vip shows only when all three senior conditions hold and the member is neither master
        // nor admin.
        if (item.is_group_senior == 1 && item.is_open_senior == 1 && item.group_senior_name.length > 0) {
            if (item.ismaster != 1 && item.isadmin != 1) {
                helper!!.setVisible(R.id.tv_vip, true)
            } else {
                helper!!.setVisible(R.id.tv_vip, false)
            }
        }else{
            helper!!.setVisible(R.id.tv_vip, false)
        }
        helper.addOnClickListener(R.id.tv_sixin).addOnClickListener(R.id.iv_delete)


        if (item.isself == 1) {
            val tbn = helper.getView<ToggleButton>(R.id.tb_qq)
            // The initial state is set before the listener below is attached, so this call does
            // not reach that listener.
            if (item.isshow == 1) {
                tbn.toggleOn()
            } else {
                tbn.toggleOff()
            }
            // Update own visibility flag and notify listeners only when it actually changes
            tbn.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
                override fun onToggle(on: Boolean) {
                    if (item.isshow == 1) {
                        if (on){

                        }else{
                            item.isshow = 0
                            EventBus.getDefault().post(ShowInMemberEvent());
                        }
                    }
                    // This check runs after the block above may have set isshow to 0, so it acts
                    // only when on is true: going from 1 to off falls through here without a
                    // second event.
                    if (item.isshow == 0) {
                        if (on){
                            item.isshow = 1
                            EventBus.getDefault().post(ShowInMemberEvent());
                        }else{
                        }
                    }
                }
            })
        }


    }
}
