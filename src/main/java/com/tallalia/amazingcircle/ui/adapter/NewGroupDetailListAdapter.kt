/*
 * Renders a group's mixed feed as cards in a RecyclerView, with one layout per item type: 1 topic,
 * 2 activity, 5 board, 6 goods and 8 communicate. The bean's itemType picks the layout, and
 * convert fills that card. Each branch of convert sizes the image to a 16:9 box based on screen
 * width, loads it and the avatar through Glide with a rounded CornerTransform, and sets
 * type-specific labels and buttons. After the branch, convert fills the fields the card types
 * share, then gives the ll_condition container a click listener that routes on category, not
 * itemType, to a detail screen. Some buttons report clicks to the adapter's owner through
 * addOnClickListener. Others start activities directly from listeners set here.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import cn.beecloud.BCValidationUtil

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.NewGroupDetailListBean
import com.tallalia.amazingcircle.ui.activity.circle.BoardDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.BoardFinishActivity
import com.tallalia.amazingcircle.ui.activity.circle.EventDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.amazingcircle.ui.activity.circle.SignedManageActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.CommunicateDetailActivity
import com.tallalia.amazingcircle.ui.activity.group.TopicDetailWebViewActivity
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

/**
 * The list may be null and goes straight to the base adapter. The activity is kept separately from
 * mContext so that one launch can return a result to it.
 */
