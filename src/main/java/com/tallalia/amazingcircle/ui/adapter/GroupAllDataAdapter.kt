/*
 * Binds each message row of a group data ranking with its title, position number, like, comment,
 * share and read counts, and a percentage taken from sumrank. A progress bar's drawable and width
 * are derived from that percentage. The row position, not an item field, drives both the shown
 * number and the first-row image. The last label depends on category.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.Build
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.annotation.RequiresApi

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.GroupDataBean
import com.tallalia.amazingcircle.utils.DisplayManager
import com.orhanobut.logger.Logger

class GroupAllDataAdapter(datas: ArrayList<GroupDataBean.DataBean.MessagelistBean>, layoutId: Int) : BaseQuickAdapter<GroupDataBean.DataBean.MessagelistBean, BaseViewHolder>(layoutId, datas) {

    @RequiresApi(Build.VERSION_CODES.N)
    override fun convert(helper: BaseViewHolder?, item: GroupDataBean.DataBean.MessagelistBean) {
        helper?.apply {
            // The shown number is layoutPosition plus one, so the top row reads 1 whatever the
            // item holds.
            setText(io.rong.imkit.R.id.tv_title, item.title)
                    .setText(R.id.tv_no, (layoutPosition + 1).toString())
                    .setText(R.id.tv_num_zan, "" + item.zancount + "点赞")
                    .setText(R.id.tv_num_comment, "" + item.commentcount + "回应")
                    .setText(R.id.tv_num_share, "" + item.sharecount + "分享")
                    .setText(R.id.tv_num_read, "" + item.views + "阅读")
                    .setText(R.id.tv_percent, "" + item.sumrank + "%")

            // Only position 0 shows iv_first. Each branch sets both views, so a recycled row never
            // keeps the crown or a hidden number.
            if (layoutPosition == 0) {
                setVisible(R.id.iv_first, true)
                setGone(R.id.tv_no, false)
            } else {
                setVisible(R.id.tv_no, true)
                setGone(R.id.iv_first, false)
            }

            // A zero-percent item gets the gray drawable and the full available width, which is
            // screen width minus 95dp converted to pixels.
            if (item.sumrank == 0) {
                val progressBar = getView<ProgressBar>(R.id.pb_rate)
                progressBar.progressDrawable = mContext.resources.getDrawable(R.drawable.progressbar_gray)
                val screenWidth = DisplayManager.getScreenWidth()!!
                val mWidth = screenWidth - DisplayManager.dip2px(95f)
                val photoParams = progressBar.layoutParams as LinearLayout.LayoutParams
                photoParams.width = mWidth
                Logger.e("宽度: " + mWidth)
                progressBar.layoutParams = photoParams
            } else {
                val progressBar = getView<ProgressBar>(R.id.pb_rate)
                progressBar.progressDrawable = mContext.resources.getDrawable(R.drawable.progressbar_data)
                val screenWidth = DisplayManager.getScreenWidth()!!
                val mWidth = screenWidth - DisplayManager.dip2px(95f)
                // For example, mWidth 800 and sumrank 40 give 800 - (800 * 0.6).toInt() = 800 -
                // 480 = 320 pixels.
                val photoParams = progressBar.layoutParams as LinearLayout.LayoutParams
                // Bar width scales with the percentage in sumrank
                photoParams.width = mWidth - (mWidth * (1 - 0.01 * item.sumrank).toFloat()).toInt()
                progressBar.layoutParams = photoParams
            }

            // Category 1 shows an interaction count and 2 a sign-up count. Any other category
            // leaves tv_num_sign with whatever text the layout or a recycled row last set.
            if (item.category == 1) {
                setText(R.id.tv_num_sign, "" + item.optioncount + "互动")
            } else if (item.category == 2) {
                setText(R.id.tv_num_sign, "" + item.applycount + "报名")
            }
        }
    }
}
