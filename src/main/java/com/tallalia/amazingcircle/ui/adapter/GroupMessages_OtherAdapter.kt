/*
 * Binds one topic row from the club details: author avatar through GlideApp, name, title,
 * formatted creation time, and like and comment counts. It then registers tv_topic as a child
 * click target and decides, per item, the visibility of that button and of the pin badge.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.utils.CommonUtil
import java.util.ArrayList

/**
 * <pre>
 *     desc   : 俱乐部详情里别人的特快话题
 * </pre>
 */
class GroupMessages_OtherAdapter(datas: ArrayList<GroupMessagesBean.DataBean.ListBean>, layoutId: Int):
        BaseQuickAdapter<GroupMessagesBean.DataBean.ListBean, BaseViewHolder>(layoutId,datas) {

    override fun convert(helper: BaseViewHolder?, item: GroupMessagesBean.DataBean.ListBean) {
        helper?.apply {
            GlideApp.with(mContext)
                    .load(""+item.avatar)
                    .into(getView<ImageView>(R.id.iv_avatar))

            setText(R.id.tv_name,item.username)
                    .setText(io.rong.imkit.R.id.tv_title,item.title)
                    .setText(R.id.tv_time,CommonUtil.unixTimeToDate(item.createtime))
                    .setText(R.id.tv_zan,item.zancount.toString()+"点赞")
                    .setText(R.id.tv_comment,item.commentcount.toString()+"评论")
                    .addOnClickListener(R.id.tv_topic)

            // Both flags must hold to hide the button. setVisible(false) makes it INVISIBLE, so it
            // still takes its space.
            if (item.is_sponsor == 1  && item.category == 2){
                setVisible(R.id.tv_topic,false)//是俱乐部的 与 俱乐部都存在的、不显示：1、是用户发起者 2、俱乐部
            }else{
                setVisible(R.id.tv_topic,true)
            }

            // Unlike the topic button, an unpinned row collapses tv_top with GONE.
            if(item.top==1){
                setVisible(R.id.tv_top,true)
            }else{
                setGone(R.id.tv_top,false)
            }

        }
    }
}