class NewGroupDetailListAdapter(
    data: List<NewGroupDetailListBean.DataBean.ListBean>?,
    activity: FragmentActivity
) :
    BaseMultiItemQuickAdapter<NewGroupDetailListBean.DataBean.ListBean, BaseViewHolder>(data) {

    /**
     * The host activity. It is used only to call startActivityForResult with request code 2002
     * when a plain topic is opened, so the result reaches that activity. Every other launch goes
     * through mContext.
     */
    var activity:FragmentActivity

    /**
     * Maps each itemType value to its card layout. The branches in convert expect the view ids of
     * these layouts. For example, type 5 and type 2 look up rl_top, and type 8 looks up
     * btn_canvass and btn_tickets.
     */
    init {
        addItemType(
            6,
            R.layout.item_main_goods
        );
        addItemType(1, R.layout.item_main_topic);
        addItemType(
            5,
            R.layout.item_main_board
        );
        addItemType(
            2,
            R.layout.item_main_activity
        );
        addItemType(
            8,
            R.layout.item_main_communicate
        );
        this.activity= activity
    }

    /**
     * Called for each bound row, and again for a recycled row that now shows another item. Each
     * branch therefore sets visibility and text itself instead of relying on the layout's
     * defaults.
     */
    override fun convert(helper: BaseViewHolder?, item: NewGroupDetailListBean.DataBean.ListBean?) {

        // If either argument is null, nothing is bound and the row keeps whatever views it already
        // had.
        if (item != null && helper != null) {
            // Only values 1, 5, 8, 6 and 2 have a branch. The shared code after the when still
            // runs for the item either way.
            when (item.itemType) {
                // Topic card. It shows only the image, avatar and the counts. Title, username and
                // badges come from the shared code further down.
                1 -> {
                    val image = helper!!.getView<ImageView>(R.id.imageview)
                    // The 8 dp corner radius is converted to pixels. The same transform object is
                    // reused for the avatar load.
                    val transform =
                        CornerTransform(mContext, DisplayManager.dip2px(8.0f).toFloat()).also {
                            it.setExceptCorner(
                                false,
                                false,
                                true,
                                true
                            )
                        }
                    // The !! throws if getScreenWidth returns null. For example, if the screen is
                    // 1080 px wide and dip2px(40.0f) returns 120, the width is 960.
                    val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(40.0f)
                    // Integer arithmetic gives a 16:9 height. 960 * 9 / 16 = 540, and 1000 * 9 /
                    // 16 = 562 because the half is dropped.
                    val mHeight = mWidth * 9 / 16
                    // The cast assumes the image's parent in item_main_topic is a RelativeLayout.
                    // Any other parent throws ClassCastException during binding.
                    val photoParams = image.layoutParams as RelativeLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mHeight
                    image.layoutParams = photoParams
                    // Only the first entry of images is shown. An empty list shows the default
                    // drawable, so the card never keeps a previous row's picture.
                    if (item.images.size > 0) {
                        GlideApp
                            .with(mContext)
                            .load("" + item.images[0].url)
                            .transform(transform)
                            .into(image)
                    } else {
                        GlideApp
                            .with(mContext)
                            .load(R.drawable.img_default)
                            .transform(transform)
                            .into(helper.getView<ImageView>(R.id.imageview))
                    }

                    // Concatenating with "" gives a String even when avatar is null, in which case
                    // Glide receives the text "null".
                    GlideApp.with(mContext).load("" + item.avatar).transform(transform).into(
                        helper.getView<ImageView>(R.id.iv_user)
                    )

                    // The counts are written with their suffix text in the same call, so a count
                    // of 0 still shows.
                    helper.setText(R.id.tv_interaction, "${item.commentcount}互动")
                    helper.setText(R.id.tv_zan, "${item.zancount}点赞")

                }
                // Board card. Besides the image it sizes the rl_top container and shows a
                // state-dependent pair of buttons.
                5 -> {
                    val image = helper.getView<ImageView>(R.id.imageview)
                    val transform =
                        CornerTransform(mContext, DisplayManager.dip2px(8.0f).toFloat()).also {
                            it.setExceptCorner(
                                false,
                                false,
                                true,
                                true
                            )
                        }
                    val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(40.0f)
                    val mHeight = mWidth * 9 / 16
                    // In item_main_board the image sits in rl_top, a RelativeLayout, and rl_top in
                    // the card's LinearLayout; each cast must match its real parent.
                    val photoParams = image.layoutParams as RelativeLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mHeight
                    image.layoutParams = photoParams
                    if (item.images.size > 0) {
                        GlideApp
                            .with(mContext)
                            .load("" + item.images[0].url)
                            .transform(transform)
                            .into(image)
                    } else {
                        GlideApp
                            .with(mContext)
                            .load(R.drawable.img_default)
                            .transform(transform)
                            .into(helper.getView<ImageView>(R.id.imageview))
                    }

                    // The avatar gets the same corner transform as the cover image.
                    GlideApp.with(mContext).load("" + item.avatar).transform(transform).into(
                        helper.getView<ImageView>(R.id.iv_user)
                    )
                    // The container gets the same width and height as the image. Its parent must
                    // be a LinearLayout for this cast to succeed.
                    val rl_top= helper.getView<RelativeLayout>(R.id.rl_top)
                    val topParams = rl_top.layoutParams as LinearLayout.LayoutParams
                    topParams.width = mWidth
                    topParams.height = mHeight
                    rl_top.layoutParams = topParams

                    // begintime is turned into a string and formatted by CommonUtil.mills2Date
                    // with month, day, hour and minute.
                    helper.setText(R.id.tv_table_type, "类型：${item.table_type}")
                    helper.setText(
                        R.id.tv_time,
                        "时间：${CommonUtil.mills2Date(item.begintime.toString(), "MM-dd  HH:mm")}"
                    )
                    // Clicks on bt_join go to the item-child click listener that the adapter's
                    // owner registers. Nothing in this file launches anything from that button.
                    helper.addOnClickListener(R.id.bt_join)

                    // States 1 and 3 show bt_join with different labels, while states 2, 4, 5 and
                    // 6 show bt_already. Any other value changes neither button.
                    when (item.board_state) {
                        1 -> {
                            helper.setVisible(R.id.bt_join, true)
                            helper.setVisible(R.id.bt_already, false)
                            helper.setText(R.id.bt_join, "立即报名")
                        }
                        2 -> {
                            helper.setVisible(R.id.bt_join, false)
                            helper.setVisible(R.id.bt_already, true)
                            helper.setText(R.id.bt_already, "已报名")
                        }
                        3 -> {
                            helper.setVisible(R.id.bt_join, true)
                            helper.setVisible(R.id.bt_already, false)
                            helper.setText(R.id.bt_join, "进入房间")
                        }
                        // Only state 4 colours bt_already purple. States 5 and 6 set color_99,
                        // while states 1 to 3 set no colour.
                        4 -> {
                            helper.setText(R.id.bt_already, "进行中")
                            helper.setVisible(R.id.bt_join, false)

                            helper.setVisible(R.id.bt_already, true)
                            helper.setTextColor(R.id.bt_already, mContext.resources.getColor(R.color.purple))
                        }
                        5 -> {
                            helper.setVisible(R.id.bt_join, false)
                            helper.setVisible(R.id.bt_already, true)
                            helper.setText(R.id.bt_already, "已结束")
                            helper.setTextColor(R.id.bt_already, mContext.resources.getColor(R.color.color_99))
                        }
                        6 -> {
                            helper.setVisible(R.id.bt_join, false)
                            helper.setVisible(R.id.bt_already, true)

                            helper.setTextColor(R.id.bt_already, mContext.resources.getColor(R.color.color_99))
                            helper.setText(R.id.bt_already, "报名截止")

                        }
                    }
                }
                // Communicate card. Exactly one of four views (btn_canvass, btn_tickets, tv_buy,
                // tv_event_over) ends up visible, chosen by status and user_type.
                8 -> {
                    val image = helper!!.getView<ImageView>(R.id.imageview)
                    val transform =
                        CornerTransform(mContext, DisplayManager.dip2px(8.0f).toFloat()).also {
                            it.setExceptCorner(
                                false,
                                false,
                                true,
                                true
                            )
                        }
                    val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(40.0f)
                    val mHeight = mWidth * 9 / 16
                    // Unlike the other types, this image's parent is cast to
                    // LinearLayout.LayoutParams. The cast must match item_main_communicate or
                    // binding throws.
                    val photoParams = image.layoutParams as LinearLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mHeight
                    image.layoutParams = photoParams
                    if (item.images.size > 0) {
                        GlideApp
                            .with(mContext)
                            .load("" + item.images[0].url)
                            .transform(transform)
                            .into(image)
                    } else {
                        GlideApp
                            .with(mContext)
                            .load(R.drawable.img_default)
                            .transform(transform)
                            .into(helper.getView<ImageView>(R.id.imageview))
                    }
                    // The avatar is loaded with the same rounded transform as the cover image.
                    GlideApp
                        .with(mContext)
                        .load("" + item.avatar)
                        .transform(transform)
                        .into(helper.getView<ImageView>(R.id.iv_user))

                    // The discount tag shows only when gmtype is 2 and isjoingroup is 0. Every
                    // other combination hides it.
                    if (item.gmtype == 2 && item.isjoingroup == 0) {
                        helper.setVisible(R.id.tv_discount, true)
                    } else {
                        helper.setVisible(R.id.tv_discount, false)
                    }
                    // Both ends of the range go through the same yyyy/MM/dd format and are joined
                    // with " - ".
                    helper.setText(
                        R.id.tv_time,
                        "活动时间：" + CommonUtil.mills2Date(
                            item.begintime.toString(),
                            "yyyy/MM/dd"
                        ) + " - " + CommonUtil.mills2Date(
                            item.endtime.toString(),
                            "yyyy/MM/dd"
                        )
                    )
                    // For status 1, user_type 1 gets the tv_buy label and every other user type
                    // gets btn_canvass. For status 2, user_type 5 gets btn_tickets and others get
                    // tv_buy. Any other status shows only tv_event_over.
                    if (item.status == 1) {
                        if (item!!.user_type == 1) {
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
                    // Both buttons report clicks to the owner's item-child listener. They are
                    // registered even while hidden, so only the visibility rules above decide
                    // which one can be tapped.
                    helper.addOnClickListener(R.id.btn_canvass)
                    helper.addOnClickListener(R.id.btn_tickets)

                }
                // Goods card. It takes its image from goods_images and its title and username from
                // subject and username. The shared code below skips the title, username, badge and
                // message-button steps for type 6.
                6 -> {
                    val image = helper!!.getView<ImageView>(R.id.imageview)
                    val transform =
                        CornerTransform(mContext, DisplayManager.dip2px(8.0f).toFloat()).also {
                            it.setExceptCorner(
                                false,
                                false,
                                true,
                                true
                            )
                        }
                    val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(40.0f)
                    val mHeight = mWidth * 9 / 16
                    val photoParams = image.layoutParams as RelativeLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mHeight
                    image.layoutParams = photoParams
                    // If goods_images is empty, no load is issued for imageview. Unlike the other
                    // types, this branch has no default drawable.
                    if (!TextUtils.isEmpty(item.goods_images)) {//逗号分隔的图片地址
                        val s = item.goods_images
                        val imgs = s.split(",")
                        val imgsL = ArrayList<String>()
                        // Inside the loop, item is the split string, which shadows the bean. After
                        // the loop, item means the bean again.
                        for (item in imgs) {
                            imgsL.add("" + item)
                        }
                        // Only the first entry is loaded. For "a.jpg,b.jpg" that is "a.jpg". A
                        // string without commas yields a one-element list.
                        GlideApp
                            .with(mContext)
                            .load(imgsL[0])
                            .transform(transform)
                            .into(image)
                    }

                    GlideApp.with(mContext).load("" + item.avatar).transform(transform).into(
                        helper.getView<ImageView>(R.id.iv_user)
                    )

                    // tv_price shows goods_vip_price. The non-member goods_price goes in the
                    // right-hand label.
                    helper.setText(R.id.tv_price, "¥"+item.goods_vip_price)
                    helper.setText(R.id.tv_price_right, "非会员价：¥"+item.goods_price)
                    helper.setText(R.id.tv_title,item.subject)
                    helper.setText(R.id.tv_label,item.labels)
                    helper.setText(R.id.tv_username,item.username)
                    // Clicks on bt_buy_now are reported to the owner's item-child listener.
                    helper.addOnClickListener(R.id.bt_buy_now)

                    // The rl_top container is resized to the same 16:9 box as the image. Its
                    // parent must be a LinearLayout.
                    val rl_top= helper.getView<RelativeLayout>(R.id.rl_top)
                    val topParams = rl_top.layoutParams as LinearLayout.LayoutParams
                    topParams.width = mWidth
                    topParams.height = mHeight
                    rl_top.layoutParams = topParams
                }

                // Activity card. It handles price text, the album button and a join button whose
                // label, look and action depend on the user's role and item.state.
                2->{
                    val image = helper.getView<ImageView>(R.id.imageview)
                    val transform =
                        CornerTransform(mContext, DisplayManager.dip2px(8.0f).toFloat()).also {
                            it.setExceptCorner(
                                false,
                                false,
                                true,
                                true
                            )
                        }
                    val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(40.0f)
                    val mHeight = mWidth * 9 / 16
                    val photoParams = image.layoutParams as RelativeLayout.LayoutParams
                    photoParams.width = mWidth
                    photoParams.height = mHeight
                    image.layoutParams = photoParams
                    if (item.images.size > 0) {
                        GlideApp
                            .with(mContext)
                            .load("" + item.images[0].url)
                            .transform(transform)
                            .into(image)
                    } else {
                        GlideApp
                            .with(mContext)
                            .load(R.drawable.img_default)
                            .transform(transform)
                            .into(helper.getView<ImageView>(R.id.imageview))
                    }
                    GlideApp
                        .with(mContext)
                        .load("" + item.avatar)
                        .transform(transform)
                        .into(helper.getView<ImageView>(R.id.iv_user))

                    val rl_top= helper.getView<RelativeLayout>(R.id.rl_top)
                    val topParams = rl_top.layoutParams as LinearLayout.LayoutParams
                    topParams.width = mWidth
                    topParams.height = mHeight
                    rl_top.layoutParams = topParams
                    // The price is compared as text, so only exactly "0.00" shows the free label.
                    // "0" or "0.0" is shown as ¥0 or ¥0.0.
                    if (item.price == "0.00") {
                        helper.setText(R.id.tv_price, "免费")
                    } else {
                        helper.setText(R.id.tv_price, "¥" + item.price)
                    }
                    // Same discount rule as the communicate card: gmtype 2 and isjoingroup 0.
                    if (item.gmtype == 2 && item.isjoingroup == 0) {
                        helper.setVisible(R.id.tv_discount, true)
                    } else {
                        helper.setVisible(R.id.tv_discount, false)
                    }

                    // When is_non_gmprice is not 1, the label is set to an empty string so a
                    // recycled row drops the previous price.
                    if (item.is_non_gmprice == 1) {
                        helper.setText(R.id.tv_no_vip, "丨非群员价：¥" + item.non_gmprice)
                    } else {
                        helper.setText(R.id.tv_no_vip, "")
                    }

                    // bt_join is made visible on every bind. The branch below then decides its
                    // text, colour, background and listener.
                    val btApply= helper.getView<Button>(R.id.bt_join)
                    btApply.visibility=View.VISIBLE
                    val btAlbum= helper.getView<Button>(R.id.bt_album)

                    // The listener reads images[0] when clicked. With an empty images list it
                    // passes an empty poster, as the card itself fell back to the default drawable.
                    btAlbum.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            mContext.startActivity(Intent(mContext,PhotoAlbumActivity::class.java)
                                .putExtra("poster",if (item.images.size > 0) ""+item.images[0].url else "")
                                .putExtra("title",item.title)
                                .putExtra("album_views",item.album_views)
                                .putExtra("message_id",item.message_id)
                                .putExtra("isMaster",item.ismaster)
                                .putExtra("isAdmin",item.isadmin)
                                .putExtra("isSponsor",item.is_sponsor))

                        }
                    })
                    // Any value other than 1 removes the album button with GONE, so it takes no
                    // space in the row.
                    if(item.is_album_show == 1)
                    {
                        btAlbum.visibility=View.VISIBLE
                    }
                    else
                    {
                        btAlbum.visibility=View.GONE
                    }
                    //主理人和管理员
                    if (item.is_sponsor == 1 || item.ismaster == 1) {
                        // Sponsors and masters always get the management label and a clickable
                        // purple button. This branch does not look at item.state.
                        btApply.text="活动管理"
                        helper.setBackgroundRes(R.id.bt_join,R.drawable.shape_rectangle12_purple)
                        btApply.setTextColor(mContext.resources.getColor(R.color.white))
                        // The new listener replaces any listener from an earlier bind and opens
                        // SignedManageActivity with this item's message_id.
                        btApply.setClickable(true)

                        btApply.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                mContext.startActivity(Intent(mContext,SignedManageActivity::class.java)
                                    .putExtra("message_id",item.message_id)
                                )
                            }
                        })
                    } else {
                        // The label stays empty for any state without a case, such as 4. In that
                        // case clickability, colour and background are left as set before.
                        var state: String = ""
                        // States 0 and 1 make the button clickable, purple-backed and
                        // white-texted. States 2, 3 and 5 make it unclickable, with purple text on
                        // a transparent background.
                        when (item.state) {
                            0-> {
                                state = "立即报名"
                                btApply.isClickable = true
                                btApply.setTextColor(mContext.resources.getColor(R.color.white))
                                helper.setBackgroundRes(
                                    R.id.bt_join,
                                    R.drawable.shape_rectangle12_purple
                                )
                            }
                            1 -> {  //待支付
                                state = "待支付"
                                btApply.isClickable = true
                                btApply.setTextColor(mContext.resources.getColor(R.color.white))
                                helper.setBackgroundRes(
                                    R.id.bt_join,
                                    R.drawable.shape_rectangle12_purple
                                )
                            }
                            2 -> {  //已报名
                                state = "已报名"
                                btApply.isClickable = false
                                btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                btApply.setBackgroundResource(R.color.transparent)
                            }
                            3 -> {  //已成团
                                state = "已成团"
                                btApply.isClickable = false
                                btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                btApply.setBackgroundResource(R.color.transparent)
                            }
                            5 -> {   //结束
                                state = "活动结束"
                                btApply.isClickable = false
                                btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                                btApply.setBackgroundResource(R.color.transparent)

                            }
                        }
                        // The label is written after the when, so the state chosen above decides
                        // the text.
                        btApply.text = state
                        // Clickability is checked before a listener is attached. Android's
                        // setOnClickListener makes a view clickable, so attaching it first would
                        // turn states 2, 3 and 5 clickable again.
                        if (btApply.isClickable) {
                            btApply.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // States 0 and 1 start the same screen: WebViewActivity with
                                    // type 5 and the item's pay_url.
                                    if (item.state==0) {
                                        mContext.startActivity(
                                            Intent(
                                                mContext,
                                                WebViewActivity::class.java
                                            )
                                                .putExtra("type", 5)
                                                .putExtra("url", item.pay_url)
                                        )
                                    } else if (item.state==1) {
                                        mContext.startActivity(
                                            Intent(
                                                mContext,
                                                WebViewActivity::class.java
                                            )
                                                .putExtra("type", 5)
                                                .putExtra("url", item.pay_url)
                                        )
                                    }
                                }
                            })
                        }
                    }


                }
            }
            // Company and position get a "| " prefix when present. An empty value clears the label
            // so a recycled row shows nothing.
            if (item.company.isEmpty()) {
                helper.setText(R.id.tv_company, "")
            } else {
                helper.setText(R.id.tv_company, "| ${item.company}")
            }

            if (item.position.isEmpty()) {
                helper.setText(R.id.tv_position, "")
            } else {
                helper.setText(R.id.tv_position, "| ${item.position}")
            }
            // Goods cards set their own title and username above, so only the other types take
            // them from title and username here.
            if (item.itemType != 6) {
                if (item.is_identified == 1) {
                    helper.setVisible(R.id.iv_identified, true)
                } else {
                    helper.setVisible(R.id.iv_identified, false)
                }
                // This library's setVisible hides with INVISIBLE and keeps the space, as for
                // iv_identified. setGone below removes iv_type with GONE.
                if (item.type == 1) {
                    helper.setVisible(R.id.iv_type, true)
                } else {
                    helper.setGone(R.id.iv_type, false)
                }
                helper.setText(R.id.tv_title, item.title)
                helper.setText(R.id.tv_username, item.username)
            }


            // Message buttons exist only outside goods cards. Sponsors do not see theirs, but the
            // click is still registered.
            if (item.itemType != 6) {
                if (item.is_sponsor == 1) {
                    helper.setVisible(R.id.btn_message, false)
                } else {
                    helper.setVisible(R.id.btn_message, true)
                }
                // Clicks on btn_message go to the owner's item-child click listener.
                helper.addOnClickListener(R.id.btn_message)
            }

            // The whole card body is clickable. A new listener is set on each bind and captures
            // this bind's item, so a recycled row opens the right entry.
            helper.getView<LinearLayout>(R.id.ll_condition).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //判断分类类型跳转到不同页面
                    if (item.category == 1) {//帖子或者文字
                        // Category 1 opens as a web page only when ishyperlinks is 2 and
                        // BCValidationUtil.isStringValidURL accepts content. Otherwise it goes to
                        // the native topic screen.
                        if (item.ishyperlinks == 2 && BCValidationUtil.isStringValidURL(item.content)) {//超链接
                            val intent =
                                Intent(mContext, TopicDetailWebViewActivity::class.java)
                            intent.putExtra("url", item.content)
                            intent.putExtra("message_id", item.message_id)
                            intent.putExtra("isadmin", item.isadmin)
                            mContext.startActivity(intent)

                        } else {
                            var intent =
                                Intent(mContext, TopicDetailActivity::class.java)
                            // layoutPosition is read when the click happens, not at bind time, so
                            // it reflects the row's current place in the list.
                            intent.putExtra(
                                "position",
                                helper.layoutPosition
                            )
                            intent.putExtra("message_id", item.message_id)
                            intent.putExtra("isNotBack", 1)

                            // Started through the host activity with request code 2002, so that
                            // activity's onActivityResult receives the result. Every other launch
                            // in this listener returns no result.
                            activity.startActivityForResult(intent,2002)

                        }
                    } else if (item.category == 2) {//活动

                        // Category 2 opens the event detail with the row position, message_id and
                        // from_gid.
                        var intent =
                            Intent(mContext, EventDetailActivity::class.java)
                        intent.putExtra(
                            "position",
                            helper.layoutPosition
                        )
                        intent.putExtra("message_id", item.message_id)
                        intent.putExtra("from_gid", item.from_gid)
                        intent.putExtra("isNotBack", 1)
                        mContext.startActivity(intent)
                    } else if (item.category == 5) {//看板
                        // Board state 5 opens the finished-board screen. Every other state opens
                        // the board detail.
                        var intent: Intent = if (item.board_state == 5) {
                            Intent(mContext, BoardFinishActivity::class.java)
                        } else {
                            Intent(mContext, BoardDetailActivity::class.java)
                        }
                        // Boards pass one less than the layout position. Layout position 3 is sent
                        // as 2, while topics and events send the position unchanged.
                        intent.putExtra(
                            "position",
                            helper.layoutPosition - 1
                        )
                        intent.putExtra("message_id", item.message_id)
                        intent.putExtra("isNotBack", 1)
                        intent.putExtra("comeFrom", 2)
                        mContext.startActivity(intent)
                    } else if (item.category == 6) {//商品
                        // Goods items delegate the launch to GoodsDetailsActivity.actionStart with
                        // gmid and message_id.
                        GoodsDetailsActivity.actionStart(mContext,item.gmid,item.message_id)
                    } else if (item.category == 8) {
                        // For user_type 1 or 2, status 1 opens CommunicateDetailActivity with type
                        // "1" or "2" as a string. Any other status opens CommunicateActivity.
                        if (item.user_type == 1) {
                            if (item.status == 1) {
                                mContext.startActivity(
                                    Intent(
                                        mContext,
                                        CommunicateDetailActivity::class.java
                                    )
                                        .putExtra("gmid", item.gmid)
                                        .putExtra("type", "1")
                                )
                            } else {
                                mContext.startActivity(
                                    Intent(mContext, CommunicateActivity::class.java)
                                        .putExtra("gmid", item.gmid)
                                )
                            }
                        } else if (item.user_type == 2) {

                            if (item.status == 1) {
                                mContext.startActivity(
                                    Intent(
                                        mContext,
                                        CommunicateDetailActivity::class.java
                                    )
                                        .putExtra("gmid", item.gmid)
                                        .putExtra("type", "2")
                                )
                            } else {
                                mContext.startActivity(
                                    Intent(mContext, CommunicateActivity::class.java)
                                        .putExtra("gmid", item.gmid)
                                )
                            }

                        } else {
                            // For other user types, CommunicateActivity opens only when status is
                            // not 1 and user_type is not 5. Otherwise the tap does nothing, as it
                            // does for any category without a branch.
                            if (item.status != 1 && item.user_type != 5) {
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
