/*
 * Binds each comment row: the avatar through Glide, then username, content and createtime
 * converted by CommonUtil.unixTimeToDate. Four 0/1 flags on the item decide whether the reply
 * target shows, whether the verified badge appears, and which of two colors the author and target
 * names take. Each flag sets both of its outcomes because BaseQuickAdapter reuses row views, and a
 * state left from an earlier row would otherwise stay.
 */
package com.tallalia.amazingcircle.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.utils.CommonUtil

class CommentDetailAdapter(datas: ArrayList<CommentsBean.DataBean.CommentlistBean>, layoutId: Int) :
        BaseQuickAdapter<CommentsBean.DataBean.CommentlistBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: CommentsBean.DataBean.CommentlistBean) {
        helper?.let {
            GlideApp.with(mContext)
                    .load("" + item.avatar)
                    .into(helper.getView(R.id.iv_user))

            helper.setText(R.id.tv_username, item.username)
                    .setText(R.id.tv_title, item.content)
                    .setText(R.id.tv_date, CommonUtil.unixTimeToDate(item.createtime))
            // Only the value 1 counts as a reply. setGone with false hides the reply marker and
            // target name and removes their space, so rows that are not replies collapse.
            if (item.is_reply == 1) {
                helper.setVisible(R.id.tv_huifu, true).setVisible(R.id.tv_to_name, true)
                        .setText(R.id.tv_to_name, item.to_user)
            } else {
                helper.setGone(R.id.tv_huifu, false).setGone(R.id.tv_to_name, false)
            }

            // setVisible with false makes the badge invisible but keeps its space, unlike the
            // reply views above.
            if (item.is_identified == 1) {
                helper.setVisible(R.id.iv_v, true)
            } else {
                helper.setVisible(R.id.iv_v, false)
            }

            if (item.ismaster == 1) {
                helper.setTextColor(R.id.tv_username, mContext.resources.getColor(R.color.color_e5b78c))
            } else {
                helper.setTextColor(R.id.tv_username, mContext.resources.getColor(R.color.color_44))
            }
            // The target name color is set even when that view is hidden, so the color is right if
            // the view is later reused for a reply row.
            if (item.to_ismaster == 1) {
                helper.setTextColor(R.id.tv_to_name, mContext.resources.getColor(R.color.color_e5b78c))
            } else {
                helper.setTextColor(R.id.tv_to_name, mContext.resources.getColor(R.color.color_44))
            }
        }
    }
}
