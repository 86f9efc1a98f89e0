/*
 * Lays out honor certificate thumbnails at a 12:17 proportion, each half of the screen width left
 * after 45dp. Each certificate's creation time is shown as yyyy/MM/dd through
 * CommonUtil.mills2Date.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.HonorListBean
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import java.util.ArrayList

class HonorAdapter(datas: ArrayList<HonorListBean.DataBean.ListBean>, layoutId: Int):
        BaseQuickAdapter<HonorListBean.DataBean.ListBean, BaseViewHolder>(layoutId,datas){
    override fun convert(helper: BaseViewHolder?, item: HonorListBean.DataBean.ListBean) {
        helper?.apply {
            val imageview = getView<ImageView>(R.id.iv_photo)
            //mWidth所得出的为需要设置的整张图片的宽度
            val screenWidth = DisplayManager.getScreenWidth()!!
            // Example: a 1080px screen at 3x density removes 135px, so mWidth = 945/2 = 472.
            val mWidth = (screenWidth- DisplayManager.dip2px(45f))/2
            val photoParams = imageview.layoutParams as LinearLayout.LayoutParams
            photoParams.width = mWidth
            // Division runs first, so 472/12 = 39 and the height is 39*17 = 663px, slightly short
            // of the exact 12:17 ratio.
            photoParams.height = mWidth/12*17
            imageview.layoutParams=photoParams

            // The thumbnail path is appended to a fixed base URL before loading.
            GlideApp.with(mContext)
                    .load("https://media.example/"+item.certurl_thumb)
                    .into(imageview)
            setText(R.id.tv_time,CommonUtil.mills2Date(item.createtime.toString(),"yyyy/MM/dd"))

        }
    }

}
