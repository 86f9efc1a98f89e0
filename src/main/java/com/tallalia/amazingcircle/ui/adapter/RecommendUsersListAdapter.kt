/*
 * Fills one recommended-user row: the username and avatar, a "加入过N个社群" line with the count in red,
 * and the user's tag names in a TagFlowLayout. BaseQuickAdapter calls convert for each bound row.
 * Each call builds the spannable text and a fresh TagAdapter from that item alone, so nothing is
 * shared between rows.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.RecommendUsersListBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class RecommendUsersListAdapter(datas: ArrayList<RecommendUsersListBean.DataBean.ListBean>
                                , layoutid: Int) : BaseQuickAdapter<RecommendUsersListBean.DataBean.ListBean, BaseViewHolder>(layoutid, datas) {

    override fun convert(helper: BaseViewHolder?, item: RecommendUsersListBean.DataBean.ListBean) {
        helper?.let {
            it.setText(R.id.tv_latest_activity_title, item.username)
            GlideApp.with(mContext).load(item.avatar.toString())
                    .into(it.getView<View>(R.id.iv_avatar) as ImageView)

            // 加入过个社群
            val s = "加入过" + item.groupcount + "个社群"
            val mSpannableStringBuilder = SpannableStringBuilder(s)
            // The prefix "加入过" is three characters long, so the digits start at index 3 and the
            // span ends at 3 plus the number of digits. For example, 7 gives 3..4, 42 gives 3..5
            // and 150 gives 3..6.
            if (item.groupcount < 10) {
                // 只有一个数字的
                mSpannableStringBuilder.setSpan(ForegroundColorSpan(Color.RED), 3, 4
                        , Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

            } else if (item.groupcount in 10..99) {
                // 有两个数字的
                mSpannableStringBuilder.setSpan(ForegroundColorSpan(Color.RED), 3, 5
                        , Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            } else if (item.groupcount >= 100) {
                mSpannableStringBuilder.setSpan(ForegroundColorSpan(Color.RED), 3, 6
                        , Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            (it.getView<View>(R.id.tv_num) as TextView).text = mSpannableStringBuilder

            val flowlayout = it.getView<View>(R.id.flowlayout) as TagFlowLayout
            val tagList = java.util.ArrayList<String>()
            // Inside this lambda, it is the tag and not the view holder. Only each tag's name is
            // kept, in the original order.
            item.tags.forEach {
                tagList.add(it.name)
            }
            val mAdapter = object : TagAdapter<String>(tagList) {
                override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                    // The view is inflated with flowlayout as its parent but not attached, so its
                    // layout params apply while TagFlowLayout adds it itself.
                    val tv = LayoutInflater.from(mContext).inflate(R.layout.tag_recommend_users, flowlayout, false) as TextView
                    tv.text = t
                    return tv
                }
            }
            // A new adapter is assigned on every bind, which replaces any tags left over from a
            // recycled row.
            flowlayout.adapter = mAdapter
        }
    }
}
