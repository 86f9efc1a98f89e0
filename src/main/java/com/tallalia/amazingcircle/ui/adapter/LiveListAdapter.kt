/*
 * Binds each currently running live entry into a list row with a square, rounded-corner poster,
 * the avatar, the title and the group name. BaseQuickAdapter owns the passed list and calls
 * convert for each bound row.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.CurrentAndHistoryLiveListBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager
import io.rong.imkit.R

class LiveListAdapter(datas: ArrayList<CurrentAndHistoryLiveListBean.DataBean.NowDataBean.ListBean>, layoutId: Int): BaseQuickAdapter<CurrentAndHistoryLiveListBean.DataBean.NowDataBean.ListBean, BaseViewHolder>(layoutId, datas) {

    override fun convert(helper: BaseViewHolder?, item: CurrentAndHistoryLiveListBean.DataBean.NowDataBean.ListBean) {
        // The holder parameter is nullable, so binding stops here before the !! dereferences.
        if(helper == null) return
        var iv_poster = helper!!.getView<ImageView>(R.id.iv_poster)
        var civ_avatar = helper!!.getView<ImageView>(R.id.civ_avatar)

        var transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
        // The width is half of the screen minus 30dp of spacing, and the height is set equal to
        // it. For example, 1080 px minus 90 px gives a 495 px square.
        var mWidth = (DisplayManager.getScreenWidth()!!- DisplayManager.dip2px(30f))/2
        var mHeight = mWidth
        var imageParams = iv_poster.layoutParams as RelativeLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mHeight
        // Assigning the layoutParams back makes the view take the new size.
        iv_poster.layoutParams = imageParams
        GlideApp.with(mContext).load(""+item.poster).transform(transformation).into(iv_poster)
        GlideApp.with(mContext).load(""+item.headimg).into(civ_avatar)

        helper!!.setText(R.id.tv_title, item.name).setText(R.id.tv_group_name, item.groupname)
    }

}
