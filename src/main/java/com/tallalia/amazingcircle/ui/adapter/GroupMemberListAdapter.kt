/*
 * Binds one row of a group member list: the avatar, the username, the tobring text, role badges,
 * an identified badge and a tv_setting control. The signed-in user's role comes from the isMaster
 * and isAdmin preferences, and each row's role comes from the item's ismaster and isadmin fields.
 * Together these decide what is visible, and taps on tv_setting go to the adapter's child click
 * listener.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberListBean
import com.tallalia.amazingcircle.utils.Preference

class GroupMemberListAdapter(datas: ArrayList<GroupMemberListBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<GroupMemberListBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    /**
     * Both are read through the Preference delegate with a default of 0. Only the value 1 counts
     * as holding the role.
     */
    private var isMaster by Preference("isMaster", 0)
    private var isAdmin by Preference("isAdmin", 0)
    override fun convert(helper: BaseViewHolder?, item: GroupMemberListBean.DataBean.ListBean) {
        helper?.let {
            GlideApp.with(mContext).load(item.avatar + "").into(helper.getView<ImageView>(R.id.iv_head))
            helper.setText(R.id.tv_username, item.username)
                .setText(R.id.tv_join, item.tobring)
            // This first visibility choice is narrowed by the ismaster check below, so tv_setting
            // shows only for a master or admin user on a row that is not the master's.
            if (isMaster == 1 || isAdmin == 1) {
                helper.setVisible(R.id.tv_setting, true)
            } else {
                helper.setGone(R.id.tv_setting, false)
            }
            if (item.ismaster == 1) {
                helper.setGone(R.id.tv_setting, false)
            } else if (isMaster == 1 || isAdmin == 1) {
                helper.setVisible(R.id.tv_setting, true)
            }
            // A row with both ismaster and isadmin equal to 1 shows only tv_isMaster, because the
            // master check comes first. A row with neither hides both badges.
            if (item.ismaster == 1) {
                helper.setVisible(R.id.tv_isMaster, true)
                helper.setGone(R.id.tv_isAdmin, false)
            } else if (item.isadmin == 1) {
                helper.setVisible(R.id.tv_isAdmin, true)
                helper.setGone(R.id.tv_isMaster, false)
            } else {
                helper.setGone(R.id.tv_isAdmin, false).setGone(R.id.tv_isMaster, false)
            }
            if (item.is_identified==1){
                helper.setVisible(R.id.tv_auth,true)
            }else{
                helper.setVisible(R.id.tv_auth,false)
            }
            // Registering tv_setting sends its taps to the adapter's item child click listener,
            // which receives the clicked position.
            helper.addOnClickListener(R.id.tv_setting)
        }
    }
}
