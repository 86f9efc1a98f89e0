/*
 * Binds one comment row: the avatar through Glide, the author name, the content, a formatted
 * creation time, an optional reply target and a verification badge. Each flag sets both of its
 * branches, so a recycled row never keeps the previous item's visibility. Taps on iv_cz are passed
 * to the adapter's child-click callback.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.utils.CommonUtil

class MoreCommentAdapter(datas: ArrayList<CommentsBean.DataBean.CommentlistBean>, layoutId: Int) : BaseQuickAdapter<CommentsBean.DataBean.CommentlistBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: CommentsBean.DataBean.CommentlistBean) {
        if (helper != null) {
            // Concatenating with "" turns a null avatar into the text "null" before Glide loads
            // it.
            GlideApp.with(mContext).load("" + item.avatar).into(helper.getView<ImageView>(R.id.iv_avatar))

            helper.setText(R.id.tv_name,item.username)
                    .setText(R.id.tv_content,item.content)
                    .setText(R.id.tv_time,CommonUtil.unixTimeToDate(item.createtime))
            // An is_reply of 1 shows the reply marker and the target name; any other value hides
            // both views with setGone(false).
            if (item.is_reply == 1) {
                helper.setVisible(R.id.tv_huifu, true)
                        .setVisible(R.id.tv_to_name, true)
                        .setText(R.id.tv_to_name, item.to_user)
            } else {
                helper.setGone(R.id.tv_huifu, false)
                        .setGone(R.id.tv_to_name, false)
            }
            if (item.is_identified == 1) {
                helper.setVisible(R.id.iv_lovings_auth, true)
            } else {
                helper.setVisible(R.id.iv_lovings_auth, false)
            }

            helper.addOnClickListener(R.id.iv_cz)
        }
    }
}
