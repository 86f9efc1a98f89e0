/*
 * Lists the events and topics the user has joined, each as a card with an 8:5 cover, avatar,
 * label, title and author. getItemViewType picks the layout from category, while convert branches
 * on the bean's itemType, so the two must agree for the branch to find its views. Code after the
 * branch runs for every type and looks up imageview, rl_item_photo, iv_avatar and
 * tv_after_payment, so every registered layout needs those ids. Tapping the cover opens topic or
 * event detail with the card's message_id and position.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.RecentJoinEventBean
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

//多阳圈-我--我参与的
class MainRecentlyJoinAdapter(data: List<RecentJoinEventBean.DataBean>) :
        BaseMultiItemQuickAdapter<RecentJoinEventBean.DataBean, BaseViewHolder>(data) {
    init {
        // Types 2 and 5 share the activity layout and differ only in which branch of convert runs.
        addItemType(1, R.layout.item_main_join_topic)
        addItemType(2, R.layout.item_main_join_activity)

        addItemType(5, R.layout.item_main_join_activity)

    }

    //话题为1，其余都为2
    override fun getItemViewType(position: Int): Int {
        // Category 1 gives view type 1, the topic layout; any other category gives 2, so this
        // method never returns 5.
        if (data.size > 0) {
            if (data[position].category == 1) {
                return 1
            }
        }
        return 2
    }


    override fun convert(helper: BaseViewHolder?, item: RecentJoinEventBean.DataBean) {
        helper?.run {
            //多类型布局设置
            when (item.itemType) {
                1 -> {
                    // The counts get a fixed suffix, so 3 comments shows as "3互动".
                    setText(R.id.tv_comment, item.commentcount.toString() + "互动")
                            .setText(R.id.tv_zan, item.zancount.toString() + "点赞")
                }
                2 -> {
                    // iv_mosha is sized like the cover: 158dp tall and 8/5 as wide, e.g. 474
                    // pixels tall gives 474*8/5 = 758 wide after integer division; its parent must
                    // be a RelativeLayout.
                    var mosha = getView<ImageView>(R.id.iv_mosha)
                    var mHeight = DisplayManager.dip2px(158F)
                    var mWidth = mHeight * 8 / 5
                    val lp = mosha?.getLayoutParams() as RelativeLayout.LayoutParams
                    lp.width = mWidth
                    lp.height = mHeight
                    mosha.setLayoutParams(lp)

                    // begintime and endtime are passed as strings, formatted with the pattern
                    // MM/dd, and joined by a hyphen after the 时间： prefix.
                    setText(R.id.tv_pub_time, "时间：" + CommonUtil.mills2Date(item.begintime.toString(), "MM/dd") + "-" + CommonUtil.mills2Date
                    (item.endtime.toString(), "MM/dd"))

                    // Only is_album_show 1 shows the album button; any other value makes it GONE,
                    // while the click listener is set in either case.
                    if (item.is_album_show == 1) {
                        setVisible(R.id.bt_album, true)
                    } else {
                        setGone(R.id.bt_album, false)
                    }

                    getView<Button>(R.id.bt_album).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The album poster is the first image, or empty when this event has no
                            // images, as the cover code below also allows for that case.
                            mContext.startActivity(Intent(mContext, PhotoAlbumActivity::class.java)
                                    .putExtra("poster", "" + (item.images?.firstOrNull()?.url ?: ""))
                                    .putExtra("title", item.title)
                                    .putExtra("album_views", item.album_views)
                                    .putExtra("message_id", item.message_id)
                                    .putExtra("isMaster", item.ismaster)
                                    .putExtra("isAdmin", item.isadmin)
                                    .putExtra("isSponsor", item.is_sponsor)
                            )
                        }

                    })
                }
                // Type 5 repeats the type 2 sizing and time text but always hides bt_album, which
                // also hides a button a type 2 item left visible on a recycled view.
                5 -> {
                    var mosha = getView<ImageView>(R.id.iv_mosha)
                    var mHeight = DisplayManager.dip2px(158F)
                    var mWidth = mHeight * 8 / 5
                    val lp = mosha?.getLayoutParams() as RelativeLayout.LayoutParams
                    lp.width = mWidth
                    lp.height = mHeight
                    mosha.setLayoutParams(lp)

                    setText(R.id.tv_pub_time, "时间：" + CommonUtil.mills2Date(item.begintime.toString(), "MM/dd") + "-" + CommonUtil.mills2Date(item.endtime.toString(), "MM/dd"))

                    //此类型不显示相册按钮
                    setGone(R.id.bt_album, false)
                }
            }

            // tv_after_payment is VISIBLE when is_identified is 1 and otherwise INVISIBLE, so it
            // still takes up its space.
            if (item.is_identified == 1) {
                setVisible(R.id.tv_after_payment, true)
            } else {
                setVisible(R.id.tv_after_payment, false)
            }

            var imageView = getView<ImageView>(R.id.imageview)
            var itemViewPhoto = getView<RelativeLayout>(R.id.rl_item_photo)
            getView<View>(R.id.v_shadow)

            //图片圆角
            var mTransform: CornerTransform = CornerTransform(mContext, DisplayManager.dip2px(10F).toFloat())
            mTransform.setExceptCorner(false, false, false, false)

            //图片宽高比为 8：5
            var mHeight = DisplayManager.dip2px(158F)
            // The cover's params are cast to RelativeLayout, so its parent in both layouts must be
            // a RelativeLayout.
            var mWidth = mHeight * 8 / 5
            val lp = imageView?.getLayoutParams() as RelativeLayout.LayoutParams
            lp.width = mWidth
            lp.height = mHeight
            imageView.setLayoutParams(lp)

            //替换的图片容器
            var mShadowHeight = DisplayManager.dip2px(179F)
            // The width reuses the cover's 158dp height, not the 179dp one, so the container
            // matches the cover's width and is 21dp taller.
            var mShadowWidth = mHeight * 8 / 5
            // rl_item_photo's parent must be a LinearLayout for this cast.
            val lp2 = itemViewPhoto.getLayoutParams() as LinearLayout.LayoutParams
            lp2.width = mShadowWidth
            lp2.height = mShadowHeight
            itemViewPhoto.setLayoutParams(lp2)

            //替换--默认图
            //如果图片为空，显示默认图片，如果图片存在，显示图片
            if (item.images == null || item.images.size <= 0) {
                // A null or empty images list falls back to img_default; otherwise only the first
                // image is shown, and both use the same rounded-corner transform.
                GlideApp.with(mContext).load(com.tallalia.amazingcircle.R.drawable.img_default).transform(mTransform).into(getView<ImageView>(R.id.imageview))
            } else {
                GlideApp.with(mContext).load("" + item.images[0].url).transform(mTransform).into(imageView)
            }

            //类别
            setText(R.id.tv_tag_2, item.labels)

            //头像，话题，活动类型都需设置
            GlideApp.
                    with(mContext).
                    load("" + item.avatar).
                    transform(mTransform).
                    into(getView<ImageView>(R.id.iv_avatar))


            setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_username, item.username)

            // isNotBack and comeFrom are always sent as 1; the target screen is chosen by category
            // just as in getItemViewType.
            getView<RelativeLayout>(R.id.rl_item_photo).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    var intent: Intent
                    if (item.category == 1) {
                        intent = Intent(mContext, TopicDetailActivity::class.java)
                    } else {
                        intent = Intent(mContext, EventDetailActivity::class.java)
                    }
                    intent.putExtra("message_id", item.message_id)
                    intent.putExtra("isNotBack", 1)
                    intent.putExtra("comeFrom", 1)
                    // layoutPosition is read at tap time, not at bind time, so it gives the card's
                    // current position even after items above it change.
                    intent.putExtra("position", helper.layoutPosition)
                    mContext.startActivity(intent)
                }
            })
        }
    }
}
