/*
 * Binds a list of BunkPlaneListBean rows, each with an itemType from 1 to 7 and a bunkPlaneList of
 * BunkPlaneInfoBean slots, into one of seven row layouts registered in init. convert sizes each
 * row from the screen width. It then gives each slot a background, a text color and a set of
 * visible views chosen by the slot's status, and isoneself equal to 2 turns the slot green. The
 * type field, set through getType, decides whether check boxes and price taps are registered.
 * Slots in status 3 may start CountDownTimers that rewrite a text view each second; keep stores
 * them on the item view, so the holder's next convert cancels them first.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.BunkPlaneInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.BunkPlaneListBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.TimeTools

//加床详情
class BunkDetailAdapter(data: List<BunkPlaneListBean>?, var activity: BaseActivity) :
    BaseMultiItemQuickAdapter<BunkPlaneListBean, BaseViewHolder>(data) {

    /**
     * Selection mode, read by every convert call. With 1, r_check is shown on rows whose slots are
     * all in status 1, and on type 7 rows whatever their status, and taps on it and on the free
     * slots' price views are registered. Any other value hides r_check on every row. Rows already
     * on screen keep their old state until they are bound again.
     */
    var type=0

    /**
     * Each addItemType pairs an itemType value with a row layout. The multi-item adapter inflates
     * that layout for holders of that view type, and RecyclerView pools holders by view type, so a
     * holder is only ever rebound with rows of its own type. The when in convert uses the same
     * seven keys and looks up ids that each layout must contain.
     */
    init {
        // Slot counts differ by type. convert reads one bunkPlaneList entry for types 1, 6 and 7,
        // two entries for types 2 and 3, and three for types 4 and 5.
        addItemType(1, R.layout.item_bunk_plane_a)
        addItemType(2, R.layout.item_bunk_plane_b)
        addItemType(3, R.layout.item_bunk_plane_c)
        addItemType(4, R.layout.item_bunk_plane_d)
        addItemType(5, R.layout.item_bunk_plane_e)
        addItemType(6, R.layout.item_bunk_plane_f)
        addItemType(7, R.layout.item_bunk_plane_g)
    }

    /** Starts [timer] and keeps it on the holder, whose next bind cancels it. */
    @Suppress("UNCHECKED_CAST")
    private fun keep(helper: BaseViewHolder, timer: CountDownTimer?) {
        (helper.itemView.getTag(R.id.tv_time_pay) as ArrayList<CountDownTimer>).add(timer!!.start())
    }

    //设置类型（为1时可选择）
    fun getType(type: Int) {
        // Only stores the mode. Nothing is redrawn here, so rows already on screen keep their old
        // r_check visibility and click registration until the adapter binds them again, for
        // example after a notifyDataSetChanged call.
        this.type = type
    }

    /**
     * Called for each row the list binds, including a holder reused for a different item of the
     * same type. It first clears what the holder kept from its previous row, then sizes the row's
     * root view and fills each slot from the matching bunkPlaneList entry. Preconditions: the list
     * holds at least as many entries as the type has slots, each entry is a BunkPlaneInfoBean, and
     * DisplayManager.getScreenWidth() is not null. Otherwise the index, the cast or the !! throws.
     */
    override fun convert(helper: BaseViewHolder?, item: BunkPlaneListBean?) {
        // A null item or holder returns before the cleanup below. The holder then keeps whatever
        // it last showed, running timers included.
        if (item == null || helper == null) return
        // A recycled holder first drops the countdowns, the taps and the pay and lock views of the
        // row it showed before. A layout without one of these ids skips it.
        (helper.itemView.getTag(R.id.tv_time_pay) as? ArrayList<*>)?.forEach { (it as CountDownTimer).cancel() }
        // Each id that an earlier addOnClickListener call registered on this holder loses its
        // listener. A view that this row does not register again therefore stops reporting child
        // clicks, while views that are registered again below get a listener back from
        // addOnClickListener.
        helper.childClickViewIds.forEach { helper.getView<View>(it)?.setOnClickListener(null) }
        // The fresh empty list must be in place before any branch calls keep, which casts this tag
        // without a null check. On a holder's first bind the tag is still null, so a keep call
        // placed ahead of this line would throw. The tv_time_pay id serves here only as the tag
        // key.
        helper.itemView.setTag(R.id.tv_time_pay, ArrayList<CountDownTimer>())
        for (id in intArrayOf(R.id.layout_wait_pay, R.id.layout_wait_pay2, R.id.layout_wait_pay3, R.id.layout_pay,
                R.id.layout_pay2, R.id.layout_pay3, R.id.iv_lock, R.id.iv_lock2, R.id.iv_lock3))
            // The reset uses INVISIBLE. The status 3 branches below bring back only the pay or
            // lock views their slot needs, through setVisible(true).
            helper.getView<View>(id)?.visibility = View.INVISIBLE
        // Dispatches on the row type registered in init. Every branch first sizes its root view
        // and then binds its slots in list order. There is no else branch, so an itemType outside
        // 1 to 7 gets only the reset above.
        when (item.itemType) {
            // Type 1 is a square one-slot row. Every value comes from bunkPlaneList[0], and its
            // own ids mostly end in a (r_layouta, tv_price_a, tv_paya, iv_livea).
            1 -> {
                // r_layouta is both the view resized here and the view whose background the status
                // branches replace below.
                val rLayout = helper.getView<RelativeLayout>(R.id.r_layouta)
                //动态设置宽高
                val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(24F)
                // The width is the screen width minus 24 dp run through dip2px, and the height
                // equals it, so the slot is square. For example, with a 1080 px screen and
                // dip2px(24F) returning 72, the root becomes 1008 by 1008 px.
                val mHeight = mWidth
                // The cast requires r_layouta's parent in this layout to be a LinearLayout. Any
                // other parent type makes it throw a ClassCastException.
                var params: LinearLayout.LayoutParams =
                    rLayout.layoutParams as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                // Assigning layoutParams back makes the view request a new layout. Changing width
                // and height on the params object alone would not trigger that.
                rLayout.layoutParams = params

                // num is written before the status dispatch, so it shows for every status,
                // including one outside 1 to 6.
                helper.setText(
                    R.id.tv_num,
                    (item.bunkPlaneList[0] as BunkPlaneInfoBean).num
                )
                // r_check needs both the mode and a free slot: it appears and reports taps only
                // when type is 1 and the status is 1. Every other combination hides it, so a
                // reused holder never keeps a check box from its previous row.
                if (type == 1) {
                    //判断是否为可选状态
                    if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).status == 1) {
                        helper.setVisible(R.id.r_check, true)
                        // addOnClickListener routes taps on r_check to the adapter's item-child
                        // click callback, together with this row's position. What happens next
                        // depends on the listener set on the adapter.
                        helper.addOnClickListener(R.id.r_check)
                    } else {
                        helper.setVisible(R.id.r_check, false)
                    }

                } else {
                    // Outside selection mode the check box is hidden for every status. Setting
                    // type to any value other than 1 and then rebinding therefore removes it from
                    // all type 1 rows.
                    helper.setVisible(R.id.r_check, false)
                }
                // A status outside 1 to 6 matches no branch. The slot's views then keep what the
                // layout or a previous bind of this holder left in them, apart from the pay and
                // lock views hidden at the top of convert.
                when ((item.bunkPlaneList[0] as BunkPlaneInfoBean).status) {
                    // Status 1 is a free slot: gray background and text, iv_check hidden and the
                    // daily price shown. For example, a price of 120 renders as 120/天 through
                    // toString().
                    1 -> {
                        helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_check, false)
                        helper.setVisible(R.id.tv_price_a, true)
                        helper.setText(
                            R.id.tv_price_a,
                            (item.bunkPlaneList[0] as BunkPlaneInfoBean).price.toString() + "/天"
                        )
                        if (type == 1) {
                            // The price view reports taps only in selection mode. In the other
                            // mode its listener was already cleared at the top of convert, so it
                            // stays inert even in a reused holder.
                            helper.addOnClickListener(R.id.tv_price_a)
                        }
                    }
                    // Status 2 picks green when isoneself is 2 and blue for any other value, then
                    // shows the slot's avatar and username.
                    2 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkBlue))
                        }
                        // tv_check_price is made visible without new text here, so it keeps the
                        // text the layout or an earlier bind gave it.
                        helper.setVisible(R.id.tv_check_price, true)
                        // The empty-string prefix turns the avatar field into a String before
                        // Glide loads it into civ_teacherHeader. A null avatar becomes the
                        // four-letter text null.
                        GlideApp.with(activity).load(
                            ""
                                    +(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar
                        )
                            .into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        // The username goes to tv_introductionNameb, the same name view used by
                        // statuses 3 and 4 when no cover image is present.
                        helper.setText(
                            R.id.tv_introductionNameb,
                            (item.bunkPlaneList[0] as BunkPlaneInfoBean).username
                        )
                    }
                    // Status 3 splits on isoneself. With 2, the waiting block shows the fee, a
                    // tappable pay button and a countdown in tv_time_pay. Any other value shows
                    // the orange pay block and the lock, with a countdown in tv_time. Both sides
                    // then fill in the avatar and username.
                    3 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkGreen))
                            // layout_wait_pay was hidden by the reset at the top of convert. It
                            // becomes visible again only on this path.
                            helper.setVisible(R.id.layout_wait_pay, true)
                            // payfee is appended to the fee prefix unformatted. For example, a fee
                            // of 50 gives 支付费用¥50.
                            helper.setText(
                                R.id.tv_paya,
                                "支付费用¥" + (item.bunkPlaneList[0] as BunkPlaneInfoBean).payfee
                            )
                            // tv_paya is registered as a child click only in this waiting-payment
                            // case. The orange branch registers no pay tap.
                            helper.addOnClickListener(R.id.tv_paya)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime) * 1000 - System.currentTimeMillis() > 0) {
                                // paytime is multiplied by 1000 and the current clock is
                                // subtracted. For example, paytime 1000 with
                                // System.currentTimeMillis() at 940000 leaves 60000 ms, a
                                // one-minute countdown ticking every 1000 ms. The value is
                                // computed again after the check, so it can be a few milliseconds
                                // smaller than the one tested.
                                var timeMills = ((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime) * 1000 - System.currentTimeMillis()
                                // keep() stores this timer on the holder's item view, so the
                                // next bind of this holder cancels it before it can write into
                                // the reused views.
                                var timer: CountDownTimer? = null
                                // The timer is only built here. keep calls start(), which returns
                                // the same timer, and records it on the holder.
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        // onTick runs through the Handler the timer created when
                                        // it was constructed, on the main thread during binding,
                                        // so it may write to the holder's views directly. Each
                                        // tick rebuilds the text from the remaining milliseconds
                                        // through TimeTools.formatTimeMillsPlane.
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(
                                                R.id.tv_time_pay,
                                                "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。"
                                            )
                                        }

                                        // onFinish writes the same expiry text as the else branch
                                        // below. A slot that runs out while on screen therefore
                                        // looks like one that was already past its deadline when
                                        // bound. The slot's status and the row are not changed.
                                        override fun onFinish() {
                                            helper.setText(
                                                R.id.tv_time_pay,
                                                "支付过期"
                                            )
                                        }
                                    }
                                // From here the holder's tag list holds the timer, and the next
                                // convert of this holder cancels it before rewriting tv_time_pay.
                                keep(helper, timer)
                            } else {
                                // The difference must be strictly positive, so a deadline exactly
                                // at the current millisecond counts as expired. The text is then
                                // shown at once and no timer is created.
                                helper.setText(R.id.tv_time_pay, "支付过期")
                            }
                        } else {
                            // Every isoneself value other than 2 lands here. layout_pay and
                            // iv_lock, hidden by the reset at the top of convert, are shown again.
                            helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay, true)
                            helper.setVisible(R.id.iv_lock, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime) * 1000 - System.currentTimeMillis() > 0) {
                                // The deadline arithmetic is the same as in the waiting branch.
                                // Only the view written (tv_time instead of tv_time_pay) and the
                                // wording differ.
                                var timeMills = (item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime * 1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        // The orange countdown is wrapped in parentheses. For
                                        // example, one formatted time T becomes (T后过期).
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(
                                                R.id.tv_time,
                                                "("+ TimeTools.formatTimeMillsPlane(millisUntilFinished) +"后过期)"
                                            )
                                        }

                                        override fun onFinish() {
                                            helper.setText(
                                                R.id.tv_time,
                                                "支付过期"
                                            )
                                        }
                                    }
                                // Only one of the two isoneself branches runs for a slot, so a
                                // single-slot row keeps at most one timer per bind.
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time, "支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        // Both isoneself branches end with the same avatar and username, so the
                        // slot shows who it belongs to whichever payment view is visible.
                        helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 with isoneself 2 turns green, shows layout_wait_live and registers
                    // the cover and prize buttons. Any other value turns red and shows
                    // layout_cooperated. In both cases the name then goes to tv_nameb when a cover
                    // image exists and to tv_introductionNameb when it does not.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_live, true)
                            //设置上传直播相片按钮点击监听（封面 ，奖品）
                            helper.addOnClickListener(R.id.tv_set_covera)
                            // The cover and prize buttons are the only child clicks a status 4
                            // slot registers, and only when isoneself is 2. Otherwise their
                            // listeners stay cleared from the top of convert.
                            helper.addOnClickListener(R.id.tv_set_prisea)
                        } else {
                            helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkRed))
                            // The red branch only swaps the background, the text color and the
                            // layout_cooperated visibility. The avatar and cover handling below is
                            // shared with the green branch.
                            helper.setVisible(R.id.layout_cooperated, true)
                        }
                        // The avatar is loaded before the cover check, so civ_teacherHeader is
                        // filled whether or not a cover image is shown.
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[0] as BunkPlaneInfoBean).image!= "") {
                            // Any image value other than the empty string, null included if the
                            // field allows it, takes this path. Glide loads it into iv_livea with
                            // a CornerTransform built from 8 dp converted to pixels.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            // let only wraps the load and its receiver is unused, so the request
                            // runs exactly as it would without it.
                            activity.let {
                                GlideApp.with(activity).load(
                                    ""
                                            +(item.bunkPlaneList[0] as BunkPlaneInfoBean).image
                                )
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_livea))
                            }
                            // With a cover shown, the name moves from tv_introductionNameb to
                            // tv_nameb. tv_introductionNameb is hidden here rather than left with
                            // stale text.
                            helper.setVisible(R.id.tv_introductionNameb,false)
                            helper.setVisible(R.id.tv_nameb,true)
                            helper.setText(
                                R.id.tv_nameb,
                                (item.bunkPlaneList[0] as BunkPlaneInfoBean).username
                            )
                        }else{
                            // Without a cover, only the text of tv_introductionNameb is set. Its
                            // visibility is left as the layout or an earlier bind set it.
                            helper.setText(
                                R.id.tv_introductionNameb,
                                (item.bunkPlaneList[0] as BunkPlaneInfoBean).username
                            )
                        }
                    }
                    // Status 5 is green for isoneself 2 and gray for any other value.
                    // tv_check_price is reused as a status label with 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        // Setting the text here replaces any text that an earlier status 2 bind
                        // left on this view in a reused holder.
                        helper.setText(R.id.tv_check_price, "合作失败")
                    }
                    // Status 6 keeps the same green or gray choice as status 5. In this layout it
                    // labels tv_check_price with 支付过期.
                    6 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        helper.setText(R.id.tv_check_price, "支付过期")
                    }
                }
            }
            // Type 2 is a two-slot row as wide as type 1 but half as tall. Entry 0 fills
            // layout_left and entry 1 fills layout_right. Shared views such as tv_check_price,
            // civ_teacherHeader and tv_introductionNameb belong to the left slot, and their copies
            // ending in 2 belong to the right slot.
            2 -> {
                //动态设置宽高
                val rLayout = helper.getView<RelativeLayout>(R.id.r_layout)
                //动态设置宽高
                val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(24F)
                // Integer division halves the width. With mWidth 1008 the row is 504 px tall, and
                // an odd width such as 1007 gives 503, dropping the remainder.
                val mHeight = mWidth / 2
                var params: LinearLayout.LayoutParams =
                    rLayout.layoutParams as LinearLayout.LayoutParams
                // r_layout's parent must be a LinearLayout here too, or the cast just above
                // throws.
                params.width = mWidth
                params.height = mHeight
                rLayout.layoutParams = params
                // r_check needs both slots free, so one slot in any other status hides it even in
                // selection mode. Both entries are read here, so a list with one entry throws at
                // this line.
                if (type == 1) {
                    //判断是否为可选状态
                    if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).status == 1 && (item.bunkPlaneList[1] as BunkPlaneInfoBean).status==1) {
                        helper.setVisible(R.id.r_check, true)
                        helper.addOnClickListener(R.id.r_check)
                    } else {
                        helper.setVisible(R.id.r_check, false)
                    }
                } else {
                    helper.setVisible(R.id.r_check, false)
                }
                // The left slot reads entry 0 and writes layout_left, textb and the unsuffixed
                // shared ids. The right slot's when below uses the same status codes on entry 1.
                when((item.bunkPlaneList[0] as BunkPlaneInfoBean).status){
                    1 -> {
                        // A free left slot shows gray layout_left and textb, hides iv_checkb and
                        // puts the daily price in tv_price_left_b.
                        helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_checkb, false)
                        helper.setVisible(R.id.tv_price_left_b, true)
                        helper.setText(R.id.tv_price_left_b, (item.bunkPlaneList[0] as BunkPlaneInfoBean).price.toString() + "/天")
                        if (type == 1) {
                            // The left price reports taps only in selection mode, matching the
                            // rule for r_check above.
                            helper.addOnClickListener(R.id.tv_price_left_b)
                        }
                    }
                    // Status 2 on the left is green for isoneself 2 and blue otherwise. It shows
                    // tv_check_price and fills the unsuffixed avatar and name views.
                    2 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkBlue))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                    }
                    // Status 3 on the left with isoneself 2 shows tv_wait_pay together with
                    // layout_wait_pay. This layout has that extra label, which type 1 does not
                    // set.
                    3 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.tv_wait_pay, true)
                            helper.setVisible(R.id.layout_wait_pay, true)
                            helper.setText(R.id.tv_payb, "支付费用¥" + (item.bunkPlaneList[0] as BunkPlaneInfoBean).payfee)
                            // tv_payb is the left slot's pay button. Its taps reach the adapter's
                            // child-click callback only because it is registered again on every
                            // bind.
                            helper.addOnClickListener(R.id.tv_payb)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                // Same remaining-time rule as type 1. For example, paytime 2000 at
                                // a clock of 1700000 ms leaves 300000 ms, a five-minute countdown
                                // written to tv_time_pay.
                                var timeMills = ((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis()
                                var timer: CountDownTimer? = null
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(R.id.tv_time_pay, "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time_pay,"支付过期")
                                        }
                                    }
                                // The left timer joins the holder's list. The right slot may add a
                                // second one, and the next convert cancels both.
                                keep(helper, timer)
                            } else {
                                helper.setText(R.id.tv_time_pay,"支付过期")
                            }
                        } else {
                            // The orange left branch shows layout_pay and iv_lock and counts down
                            // in tv_time, the same ids the one-slot layouts use for their only
                            // slot.
                            helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay, true)
                            helper.setVisible(R.id.iv_lock, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                var timeMills = (item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(R.id.tv_time, "(" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "后过期) ")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time, "支付过期")
                                        }
                                    }
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time, "支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        // Avatar and name go to the unsuffixed views for the left slot in both
                        // payment branches.
                        helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 on the left follows the type 1 rules, with tv_set_coverb and
                    // tv_set_priseb as the upload buttons and iv_liveb as the cover view.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_live, true)
                            //设置上传直播相片按钮点击监听（封面 ，奖品）
                            helper.addOnClickListener(R.id.tv_set_coverb)
                            // Both upload buttons are registered only for isoneself 2, so a
                            // partner-coloured left slot reports no cover or prize taps.
                            helper.addOnClickListener(R.id.tv_set_priseb)
                        } else {
                            helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkRed))
                            helper.setVisible(R.id.layout_cooperated, true)
                        }
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[0] as BunkPlaneInfoBean).image != ""){
                            // Any non-empty image loads into iv_liveb through the corner
                            // transformation, and the name then moves to tv_nameb.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            activity.let {
                                GlideApp.with(activity).load(""
                                            +(item.bunkPlaneList[0] as BunkPlaneInfoBean).image)
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_liveb))
                            }
                            // For the left slot, tv_introductionNameb is hidden and tv_nameb
                            // shown. The right slot uses the copies ending in 2.
                            helper.setVisible(R.id.tv_introductionNameb,false)
                            helper.setVisible(R.id.tv_nameb,true)
                            helper.setText(R.id.tv_nameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                        }else{
                            helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                        }
                    }
                    // Status 5 on the left is green or gray by isoneself and labels tv_check_price
                    // 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        helper.setText(R.id.tv_check_price, "合作失败")
                    }
                    // Status 6 on the left has the same colors as status 5 and writes 支付过期 into
                    // tv_check_price.
                    6 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        helper.setText(R.id.tv_check_price, "支付过期")
                    }
                }
                // The right slot applies the same status codes to entry 1. It writes layout_right,
                // textb2 and the ids ending in 2 (tv_check_price2, civ_teacherHeader2,
                // tv_time_pay2, tv_time2, layout_pay2, iv_lock2).
                when((item.bunkPlaneList[1] as BunkPlaneInfoBean).status){
                    // A free right slot shows gray layout_right and textb2, hides iv_checkb2 and
                    // shows the daily price in tv_price_right_b.
                    1 -> {
                        helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_checkb2, false)
                        helper.setVisible(R.id.tv_price_right_b, true)
                        helper.setText(R.id.tv_price_right_b, (item.bunkPlaneList[1] as BunkPlaneInfoBean).price.toString() + "/天")
                        if (type == 1) {
                            // This tap is registered only in selection mode. With type 1, a row
                            // whose two slots are both free offers r_check plus both price views
                            // as tap targets.
                            helper.addOnClickListener(R.id.tv_price_right_b)
                        }
                    }
                    // Status 2 on the right is green for isoneself 2 and blue otherwise, using
                    // textb2 and tv_check_price2.
                    2 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkBlue))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        // The right avatar loads into civ_teacherHeader2, which keeps it apart
                        // from the left slot's header in the same row.
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        helper.setText(R.id.tv_introductionNameb2,(item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                    }
                    // Status 3 on the right mirrors the left: waiting block and fee for isoneself
                    // 2, orange pay block and lock otherwise. Each shows its own countdown view
                    // ending in 2.
                    3 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkGreen))
                            // tv_wait_pay2 and layout_wait_pay2 are the right slot's waiting
                            // views. Only layout_wait_pay2 is in the reset list at the top of
                            // convert.
                            helper.setVisible(R.id.tv_wait_pay2, true)
                            helper.setVisible(R.id.layout_wait_pay2, true)
                            helper.setText(R.id.tv_payb2, "支付费用¥" + (item.bunkPlaneList[1] as BunkPlaneInfoBean).payfee)
                            // tv_payb2 lets the adapter's callback tell a right-slot payment tap
                            // from a left one by view id.
                            helper.addOnClickListener(R.id.tv_payb2)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                // For example, paytime 1000 at a clock of 999500 ms leaves 500 ms.
                                // That is below the 1000 ms interval, so the countdown reaches
                                // onFinish within a second.
                                var timeMills = (item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timer: CountDownTimer? = null
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(R.id.tv_time_pay2, "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time_pay2,"支付过期")
                                        }
                                    }
                                // A two-slot row can keep two timers, one per slot in status 3.
                                // Both live in the same tag list.
                                keep(helper, timer)
                            } else {
                                helper.setText(R.id.tv_time_pay2,"支付过期")
                            }
                        } else {
                            // The orange right branch shows layout_pay2 and iv_lock2, which the
                            // reset at the top of convert had hidden.
                            helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay2, true)
                            helper.setVisible(R.id.iv_lock2, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                var timeMills = (item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // The right orange countdown in tv_time2 has no
                                            // parentheses, unlike tv_time on the left.
                                            helper.setText(R.id.tv_time2, TimeTools.formatTimeMillsPlane(millisUntilFinished) +"后过期")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time2,"支付过期")
                                        }
                                    }
                                // This timer writes tv_time2 only, so it never competes with the
                                // left slot's timer over a view.
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time2,"支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        // Avatar and name for the right slot go to civ_teacherHeader2 and
                        // tv_introductionNameb2 in both payment branches.
                        helper.setText(R.id.tv_introductionNameb2,(item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 on the right registers tv_set_coverb2 and tv_set_priseb2 for
                    // isoneself 2 and otherwise shows layout_cooperated2. It loads its cover into
                    // iv_liveb2.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_live2, true)
                            //设置上传直播相片按钮点击监听（封面 ，奖品）
                            helper.addOnClickListener(R.id.tv_set_coverb2)
                            // The right slot's upload buttons carry their own ids, so one
                            // child-click callback can tell which slot was tapped.
                            helper.addOnClickListener(R.id.tv_set_priseb2)
                        } else {
                            helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkRed))
                            helper.setVisible(R.id.layout_cooperated2, true)
                        }
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[1] as BunkPlaneInfoBean).image != ""){
                            // A non-empty right image loads into iv_liveb2 with the same 8 dp
                            // corner transformation as the left slot.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            activity.let {
                                GlideApp.with(activity).load(""
                                            +(item.bunkPlaneList[1] as BunkPlaneInfoBean).image)
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_liveb2))
                            }
                            // The right name moves to tv_nameb2, leaving the left slot's name
                            // views untouched.
                            helper.setVisible(R.id.tv_introductionNameb2,false)
                            helper.setVisible(R.id.tv_nameb2,true)
                            helper.setText(R.id.tv_nameb2,(item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                        }else{
                            helper.setText(R.id.tv_introductionNameb2,(item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                        }
                    }
                    // Status 5 on the right is green or gray by isoneself and labels
                    // tv_check_price2 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        helper.setText(R.id.tv_check_price2, "合作失败")
                    }
                    6 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        helper.setText(R.id.tv_check_price2, "合作失败")
                    }
                }
            }
            // Type 3 is a square two-slot row. Entry 0 fills layout_left_l and entry 1 fills
            // layout_right_l, and each slot also shows its num in tv_num and tv_num2.
            3 -> {
                //动态设置宽高
                val rLayout = helper.getView<RelativeLayout>(R.id.r_layout)
                //动态设置宽高
                val mWidth = DisplayManager.getScreenWidth()!!- DisplayManager.dip2px(24F)
                // Same square sizing as type 1. For example, a 1008 px width gives a 1008 px
                // height, twice as tall as a type 2 row on the same screen.
                val mHeight = mWidth
                var params: LinearLayout.LayoutParams =
                    rLayout.layoutParams as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout.layoutParams = params

                // Both num labels are written before any status check, so they show whatever the
                // two slots' states are.
                helper.setText(R.id.tv_num, (item.bunkPlaneList[0] as BunkPlaneInfoBean).num)
                helper.setText(R.id.tv_num2, (item.bunkPlaneList[1] as BunkPlaneInfoBean).num)
                if (type == 1) {
                    // The check box again needs both slots in status 1, and it is hidden in every
                    // other case, including outside selection mode.
                    if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).status == 1 && (item.bunkPlaneList[1] as BunkPlaneInfoBean).status==1) {
                        helper.setVisible(R.id.r_check, true)
                        helper.addOnClickListener(R.id.r_check)
                    } else {
                        helper.setVisible(R.id.r_check, false)
                    }
                } else {
                    helper.setVisible(R.id.r_check, false)
                }
                // The left slot of type 3 writes layout_left_l, textc and the unsuffixed shared
                // ids.
                when((item.bunkPlaneList[0] as BunkPlaneInfoBean).status){
                    // A free left slot shows gray layout_left_l and textc, hides iv_checkc and
                    // prints the daily price in tv_price_left_c.
                    1 -> {
                        helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_checkc, false)
                        helper.setVisible(R.id.tv_price_left_c, true)
                        helper.setText(R.id.tv_price_left_c, (item.bunkPlaneList[0] as BunkPlaneInfoBean).price.toString() + "/天")
                        if (type == 1) {
                            helper.addOnClickListener(R.id.tv_price_left_c)
                        }
                    }
                    // Status 2 on the left is green for isoneself 2 and blue otherwise. It shows
                    // tv_check_price and the left avatar and name.
                    2 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkBlue))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        helper.setText(R.id.tv_introductionNameb, (item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                    }
                    // Status 3 on the left uses tv_payc as the pay button and layout_wait_pay,
                    // without an extra wait label, for isoneself 2.
                    3 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_pay, true)
                            helper.setText(R.id.tv_payc, "支付费用¥" + (item.bunkPlaneList[0] as BunkPlaneInfoBean).payfee)
                            // tv_payc is registered on every bind that reaches this branch.
                            // Otherwise the listener cleared at the top of convert stays cleared.
                            helper.addOnClickListener(R.id.tv_payc)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                // For example, paytime 1800 at a clock of 1799000 ms leaves 1000
                                // ms, a single one-second countdown before onFinish writes the
                                // expiry text to tv_time_pay.
                                var timeMills = ((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis()
                                var timer: CountDownTimer? = null
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(R.id.tv_time_pay, "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time_pay,"支付过期")
                                        }
                                    }
                                // The left timer is kept on the holder like the others, so
                                // scrolling this holder onto another row stops it.
                                keep(helper, timer)
                            } else {
                                helper.setText(R.id.tv_time_pay, "支付过期")
                            }
                        } else {
                            // The orange left branch shows layout_pay and iv_lock and counts down
                            // in tv_time.
                            helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay, true)
                            helper.setVisible(R.id.iv_lock, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                var timeMills = (item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // Here the countdown text starts with 最迟, then the
                                            // formatted remaining time, then the suffix.
                                            helper.setText(R.id.tv_time, "最迟" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + ")" + "后过期")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time,"支付过期")
                                        }
                                    }
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time, "支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        // Avatar and username for the left slot are filled in for both payment
                        // branches.
                        helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 on the left registers tv_set_coverc and tv_set_prisec for isoneself
                    // 2 and loads a cover into iv_livec when one exists.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_live, true)
                            //设置上传直播相片按钮点击监听（封面 ，奖品）
                            helper.addOnClickListener(R.id.tv_set_coverc)
                            // These two buttons are the only child clicks a status 4 left slot
                            // adds.
                            helper.addOnClickListener(R.id.tv_set_prisec)
                        } else {
                            helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkRed))
                            helper.setVisible(R.id.layout_cooperated, true)
                        }
                        // The avatar loads before the cover check, so civ_teacherHeader is filled
                        // whether a cover or the name view is shown.
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[0] as BunkPlaneInfoBean).image != ""){
                            // A non-empty image loads into iv_livec with a CornerTransform built
                            // from 8 dp in pixels.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            activity.let {
                                GlideApp.with(activity).load(""
                                            +(item.bunkPlaneList[0] as BunkPlaneInfoBean).image)
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_livec))
                            }
                            // The name moves to tv_nameb when a cover exists. The right slot uses
                            // tv_nameb2.
                            helper.setVisible(R.id.tv_introductionNameb,false)
                            helper.setVisible(R.id.tv_nameb,true)
                            helper.setText(R.id.tv_nameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                        }else{
                            helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                        }
                    }
                    // Status 5 on the left is green or gray by isoneself and labels tv_check_price
                    // 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        helper.setText(R.id.tv_check_price, "合作失败")
                    }
                    // Status 6 on the left has the same colors and label as status 5 in this
                    // layout.
                    6 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        helper.setText(R.id.tv_check_price, "合作失败")
                    }
                }

                // The right slot of type 3 reads entry 1 and writes layout_right_l, textc3 and the
                // ids ending in 2.
                when((item.bunkPlaneList[1] as BunkPlaneInfoBean).status) {
                    // A free right slot shows gray layout_right_l and textc3, hides iv_checkc2 and
                    // shows the price in tv_price_right_c.
                    1 -> {
                        helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_checkc2, false)
                        helper.setVisible(R.id.tv_price_right_c, true)
                        helper.setText(R.id.tv_price_right_c, (item.bunkPlaneList[1] as BunkPlaneInfoBean).price.toString() + "/天")
                        if (type == 1) {
                            helper.addOnClickListener(R.id.tv_price_right_c)
                        }
                    }
                    // Status 2 on the right is green or blue by isoneself, with tv_check_price2
                    // visible and the right avatar and name filled.
                    2 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkBlue))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        helper.setText(R.id.tv_introductionNameb2, (item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                    }
                    // Status 3 on the right shows layout_wait_pay2 with tv_payc2 for isoneself 2,
                    // or layout_pay2 and iv_lock2 otherwise.
                    3 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkGreen))
                            // Only layout_wait_pay2 is made visible for the right waiting slot. No
                            // separate wait label is set in this layout.
                            helper.setVisible(R.id.layout_wait_pay2, true)
                            helper.setText(R.id.tv_payc2, "支付费用¥" + (item.bunkPlaneList[1] as BunkPlaneInfoBean).payfee)
                            helper.addOnClickListener(R.id.tv_payc2)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                // Same arithmetic as the other slots. A paytime already in the
                                // past gives a negative difference and takes the immediate-expiry
                                // branch instead.
                                var timeMills = ((item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis()
                                var timer: CountDownTimer? = null
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(R.id.tv_time_pay2, "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time_pay2,"支付过期")
                                        }
                                    }
                                // A second timer on the same holder is possible here, one for each
                                // slot in status 3.
                                keep(helper, timer)
                            } else {
                                helper.setText(R.id.tv_time_pay2,"支付过期")
                            }
                        } else {
                            // The orange right branch shows layout_pay2 and iv_lock2 and counts
                            // down in tv_time2.
                            helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay2, true)
                            helper.setVisible(R.id.iv_lock2, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                var timeMills = (item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // The right orange countdown uses the same 最迟 wording
                                            // as the left one in this layout.
                                            helper.setText(R.id.tv_time2, "最迟" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + ")" + "后过期")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time2,"支付过期")
                                        }
                                    }
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time2, "支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        // The right slot's avatar and name fill civ_teacherHeader2 and
                        // tv_introductionNameb2.
                        helper.setText(R.id.tv_introductionNameb2, (item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 on the right registers tv_set_coverc2 and tv_set_prisec2 for
                    // isoneself 2 and otherwise shows layout_cooperated2.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_live2, true)
                            //设置上传直播相片按钮点击监听（封面 ，奖品）
                            helper.addOnClickListener(R.id.tv_set_coverc2)
                            // As on the left, the upload buttons are registered only on the green
                            // path.
                            helper.addOnClickListener(R.id.tv_set_prisec2)
                        } else {
                            helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkRed))
                            helper.setVisible(R.id.layout_cooperated2, true)
                        }
                        // The right avatar loads before the cover check.
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[1] as BunkPlaneInfoBean).image != ""){
                            // A non-empty right image loads into iv_livec2 through the 8 dp corner
                            // transformation.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            activity.let {
                                GlideApp.with(activity).load(""
                                            +(item.bunkPlaneList[1] as BunkPlaneInfoBean).image)
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_livec2))
                            }
                            // The right name moves from tv_introductionNameb2 to tv_nameb2 when a
                            // cover is shown.
                            helper.setVisible(R.id.tv_introductionNameb2,false)
                            helper.setVisible(R.id.tv_nameb2,true)
                            helper.setText(R.id.tv_nameb2,(item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                        }else{
                            helper.setText(R.id.tv_introductionNameb2,(item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                        }
                    }
                    // Status 5 on the right is green or gray and labels tv_check_price2 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        helper.setText(R.id.tv_check_price2, "合作失败")
                    }
                    6 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        helper.setText(R.id.tv_check_price2, "合作失败")
                    }
                }
            }
            // Type 4 is a square three-slot row. Here r_layout is read as a LinearLayout, so the
            // layout must declare it as one. Entry 0 fills layout_l_left, entry 1 layout_r_top and
            // entry 2 layout_r_bottom.
            4 -> {
                //动态设置宽高
                val rLayout = helper.getView<LinearLayout>(R.id.r_layout)
                //动态设置宽高
                val mWidth = DisplayManager.getScreenWidth()!!- DisplayManager.dip2px(24F)
                // The height equals the width, as in types 1 and 3, although the row holds three
                // slots.
                val mHeight = mWidth
                var params: LinearLayout.LayoutParams =
                    rLayout.layoutParams as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout.layoutParams = params

                // Three num labels are set before any status check. Reading index 2 here means a
                // list shorter than three entries throws before any slot is styled.
                helper.setText(R.id.tv_num, (item.bunkPlaneList[0] as BunkPlaneInfoBean).num)
                helper.setText(R.id.tv_num2, (item.bunkPlaneList[1] as BunkPlaneInfoBean).num)
                helper.setText(R.id.tv_num3, (item.bunkPlaneList[2] as BunkPlaneInfoBean).num)
                if (type == 1) {
                    // All three slots must be free for r_check to show in selection mode. One
                    // taken slot hides it for the whole row.
                    if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).status == 1 &&(item.bunkPlaneList[1] as BunkPlaneInfoBean).status==1 && (item.bunkPlaneList[2] as BunkPlaneInfoBean).status==1) {
                        helper.setVisible(R.id.r_check, true)
                        helper.addOnClickListener(R.id.r_check)
                    } else {
                        helper.setVisible(R.id.r_check, false)
                    }
                } else {
                    helper.setVisible(R.id.r_check, false)
                }
                // The left slot of type 4 writes layout_l_left, textd and the unsuffixed shared
                // ids.
                when((item.bunkPlaneList[0] as BunkPlaneInfoBean).status){
                    // A free left slot shows gray layout_l_left and textd, hides iv_checkd and
                    // shows the price in tv_price_left_d.
                    1 -> {
                        helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_checkd, false)
                        helper.setVisible(R.id.tv_price_left_d, true)
                        helper.setText(R.id.tv_price_left_d, (item.bunkPlaneList[0] as BunkPlaneInfoBean).price.toString() + "/天")
                        if (type == 1) {
                            helper.addOnClickListener(R.id.tv_price_left_d)
                        }
                    }
                    // Status 2 on the left is green or blue by isoneself, showing tv_check_price
                    // with the left avatar and name.
                    2 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkBlue))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        helper.setText(R.id.tv_introductionNameb, (item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                    }
                    // Status 3 on the left uses layout_wait_pay and tv_payd for isoneself 2, or
                    // layout_pay, iv_lock and tv_time otherwise.
                    3 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_pay, true)
                            helper.setText(R.id.tv_payd, "支付费用¥" + (item.bunkPlaneList[0] as BunkPlaneInfoBean).payfee)
                            // tv_payd gives the adapter's callback a distinct id for a left-slot
                            // payment tap in this layout.
                            helper.addOnClickListener(R.id.tv_payd)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                // For example, paytime 3600 at a clock of 3540000 ms leaves 60000
                                // ms, sixty ticks of tv_time_pay before onFinish.
                                var timeMills = ((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis()
                                var timer: CountDownTimer? = null
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(R.id.tv_time_pay, "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time_pay,"支付过期")
                                        }
                                    }
                                // The kept timer is cancelled on the holder's next convert, before
                                // the new row's timers are created.
                                keep(helper, timer)
                            } else {
                                helper.setText(R.id.tv_time_pay,"支付过期")
                            }
                        } else {
                            // The orange left branch brings back layout_pay and iv_lock, both
                            // hidden by the reset at the top of convert.
                            helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay, true)
                            helper.setVisible(R.id.iv_lock, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                var timeMills = (item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // The left orange countdown wraps the formatted time
                                            // in parentheses.
                                            helper.setText(R.id.tv_time, "(" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "后过期)" )
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time,"支付过期")
                                        }
                                    }
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time, "支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        // Avatar and name for the left slot are set in both payment branches.
                        helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 on the left registers tv_set_coverd and tv_set_prised for isoneself
                    // 2 and loads a cover into iv_lived.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_live, true)
                            //设置上传直播相片按钮点击监听（封面 ，奖品）
                            helper.addOnClickListener(R.id.tv_set_coverd)
                            // These registrations are repeated on every bind, because convert
                            // cleared the holder's listeners at its start.
                            helper.addOnClickListener(R.id.tv_set_prised)
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkRed))
                            helper.setVisible(R.id.layout_cooperated, true)
                        }
                        // The left avatar loads into civ_teacherHeader before the cover decision.
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[0] as BunkPlaneInfoBean).image != ""){
                            // A non-empty image loads into iv_lived with the corner transformation
                            // built from 8 dp.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            activity.let {
                                GlideApp.with(activity).load(""
                                            +(item.bunkPlaneList[0] as BunkPlaneInfoBean).image)
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_lived))
                            }
                            // The name switches to tv_nameb when a cover exists. The top and
                            // bottom slots use tv_nameb2 and tv_nameb3.
                            helper.setVisible(R.id.tv_introductionNameb,false)
                            helper.setVisible(R.id.tv_nameb,true)
                            helper.setText(R.id.tv_nameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                        }else{
                            helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                        }
                    }
                    // Status 5 on the left is green or gray and labels tv_check_price 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        helper.setText(R.id.tv_check_price, "合作失败")
                    }
                    6 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        helper.setText(R.id.tv_check_price, "合作失败")
                    }
                }

                // The top slot reads entry 1 and writes layout_r_top, textd3 and the ids ending in
                // 2.
                when((item.bunkPlaneList[1] as BunkPlaneInfoBean).status) {
                    1 -> {
                        // A free top slot shows gray layout_r_top and textd3, hides iv_checkd2 and
                        // puts the price in tv_price_top_d.
                        helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_checkd2, false)
                        helper.setVisible(R.id.tv_price_top_d, true)
                        helper.setText(R.id.tv_price_top_d, (item.bunkPlaneList[1] as BunkPlaneInfoBean).price.toString() + "/天")
                        if (type == 1) {
                            helper.addOnClickListener(R.id.tv_price_top_d)
                        }
                    }
                    // Status 2 on the top slot is green or blue by isoneself, filling
                    // civ_teacherHeader2 and tv_introductionNameb2.
                    2 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkBlue))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        helper.setText(R.id.tv_introductionNameb2, (item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                    }
                    // Status 3 on the top slot uses layout_wait_pay2 and tv_payd2, or layout_pay2,
                    // iv_lock2 and tv_time2 for other isoneself values.
                    3 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkGreen))
                            // The top slot's waiting path shows the unsuffixed tv_wait_pay label
                            // together with layout_wait_pay2. The bottom slot shows tv_wait_pay2.
                            helper.setVisible(R.id.tv_wait_pay, true)
                            helper.setVisible(R.id.layout_wait_pay2, true)
                            helper.setText(R.id.tv_payd2, "支付费用¥" + (item.bunkPlaneList[1] as BunkPlaneInfoBean).payfee)
                            // tv_payd2 identifies a payment tap on the top slot.
                            helper.addOnClickListener(R.id.tv_payd2)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                // The remaining time feeds a timer that writes tv_time_pay2 once
                                // per second until it runs out.
                                var timeMills = ((item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis()
                                var timer: CountDownTimer? = null
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(R.id.tv_time_pay2, "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time_pay2,"支付过期")
                                        }
                                    }
                                // A row of this type can hold up to three kept timers, and all of
                                // them are cancelled together on the next bind.
                                keep(helper, timer)
                            } else {
                                helper.setText(R.id.tv_time_pay2,"支付过期")
                            }
                        } else {
                            // The orange top branch shows layout_pay2 and iv_lock2.
                            helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay2, true)
                            helper.setVisible(R.id.iv_lock2, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                var timeMills = (item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // The top slot's orange countdown has the time
                                            // followed by the suffix and a closing parenthesis.
                                            helper.setText(R.id.tv_time2, TimeTools.formatTimeMillsPlane(millisUntilFinished) + "后过期)")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time2,"支付过期")
                                        }
                                    }
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time2, "支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        // The top slot's avatar and name go to civ_teacherHeader2 and
                        // tv_introductionNameb2.
                        helper.setText(R.id.tv_introductionNameb2, (item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 on the top slot registers tv_set_coverd2 and tv_set_prised2 for
                    // isoneself 2 and otherwise shows layout_cooperated2.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_live2, true)
                            //设置上传直播相片按钮点击监听（封面 ，奖品）
                            helper.addOnClickListener(R.id.tv_set_coverd2)
                            // The second pair of upload ids lets the child-click callback tell the
                            // top slot from the left and bottom ones.
                            helper.addOnClickListener(R.id.tv_set_prised2)
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkRed))
                            helper.setVisible(R.id.layout_cooperated2, true)
                        }
                        // The top avatar loads before the cover check.
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[1] as BunkPlaneInfoBean).image != ""){
                            // A non-empty top image loads into iv_lived2 with the 8 dp corner
                            // transformation.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            activity.let {
                                GlideApp.with(activity).load(""
                                            +(item.bunkPlaneList[1] as BunkPlaneInfoBean).image)
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_lived2))
                            }
                            // With a cover, the top name moves to tv_nameb2.
                            helper.setVisible(R.id.tv_introductionNameb2,false)
                            helper.setVisible(R.id.tv_nameb2,true)
                            helper.setText(R.id.tv_nameb2,(item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                        }else{
                            helper.setText(R.id.tv_introductionNameb2,(item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                        }
                    }
                    // Status 5 on the top slot is green or gray and labels tv_check_price2 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        helper.setText(R.id.tv_check_price2, "合作失败")
                    }
                    6 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        helper.setText(R.id.tv_check_price2, "合作失败")
                    }
                }

                // The bottom slot reads entry 2 and writes layout_r_bottom, textd4 and the ids
                // ending in 3 (tv_check_price3, civ_teacherHeader3, tv_time_pay3, tv_time3,
                // layout_pay3, iv_lock3).
                when((item.bunkPlaneList[2] as BunkPlaneInfoBean).status) {
                    // A free bottom slot shows gray layout_r_bottom and textd4, hides iv_checkd3
                    // and shows the price in tv_price_bottom_d.
                    1 -> {
                        helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_checkd3, false)
                        helper.setVisible(R.id.tv_price_bottom_d, true)
                        helper.setText(R.id.tv_price_bottom_d, (item.bunkPlaneList[2] as BunkPlaneInfoBean).price.toString() + "/天")
                        if (type == 1) {
                            helper.addOnClickListener(R.id.tv_price_bottom_d)
                        }
                    }
                    // Status 2 on the bottom slot is green or blue by isoneself, filling the views
                    // ending in 3.
                    2 -> {
                        if ((item.bunkPlaneList[2] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkBlue))
                        }
                        helper.setVisible(R.id.tv_check_price3, true)
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[2] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader3))
                        helper.setText(R.id.tv_introductionNameb3, (item.bunkPlaneList[2] as BunkPlaneInfoBean).username)
                    }
                    // Status 3 on the bottom slot uses layout_wait_pay3 and tv_payd3, or
                    // layout_pay3, iv_lock3 and tv_time3.
                    3 -> {
                        if ((item.bunkPlaneList[2] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkGreen))
                            // This path shows tv_wait_pay2 with layout_wait_pay3, one label index
                            // behind the slot's other ids.
                            helper.setVisible(R.id.tv_wait_pay2, true)
                            helper.setVisible(R.id.layout_wait_pay3, true)
                            helper.setText(R.id.tv_payd3, "支付费用¥" + (item.bunkPlaneList[2] as BunkPlaneInfoBean).payfee)
                            // tv_payd3 identifies a payment tap on the bottom slot.
                            helper.addOnClickListener(R.id.tv_payd3)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[2] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                // The bottom slot's remaining time is worked out the same way, and
                                // its countdown writes tv_time_pay3.
                                var timeMills = ((item.bunkPlaneList[2] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis()
                                var timer: CountDownTimer? = null
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(R.id.tv_time_pay3, "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time_pay3,"支付过期")
                                        }
                                    }
                                // With all three slots in status 3, this holder keeps three
                                // running timers, each writing its own view.
                                keep(helper, timer)
                            } else {
                                helper.setText(R.id.tv_time_pay3,"支付过期")
                            }
                        } else {
                            // The orange bottom branch shows layout_pay3 and iv_lock3, both part
                            // of the reset list.
                            helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay3, true)
                            helper.setVisible(R.id.iv_lock3, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[2] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                var timeMills = (item.bunkPlaneList[2] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // The bottom slot's orange text is the time, a closing
                                            // parenthesis, then the suffix.
                                            helper.setText(R.id.tv_time3, TimeTools.formatTimeMillsPlane(millisUntilFinished) + ")" + "后过期")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time3,"支付过期")
                                        }
                                    }
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time3, "支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[2] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader3))
                        // The bottom slot's avatar and name go to civ_teacherHeader3 and
                        // tv_introductionNameb3.
                        helper.setText(R.id.tv_introductionNameb3, (item.bunkPlaneList[2] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 on the bottom slot registers tv_set_coverd3 and tv_set_prised3 for
                    // isoneself 2 and otherwise shows layout_cooperated3.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[2] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_live3, true)
                            //设置上传直播相片按钮点击监听（封面 ，奖品）
                            helper.addOnClickListener(R.id.tv_set_coverd3)
                            // The third pair of upload ids completes the set, so each slot of the
                            // row has its own cover and prize targets.
                            helper.addOnClickListener(R.id.tv_set_prised3)
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkRed))
                            helper.setVisible(R.id.layout_cooperated3, true)
                        }
                        // The bottom avatar loads before the cover check.
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[2] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader3))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[2] as BunkPlaneInfoBean).image != ""){
                            // A non-empty bottom image loads into iv_lived3 through the 8 dp
                            // corner transformation.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            activity.let {
                                GlideApp.with(activity).load(""
                                            +(item.bunkPlaneList[2] as BunkPlaneInfoBean).image)
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_lived3))
                            }
                            // With a cover, the bottom name moves to tv_nameb3.
                            helper.setVisible(R.id.tv_introductionNameb3,false)
                            helper.setVisible(R.id.tv_nameb3,true)
                            helper.setText(R.id.tv_nameb3,(item.bunkPlaneList[2] as BunkPlaneInfoBean).username)
                        }else{
                            helper.setText(R.id.tv_introductionNameb3,(item.bunkPlaneList[2] as BunkPlaneInfoBean).username)
                        }
                    }
                    // Status 5 on the bottom slot is green or gray and labels tv_check_price3
                    // 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[2] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price3, true)
                        helper.setText(R.id.tv_check_price3, "合作失败")
                    }
                    6 -> {
                        if ((item.bunkPlaneList[2] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price3, true)
                        helper.setText(R.id.tv_check_price3, "合作失败")
                    }
                }
            }
            // Type 5 is a square three-slot row with r_layout read as a LinearLayout. Entry 0
            // fills layout_l_top, entry 1 layout_l_bottom and entry 2 layout_r_right.
            5 -> {
                //动态设置宽高
                val rLayout = helper.getView<LinearLayout>(R.id.r_layout)
                //动态设置宽高
                val mWidth = DisplayManager.getScreenWidth()!!- DisplayManager.dip2px(24F)
                // Square sizing again. With a 1008 px width, the three slots share a 1008 by 1008
                // area.
                val mHeight = mWidth
                var params: LinearLayout.LayoutParams =
                    rLayout.layoutParams as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout.layoutParams = params

                // All three num labels are written up front, so a list with fewer than three
                // entries throws here.
                helper.setText(R.id.tv_num, (item.bunkPlaneList[0] as BunkPlaneInfoBean).num)
                helper.setText(R.id.tv_num2, (item.bunkPlaneList[1] as BunkPlaneInfoBean).num)
                helper.setText(R.id.tv_num3, (item.bunkPlaneList[2] as BunkPlaneInfoBean).num)
                if (type == 1) {
                    // r_check shows only when type is 1 and all three slots are in status 1.
                    if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).status == 1 && (item.bunkPlaneList[1] as BunkPlaneInfoBean).status==1 && (item.bunkPlaneList[2] as BunkPlaneInfoBean).status==1) {
                        helper.setVisible(R.id.r_check, true)
                        helper.addOnClickListener(R.id.r_check)
                    } else {
                        helper.setVisible(R.id.r_check, false)
                    }
                } else {
                    helper.setVisible(R.id.r_check, false)
                }
                // The top-left slot writes layout_l_top, texte and the unsuffixed shared ids.
                when((item.bunkPlaneList[0] as BunkPlaneInfoBean).status){
                    // A free top-left slot shows gray layout_l_top and texte, hides iv_checke and
                    // shows the price in tv_price_top_e.
                    1 -> {
                        helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_checke, false)
                        helper.setVisible(R.id.tv_price_top_e, true)
                        helper.setText(R.id.tv_price_top_e, (item.bunkPlaneList[0] as BunkPlaneInfoBean).price.toString() + "/天")
                        if (type == 1) {
                            helper.addOnClickListener(R.id.tv_price_top_e)
                        }
                    }
                    // Status 2 on the top-left slot is green or blue by isoneself, with the
                    // unsuffixed avatar and name views.
                    2 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkBlue))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        helper.setText(R.id.tv_introductionNameb, (item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                    }
                    // Status 3 on the top-left slot uses tv_paye for isoneself 2, or layout_pay,
                    // iv_lock and tv_time otherwise.
                    3 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkGreen))
                            // tv_wait_pay is shown here with layout_wait_pay for the first slot.
                            helper.setVisible(R.id.tv_wait_pay, true)
                            helper.setVisible(R.id.layout_wait_pay, true)
                            helper.setText(R.id.tv_paye, "支付费用¥" + (item.bunkPlaneList[0] as BunkPlaneInfoBean).payfee)
                            helper.addOnClickListener(R.id.tv_paye)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                // For example, paytime 500 at a clock of 440000 ms leaves 60000
                                // ms, a one-minute countdown in tv_time_pay.
                                var timeMills = ((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis()
                                var timer: CountDownTimer? = null
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(R.id.tv_time_pay, "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time_pay,"支付过期")
                                        }
                                    }
                                // The timer is kept on the holder so that rebinding it cancels the
                                // countdown first.
                                keep(helper, timer)
                            }else{
                                helper.setText(R.id.tv_time_pay,"支付过期")
                            }
                        } else {
                            // The orange top-left branch restores layout_pay and iv_lock.
                            helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay, true)
                            helper.setVisible(R.id.iv_lock, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                var timeMills = (item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // The orange top-left countdown is wrapped in
                                            // parentheses.
                                            helper.setText(R.id.tv_time, "(" + TimeTools.formatTimeMillsPlane(millisUntilFinished)  + "后过期)")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time,"支付过期")
                                        }
                                    }
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time,"支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        // Avatar and name for the first slot are set in both payment branches.
                        helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 on the top-left slot registers tv_set_covere and tv_set_prisee for
                    // isoneself 2 and loads any cover into iv_livee.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_live, true)
                            //设置上传直播相片按钮点击监听（封面 ，奖品）
                            helper.addOnClickListener(R.id.tv_set_covere)
                            // Registered only on the green path. Other isoneself values show
                            // layout_cooperated instead.
                            helper.addOnClickListener(R.id.tv_set_prisee)
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkRed))
                            helper.setVisible(R.id.layout_cooperated, true)
                        }
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[0] as BunkPlaneInfoBean).image != ""){
                            // A non-empty image loads into iv_livee with the corner transformation
                            // built from 8 dp.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            activity.let {
                                GlideApp.with(activity).load(""
                                            +(item.bunkPlaneList[0] as BunkPlaneInfoBean).image)
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_livee))
                            }
                            // With a cover, the name moves to tv_nameb.
                            helper.setVisible(R.id.tv_introductionNameb,false)
                            helper.setVisible(R.id.tv_nameb,true)
                            helper.setText(R.id.tv_nameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                        }else{
                            helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                        }
                    }
                    // Status 5 on the top-left slot is green or gray and labels tv_check_price
                    // 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        helper.setText(R.id.tv_check_price, "合作失败")
                    }
                    6 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        helper.setText(R.id.tv_check_price, "合作失败")
                    }
                }

                // The bottom-left slot reads entry 1 and writes layout_l_bottom, texte2 and the
                // ids ending in 2.
                when((item.bunkPlaneList[1] as BunkPlaneInfoBean).status) {
                    // A free bottom-left slot shows gray layout_l_bottom and texte2, hides
                    // iv_checke2 and shows the price in tv_price_bottom_e.
                    1 -> {
                        helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_checke2, false)
                        helper.setVisible(R.id.tv_price_bottom_e, true)
                        helper.setText(R.id.tv_price_bottom_e, (item.bunkPlaneList[1] as BunkPlaneInfoBean).price.toString() + "/天")
                        if (type == 1) {
                            helper.addOnClickListener(R.id.tv_price_bottom_e)
                        }
                    }
                    // Status 2 on the bottom-left slot is green or blue, filling
                    // civ_teacherHeader2 and tv_introductionNameb2.
                    2 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkBlue))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        helper.setText(R.id.tv_introductionNameb2, (item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                    }
                    // Status 3 on the bottom-left slot uses tv_paye2 for isoneself 2, or
                    // layout_pay2, iv_lock2 and tv_time2 otherwise.
                    3 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkGreen))
                            // tv_wait_pay2 and layout_wait_pay2 are shown together for the second
                            // slot.
                            helper.setVisible(R.id.tv_wait_pay2, true)
                            helper.setVisible(R.id.layout_wait_pay2, true)
                            helper.setText(R.id.tv_paye2, "支付费用¥" + (item.bunkPlaneList[1] as BunkPlaneInfoBean).payfee)
                            helper.addOnClickListener(R.id.tv_paye2)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                // The countdown for the second slot writes tv_time_pay2 each
                                // second.
                                var timeMills = ((item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis()
                                var timer: CountDownTimer? = null
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(R.id.tv_time_pay2, "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time_pay2,"支付过期")
                                        }
                                    }
                                // Kept with any other timers of this row in the one tag list.
                                keep(helper, timer)
                            }else{
                                helper.setText(R.id.tv_time_pay2,"支付过期")
                            }
                        } else {
                            // The orange bottom-left branch restores layout_pay2 and iv_lock2.
                            helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay2, true)
                            helper.setVisible(R.id.iv_lock2, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                var timeMills = (item.bunkPlaneList[1] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // The orange bottom-left countdown has the time
                                            // followed by the suffix, without parentheses.
                                            helper.setText(R.id.tv_time2, TimeTools.formatTimeMillsPlane(millisUntilFinished)  + "后过期")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time2,"支付过期")
                                        }
                                    }
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time2,"支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        helper.setText(R.id.tv_introductionNameb2, (item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 on the bottom-left slot registers tv_set_covere2 and tv_set_prisee2
                    // for isoneself 2 and otherwise shows layout_cooperated2.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_live2, true)
                            //设置上传直播相片按钮点击监听（封面 ，奖品）
                            helper.addOnClickListener(R.id.tv_set_covere2)
                            // Distinct ids let the child-click callback tell this slot's upload
                            // taps from the other two slots'.
                            helper.addOnClickListener(R.id.tv_set_prisee2)
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkRed))
                            helper.setVisible(R.id.layout_cooperated2, true)
                        }
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[1] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader2))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[1] as BunkPlaneInfoBean).image != ""){
                            // A non-empty image loads into iv_livee2 through the 8 dp corner
                            // transformation.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            activity.let {
                                GlideApp.with(activity).load(""
                                            +(item.bunkPlaneList[1] as BunkPlaneInfoBean).image)
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_livee2))
                            }
                            // With a cover, the name moves to tv_nameb2.
                            helper.setVisible(R.id.tv_introductionNameb2,false)
                            helper.setVisible(R.id.tv_nameb2,true)
                            helper.setText(R.id.tv_nameb2,(item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                        }else{
                            helper.setText(R.id.tv_introductionNameb2,(item.bunkPlaneList[1] as BunkPlaneInfoBean).username)
                        }
                    }
                    // Status 5 on the bottom-left slot is green or gray and labels tv_check_price2
                    // 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        helper.setText(R.id.tv_check_price2, "合作失败")
                    }
                    6 -> {
                        if ((item.bunkPlaneList[1] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price2, true)
                        helper.setText(R.id.tv_check_price2, "合作失败")
                    }
                }

                // The right slot reads entry 2 and writes layout_r_right, texte5 and the ids
                // ending in 3.
                when((item.bunkPlaneList[2] as BunkPlaneInfoBean).status) {
                    // A free right slot shows gray layout_r_right and texte5, hides iv_checke3 and
                    // shows the price in tv_price_right_e.
                    1 -> {
                        helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_checke3, false)
                        helper.setVisible(R.id.tv_price_right_e, true)
                        helper.setText(R.id.tv_price_right_e, (item.bunkPlaneList[2] as BunkPlaneInfoBean).price.toString() + "/天")
                        if (type == 1) {
                            helper.addOnClickListener(R.id.tv_price_right_e)
                        }
                    }
                    // Status 2 on the right slot is green or blue, filling civ_teacherHeader3 and
                    // tv_introductionNameb3.
                    2 -> {
                        if ((item.bunkPlaneList[2] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkBlue))
                        }
                        helper.setVisible(R.id.tv_check_price3, true)
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[2] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader3))
                        helper.setText(R.id.tv_introductionNameb3, (item.bunkPlaneList[2] as BunkPlaneInfoBean).username)
                    }
                    // Status 3 on the right slot uses tv_paye3 for isoneself 2, or layout_pay3,
                    // iv_lock3 and tv_time3 otherwise.
                    3 -> {
                        if ((item.bunkPlaneList[2] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkGreen))
                            // Only layout_wait_pay3 is shown for this slot's waiting state. No
                            // separate wait label is set.
                            helper.setVisible(R.id.layout_wait_pay3, true)
                            helper.setText(R.id.tv_paye3, "支付费用¥" + (item.bunkPlaneList[2] as BunkPlaneInfoBean).payfee)
                            helper.addOnClickListener(R.id.tv_paye3)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[2] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                // The countdown for the third slot writes tv_time_pay3.
                                var timeMills = ((item.bunkPlaneList[2] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis()
                                var timer: CountDownTimer? = null
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(R.id.tv_time_pay3, "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time_pay3,"支付过期")
                                        }
                                    }
                                // With three status 3 slots, this is the third timer kept on the
                                // holder.
                                keep(helper, timer)
                            }else{
                                helper.setText(R.id.tv_time_pay3,"支付过期")
                            }
                        } else {
                            // The orange right branch restores layout_pay3 and iv_lock3.
                            helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay3, true)
                            helper.setVisible(R.id.iv_lock3, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[2] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                var timeMills = (item.bunkPlaneList[2] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // The orange right countdown has the time followed by
                                            // the suffix, without parentheses.
                                            helper.setText(R.id.tv_time3, TimeTools.formatTimeMillsPlane(millisUntilFinished) + "后过期")
                                        }

                                        override fun onFinish() {
                                            helper.setText(R.id.tv_time3,"支付过期")
                                        }
                                    }
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time3,"支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load("" + (item.bunkPlaneList[2] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader3))
                        helper.setText(R.id.tv_introductionNameb3, (item.bunkPlaneList[2] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 on the right slot registers tv_set_covere3 and tv_set_prisee3 for
                    // isoneself 2 and otherwise shows layout_cooperated3.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[2] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_live3, true)
                            //设置上传直播相片按钮点击监听（封面 ，奖品）
                            helper.addOnClickListener(R.id.tv_set_covere3)
                            // The third pair of upload ids belongs to the right slot.
                            helper.addOnClickListener(R.id.tv_set_prisee3)
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkRed))
                            helper.setVisible(R.id.layout_cooperated3, true)
                        }
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[2] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader3))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[2] as BunkPlaneInfoBean).image != ""){
                            // A non-empty image loads into iv_livee3 with the corner
                            // transformation built from 8 dp.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            activity.let {
                                GlideApp.with(activity).load(""
                                            +(item.bunkPlaneList[2] as BunkPlaneInfoBean).image)
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_livee3))
                            }
                            // With a cover, the name moves to tv_nameb3.
                            helper.setVisible(R.id.tv_introductionNameb3,false)
                            helper.setVisible(R.id.tv_nameb3,true)
                            helper.setText(R.id.tv_nameb3,(item.bunkPlaneList[2] as BunkPlaneInfoBean).username)
                        }else{
                            helper.setText(R.id.tv_introductionNameb3,(item.bunkPlaneList[2] as BunkPlaneInfoBean).username)
                        }
                    }
                    // Status 5 on the right slot is green or gray and labels tv_check_price3 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[2] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price3, true)
                        helper.setText(R.id.tv_check_price3, "合作失败")
                    }
                    6 -> {
                        if ((item.bunkPlaneList[2] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price3, true)
                        helper.setText(R.id.tv_check_price3, "合作失败")
                    }
                }
            }
            // Type 6 is a one-slot row a third as tall as it is wide. Its own ids end in f, with
            // r_layoutf as both the resized view and the background target.
            6 -> {
                //动态设置宽高
                val rLayout = helper.getView<RelativeLayout>(R.id.r_layoutf)
                //动态设置宽高
                val mWidth = DisplayManager.getScreenWidth()!!- DisplayManager.dip2px(24F)
                // Integer division by three. For example, a 1008 px width gives a 336 px height,
                // and 1000 would give 333.
                val mHeight = mWidth/3
                var params: LinearLayout.LayoutParams =
                    rLayout.layoutParams as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout.layoutParams = params

                // The slot's num shows for every status, as in type 1.
                helper.setText(R.id.tv_num, (item.bunkPlaneList[0] as BunkPlaneInfoBean).num)
                // r_check needs type 1 and a free slot. Every other case hides it.
                if (type == 1) {
                    //判断是否为可选状态
                    if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).status == 1) {
                        helper.setVisible(R.id.r_check, true)
                        helper.addOnClickListener(R.id.r_check)
                    } else {
                        helper.setVisible(R.id.r_check, false)
                    }

                } else {
                    helper.setVisible(R.id.r_check, false)
                }
                // The status codes match type 1, but this layout uses r_layoutf, textf and the ids
                // ending in f.
                when((item.bunkPlaneList[0] as BunkPlaneInfoBean).status){
                    // A free slot shows gray r_layoutf and textf, hides iv_checkf and shows the
                    // price in tv_price_f.
                    1 -> {
                        helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_gray8)
                        helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkGray))
                        helper.setVisible(R.id.iv_checkf, false)
                        helper.setVisible(R.id.tv_price_f, true)
                        helper.setText(
                            R.id.tv_price_f,
                            (item.bunkPlaneList[0] as BunkPlaneInfoBean).price.toString() + "/天"
                        )
                        if (type == 1) {
                            helper.addOnClickListener(R.id.tv_price_f)
                        }
                    }
                    // Status 2 is green or blue by isoneself, with tv_check_price visible and the
                    // avatar and name filled.
                    2 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_blue8)
                            helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkBlue))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        GlideApp.with(activity).load(
                            ""
                                    +(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar
                        )
                            .into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        helper.setText(
                            R.id.tv_introductionNameb,
                            (item.bunkPlaneList[0] as BunkPlaneInfoBean).username
                        )
                    }
                    // Status 3 uses layout_wait_pay and tv_payf for isoneself 2, or layout_pay,
                    // iv_lock and tv_time otherwise.
                    3 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkGreen))
                            helper.setVisible(R.id.layout_wait_pay, true)
                            helper.setText(
                                R.id.tv_payf,
                                "支付费用¥" + (item.bunkPlaneList[0] as BunkPlaneInfoBean).payfee
                            )
                            helper.addOnClickListener(R.id.tv_payf)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                // The timer length is the deadline in milliseconds minus the
                                // current clock, and it writes tv_time_pay every 1000 ms.
                                var timeMills = ((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis()
                                var timer: CountDownTimer? = null
                                timer =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            helper.setText(
                                                R.id.tv_time_pay,
                                                "等待支付" + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "。"
                                            )
                                        }

                                        override fun onFinish() {
                                            helper.setText(
                                                R.id.tv_time_pay,
                                                "支付过期"
                                            )
                                        }
                                    }
                                // The kept timer is cancelled by this holder's next convert.
                                keep(helper, timer)
                            } else {
                                helper.setText(R.id.tv_time_pay, "支付过期")
                            }
                        } else {
                            // The orange branch restores layout_pay and iv_lock.
                            helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_orange8)
                            helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkOrange))
                            helper.setVisible(R.id.layout_pay, true)
                            helper.setVisible(R.id.iv_lock, true)
                            //判断是否是在倒计时之内
                            if (((item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime)*1000 - System.currentTimeMillis() > 0) {
                                var timeMills = (item.bunkPlaneList[0] as BunkPlaneInfoBean).paytime*1000 - System.currentTimeMillis()
                                var timers: CountDownTimer? = null
                                timers =
                                    object : CountDownTimer(timeMills, 1000L) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // This layout's orange countdown text is wrapped in
                                            // quotation marks, around the formatted time.
                                            helper.setText(
                                                R.id.tv_time,
                                                "“最迟 " + TimeTools.formatTimeMillsPlane(millisUntilFinished) + "后支付解锁”"
                                            )
                                        }

                                        override fun onFinish() {
                                            helper.setText(
                                                R.id.tv_time,
                                                "支付过期"
                                            )
                                        }
                                    }
                                keep(helper, timers)
                            } else {
                                helper.setText(R.id.tv_time, "支付过期")
                            }
                        }
                        //显示头像和昵称
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                    }
                    // Status 4 here registers no cover or prize buttons and shows no
                    // layout_wait_live. With isoneself 2 it only turns green and keeps the lock
                    // and waiting block hidden. Other values turn red and show layout_cooperated.
                    4 -> {
                        //显示伙伴头像和昵称
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            //隐藏锁  标题
                            helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkGreen))
                            // Both views were already made invisible by the reset at the top of
                            // convert, so this path leaves them hidden.
                            helper.setVisible(R.id.iv_lock, false)
                            helper.setVisible(R.id.layout_wait_pay, false)
                        } else {
                            helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_red8)
                            helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkRed))
                            // layout_cooperated is shown only on the non-2 path.
                            helper.setVisible(R.id.layout_cooperated, true)
                        }
                        //改变头像显示为伙伴头像
                        GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                        //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                        if((item.bunkPlaneList[0] as BunkPlaneInfoBean).image != ""){
                            // A non-empty image loads into iv_livef through the 8 dp corner
                            // transformation.
                            val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                            activity.let {
                                GlideApp.with(activity).load(""
                                            +(item.bunkPlaneList[0] as BunkPlaneInfoBean).image)
                                    .transform(transformation)
                                    .into(helper.getView<ImageView>(R.id.iv_livef))
                            }
                            // With a cover, the name moves to tv_nameb. Without one it stays in
                            // tv_introductionNameb.
                            helper.setVisible(R.id.tv_introductionNameb,false)
                            helper.setVisible(R.id.tv_nameb,true)
                            helper.setText(R.id.tv_nameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                        }else{
                            helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                        }
                    }
                    // Status 5 is green or gray by isoneself and labels tv_check_price 合作失败.
                    5 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        helper.setText(R.id.tv_check_price, "合作失败")
                    }
                    // Status 6 has the same colors and label as status 5 in this layout.
                    6 -> {
                        if ((item.bunkPlaneList[0] as BunkPlaneInfoBean).isoneself == 2) {
                            helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_green8)
                            helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkGreen))
                        } else {
                            helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_gray8)
                            helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkGray))
                        }
                        helper.setVisible(R.id.tv_check_price, true)
                        helper.setText(R.id.tv_check_price, "合作失败")
                    }
                }
            }
            // Type 7 is a one-slot row a third as tall as wide, with no status dispatch. It loads
            // the avatar, handles r_check and then shows either a cover with tv_nameb or the name
            // in tv_introductionNameb. tv_num is not set here.
            7 -> {
                //动态设置宽高
                val rLayout = helper.getView<RelativeLayout>(R.id.r_layoutg)
                //动态设置宽高
                val mWidth = DisplayManager.getScreenWidth()!!- DisplayManager.dip2px(24F)
                // Same third-height rule as type 6. For example, 1008 px wide gives 336 px tall.
                val mHeight = mWidth/3
                var params: LinearLayout.LayoutParams =
                    rLayout.layoutParams as LinearLayout.LayoutParams
                params.width = mWidth
                params.height = mHeight
                rLayout.layoutParams = params

                // The avatar is loaded for every type 7 row, before the check box and cover
                // handling.
                GlideApp.with(activity).load(""+(item.bunkPlaneList[0] as BunkPlaneInfoBean).avatar).into(helper.getView<ImageView>(R.id.civ_teacherHeader))
                // Here the check box ignores the slot's status: every type 7 row shows r_check and
                // reports its taps in selection mode.
                if (type == 1) {
                    helper.setVisible(R.id.r_check, true)
                    helper.addOnClickListener(R.id.r_check)
                } else {
                    helper.setVisible(R.id.r_check, false)
                }
                //判断是否已经上传过直播封面（如果上传过，则显示上传的图片）
                if((item.bunkPlaneList[0] as BunkPlaneInfoBean).image != ""){
                    // A non-empty image loads into iv_liveg with the corner transformation built
                    // from 8 dp.
                    val transformation = CornerTransform(activity, DisplayManager.dip2px(8F))
                    activity.let {
                        GlideApp.with(activity).load(""
                                    +(item.bunkPlaneList[0] as BunkPlaneInfoBean).image)
                            .transform(transformation)
                            .into(helper.getView<ImageView>(R.id.iv_liveg))
                    }
                    // With a cover, the name moves from tv_introductionNameb to tv_nameb.
                    helper.setVisible(R.id.tv_introductionNameb,false)
                    helper.setVisible(R.id.tv_nameb,true)
                    helper.setText(R.id.tv_nameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                }else{
                    // Without a cover, only the text of tv_introductionNameb is set. Its
                    // visibility stays as the layout or an earlier bind left it.
                    helper.setText(R.id.tv_introductionNameb,(item.bunkPlaneList[0] as BunkPlaneInfoBean).username)
                }
            }
        }
    }
}
