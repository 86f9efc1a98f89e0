/*
 * Binds each ListBean to a user tile with a name, a rounded avatar and up to two tag labels. On
 * every bind, the tile's container is set to a third of the screen width. Tag names are then
 * collected from item.tags and the two tag views are hidden. Only the first two names are shown
 * again, each on a background picked at random from five label shapes. The avatar loads last
 * through Glide.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.RecommendUsersBean.DataBean.ListBean
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.widget.GlideRoundTransform

class RecommendUsersAdapter( datas: ArrayList<ListBean>, layoutId: Int) :
        BaseQuickAdapter<ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: ListBean) {
        helper?.apply {
            // 根据屏幕宽度计算每个item的宽度
            val linearlayout = getView<LinearLayout>(R.id.ll_image)
            val mWidth = DisplayManager.getScreenWidth()!!
            val imageParams = linearlayout.layoutParams as LinearLayout.LayoutParams
            // A 1080px screen gives 1080 / 3 = 360px per tile. The cast needs ll_image's parent to
            // be a LinearLayout.
            imageParams.width = mWidth / 3
            linearlayout.layoutParams = imageParams

            helper.setText(R.id.name, item.username)
            // Only the tag names are kept, in the order of item.tags.
            var list: ArrayList<String> = ArrayList<String>()
            for (bean in item.tags) {
                list.add(bean.name)
            }
            // setGone with false hides both tag views before the loop, so a reused holder never
            // keeps tags from an earlier user. A user with no tags shows neither view.
            helper.setGone(R.id.text1, false)
            helper.setGone(R.id.text2, false)
            if (item.tags.size>0){
                // Index 0 fills text1 and index 1 fills text2. A third tag or later falls through
                // the when and is never shown.
                for ((index, tagName) in list.withIndex()) {
                    when (index) {
                        0 -> {
                            helper.setVisible(R.id.text1, true)
                            helper.setText(R.id.text1, tagName)
                            // Math.random() is in [0, 1), so times 5 and truncated it gives 0 to
                            // 4. For example, 0.73 * 5 = 3.65 becomes 3, which is label4, and
                            // every value has a branch.
                            val num = (Math.random() * 5).toInt()
                            // An empty tag name is shown as empty text, and the background is left
                            // as it was.
                            val isItem = tagName.length > 0
                            if (isItem){
                                //随机背景
                                when (num) {
                                    0 -> helper.setBackgroundRes(R.id.text1, R.drawable.shape_rectangle12_label1)
                                    1 -> helper.setBackgroundRes(R.id.text1, R.drawable.shape_rectangle12_label2)
                                    2 -> helper.setBackgroundRes(R.id.text1, R.drawable.shape_rectangle12_label3)
                                    3 -> helper.setBackgroundRes(R.id.text1, R.drawable.shape_rectangle12_label4)
                                    4 -> helper.setBackgroundRes(R.id.text1, R.drawable.shape_rectangle12_label5)
                                }
                            }
                        }
                        1 -> {
                            helper.setVisible(R.id.text2, true)
                            helper.setText(R.id.text2,tagName)
                            // This draw is independent of text1's, so both tags may end up with
                            // the same shape.
                            val num = (Math.random() * 5).toInt()
                            val isItem = tagName.length > 0
                            if (isItem){
                                //随机背景
                                when(num){
                                    0->helper.setBackgroundRes(R.id.text2,R.drawable.shape_rectangle12_label1)
                                    1->helper.setBackgroundRes(R.id.text2,R.drawable.shape_rectangle12_label2)
                                    2->helper.setBackgroundRes(R.id.text2,R.drawable.shape_rectangle12_label3)
                                    3->helper.setBackgroundRes(R.id.text2,R.drawable.shape_rectangle12_label4)
                                    4->helper.setBackgroundRes(R.id.text2,R.drawable.shape_rectangle12_label5)
                                }
                            }
                        }
                    }

                }
            }

            // The avatar gets the same centerCrop and GlideRoundTransform(mContext, 8) options
            // used by the other adapters. Its string template turns a null avatar into the text
            // null.
            val options = RequestOptions()
                    .centerCrop()
                    .transform(GlideRoundTransform(mContext, 8))
            GlideApp.with(mContext).load("${item.avatar}").apply(options).into(getView<ImageView>(R.id.iv_image))

        }
    }

}
