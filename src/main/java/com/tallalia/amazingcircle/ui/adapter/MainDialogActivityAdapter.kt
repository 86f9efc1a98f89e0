/*
 * Binds one notice row in the pop-up list of new activity reminders: author, title, time, counts,
 * avatar, a horizontal strip of the notice's images, a price tag and an action button. Each bind
 * builds a fresh MainDialogImagesAdapter for the row's images. Image taps, and the button for
 * non-sponsors, open TopicDetailActivity when category is 1 or EventDetailActivity otherwise,
 * carrying message_id. Visibility is set in stages, and the category block runs after the content
 * and label blocks, so it has the final say over tv_content and tv_activity_from.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.NoticeBean
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.SignedManageActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.utils.CommonUtil

//多阳圈--弹窗新活动提醒适配器
class MainDialogActivityAdapter(
        datas: ArrayList<NoticeBean.DataBean.NoticelistBean>, layoutId: Int) :
        BaseQuickAdapter<NoticeBean.DataBean.NoticelistBean, BaseViewHolder>(layoutId, datas) {
    override fun convert(helper: BaseViewHolder?, item: NoticeBean.DataBean.NoticelistBean) {
        helper?.run {

            // A new nested adapter and horizontal LinearLayoutManager are created on every bind,
            // so a recycled row never keeps the previous notice's images.
            var mAdapter: MainDialogImagesAdapter? = null
            var linearLayoutManager: LinearLayoutManager = LinearLayoutManager(mContext)

            mAdapter = MainDialogImagesAdapter(item.images, R.layout.item_detail_image)
            var mRecyclerView = getView<RecyclerView>(R.id.rv_detail_image)
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            mRecyclerView.setLayoutManager(linearLayoutManager)
            mRecyclerView.setItemAnimator(DefaultItemAnimator())
            mRecyclerView.setHasFixedSize(true)
            mRecyclerView.adapter = mAdapter

            //头像，话题，活动类型都需设置
            GlideApp.with(mContext).load("" + item.avatar).into(getView<ImageView>(R.id.iv_avatar))

            // Empty content makes tv_content GONE, but the category block below sets it again:
            // shown for category 1, GONE otherwise. This check reads content, while the text
            // placed in the view further down is filtcontent.
            if (item.content.length == 0) {
                setGone(R.id.tv_content, false)
            } else {
                setGone(R.id.tv_content, true)
            }

            // A non-empty labels string such as "hiking" becomes "# hiking" in both the title and
            // the from line.
            if (item.labels.length > 0) {
                setVisible(R.id.tv_activity_title, true)
                setText(R.id.tv_activity_title, "# " + item.labels)
                setText(R.id.tv_activity_from, "# " + item.labels)
            } else {
                // On the empty branch the title and the "from" line are cleared; tv_activity_from
                // takes its visibility from the category block below.
                setGone(R.id.tv_activity_title, false)
                setText(R.id.tv_activity_title, "")
                setText(R.id.tv_activity_from, "")
            }

            // addOnClickListener on tv_detail_zoom only registers the view; its taps go to
            // whatever item-child click listener the holder of this adapter sets, not to a handler
            // here.
            setText(R.id.tv_username, item.username)
                    .setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_pub_time, CommonUtil.unixTimeToDate(item.createtime))
                    .setText(R.id.tv_content, item.filtcontent)
                    .setText(R.id.tv_zan, item.zancount.toString())
                    .setText(R.id.tv_comment, item.commentcount.toString())
                    .addOnClickListener(R.id.tv_detail_zoom)


            var list = ArrayList<String>()
            for (i in item.images) {
                list.add("" + i.url)
            }

            // A tap on any image opens the detail screen of the whole notice; the tapped position
            // is not used.
            mAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                    var intent: Intent
                    if (item.category == 1) {
                        intent = Intent(mContext, TopicDetailActivity::class.java)
                    } else {
                        intent = Intent(mContext, EventDetailActivity::class.java)
                    }
                    intent.putExtra("message_id", item.message_id)
                    mContext.startActivity(intent)
                }
            })

            // Category 1 is treated as a topic: the talk block and content are shown while the
            // event block and from line are GONE; every other category gets the reverse.
            if (item.category == 1) {
                setVisible(R.id.ll_category_talk, true)
                setVisible(R.id.tv_content, true)
                setGone(R.id.ll_category_event, false)
                setGone(R.id.tv_activity_from, false)
            } else {
                setVisible(R.id.ll_category_event, true)
                setVisible(R.id.tv_activity_from, true)
                setGone(R.id.ll_category_talk, false)
                setGone(R.id.tv_content, false)
            }

            //夹子：付费
            if (item.price == 0.0) {
                // Only an exact 0.0 counts as free; any other price is appended as Kotlin prints a
                // Double, so 25.0 shows as "¥25.0".
                setText(R.id.tv_tag_3, "免费")
            } else {
                setText(R.id.tv_tag_3, "¥" + item.price)
            }

            var btApply = getView<Button>(R.id.bt_activity_apply)


            // A sponsor row (is_sponsor 1) gets a management button that opens
            // SignedManageActivity for this message_id instead of the detail screen.
            if (item.is_sponsor == 1) {
                btApply.text = "活动管理"
                btApply.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        mContext.startActivity(Intent(mContext, SignedManageActivity::class.java).putExtra("message_id", item.message_id))
                    }
                })
            } else {
                //按报名状态设置按钮文字
                var text = ""
                // States 0 to 5 give signup, pending payment, signed up, group formed, in progress
                // and ended; any other state leaves the button text empty.
                when (item.state) {
                    0 -> text = "立即报名"
                    1 -> text = "待支付"
                    2 -> text = "已报名"
                    3 -> text = "已成团"
                    4 -> text = "活动进行中"
                    5 -> text = "活动结束"
                }
                btApply.text = text
                btApply.isClickable = true
                if (btApply.isClickable) {
                    // The listener is replaced on every bind, so a recycled button that last
                    // served a sponsor row stops opening the management screen.
                    btApply.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            var intent: Intent
                            if (item.category == 1) {
                                intent = Intent(mContext, TopicDetailActivity::class.java)
                            } else {
                                intent = Intent(mContext, EventDetailActivity::class.java)
                            }
                            intent.putExtra("message_id", item.message_id)
                            mContext.startActivity(intent)
                        }

                    })
                }
            }
        }
    }

}
