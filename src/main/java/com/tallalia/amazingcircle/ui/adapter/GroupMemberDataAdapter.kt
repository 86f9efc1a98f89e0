/*
 * Binds one row of a group member statistics list: the avatar, the username, the open and
 * interaction counts, an identified badge, and the iv_king icon on the first row only.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMemberDataBean

class GroupMemberDataAdapter(datas: ArrayList<GroupMemberDataBean.DataBean.ListBean>, layoutId: Int) :
    BaseQuickAdapter<GroupMemberDataBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupMemberDataBean.DataBean.ListBean) {
        helper?.let {
            // The icon depends on layoutPosition, not on the item, so only the row drawn at
            // position 0 shows it. The else branch clears it on recycled holders.
            if (helper.layoutPosition == 0){
                helper.setVisible(R.id.iv_king,true)
            }else{
                helper.setGone(R.id.iv_king,false)
            }
            // tv_auth appears only when is_identified is 1.
            if(item.is_identified==1){
                helper.setVisible(R.id.tv_auth,true)
            }else{
                helper.setVisible(R.id.tv_auth,false)
            }

            GlideApp.with(mContext).load(item.avatar + "").into(helper.getView<ImageView>(R.id.iv_head))
            helper.setText(R.id.tv_username, item.username)
                .setText(R.id.tv_open_num, "打开次数：${item.open_times}")
                .setText(R.id.tv_interact_num, "互动次数：${item.interact_times}")
        }
    }
}
