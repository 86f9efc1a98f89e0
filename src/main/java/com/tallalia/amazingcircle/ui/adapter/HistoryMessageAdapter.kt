/*
 * Binds one history message row: avatar and attached image through GlideApp, author name, filtered
 * content, formatted time and title, with ll_topic registered as a child click target. The type
 * field decides whether the like label or the comment text shows, and is_identified toggles the
 * identity badge.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.HistoryMessageBean
import com.tallalia.amazingcircle.utils.CommonUtil
import java.util.ArrayList

/**
 * 历史消息adapter
 */
class HistoryMessageAdapter(datas: ArrayList<HistoryMessageBean.DataBean.ListBean>, layoutId: Int):
        BaseQuickAdapter<HistoryMessageBean.DataBean.ListBean, BaseViewHolder>(layoutId,datas) {

    override fun convert(helper: BaseViewHolder?, item: HistoryMessageBean.DataBean.ListBean) {
        helper?.apply {
            GlideApp.with(mContext)
                    .load(""+item.avatar)
                    .into(getView<ImageView>(R.id.iv_avatar))

            GlideApp.with(mContext)
                    .load(""+item.image)
                    .into(getView<ImageView>(R.id.iv_poster))

            setText(R.id.tv_name,item.username)
                    .setText(R.id.tv_comment,item.filtcontent)
                    .setText(R.id.tv_time,CommonUtil.unixTimeToDate(item.createtime))
                    .setText(io.rong.imkit.R.id.tv_title,item.title)

            addOnClickListener(R.id.ll_topic)

            // Type 2 collapses tv_comment, so the filtcontent text set above is hidden. Every
            // other type shows it and collapses tv_zan.
            if (item.type == 2){//有点赞
                setVisible(R.id.tv_zan,true)
                setGone(R.id.tv_comment,false)
            }else{
                setGone(R.id.tv_zan,false)
                setVisible(R.id.tv_comment,true)
            }

            // setVisible(false) makes the badge INVISIBLE, keeping its space in the row.
            if (item.is_identified == 1){//身份认证显示
                setVisible(R.id.iv_shenfen,true)
            }else{
                setVisible(R.id.iv_shenfen,false)
            }
        }
    }
}
