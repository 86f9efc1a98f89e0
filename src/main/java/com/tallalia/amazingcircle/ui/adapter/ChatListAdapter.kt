/*
 * Binds one conversation row: avatar with a corner transform, the partner's name, a last-message
 * preview and an unread badge. Certain marker texts in lastmsg are swapped for short bracketed
 * labels. Taps on three child views go to BaseQuickAdapter's child-click listener.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.ChatList
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

class ChatListAdapter(datas:ArrayList<ChatList>,layoutId:Int):
        BaseQuickAdapter<ChatList,BaseViewHolder>(layoutId,datas){
    override fun convert(helper: BaseViewHolder?, item: ChatList) {
        helper?.let {
            val avatar = helper.getView<ImageView>(R.id.iv_user_avatar)
            val myOptions1 = CornerTransform(mContext, DisplayManager.dip2px(3f).toFloat())
            //不是想要的圆角角，通过这个方法进行选择
            //各个角是否需要圆角
            myOptions1.setExceptCorner(false, false, false, false)
            GlideApp.with(mContext).load(""+item.icon).transform(myOptions1).into(avatar)
            helper.setText(R.id.tv_user_nick,item.name)
            // Only exact matches are swapped: the picture marker becomes "[图片]" and the
            // shared-link marker becomes "[意向书]"; any other text is shown unchanged.
            if(item.lastmsg == "图片消息"){
                helper.setText(R.id.tv_msg,"[图片]")
            }else if(item.lastmsg == "共享链接"){
                helper.setText(R.id.tv_msg,"[意向书]")
            }else{
                helper.setText(R.id.tv_msg,item.lastmsg)
            }

            // Both branches set the badge, so a recycled row with zero unread hides a count left
            // from another conversation.
            if(item.unread > 0){
                helper.setVisible(R.id.tv_msg_num,true)
                helper.setText(R.id.tv_msg_num,item.unread.toString())
            }else{
                helper.setVisible(R.id.tv_msg_num,false)
            }
            helper.addOnClickListener(R.id.iv_close)
            helper.addOnClickListener(R.id.btn_remove)
            helper.addOnClickListener(R.id.layout_item)
        }
    }
}
