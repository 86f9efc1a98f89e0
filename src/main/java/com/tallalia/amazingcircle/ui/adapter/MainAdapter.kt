/*
 * Binds the home feed's mixed rows (topics, events, boards, goods and communicate entries) to
 * their layouts and wires taps to the matching detail screens. The constructor registers one
 * layout per numeric itemType, and convert() runs once for each row the RecyclerView shows.
 * convert() first fills the type-specific views, then the shared author fields, then installs a
 * title click handler that routes by item.category rather than by itemType. Rows are recycled, so
 * every branch sets each view it touches either way, or a reused holder keeps the previous row's
 * state.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beecloud.BCValidationUtil

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.HomeBean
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
 * Takes the feed list as given (it may be null) and hands it to BaseMultiItemQuickAdapter, which
 * chooses a layout per row from each bean's itemType.
 */
class MainAdapter(data: List<HomeBean.DataBean.MessagelistBean>?) : BaseMultiItemQuickAdapter<HomeBean.DataBean.MessagelistBean, BaseViewHolder>(data) {

    /**
     * Registers the layout for each itemType value the feed uses. convert() has branches for
     * exactly these five values (1, 2, 5, 6, 8).
     */
    init {
        addItemType(1, R.layout.item_main_topic)
        addItemType(6, R.layout.item_main_goods)
        addItemType(5, R.layout.item_main_board)
        addItemType(2, R.layout.item_main_activity)
        addItemType(8, R.layout.item_main_communicate)
    }

