/*
 * Binds each activity exchange row in several steps. It sizes the poster to a 16:9 box from the
 * screen width and loads the first image or a default. It fills the title, user, company, position
 * and date range. Then it picks which one of four action views appears from the item's status and
 * user_type. Share, more, canvass and tickets taps go to the adapter's child-click listener. The
 * data area starts CommunicateDetailActivity or CommunicateActivity directly, passing gmid.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.CommunicateBean
import com.tallalia.amazingcircle.ui.activity.group.CommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateDetailActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

/**
 * desc   :活动交流列表
 */
class CommunicateAdapter(data: ArrayList<CommunicateBean.DataBean.ListBean>, layoutId: Int)
    : BaseQuickAdapter<CommunicateBean.DataBean.ListBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: CommunicateBean.DataBean.ListBean) {
        helper?.let {
            val image = helper.getView<ImageView>(R.id.imageview)
            // One transformation is built per bind and reused for the poster, the default image
            // and the avatar.
            var transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
            transformation.setExceptCorner(false, false, true, true)

            // The poster spans the screen width less 40dp, with the height set to 9/16 of that in
            // integer pixels. For example, a 1080px screen where 40dp is 120px gives 960 by 540.
            // getScreenWidth must not return null here.
            var mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(40f)
            var mHeight = mWidth * 9 / 16
            // The cast requires the image's parent to be a LinearLayout. With any other parent it
            // throws ClassCastException.
            var photoParams = image.layoutParams as LinearLayout.LayoutParams
            photoParams.width = mWidth
            photoParams.height = mHeight
            image.layoutParams = photoParams
            // Only the first image is shown, and an empty images list falls back to the bundled
            // default drawable.
            if (item.images.size > 0) {
                GlideApp.with(mContext)
                        .load("" + item.images[0].url)
                        .transform(transformation)
                        .into(image)
            } else {
                GlideApp.with(mContext)
                        .load(R.drawable.img_default)
                        .transform(transformation)
                        .into(helper.getView(R.id.imageview))
            }
            GlideApp.with(mContext)
                    .load("" + item.avatar)
                    .transform(transformation)
                    .into(helper.getView(R.id.iv_user))

            // begintime and endtime each go through mills2Date with a year/month/day pattern and
            // are joined with a dash.
            helper.setText(R.id.tv_date, "活动时间：" + CommonUtil.mills2Date(item.begintime.toString(), "yyyy/MM/dd")
                    + " - " + CommonUtil.mills2Date(item.endtime.toString(), "yyyy/MM/dd"))

            //活动状态 1.招商中 2.进行中 其他.已结束
            if (item.status == 1) {
                // Each branch sets all four of btn_canvass, btn_tickets, tv_event_over and tv_buy,
                // so a recycled row never keeps a button from a previous item. With status 1,
                // user_type 1 gets only the tv_buy text, and every other user_type gets only the
                // canvass button.
                if (item.user_type == 1) {
                    helper.setVisible(R.id.btn_canvass, false)
                    helper.setVisible(R.id.btn_tickets, false)
                    helper.setVisible(R.id.tv_event_over, false)
                    helper.setVisible(R.id.tv_buy, true)
                    helper.setText(R.id.tv_buy, "活动招商中")
                } else {
                    helper.setVisible(R.id.btn_tickets, false)
                    helper.setVisible(R.id.tv_event_over, false)
                    helper.setVisible(R.id.tv_buy, false)
                    helper.setVisible(R.id.btn_canvass, true)
                }
            } else if (item.status == 2) {
                // With status 2, user_type 5 gets only the tickets button, and every other
                // user_type gets the tv_buy text.
                if (item.user_type == 5) {
                    helper.setVisible(R.id.tv_event_over, false)
                    helper.setVisible(R.id.tv_buy, false)
                    helper.setVisible(R.id.btn_canvass, false)
                    helper.setVisible(R.id.btn_tickets, true)
                } else {
                    helper.setVisible(R.id.btn_canvass, false)
                    helper.setVisible(R.id.btn_tickets, false)
                    helper.setVisible(R.id.tv_event_over, false)
                    helper.setVisible(R.id.tv_buy, true)
                    helper.setText(R.id.tv_buy, "活动进行中")
                }
            } else {
                helper.setVisible(R.id.btn_canvass, false)
                helper.setVisible(R.id.btn_tickets, false)
                helper.setVisible(R.id.tv_buy, false)
                helper.setVisible(R.id.tv_event_over, true)
            }

            if (item.is_identified == 1) {
                helper.setVisible(R.id.iv_v, true)
            } else {
                helper.setVisible(R.id.iv_v, false)
            }

            // A type of 1 shows the type icon. Otherwise setGone removes the icon from the layout
            // instead of leaving a blank gap.
            if (item.type == 1) {
                helper.setVisible(R.id.iv_type, true)
            } else {
                helper.setGone(R.id.iv_type, false)
            }

            helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_username, item.username)

            //企业名称
            val company = item.company
            // An empty company clears the field, and a non-empty one is prefixed with a bar
            // separator. The position field below follows the same rule.
            if (company.isEmpty()) {
                helper.setText(R.id.tv_company, "")
            } else {
                helper.setText(R.id.tv_company, "| " + item.company)
            }

            val position = item.position
            if (position.isEmpty()) {
                helper.setText(R.id.tv_position, "")
            } else {
                helper.setText(R.id.tv_position, "| " + item.position)
            }
            // The share icon is hidden only for user_type 1.
            if (item.user_type == 1) {
                helper.setVisible(R.id.iv_share, false)
            } else {
                helper.setVisible(R.id.iv_share, true)
            }
            // These four ids are reported through the adapter's OnItemChildClickListener, which
            // the host sets. This adapter does not act on them itself.
            helper.addOnClickListener(R.id.iv_share)
            helper.addOnClickListener(R.id.ll_more)
            helper.addOnClickListener(R.id.btn_canvass)
            helper.addOnClickListener(R.id.btn_tickets)
            // A new listener is set on every bind and replaces the old one, so a recycled row
            // navigates for its current item.
            helper.getView<LinearLayout>(R.id.ll_data).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // user_type 1 and 2 open CommunicateDetailActivity while status is 1, passing
                    // the user_type as the "type" string extra. Otherwise they open
                    // CommunicateActivity.
                    when(item.user_type){
                        1 -> {
                            if(item.status == 1){
                                mContext.startActivity(
                                        Intent(mContext, CommunicateDetailActivity::class.java)
                                                .putExtra("gmid", item.gmid)
                                                .putExtra("type", "1")
                                )
                            }else{
                                mContext.startActivity(
                                        Intent(mContext, CommunicateActivity::class.java)
                                                .putExtra("gmid", item.gmid)
                                )
                            }
                        }
                        2 -> {
                            if(item.status == 1){
                                mContext.startActivity(
                                        Intent(mContext, CommunicateDetailActivity::class.java)
                                                .putExtra("gmid", item.gmid)
                                                .putExtra("type", "2")
                                )
                            }else{
                                mContext.startActivity(
                                        Intent(mContext, CommunicateActivity::class.java)
                                                .putExtra("gmid", item.gmid)
                                )
                            }
                        }
                        else -> {
                            // Here user_type is neither 1 nor 2. A user_type of 5, or a status of
                            // 1, makes the tap do nothing. For example, user_type 3 with status 2
                            // opens CommunicateActivity.
                            if(item.status != 1 && item.user_type != 5){
                                mContext.startActivity(
                                        Intent(mContext, CommunicateActivity::class.java)
                                                .putExtra("gmid", item.gmid)
                                )
                            }
                        }
                    }
                }
            })

        }
    }
}
