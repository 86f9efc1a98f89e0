/*
 * Binds one row of the new-message list: the sender's avatar, the message image, the name, the
 * time and two text fields. The `code` value decides whether the `tv_zan` marker or the content
 * text is shown. The imported `R` is the `io.rong.imkit` one, so the app's own ids are written
 * with their full package.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.NewMsgBean
import com.tallalia.amazingcircle.utils.CommonUtil
import io.rong.imkit.R

/**
 * 新消息
 *
 */
class NewMessageAdapter(datas: ArrayList<NewMsgBean.DataBean.ListBean>, layoutId: Int) :
        BaseQuickAdapter<NewMsgBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: NewMsgBean.DataBean.ListBean) {
        if (helper != null) {
            GlideApp.with(mContext).load("" + item.avatar).into(helper.getView(R.id.iv_icon))
            GlideApp.with(mContext).load("" + item.image).into(helper.getView(R.id.iv_head))
            // `tv_title` receives `content` and `tv_content` receives `title`.
            helper.setText(R.id.tv_name, item.username)
                    .setText(R.id.tv_time, CommonUtil.unixTimeToDate(item.createtime))
                    .setText(R.id.tv_title, item.content)
                    .setText(R.id.tv_content, item.title)
            // For code 2, `tv_zan` shows and `tv_content` is set to GONE, so it takes no space.
            // Any other code sets `tv_zan` to GONE and shows the content.
            if (item.code == 2) {
                helper.setVisible(com.tallalia.amazingcircle.R.id.tv_zan, true)
                helper.setGone(R.id.tv_content, false)

            } else {
                helper.setGone(com.tallalia.amazingcircle.R.id.tv_zan, false)
                helper.setVisible(R.id.tv_content, true)
            }
        }
    }
}