    /**
     * Suppressed because several labels are built by concatenating numbers with fixed Chinese text
     * instead of using string resources.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: HomeBean.DataBean.MessagelistBean?) {
        // The Java base signature makes both parameters nullable, so a missing holder or bean
        // leaves the row unbound.
        if (item == null || helper == null) return
        when (item.itemType) {
            1 -> {
                val image = helper.getView<ImageView>(R.id.imageview)
                val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                //只是绘制左上角和右上角圆角
                transformation.setExceptCorner(false, false, true, true)
                // The image fills the screen width minus 40dp of margins at a 16:9 ratio. For
                // example, on a 1080px-wide screen where dip2px(40f) gives 120, width is 960 and
                // height is 960*9/16 = 540. Integer division truncates, so 1000 gives 562. The !!
                // throws if DisplayManager.screenWidth has not been set.
                val width = DisplayManager.screenWidth!! - DisplayManager.dip2px(40f)
                val height = width * 9 / 16
                // This cast requires the imageview's parent in item_main_topic to be a
                // RelativeLayout. A different parent makes it throw ClassCastException.
                val photoParams = image.layoutParams as RelativeLayout.LayoutParams
                photoParams.width = width
                photoParams.height = height
                // Reassigning layoutParams is what makes the view relayout with the new size.
                // Mutating the object alone would not request it.
                image.layoutParams = photoParams
                if (item.images.isNotEmpty()) {
                    GlideApp.with(mContext)
                            .load(item.images[0].url + "")
                            .transform(transformation)
                            .into(image)
                } else {
                    // Loads the default drawable when there are no images, so a recycled holder
                    // does not keep the picture of an earlier row.
                    GlideApp.with(mContext)
                            .load(R.drawable.img_default)
                            .transform(transformation)
                            .into(helper.getView(R.id.imageview))
                }

                // The avatar goes through the same corner transformation as the cover image.
                GlideApp.with(mContext)
                        .load(item.avatar + "")
                        .transform(transformation)
                        .into(helper.getView(R.id.iv_avatar))

                // Counts are shown as number plus label, e.g. commentcount 12 gives "12互动".
                helper.setText(R.id.tv_discuss, item.commentcount.toString() + "互动")
                        .setText(R.id.tv_zan, item.zancount.toString() + "点赞")

            }
            2 -> {

                // Event row: same 16:9 cover sizing and image loading as the topic row, plus
                // price, permission icon, album button and apply button states.
                val image = helper.getView<ImageView>(R.id.imageview)
                val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                //只是绘制左上角和右上角圆角
                transformation.setExceptCorner(false, false, true, true)
                val width = DisplayManager.screenWidth!! - DisplayManager.dip2px(40f)
                val height = width * 9 / 16
                val photoParams = image.layoutParams as RelativeLayout.LayoutParams
                photoParams.width = width
                photoParams.height = height
                image.layoutParams = photoParams
                if (item.images.isNotEmpty()) {
                    GlideApp.with(mContext)
                            .load(item.images[0].url + "")
                            .transform(transformation)
                            .into(image)
                } else {
                    GlideApp.with(mContext)
                            .load(R.drawable.img_default)
                            .transform(transformation)
                            .into(helper.getView(R.id.imageview))
                }

                GlideApp.with(mContext)
                        .load(item.avatar + "")
                        .transform(transformation)
                        .into(helper.getView(R.id.iv_avatar))

                // rl_top holds the image and gets its size.
                val rlTop = helper.getView<RelativeLayout>(R.id.rl_top)
                // rl_top wraps the cover, and its parent is expected to be a LinearLayout. It gets
                // the same width and height so the frame matches the image.
                val photoParam = rlTop.layoutParams as LinearLayout.LayoutParams
                photoParam.width = width
                photoParam.height = height
                rlTop.layoutParams = photoParam

                // An exact 0.0 price shows the free label. Anything else prints the Double as-is,
                // so 25.0 shows "¥25.0".
                if (item.price == 0.0)
                    helper.setText(R.id.tv_price, "免费")
                else
                    helper.setText(R.id.tv_price, "¥" + item.price)

                // The lock icon shows only for gmtype 2 while the user has not joined the group
                // (isjoingroup 0). Every other combination hides it.
                if (item.gmtype == 2 && item.isjoingroup == 0)
                    helper.setVisible(R.id.iv_authority, true)
                else
                    helper.setVisible(R.id.iv_authority, false)
                // The non-member price suffix appears only when is_non_gmprice is 1. Otherwise the
                // text is cleared so a recycled row drops the old suffix.
                if (item.is_non_gmprice == 1)
                    helper.setText(R.id.tv_vip_price, "丨非群员价：¥" + item.non_gmprice)
                else
                    helper.setText(R.id.tv_vip_price, "")
                val btApply = helper.getView<Button>(R.id.bt_apply)
                // Forced visible on each bind because the button is reused across rows.
                btApply.visibility=View.VISIBLE
                val btAlbum = helper.getView<Button>(R.id.bt_album)
                // Opens the album screen with the event's first image as poster, or an empty
                // string when images is empty thanks to firstOrNull, along with the viewer's role
                // flags.
                btAlbum.setOnClickListener {
                    mContext.startActivity(Intent(mContext, PhotoAlbumActivity::class.java)
                            .putExtra("poster", "" + (item.images.firstOrNull()?.url ?: ""))
                            .putExtra("title", item.title)
                            .putExtra("album_views", item.album_views)
                            .putExtra("message_id", item.message_id)
                            .putExtra("isMaster",item.ismaster)
                            .putExtra("isAdmin",item.isadmin)
                            .putExtra("isSponsor",item.is_sponsor))
                }
                // The album button takes no space (GONE) unless is_album_show is 1.
                if (item.is_album_show==1)
                    btAlbum.visibility=View.VISIBLE
                else
                    btAlbum.visibility=View.GONE

                // A sponsor or master always gets the purple management button linking to
                // SignedManageActivity, whatever the event state is.
                if (item.is_sponsor==1||item.ismaster==1){
                    btApply.text="活动管理"
                    helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                    btApply.setTextColor(mContext.resources.getColor(R.color.white))
                    btApply.isClickable=true
                    btApply.setOnClickListener { mContext.startActivity(Intent(mContext,SignedManageActivity::class.java).putExtra("message_id",item.message_id)) }
                }
                else{
                    // States not listed below (for example 4) leave str empty, so the button shows
                    // no text.
                    var str = ""
                    when (item.state) {
                        0 -> {
                            str = "立即报名"
                            btApply.isClickable = true
                            btApply.setTextColor(mContext.resources.getColor(R.color.white))
                            helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                        }
                        1 -> {
                            str = "待支付"
                            btApply.isClickable = true
                            btApply.setTextColor(mContext.resources.getColor(R.color.white))
                            helper.setBackgroundRes(R.id.bt_apply, R.drawable.shape_rectangle12_purple)
                        }
                        2 -> {
                            str = "已报名"
                            // States 2, 3 and 5 are display-only: purple text on a transparent
                            // background and no click.
                            btApply.isClickable = false
                            btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                            btApply.setBackgroundResource(R.color.transparent)
                        }
                        3 -> {
                            str = "已成团"
                            btApply.isClickable = false
                            btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                            btApply.setBackgroundResource(R.color.transparent)
                        }
                        5 -> {
                            str = "活动结束"
                            btApply.isClickable = false
                            btApply.setTextColor(mContext.resources.getColor(R.color.purple))
                            btApply.setBackgroundResource(R.color.transparent)
                        }
                    }
                    btApply.text = str

                    // The listener is attached only for the clickable states 0 and 1. Android's
                    // setOnClickListener makes a view clickable again, so calling it here would
                    // undo isClickable = false.
                    if (btApply.isClickable) {
                        btApply.setOnClickListener {
                            // Both the "sign up" and "awaiting payment" states open
                            // WebViewActivity with type 5 on pay_url. item.state is read when the
                            // tap happens, not when the row is bound.
                            if (item.state == 0)
                                mContext.startActivity(Intent(mContext, WebViewActivity::class.java)
                                        .putExtra("type", 5)
                                        .putExtra("url", item.pay_url))
                            else if (item.state == 1)
                                mContext.startActivity(Intent(mContext, WebViewActivity::class.java)
                                        .putExtra("type", 5)
                                        .putExtra("url", item.pay_url))
                        }
                    }
                }

            }
            5 -> {
                // Board row: same cover sizing and loading, then type, start time and a two-button
                // status area.
                val image = helper.getView<ImageView>(R.id.imageview)
                val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                //只是绘制左上角和右上角圆角
                transformation.setExceptCorner(false, false, true, true)
                val width = DisplayManager.screenWidth!! - DisplayManager.dip2px(40f)
                val height = width * 9 / 16
                val photoParams = image.layoutParams as RelativeLayout.LayoutParams
                photoParams.width = width
                photoParams.height = height
                image.layoutParams = photoParams
                if (item.images.isNotEmpty()) {
                    GlideApp.with(mContext)
                            .load(item.images[0].url + "")
                            .transform(transformation)
                            .into(image)
                } else {
                    GlideApp.with(mContext)
                            .load(R.drawable.img_default)
                            .transform(transformation)
                            .into(helper.getView(R.id.imageview))
                }

                GlideApp.with(mContext)
                        .load(item.avatar + "")
                        .transform(transformation)
                        .into(helper.getView(R.id.iv_avatar))

                // Keeps the rl_top frame the same size as the cover, as in the event row.
                val rlTop = helper.getView<RelativeLayout>(R.id.rl_top)
                val photoParam = rlTop.layoutParams as LinearLayout.LayoutParams
                photoParam.width = width
                photoParam.height = height
                rlTop.layoutParams = photoParam

                // begintime is turned into a string and formatted by CommonUtil.mills2Date with
                // the pattern "MM-dd  HH:mm".
                helper.setText(R.id.tv_club_type, "类型：" + item.table_type)
                        .setText(R.id.tv_time, "时间：" + CommonUtil.mills2Date(item.begintime.toString(), "MM-dd  HH:mm"))

                // Taps on bt_apply are reported through the adapter's item-child click callback,
                // not handled here.
                helper.addOnClickListener(R.id.bt_apply)
                // board_state 1 and 3 show the actionable bt_apply, with "sign up" or "enter room"
                // text. States 2, 4, 5 and 6 show the passive bt_already label instead. A value
                // outside 1..6 leaves both buttons as they were.
                when (item.board_state) {
                    1 -> {
                        helper.setVisible(R.id.bt_apply, true)
                        helper.setVisible(R.id.bt_already, false)
                        helper.setText(R.id.bt_apply, "立即报名")
                    }
                    2 -> {
                        helper.setVisible(R.id.bt_apply, false)
                        helper.setVisible(R.id.bt_already, true)
                        helper.setText(R.id.bt_already, "已报名")
                    }
                    3 -> {
                        helper.setVisible(R.id.bt_apply, true)
                        helper.setVisible(R.id.bt_already, false)
                        helper.setText(R.id.bt_apply, "进入房间")
                    }
                    4 -> {
                        helper.setText(R.id.bt_already, "进行中")
                        helper.setVisible(R.id.bt_apply, false)
                        helper.setVisible(R.id.bt_already, true)
                        helper.setTextColor(R.id.bt_already, mContext.resources.getColor(R.color.purple))
                    }
                    5 -> {
                        helper.setVisible(R.id.bt_apply, false)
                        helper.setVisible(R.id.bt_already, true)
                        helper.setText(R.id.bt_already, "已结束")
                        helper.setTextColor(R.id.bt_already, mContext.resources.getColor(R.color.color_99))
                    }
                    6 -> {
                        helper.setVisible(R.id.bt_apply, false)
                        helper.setVisible(R.id.bt_already, true)
                        helper.setTextColor(R.id.bt_already, mContext.resources.getColor(R.color.color_99))
                        helper.setText(R.id.bt_already, "报名截止")
                    }
                }


            }
            6 -> {
                // Goods row: cover from goods_images, prices, subject and labels. The shared title
                // and author block further down skips this type.
                val image = helper.getView<ImageView>(R.id.imageview)
                val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                //只是绘制左上角和右上角圆角
                transformation.setExceptCorner(false, false, true, true)
                val width = DisplayManager.screenWidth!! - DisplayManager.dip2px(40f)
                val height = width * 9 / 16
                val photoParams = image.layoutParams as RelativeLayout.LayoutParams
                photoParams.width = width
                photoParams.height = height
                image.layoutParams = photoParams

                // goods_images is a comma-separated list and only its first entry is loaded. For
                // example, "a.jpg,b.jpg" loads "a.jpg". Splitting a non-empty string always yields
                // at least one element, so images[0] exists. When the field is empty, no load is
                // made.
                if (!TextUtils.isEmpty(item.goods_images)) {
                    val strs = item.goods_images.split(",")
                    val images = ArrayList<String>()

                    strs.forEach { images.add(it + "") }

                    GlideApp.with(mContext).load(images[0]).transform(transformation).into(image)
                }

                GlideApp.with(mContext)
                        .load(item.avatar + "")
                        .transform(transformation)
                        .into(helper.getView(R.id.iv_avatar))

                // The member price goes in tv_price and the regular price in tv_goods_price.
                // tv_title and tv_company_name are set here because the shared block at the end
                // excludes itemType 6.
                helper.setText(R.id.tv_price, "¥" + item.goods_vip_price)
                helper.setText(R.id.tv_goods_price, "非会员价：¥" + item.goods_price)
                helper.setText(R.id.tv_title, item.subject)
                helper.setText(R.id.tv_label, item.labels)
                        .setText(R.id.tv_company_name, item.username)

                // The buy button's taps go through the adapter's item-child click callback.
                helper.addOnClickListener(R.id.bt_buy_now)

                // Sizes rl_top after the cover, matching the other image rows.
                val rlTop = helper.getView<RelativeLayout>(R.id.rl_top)
                val photoParam = rlTop.layoutParams as LinearLayout.LayoutParams
                photoParam.width = width
                photoParam.height = height
                rlTop.layoutParams = photoParam

            }
            8 -> {

                // Communicate row: here the imageview's parent must be a LinearLayout, unlike the
                // other types.
                val image = helper.getView<ImageView>(R.id.imageview)
                val transformation = CornerTransform(mContext, DisplayManager.dip2px(8f).toFloat())
                //只是绘制左上角和右上角圆角
                transformation.setExceptCorner(false, false, true, true)
                val width = DisplayManager.screenWidth!! - DisplayManager.dip2px(40f)
                val height = width * 9 / 16
                val photoParams = image.layoutParams as LinearLayout.LayoutParams
                photoParams.width = width
                photoParams.height = height
                image.layoutParams = photoParams

                if (item.images.isNotEmpty()) {
                    GlideApp.with(mContext).load(item.images[0].url + "").transform(transformation)
                            .into(image)
                } else
                    GlideApp.with(mContext).load(R.drawable.img_default).transform(transformation).into(helper.getView(R.id.imageview))

                // This layout shows the avatar in iv_user rather than iv_avatar.
                GlideApp.with(mContext)
                        .load(item.avatar + "")
                        .transform(transformation)
                        .into(helper.getView(R.id.iv_user))

                // Same group-permission rule as the event row: the lock shows only for gmtype 2
                // with isjoingroup 0.
                if (item.gmtype == 2 && item.isjoingroup == 0)
                    helper.setVisible(R.id.iv_authority, true)
                else
                    helper.setVisible(R.id.iv_authority, false)

                // Shows the period as start and end dates, both formatted by mills2Date with
                // "yyyy/MM/dd".
                helper.setText(R.id.tv_time, "活动时间：" + CommonUtil.mills2Date(item.begintime.toString(), "yyyy/MM/dd") + " - " +
                        CommonUtil.mills2Date(item.endtime.toString(), "yyyy/MM/dd"))

                // Picks exactly one of four status views. With status 1, user_type 1 gets the
                // "recruiting" text and everyone else gets btn_canvass. With status 2, user_type 5
                // gets btn_tickets and everyone else gets the "in progress" text. Any other status
                // shows tv_event_over. Each branch sets all four views, so recycled rows are fully
                // reset.
                if (item.status == 1) {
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

                // Both action buttons report through the item-child click callback; whichever one
                // is hidden receives no taps.
                helper.addOnClickListener(R.id.btn_canvass)
                helper.addOnClickListener(R.id.btn_tickets)
            }
        }

        // The company and position fields apply to every type. Each is prefixed with "| " when
        // present and cleared when empty, so stale text from a recycled row does not remain.
        if (item.company.isEmpty())
            helper.setText(R.id.tv_company, "")
        else
            helper.setText(R.id.tv_company, "| " + item.company)
        if (item.position.isEmpty())
            helper.setText(R.id.tv_position, "")
        else
            helper.setText(R.id.tv_position, "| " + item.position)
        // Goods rows (itemType 6) fill their own title and name, so this block covers only the
        // other four types.
        if (item.itemType != 6) {
            // The verification icon shows only when is_identified is 1. setVisible(false) keeps
            // its space (INVISIBLE).
            when (item.is_identified) {
                1 -> {
                    helper.setVisible(R.id.iv_gin, true)
                }
                else -> {
                    helper.setVisible(R.id.iv_gin, false)
                }
            }

            when (item.type) {
                1 -> {
                    helper.setVisible(R.id.iv_type, true)
                }
                else -> {
                    // Unlike the icon above, iv_type is removed from the layout (GONE) when type
                    // is not 1.
                    helper.setGone(R.id.iv_type, false)
                }
            }

            helper.setText(R.id.tv_title, item.title)
                    .setText(R.id.tv_company_name, item.username)

        }

        // The remove control is hidden for the sponsor (is_sponsor 1) and shown to everyone else.
        // Its taps go through the item-child click callback.
        if (item.itemType != 6) {
            if (item.is_sponsor == 1)
                helper.setVisible(R.id.tv_is_remove, false)
            else
                helper.setVisible(R.id.tv_is_remove, true)

            helper.addOnClickListener(R.id.tv_is_remove)
        }

        // Routing uses item.category, a separate field from itemType. Categories 1, 2 and 5 build
        // an intent that is launched at the end, while 6 and 8 start their own screens and return
        // early.
        helper.getView<LinearLayout>(R.id.ll_title).setOnClickListener {
            var intent: Intent? = null
            when {
                item.category == 1 -> {
                    // A topic whose ishyperlinks is 2 and whose content passes
                    // BCValidationUtil.isStringValidURL opens as a web page of that content.
                    // Otherwise it opens the native topic detail with its layout position.
                    if (item.ishyperlinks == 2 && BCValidationUtil.isStringValidURL(item.content)) {
                        intent = Intent(mContext, TopicDetailWebViewActivity::class.java)
                        intent.putExtra("url", item.content)
                        intent.putExtra("message_id", item.message_id)
                    } else {
                        intent = Intent(mContext, TopicDetailActivity::class.java)
                        intent.putExtra("position", helper.layoutPosition)
                        intent.putExtra("message_id", item.message_id)
                        intent.putExtra("isNotBack", 1)
                    }
                }
                item.category == 2 -> {
                    intent = Intent(mContext, EventDetailActivity::class.java)
                    intent.putExtra("position", helper.layoutPosition)
                    intent.putExtra("message_id", item.message_id)
                    intent.putExtra("from_gid", item.from_gid)
                    intent.putExtra("isNotBack", 1)
                }
                // Boards in board_state 5 open the finished-board screen, and all others open the
                // board detail. Both receive layoutPosition minus 1 rather than the raw position.
                item.category == 5 -> {
                    when {
                        item.board_state == 5 -> {
                            intent = Intent(mContext, BoardFinishActivity::class.java)
                            intent.putExtra("position", helper.layoutPosition - 1)
                        }
                        else -> {
                            intent = Intent(mContext, BoardDetailActivity::class.java)
                            intent.putExtra("position", helper.layoutPosition - 1)
                        }
                    }
                    intent.putExtra("message_id", item.message_id)
                    intent.putExtra("isNotBack", 1)
                    intent.putExtra("comeFrom", 2)
                }
                // GoodsDetailsActivity.actionStart launches the screen itself, so the shared
                // startActivity below is skipped.
                item.category == 6 -> {
                    GoodsDetailsActivity.actionStart(mContext, item.gmid, item.message_id)
                    return@setOnClickListener
                }
                // For user_type 1 or 2, status 1 opens the communicate detail with the user type
                // passed as the string "1" or "2". Any other status opens the communicate screen.
                item.category == 8 -> {
                    when {
                        item.user_type == 1 -> {
                            if (item.status == 1)
                                mContext.startActivity(Intent(mContext, CommunicateDetailActivity::class.java)
                                        .putExtra("gmid", item.gmid)
                                        .putExtra("type", "1"))
                            else
                                mContext.startActivity(Intent(mContext, CommunicateActivity::class.java).putExtra("gmid", item.gmid))
                        }
                        item.user_type == 2 -> {
                            if (item.status == 1)
                                mContext.startActivity(Intent(mContext, CommunicateDetailActivity::class.java)
                                        .putExtra("gmid", item.gmid)
                                        .putExtra("type", "2"))
                            else
                                mContext.startActivity(Intent(mContext, CommunicateActivity::class.java).putExtra("gmid", item.gmid))
                        }
                        else -> {
                            // For other user types, the communicate screen opens only when status
                            // is not 1 and user_type is not 5. In those two cases the tap does
                            // nothing.
                            if (item.status != 1 && item.user_type != 5)
                                mContext.startActivity(Intent(mContext, CommunicateActivity::class.java).putExtra("gmid", item.gmid))
                        }
                    }
                    return@setOnClickListener
                }
            }
            // Launches the intent built by the category 1, 2 or 5 branches above.
            mContext.startActivity(intent)
        }
    }
}
