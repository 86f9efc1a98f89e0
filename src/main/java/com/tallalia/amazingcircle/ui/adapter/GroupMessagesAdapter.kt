/*
 * Binds each group post or event to a list row through BaseQuickAdapter's convert callback, which
 * the library calls for each row as it comes into view. Each bind builds a new horizontal image
 * strip with GroupMessageImagesAdapter, fills the header and counter text, and toggles the badges.
 * It then switches between the share layout and the event layout by category. Tapping a strip
 * image opens PhotoViewer over the strip at that image. The apply button either opens
 * SignedManageActivity for the sponsor, or maps the sign-up state to a label and, for states 0 and
 * 1, to WebViewActivity with pay_url.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessagesBean
import com.tallalia.amazingcircle.ui.activity.circle.SignedManageActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tencent.bugly.crashreport.CrashReport
import com.wanglu.photoviewerlibrary.OnLongClickListener
import com.wanglu.photoviewerlibrary.PhotoViewer

/**
 * 小组消息/活动
 */
class GroupMessagesAdapter(
    datas: ArrayList<GroupMessagesBean.DataBean.ListBean>,
    layoutId: Int
) : BaseQuickAdapter<GroupMessagesBean.DataBean.ListBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: GroupMessagesBean.DataBean.ListBean) {
        // The library types helper as nullable, and a null holder leaves the row unbound.
        if (helper != null) {
            //多图layoutManager
            val linearLayoutManager = LinearLayoutManager(mContext)
            //适配器
            val mAdapter = GroupMessageImagesAdapter(item.images, R.layout.item_detail_image)
            // The nested image list gets a new layout manager, animator and adapter on every bind,
            // so a recycled row shows only the current item's images.
            val recyclerView: RecyclerView = helper.getView<RecyclerView>(R.id.recyclerView_images_multi)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            //为recyclerView设置LayoutManager
            recyclerView.layoutManager = linearLayoutManager
            //为recyclerView设置适配器
            recyclerView.itemAnimator = DefaultItemAnimator()
            // setHasFixedSize tells the strip that its own size does not depend on the adapter's
            // contents, so it can skip relayout when items change.
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = mAdapter
            // Concatenating with an empty string turns the avatar into a non-null String, and a
            // null avatar becomes the text "null".
            GlideApp.with(mContext).load("" + item.avatar).into(helper.getView<ImageView>(R.id.iv_avatar))

            // In BaseViewHolder, setGone(id, true) shows the view and setGone(id, false) makes it
            // GONE. Here only an empty, non-null content hides tv_content, and the category block
            // below sets tv_content again and has the final say.
            if (item.content != null){
                if (item.content.isEmpty()){
                    helper.setGone(R.id.tv_content, false)
                }else{
                    helper.setGone(R.id.tv_content, true)
                }
            } else {
                helper.setGone(R.id.tv_content, true)
            }
            //通用
            helper.setText(R.id.tv_username, item.username)
                .setText(R.id.tv_title, item.title)
                .setText(R.id.tv_createtime, CommonUtil.unixTimeToDate(item.createtime))
                .setText(R.id.tv_content, item.filtcontent)
                .setText(R.id.tv_zan, item.zancount.toString())
                .setText(R.id.tv_pinglun, item.commentcount.toString())
                .setText(R.id.tv_circle_name, "#"+item.labels)
                .setText(R.id.tv_from_event, "#"+item.labels)//评论来自活动
                .addOnClickListener(R.id.tv_signed)
            //图标
            if (item.is_sponsor == 1 && item.category == 2) helper.setVisible(R.id.tv_signed, false) else helper.setVisible(R.id.tv_signed, true)//是否隐藏全部
            // setVisible(id, false) makes a view INVISIBLE and keeps its space, while setGone(id,
            // false) removes it from the layout. The fire icon uses setGone for type 2.
            if (item.type == 1) helper.setVisible(R.id.iv_type, true)//是否显示火的图标
            else if (item.type == 2) helper.setGone(R.id.iv_type, false)//是否隐藏火的图标
            if (item.is_identified == 1) helper.setVisible(R.id.iv_identity, true)//是否显示蓝v
            else helper.setVisible(R.id.iv_identity, false)//是否显示蓝v
            if (item.top == 1) helper.setVisible(R.id.tv_is_top, true)//是否显示置顶
            else helper.setGone(R.id.tv_is_top, false)//是否隐藏置顶

            /*************点击图片放大***********/
            val list = ArrayList<String>()
            // The image URLs are collected once per bind and captured by the click lambda, so the
            // viewer pages through them in the same order as the strip.
            for (imgBean: GroupMessagesBean.DataBean.ListBean.ImagesBean in item.images) {
                list.add("" + imgBean.url)
            }
            mAdapter.setOnItemClickListener { adapter, view, position ->
                try {
                    if (mContext != null) {
                        // The tapped strip position becomes the viewer's starting page, and the
                        // strip itself is passed as the image container. The cast needs mContext
                        // to be an AppCompatActivity, and a failed cast or any viewer error falls
                        // into the catch.
                        PhotoViewer.setData(list)
                            .setCurrentPage(position)
                            .setImgContainer(recyclerView)
                            .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface{
                                override fun show(iv: ImageView, url: String) {
                                    GlideApp.with(iv.context).load(url).into(iv)
                                }
                            })
                            .setOnLongClickListener(object : OnLongClickListener{
                                // Long presses in the viewer are consumed with no action.
                                override fun onLongClick(view: View) { }
                            }).start(mContext as AppCompatActivity)
                    } else showToast("数据异常, 请退出重试")
                } catch (e: Exception) {
                    // Caught exceptions are reported to Bugly instead of crashing the app.
                    CrashReport.postCatchedException(e)
                }

            }
            /***************   转发后内容区   **********************/
            if (item.category == 1) {//小组分享
                // Category 1 is a group share, so the talk block and the content show and the
                // event block and event label go. Any other category, for example 2, shows the
                // event layout and hides the content, which overrides the content check above.
                helper.setVisible(R.id.ll_category_talk, true)
                helper.setVisible(R.id.tv_content, true)
                helper.setGone(R.id.ll_category_event, false)
                helper.setGone(R.id.tv_from_event, false)
            } else {//活动
                helper.setVisible(R.id.ll_category_event, true)
                helper.setVisible(R.id.tv_from_event, true)
                helper.setGone(R.id.ll_category_talk, false)
                helper.setGone(R.id.tv_content, false)
            }
            val btApply: Button = helper.getView(R.id.bt_apply)
            // A price that parses to zero, such as "0" or "0.00", shows 免费. Any other price shows
            // the raw price string after the ¥ sign.
            if (item.price.toDouble() == 0.0) helper.setText(R.id.tv_price, "免费")
            else helper.setText(R.id.tv_price, "¥"+item.price)
            // Sponsors get a management button instead of a sign-up state, and its listener passes
            // message_id to SignedManageActivity.
            if (item.is_sponsor == 1) {
                btApply.text = "活动管理"
                btApply.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        mContext.startActivity(Intent(mContext, SignedManageActivity::class.java)
                            .putExtra("message_id", item.message_id))
                    }
                })
            } else {
                var strBtText:String
                // States 0 (sign up) and 1 (awaiting payment) keep the button clickable, and
                // states 2, 3 and 5 disable it. Any other state shows an empty label and leaves
                // clickability unchanged.
                when (item.state) {
                    0 -> {strBtText = "立即报名"
                        btApply.isClickable = true
                    }
                    1 -> {strBtText = "待支付"
                        btApply.isClickable = true
                    }
                    2 -> { strBtText = "已报名"
                        btApply.isClickable = false
                    }
                    3 -> { strBtText = "已成团"
                        btApply.isClickable = false
                    }
                    5 -> { strBtText = "活动结束"
                        btApply.isClickable = false
                    }
                    else -> strBtText = ""
                }
                btApply.text = strBtText
                // The listener is attached only while the button is clickable. Both handled states
                // open WebViewActivity with type 5 and the item's pay_url.
                if (btApply.isClickable){
                    btApply.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(p0: View?) {
                            if (item.state == 0){
                                mContext.startActivity(Intent(mContext, WebViewActivity::class.java)
                                    .putExtra("type", 5)
                                    .putExtra("url", item.pay_url))
                            }else if (item.state == 1) {
                                mContext.startActivity(Intent(mContext, WebViewActivity::class.java)
                                    .putExtra("type", 5)
                                    .putExtra("url", item.pay_url))
                            }
                        }
                    })
                }

            }
        }
    }
}
