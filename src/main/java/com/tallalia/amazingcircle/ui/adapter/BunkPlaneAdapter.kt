/*
 * Binds a RecyclerView list whose rows use six tile layouts. Each tile shows one to three entries
 * of an item's bunkPlaneList, styled by the entry's status and selection. convert picks the layout
 * branch from itemType and sizes the tile from the screen width. For each slot it calls resetSlot,
 * then a when on that entry's status sets colours, texts, images and, for status 1, a click
 * target. A status 3 entry with time left starts a one-second CountDownTimer that writes a
 * minutes:seconds label. These timers are kept per holder in the timers map and are cancelled at
 * the start of every bind and when the holder is recycled.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.BunkPlaneListBean
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager

/**
 * The data list, which may be null, goes straight to the library base class. activity is the
 * context for every Glide request here, so those requests follow that activity's lifecycle. It is
 * also where convert reads every background colour resource from, on every bind.
 */
class BunkPlaneAdapter(data: List<BunkPlaneListBean>?, var activity: BaseActivity)
    : BaseMultiItemQuickAdapter<BunkPlaneListBean, BaseViewHolder>(data) {
    /**
     * Registers one layout for each itemType from 1 to 6, and convert's outer when branches on the
     * same six numbers. Types 1 and 6 read entry 0 of bunkPlaneList, types 2 and 3 read entries 0
     * and 1, and types 4 and 5 read entries 0 to 2. An item whose list is shorter than its type
     * needs makes the indexing in convert throw.
     */
    init {
        addItemType(1, R.layout.item_bunk_plane_a)
        addItemType(2, R.layout.item_bunk_plane_b)
        addItemType(3, R.layout.item_bunk_plane_c)
        addItemType(4, R.layout.item_bunk_plane_d)
        addItemType(5, R.layout.item_bunk_plane_e)
        addItemType(6, R.layout.item_bunk_plane_f)
    }

    /**
     * Holds the running countdowns of each holder as a list rather than a single timer. A tile of
     * type 4 or 5 can have three status 3 entries, so up to three timers can write into the same
     * holder at once. Types 2 and 3 can have two, and types 1 and 6 one.
     */
    private val timers = HashMap<BaseViewHolder, MutableList<CountDownTimer>>()

    /**
     * getOrPut creates the holder's list when its first timer arrives. CountDownTimer.start()
     * returns the timer it was called on, so the list keeps the running instance that cancelTimers
     * later stops. Every timer convert creates goes through this method, so none runs without an
     * entry in timers.
     */
    private fun startTimer(helper: BaseViewHolder, timer: CountDownTimer) {
        timers.getOrPut(helper) { mutableListOf() }.add(timer.start())
    }

    /**
     * remove takes the holder's whole list out of the map before cancelling, so no stale entry
     * stays behind for the next bind. For a holder that started no timers, remove yields null and
     * the safe call turns this into a no-op.
     */
    private fun cancelTimers(helper: BaseViewHolder) {
        timers.remove(helper)?.forEach { it.cancel() }
    }

    /**
     * RecyclerView calls this when the holder is put into its recycled pool. Cancelling here stops
     * ticks from writing into views that may later show a different row, even if convert does not
     * bind this holder again soon.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        cancelTimers(holder)
    }

    // A recycled slot hides the lock and pay panel of status 3, the image of status 4 and the
    // other views that a status shows (check mark, price, check price, cooperated panel), and puts
    // the name back in its plain view, before its own status shows what it needs.
    private fun resetSlot(helper: BaseViewHolder, lock: Int, pay: Int, username: Int, nameb: Int, live: Int, vararg shown: Int) {
        // Every id passed in belongs to a single slot of the current layout, so resetting slot 0
        // leaves the views of slots 1 and 2 alone. Background, text colour, avatar and the time
        // label are not touched here; each status branch that uses one of them writes it itself.
        helper.setVisible(lock,false)
        helper.setVisible(pay,false)
        // The status views are all hidden here, and a status branch below turns on only the one it
        // needs. Status 1 shows its check mark only when the entry is selected.
        shown.forEach { helper.setVisible(it,false) }
        // Status 4 with an image moves the name from the username view to the nameb view. These
        // two lines put the name back in the plain view, so a slot with another status does not
        // keep showing the nameb text of an earlier row.
        helper.setVisible(username,true)
        helper.setVisible(nameb,false)
        // Glide's clear cancels any load still pending for the live image view and frees what it
        // loaded. Without it, a status 4 image from an earlier row could stay in the view, or
        // arrive late in a slot that now has another status.
        GlideApp.with(activity).clear(helper.getView<View>(live))
    }

    /**
     * Both parameters are nullable in the library signature, and a null holder or item makes this
     * call a no-op. For each slot, a when on the entry's status picks one of four looks. A status
     * outside 1 to 4 matches no branch, so that slot keeps only the look resetSlot gave it. Only
     * status 1 calls addOnClickListener, so only those slots report clicks through the adapter's
     * child-click listener.
     */
    override fun convert(helper: BaseViewHolder?, item: BunkPlaneListBean?) {
        // let and also run their bodies only when both item and helper are non-null. Both are
        // read-only parameters, so inside the lambdas they are smart-cast to non-null and used by
        // name, not through it.
        item?.let {
            helper?.also {
                // This must come before any startTimer call further down. Cancelling after those
                // calls would stop the timers this bind has just started. Leaving it out would let
                // the previous row's countdowns keep writing their own deadlines into this row's
                // labels.
                cancelTimers(helper)
                // A recycled holder drops the slot taps of the row it showed before; status 1 adds
                // its own back below.
                helper.childClickViewIds.forEach { id -> helper.getView<View>(id).setOnClickListener(null) }

                // itemType picks one of six branches that match the layouts registered in init. A
                // value outside 1 to 6 matches no branch, so after the timer and click resets
                // nothing more is written to the holder.
                when(item.itemType){
                    1->{
                        // r_layouta is the whole single-entry tile of layout a. Its size is
                        // recomputed on every bind from the current screen width instead of being
                        // fixed in XML.
                        val rLayout = helper.getView<RelativeLayout>(R.id.r_layouta)
                        // The tile is as wide as the screen minus 24 dp. With a 1080 px screen and
                        // dip2px(24f) giving 72, mWidth is 1008. The !! throws a
                        // NullPointerException if getScreenWidth returns null.
                        val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(24f)
                        // Type 1 is square, so in that example the tile is 1008 by 1008 px.
                        val mHeight: Int = mWidth
                        // The cast assumes the tile's parent is a LinearLayout; any other parent
                        // type makes it throw ClassCastException. The params object is changed in
                        // place and then assigned back.
                        val layoutParams = rLayout.layoutParams as LinearLayout.LayoutParams
                        layoutParams.width = mWidth
                        layoutParams.height = mHeight
                        // Assigning layoutParams back makes the view request a new layout pass.
                        // Changing the fields alone would not remeasure the tile.
                        rLayout.layoutParams = layoutParams

                        // The tile number is written for every status, before resetSlot, since
                        // neither resetSlot nor the status branches set it.
                        helper.setText(R.id.tv_num, item.bunkPlaneList[0].num)
                        // Slot 0 of layout a. iv_livea is the image view that resetSlot clears,
                        // and the trailing ids are the status views it hides before the when below
                        // runs.
                        resetSlot(helper, R.id.iv_lock, R.id.layout_pay, R.id.tv_username, R.id.tv_nameb, R.id.iv_livea,
                                R.id.iv_check, R.id.tv_price_a, R.id.tv_check_price, R.id.layout_cooperated)
                        // Status 1 shows price and selection and takes taps. Status 2 shows
                        // avatar, username and the check-price label. Status 3 adds lock, pay
                        // panel and a countdown to avatar and username. Status 4 shows the
                        // cooperated panel and, when an image is present, the image.
                        when(item.bunkPlaneList[0].status){
                            1->{
                                // isSelected switches the background, the text colour and the
                                // check mark together, green with the mark or gray without it.
                                // resetSlot has already hidden the mark, so the else branch only
                                // repeats that state.
                                if (item.bunkPlaneList[0].isSelected){
                                    helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_green8)
                                    // Colours are read from the activity's resources on every
                                    // bind; only the resource chosen differs between statuses.
                                    helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_check,true)
                                }else{
                                    helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_check,false)
                                }
                                // The price view is one of the status views resetSlot hides, so
                                // only status 1 makes it visible again.
                                helper.setVisible(R.id.tv_price_a,true)
                                // The price is joined to the text with the suffix /天; a price of
                                // 30 shows as 30/天.
                                helper.setText(R.id.tv_price_a,""+item.bunkPlaneList[0].price+"/天")
                                // Only here does the tile become a child-click target. A tap on
                                // r_layouta reaches the adapter's child-click listener, and the
                                // view id tells the listener which slot was tapped.
                                helper.addOnClickListener(R.id.r_layouta)
                            }
                            // Status 2 uses the blue style and the check-price label, and fills in
                            // avatar and username. No click target is added, so a tap on this tile
                            // does not reach the child-click listener.
                            2->{
                                helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkBlue))
                                helper.setVisible(R.id.tv_check_price,true)

                                // ""+avatar turns the value into a string before loading, so a
                                // null avatar becomes the text null rather than a null model.
                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                // Writing the name into tv_username works because resetSlot has
                                // already made that view visible and hidden tv_nameb.
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                            }
                            // Status 3 uses the orange style with lock icon and pay panel. These
                            // are the two views resetSlot hides first, so the next bind of this
                            // holder starts without them.
                            3->{
                                helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkOrange))
                                // Lock and pay panel are shown together here and nowhere else.
                                helper.setVisible(R.id.iv_lock,true)
                                helper.setVisible(R.id.layout_pay,true)

                                // Avatar and username are filled as in status 2, so an entry can
                                // move from status 2 to 3 without its identity changing on screen.
                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)

                                // paytime is treated as seconds: multiplying by 1000L gives
                                // milliseconds as a Long, so a value near two billion seconds does
                                // not overflow Int. Subtracting System.currentTimeMillis() gives
                                // the time left, and zero or less means the deadline has passed.
                                if (item.bunkPlaneList[0].paytime*1000L-System.currentTimeMillis()<=0){
                                    // With no time left, the label gets the fixed expired text and
                                    // no timer is started for this slot. Writing it also replaces
                                    // any countdown text the holder showed for an earlier row.
                                    helper.setText(R.id.tv_time,"支付过期")
                                }else{
                                    // The remaining milliseconds are computed again here and
                                    // become the timer's length. The var is then overwritten on
                                    // each tick with the value the timer reports.
                                    var timeMills = item.bunkPlaneList[0].paytime * 1000L - System.currentTimeMillis()
                                    // Declared before it is assigned so that the anonymous
                                    // object's onFinish can refer to the timer by name.
                                    var timer: CountDownTimer? = null
                                    // The timer ticks every 1000 ms. Every bind that reaches this
                                    // point starts a new timer that writes through this same
                                    // helper; the helper's earlier timers were cancelled above.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        // millisUntilFinished counts down from timeMills in steps
                                        // of about 1000 ms. Each tick rewrites the whole label, so
                                        // a missed tick only delays the next value.
                                        override fun onTick(millisUntilFinished: Long) {
                                            timeMills = millisUntilFinished
                                            // Minutes are the whole 60,000 ms units and seconds
                                            // the remaining whole seconds: 125,000 ms gives 2 and
                                            // 125 % 60 = 5, shown as 02:05. Minutes are not
                                            // capped, so 3,725,000 ms shows 62:05. %02d only pads,
                                            // so 100 or more minutes print three digits.
                                            helper.setText(R.id.tv_time, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        // Runs when the countdown reaches zero. The label switches
                                        // to the same expired text used when the deadline had
                                        // already passed at bind time. The finished timer stays in
                                        // timers until cancelTimers removes the holder's list.
                                        override fun onFinish() {
                                            timer?.cancel()
                                            helper.setText(R.id.tv_time, "支付过期")
                                        }
                                    }
                                    // timer is non-null here. The let starts and records the timer
                                    // in one step, so the next cancelTimers for this holder
                                    // reaches it.
                                    timer?.let { startTimer(helper, it) }
                                }
                            }
                            // Status 4 uses the red style and the cooperated panel and always
                            // loads the avatar. Whether an image is present decides where the name
                            // goes.
                            4->{
                                helper.setBackgroundRes(R.id.r_layouta,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.text,activity.resources.getColor(R.color.bunkRed))
                                // The cooperated panel is hidden by resetSlot, so only a status 4
                                // bind shows it.
                                helper.setVisible(R.id.layout_cooperated,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                // The image path runs whenever image differs from the empty
                                // string. That includes a null image, since null compared with ""
                                // is not equal.
                                if (item.bunkPlaneList[0].image!=""){
                                    // The corner radius is 8 dp converted to pixels. It is passed
                                    // to CornerTransform, which Glide applies to the loaded image
                                    // before setting it on iv_livea.
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The image goes into iv_livea, the same id given to this
                                    // slot's resetSlot, so the next bind clears exactly this view.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[0].image).transform(transformation).into(helper.getView(R.id.iv_livea))
                                    // With an image shown, the name moves from tv_username to
                                    // tv_nameb. resetSlot undoes this swap at the start of the
                                    // next bind.
                                    helper.setVisible(R.id.tv_username,false)
                                    helper.setVisible(R.id.tv_nameb,true)
                                    helper.setText(R.id.tv_nameb,item.bunkPlaneList[0].username)
                                }else{
                                    // Without an image, the name stays in tv_username, and
                                    // tv_nameb keeps the hidden state resetSlot gave it.
                                    helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                                }


                            }
                        }
                    }
                    // Type 2 holds two entries. Slot 0 is styled through layout_left and slot 1
                    // through layout_right, and each slot has its own set of view ids.
                    2->{
                        val rLayout = helper.getView<RelativeLayout>(R.id.r_layout)
                        // Width follows the same rule as type 1: screen width minus 24 dp.
                        val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(24f)
                        // Height is half the width: with mWidth 1008 the tile is 1008 by 504 px,
                        // and an odd width drops half a pixel in the integer division.
                        val mHeight: Int = mWidth/2
                        val layoutParams = rLayout.layoutParams as LinearLayout.LayoutParams
                        layoutParams.width = mWidth
                        layoutParams.height = mHeight
                        rLayout.layoutParams = layoutParams

                        // Both tile numbers are written from entries 0 and 1 before any styling. A
                        // list with fewer than two entries throws here, before either slot is
                        // reset.
                        helper.setText(R.id.tv_num, item.bunkPlaneList[0].num)
                        helper.setText(R.id.tv_num2, item.bunkPlaneList[1].num)
                        // Slot 0 uses the same unsuffixed ids as type 1 for lock, pay panel,
                        // names, check-price label and cooperated panel. Its check mark, price and
                        // live image have their own ids ending in b.
                        resetSlot(helper, R.id.iv_lock, R.id.layout_pay, R.id.tv_username, R.id.tv_nameb, R.id.iv_liveb,
                                R.id.iv_checkb, R.id.tv_price_left_b, R.id.tv_check_price, R.id.layout_cooperated)
                        // Slot 0 follows the same four statuses as type 1, with layout_left as the
                        // background target and textb as the coloured text.
                        when(item.bunkPlaneList[0].status){
                            1->{
                                // Selection switches layout_left between green and gray and shows
                                // or hides iv_checkb, leaving slot 1 untouched.
                                if (item.bunkPlaneList[0].isSelected){
                                    helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_green8)
                                    helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_checkb,true)
                                }else{
                                    helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_checkb,false)
                                }
                                helper.setVisible(R.id.tv_price_left_b,true)
                                // The price of entry 0 goes into tv_price_left_b, which this
                                // slot's resetSlot hid.
                                helper.setText(R.id.tv_price_left_b,""+item.bunkPlaneList[0].price+"/天")
                                // layout_left is the click target for slot 0 and layout_right for
                                // slot 1. The listener receives the tapped view, whose id tells
                                // which of the two entries was chosen.
                                helper.addOnClickListener(R.id.layout_left)
                            }
                            // Status 2 for slot 0 shows tv_check_price, the unsuffixed label. Slot
                            // 1 has its own tv_check_price2.
                            2->{
                                helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkBlue))
                                helper.setVisible(R.id.tv_check_price,true)

                                // Slot 0's avatar goes into iv_head, slot 1's into iv_head2.
                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                            }
                            // Status 3 for slot 0 shows layout_pay and iv_lock, the unsuffixed
                            // pair this slot's resetSlot hid.
                            3->{
                                helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkOrange))
                                helper.setVisible(R.id.layout_pay,true)
                                helper.setVisible(R.id.iv_lock,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)

                                // Each slot checks its own paytime, so one slot can show the
                                // expired text while the other is still counting down.
                                if (item.bunkPlaneList[0].paytime*1000L-System.currentTimeMillis()<=0){
                                    // tv_time is slot 0's label; slot 1 writes tv_time2, so the
                                    // two countdowns never overwrite each other's text.
                                    helper.setText(R.id.tv_time,"支付过期")
                                }else{
                                    // The time left is computed again just before the timer is
                                    // built, from the same paytime the check above used.
                                    var timeMills = item.bunkPlaneList[0].paytime * 1000L - System.currentTimeMillis()
                                    var timer: CountDownTimer? = null
                                    // When both entries are status 3 with time left, this timer
                                    // and slot 1's both go into the holder's list in timers. The
                                    // next cancelTimers stops both together.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            // Each timer object has its own timeMills, so the two
                                            // countdowns of this tile keep separate values.
                                            timeMills = millisUntilFinished
                                            helper.setText(R.id.tv_time, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        // Slot 0's timer ends by writing only tv_time; a countdown
                                        // still running for slot 1 is not affected.
                                        override fun onFinish() {
                                            timer?.cancel()
                                            helper.setText(R.id.tv_time, "支付过期")
                                        }
                                    }
                                    // This is the first of up to two timers this bind can register
                                    // for a type 2 holder.
                                    timer?.let { startTimer(helper, it) }
                                }
                            }
                            // Status 4 for slot 0 shows layout_cooperated and loads the avatar
                            // into iv_head.
                            4->{
                                helper.setBackgroundRes(R.id.layout_left,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.textb,activity.resources.getColor(R.color.bunkRed))
                                helper.setVisible(R.id.layout_cooperated,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                // Same image test as type 1: any value other than the empty
                                // string, null included, takes the image path.
                                if (item.bunkPlaneList[0].image!=""){
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The rounded image goes into iv_liveb, the live image id
                                    // given to slot 0's resetSlot.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[0].image).transform(transformation).into(helper.getView(R.id.iv_liveb))
                                    helper.setVisible(R.id.tv_username,false)
                                    helper.setVisible(R.id.tv_nameb,true)
                                    helper.setText(R.id.tv_nameb,item.bunkPlaneList[0].username)
                                }else{
                                    // Without an image, the name of entry 0 stays in tv_username.
                                    helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                                }
                            }
                        }
                        // This second reset runs after slot 0 is fully styled and touches only
                        // slot 1's ids, so it leaves slot 0's look as set above.
                        resetSlot(helper, R.id.iv_lock2, R.id.layout_pay2, R.id.tv_username2, R.id.tv_nameb2, R.id.iv_liveb2,
                                R.id.iv_checkb2, R.id.tv_price_right_b, R.id.tv_check_price2, R.id.layout_cooperated2)
                        // Slot 1 reads entry 1 and writes only its own views: layout_right,
                        // textb2, iv_checkb2, iv_head2, tv_username2 and tv_time2.
                        when(item.bunkPlaneList[1].status){
                            1->{
                                // Selection of entry 1 switches layout_right and iv_checkb2
                                // independently of entry 0's selection.
                                if (item.bunkPlaneList[1].isSelected){
                                    helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_green8)
                                    helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_checkb2,true)
                                }else{
                                    helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_checkb2,false)
                                }
                                helper.setVisible(R.id.tv_price_right_b,true)
                                // The price of entry 1 goes into tv_price_right_b, the price id
                                // this slot's resetSlot hid.
                                helper.setText(R.id.tv_price_right_b,""+item.bunkPlaneList[1].price+"/天")
                                // Registering a second view id means this holder can report taps
                                // on both entries when both are status 1.
                                helper.addOnClickListener(R.id.layout_right)
                            }
                            // Status 2 for slot 1 uses tv_check_price2, iv_head2 and tv_username2.
                            2->{
                                helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkBlue))
                                // tv_check_price2 was hidden by slot 1's resetSlot, so it shows
                                // only for this status.
                                helper.setVisible(R.id.tv_check_price2,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)
                            }
                            // Status 3 for slot 1 shows layout_pay2 and iv_lock2, which resetSlot
                            // hid.
                            3->{
                                helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkOrange))
                                helper.setVisible(R.id.layout_pay2,true)
                                helper.setVisible(R.id.iv_lock2,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)

                                // Entry 1's deadline is computed the same way, from its own
                                // paytime in seconds.
                                if (item.bunkPlaneList[1].paytime*1000L-System.currentTimeMillis()<=0){
                                    // The expired text goes into tv_time2, leaving slot 0's label
                                    // untouched.
                                    helper.setText(R.id.tv_time2,"支付过期")
                                }else{
                                    // Time left for entry 1, recomputed as the timer's length.
                                    var timeMills = item.bunkPlaneList[1].paytime * 1000L - System.currentTimeMillis()
                                    var timer: CountDownTimer? = null
                                    // This timer writes only tv_time2 through the same helper. It
                                    // becomes the second entry in the holder's list when slot 0
                                    // also started one.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            timeMills = millisUntilFinished
                                            // Same format as slot 0: 59,000 ms shows 00:59.
                                            helper.setText(R.id.tv_time2, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        // At zero, tv_time2 gets the expired text.
                                        override fun onFinish() {
                                            timer?.cancel()
                                            helper.setText(R.id.tv_time2, "支付过期")
                                        }
                                    }
                                    // Registered through startTimer, so the next bind or recycle
                                    // of this holder cancels it.
                                    timer?.let { startTimer(helper, it) }
                                }

                            }
                            // Status 4 for slot 1 shows layout_cooperated2 and loads the avatar
                            // into iv_head2.
                            4->{
                                helper.setBackgroundRes(R.id.layout_right,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.textb2,activity.resources.getColor(R.color.bunkRed))
                                helper.setVisible(R.id.layout_cooperated2,true)

                                // The avatar is loaded whether or not an image is present.
                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                // Entry 1's image decides whether the name moves from tv_username2
                                // to tv_nameb2.
                                if (item.bunkPlaneList[1].image!=""){
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The image goes into iv_liveb2, the live image id given to
                                    // slot 1's resetSlot.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[1].image).transform(transformation).into(helper.getView(R.id.iv_liveb2))
                                    helper.setVisible(R.id.tv_username2,false)
                                    helper.setVisible(R.id.tv_nameb2,true)
                                    helper.setText(R.id.tv_nameb2,item.bunkPlaneList[1].username)
                                }else{
                                    // Without an image, the name of entry 1 stays in tv_username2.
                                    helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)
                                }
                            }
                        }
                    }
                    // Type 3 also holds two entries, styled through layout_left_l and
                    // layout_right_l.
                    3->{
                        // r_layout here is the tile of layout c. It shares its id with type 2's
                        // tile but is read from a different layout.
                        val rLayout = helper.getView<RelativeLayout>(R.id.r_layout)
                        val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(24f)
                        // Type 3 is square: with mWidth 1008 the tile is 1008 by 1008 px, twice
                        // the height of type 2.
                        val mHeight = mWidth
                        val layoutParams = rLayout.layoutParams as LinearLayout.LayoutParams
                        layoutParams.width = mWidth
                        layoutParams.height = mHeight
                        // Assigning the params back requests a layout pass, as for the other
                        // types.
                        rLayout.layoutParams = layoutParams

                        // Entries 0 and 1 are both read here, so a shorter list throws before any
                        // slot is styled.
                        helper.setText(R.id.tv_num, item.bunkPlaneList[0].num)
                        helper.setText(R.id.tv_num2, item.bunkPlaneList[1].num)

                        // Slot 0 of layout c: the check mark, price and live image ids end in c,
                        // and the rest are the shared unsuffixed ids.
                        resetSlot(helper, R.id.iv_lock, R.id.layout_pay, R.id.tv_username, R.id.tv_nameb, R.id.iv_livec,
                                R.id.iv_checkc, R.id.tv_price_left_c, R.id.tv_check_price, R.id.layout_cooperated)
                        // Slot 0 uses layout_left_l as the background target and textc as the
                        // coloured text.
                        when(item.bunkPlaneList[0].status){
                            1->{
                                // Selection switches layout_left_l between green and gray and
                                // shows or hides iv_checkc.
                                if (item.bunkPlaneList[0].isSelected){
                                    helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_green8)
                                    helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_checkc,true)
                                }else{
                                    helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_checkc,false)
                                }
                                helper.setVisible(R.id.tv_price_left_c,true)
                                // The price of entry 0 goes into tv_price_left_c.
                                helper.setText(R.id.tv_price_left_c,""+item.bunkPlaneList[0].price+"/天")
                                // layout_left_l is slot 0's click target; layout_right_l plays
                                // that role for slot 1.
                                helper.addOnClickListener(R.id.layout_left_l)
                            }
                            // Status 2 for slot 0 shows tv_check_price, iv_head and tv_username.
                            2->{
                                helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkBlue))
                                helper.setVisible(R.id.tv_check_price,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                            }
                            // Status 3 for slot 0 shows layout_pay and iv_lock.
                            3->{
                                helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkOrange))
                                helper.setVisible(R.id.layout_pay,true)
                                helper.setVisible(R.id.iv_lock,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)

                                // Deadline check for entry 0. When time is left, a countdown for
                                // tv_time starts below.
                                if (item.bunkPlaneList[0].paytime*1000L-System.currentTimeMillis()<=0){
                                    helper.setText(R.id.tv_time,"支付过期")
                                }else{
                                    // Time left in milliseconds, used as the timer's length.
                                    var timeMills = item.bunkPlaneList[0].paytime * 1000L - System.currentTimeMillis()
                                    var timer: CountDownTimer? = null
                                    // Slot 0's timer for type 3, registered with the holder like
                                    // those of type 2.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            timeMills = millisUntilFinished
                                            // At 61,000 ms left, the label reads 01:01.
                                            helper.setText(R.id.tv_time, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        override fun onFinish() {
                                            timer?.cancel()
                                            // At zero, slot 0's label shows the expired text.
                                            helper.setText(R.id.tv_time, "支付过期")
                                        }
                                    }
                                    // This is the first of up to two timers a type 3 bind can
                                    // register.
                                    timer?.let { startTimer(helper, it) }
                                }

                            }
                            // Status 4 for slot 0 shows layout_cooperated and the avatar in
                            // iv_head.
                            4->{
                                helper.setBackgroundRes(R.id.layout_left_l,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.textc,activity.resources.getColor(R.color.bunkRed))
                                helper.setVisible(R.id.layout_cooperated,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                // Image test for entry 0: any value other than the empty string
                                // takes the image path.
                                if (item.bunkPlaneList[0].image!=""){
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The rounded image goes into iv_livec, cleared by slot 0's
                                    // resetSlot on the next bind.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[0].image).transform(transformation).into(helper.getView(R.id.iv_livec))
                                    helper.setVisible(R.id.tv_username,false)
                                    helper.setVisible(R.id.tv_nameb,true)
                                    helper.setText(R.id.tv_nameb,item.bunkPlaneList[0].username)
                                }else{
                                    // Without an image, the name of entry 0 stays in tv_username.
                                    helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                                }
                            }
                        }
                        // Slot 1 of layout c resets iv_livec2, iv_checkc2, tv_price_right_c and
                        // the shared ids ending in 2, leaving slot 0 as styled.
                        resetSlot(helper, R.id.iv_lock2, R.id.layout_pay2, R.id.tv_username2, R.id.tv_nameb2, R.id.iv_livec2,
                                R.id.iv_checkc2, R.id.tv_price_right_c, R.id.tv_check_price2, R.id.layout_cooperated2)
                        // Slot 1 reads entry 1; its coloured text is textc3 and its background
                        // target layout_right_l.
                        when(item.bunkPlaneList[1].status){
                            1->{
                                // Selection of entry 1 switches layout_right_l and iv_checkc2.
                                if (item.bunkPlaneList[1].isSelected){
                                    helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_green8)
                                    helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_checkc2,true)
                                }else{
                                    helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_checkc2,false)
                                }
                                helper.setVisible(R.id.tv_price_right_c,true)
                                // The price of entry 1 goes into tv_price_right_c.
                                helper.setText(R.id.tv_price_right_c,""+item.bunkPlaneList[1].price+"/天")
                                // layout_right_l becomes a click target only when entry 1 is
                                // status 1.
                                helper.addOnClickListener(R.id.layout_right_l)
                            }
                            // Status 2 for slot 1 shows tv_check_price2 and fills iv_head2 and
                            // tv_username2.
                            2->{
                                helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkBlue))
                                helper.setVisible(R.id.tv_check_price2,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)
                            }
                            // Status 3 for slot 1 shows layout_pay2 and iv_lock2.
                            3->{
                                helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkOrange))
                                helper.setVisible(R.id.layout_pay2,true)
                                helper.setVisible(R.id.iv_lock2,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)

                                // Entry 1's own deadline check; the expired text goes into
                                // tv_time2.
                                if (item.bunkPlaneList[1].paytime*1000L-System.currentTimeMillis()<=0){
                                    helper.setText(R.id.tv_time2,"支付过期")
                                }else{
                                    var timeMills = item.bunkPlaneList[1].paytime * 1000L - System.currentTimeMillis()
                                    var timer: CountDownTimer? = null
                                    // Slot 1's countdown, writing only tv_time2.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            timeMills = millisUntilFinished
                                            // At 600,000 ms left, the label reads 10:00.
                                            helper.setText(R.id.tv_time2, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        override fun onFinish() {
                                            timer?.cancel()
                                            helper.setText(R.id.tv_time2, "支付过期")
                                        }
                                    }
                                    // Registered with the holder, so both countdowns of a type 3
                                    // tile stop together at the next cancelTimers.
                                    timer?.let { startTimer(helper, it) }
                                }

                            }
                            // Status 4 for slot 1 shows layout_cooperated2 and the avatar in
                            // iv_head2.
                            4->{
                                helper.setBackgroundRes(R.id.layout_right_l,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.textc3,activity.resources.getColor(R.color.bunkRed))
                                helper.setVisible(R.id.layout_cooperated2,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                // Image test for entry 1; a non-empty image moves the name to
                                // tv_nameb2.
                                if (item.bunkPlaneList[1].image!=""){
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The rounded image goes into iv_livec2, cleared by slot 1's
                                    // resetSlot on the next bind.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[1].image).transform(transformation).into(helper.getView(R.id.iv_livec2))
                                    helper.setVisible(R.id.tv_username2,false)
                                    helper.setVisible(R.id.tv_nameb2,true)
                                    helper.setText(R.id.tv_nameb2,item.bunkPlaneList[1].username)
                                }else{
                                    // Without an image, the name of entry 1 stays in tv_username2.
                                    helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)
                                }
                            }
                        }

                    }
                    // Type 4 holds three entries, styled through layout_l_left, layout_r_top and
                    // layout_r_bottom. r_layout is read as a LinearLayout here, while types 2 and
                    // 3 read it as a RelativeLayout; only its layoutParams are used.
                    4->{
                        val rLayout = helper.getView<LinearLayout>(R.id.r_layout)
                        val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(24f)
                        // Type 4 is square, so with mWidth 1008 the three slots share a tile of
                        // 1008 by 1008 px.
                        val mHeight = mWidth
                        val layoutParams = rLayout.layoutParams as LinearLayout.LayoutParams
                        layoutParams.width = mWidth
                        layoutParams.height = mHeight
                        // Assigning the params back requests a layout pass, as in the other
                        // branches.
                        rLayout.layoutParams = layoutParams

                        // All three tile numbers are written from entries 0 to 2. A list shorter
                        // than three entries throws here, before any slot is reset.
                        helper.setText(R.id.tv_num, item.bunkPlaneList[0].num)
                        helper.setText(R.id.tv_num2, item.bunkPlaneList[1].num)
                        helper.setText(R.id.tv_num3, item.bunkPlaneList[2].num)

                        // Slot 0 of layout d: the check mark, price and live image ids end in d,
                        // and the rest are the shared unsuffixed ids.
                        resetSlot(helper, R.id.iv_lock, R.id.layout_pay, R.id.tv_username, R.id.tv_nameb, R.id.iv_lived,
                                R.id.iv_checkd, R.id.tv_price_left_d, R.id.tv_check_price, R.id.layout_cooperated)
                        // Slot 0 uses layout_l_left as the background target and textd as the
                        // coloured text.
                        when(item.bunkPlaneList[0].status){
                            1->{
                                // Selection switches layout_l_left and iv_checkd for entry 0 only.
                                if (item.bunkPlaneList[0].isSelected){
                                    helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_green8)
                                    helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_checkd,true)
                                }else{
                                    helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_checkd,false)
                                }
                                helper.setVisible(R.id.tv_price_left_d,true)
                                // The price of entry 0 goes into tv_price_left_d.
                                helper.setText(R.id.tv_price_left_d,""+item.bunkPlaneList[0].price+"/天")
                                // Up to three ids can be registered for one type 4 holder, one for
                                // each status 1 entry.
                                helper.addOnClickListener(R.id.layout_l_left)
                            }
                            // Status 2 for slot 0 shows tv_check_price, iv_head and tv_username.
                            2->{
                                helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkBlue))
                                helper.setVisible(R.id.tv_check_price,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                            }
                            // Status 3 for slot 0 shows layout_pay and iv_lock.
                            3->{
                                helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkOrange))
                                helper.setVisible(R.id.layout_pay,true)
                                helper.setVisible(R.id.iv_lock,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)

                                // Deadline check for entry 0; when time is left, a countdown for
                                // tv_time starts.
                                if (item.bunkPlaneList[0].paytime*1000L-System.currentTimeMillis()<=0){
                                    helper.setText(R.id.tv_time,"支付过期")
                                }else{
                                    var timeMills = item.bunkPlaneList[0].paytime * 1000L - System.currentTimeMillis()
                                    var timer: CountDownTimer? = null
                                    // A type 4 holder can run up to three timers at once, one for
                                    // each slot in status 3. All of them are kept in the same list
                                    // in timers.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            timeMills = millisUntilFinished
                                            // At 3,000 ms left, the label reads 00:03.
                                            helper.setText(R.id.tv_time, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        override fun onFinish() {
                                            timer?.cancel()
                                            helper.setText(R.id.tv_time, "支付过期")
                                        }
                                    }
                                    // First possible registration for a type 4 holder.
                                    timer?.let { startTimer(helper, it) }
                                }

                            }
                            // Status 4 for slot 0 shows layout_cooperated and the avatar.
                            4->{
                                helper.setBackgroundRes(R.id.layout_l_left,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.textd,activity.resources.getColor(R.color.bunkRed))
                                helper.setVisible(R.id.layout_cooperated,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                // Image test for entry 0; a non-empty image moves the name to
                                // tv_nameb.
                                if (item.bunkPlaneList[0].image!=""){
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The rounded image goes into iv_lived, the id cleared by slot
                                    // 0's resetSlot.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[0].image).transform(transformation).into(helper.getView(R.id.iv_lived))
                                    helper.setVisible(R.id.tv_username,false)
                                    helper.setVisible(R.id.tv_nameb,true)
                                    helper.setText(R.id.tv_nameb,item.bunkPlaneList[0].username)
                                }else{
                                    // Without an image, the name of entry 0 stays in tv_username.
                                    helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                                }
                            }
                        }
                        // Slot 1 of layout d resets iv_lived2, iv_checkd2, tv_price_top_d and the
                        // shared ids ending in 2.
                        resetSlot(helper, R.id.iv_lock2, R.id.layout_pay2, R.id.tv_username2, R.id.tv_nameb2, R.id.iv_lived2,
                                R.id.iv_checkd2, R.id.tv_price_top_d, R.id.tv_check_price2, R.id.layout_cooperated2)
                        // Slot 1 reads entry 1; its background target is layout_r_top and its
                        // coloured text textd3.
                        when(item.bunkPlaneList[1].status){
                            1->{
                                // Selection of entry 1 switches layout_r_top and iv_checkd2.
                                if (item.bunkPlaneList[1].isSelected){
                                    helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_green8)
                                    helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_checkd2,true)
                                }else{
                                    helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_checkd2,false)
                                }
                                helper.setVisible(R.id.tv_price_top_d,true)
                                // The price of entry 1 goes into tv_price_top_d.
                                helper.setText(R.id.tv_price_top_d,""+item.bunkPlaneList[1].price+"/天")
                                // layout_r_top is slot 1's click target.
                                helper.addOnClickListener(R.id.layout_r_top)
                            }
                            // Status 2 for slot 1 shows tv_check_price2, iv_head2 and
                            // tv_username2.
                            2->{
                                helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkBlue))
                                helper.setVisible(R.id.tv_check_price2,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)
                            }
                            // Status 3 for slot 1 shows layout_pay2 and iv_lock2.
                            3->{
                                helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkOrange))
                                helper.setVisible(R.id.layout_pay2,true)
                                helper.setVisible(R.id.iv_lock2,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)

                                // Entry 1's deadline check; the expired text goes into tv_time2.
                                if (item.bunkPlaneList[1].paytime*1000L-System.currentTimeMillis()<=0){
                                    helper.setText(R.id.tv_time2,"支付过期")
                                }else{
                                    var timeMills = item.bunkPlaneList[1].paytime * 1000L - System.currentTimeMillis()
                                    var timer: CountDownTimer? = null
                                    // Slot 1's countdown writes only tv_time2.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            timeMills = millisUntilFinished
                                            helper.setText(R.id.tv_time2, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        override fun onFinish() {
                                            timer?.cancel()
                                            // At zero, tv_time2 gets the expired text.
                                            helper.setText(R.id.tv_time2, "支付过期")
                                        }
                                    }
                                    // Second possible registration for this type 4 holder.
                                    timer?.let { startTimer(helper, it) }
                                }

                            }
                            // Status 4 for slot 1 shows layout_cooperated2 and the avatar in
                            // iv_head2.
                            4->{
                                helper.setBackgroundRes(R.id.layout_r_top,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.textd3,activity.resources.getColor(R.color.bunkRed))
                                helper.setVisible(R.id.layout_cooperated2,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                // Image test for entry 1; a non-empty image moves the name to
                                // tv_nameb2.
                                if (item.bunkPlaneList[1].image!=""){
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The rounded image goes into iv_lived2.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[1].image).transform(transformation).into(helper.getView(R.id.iv_lived2))
                                    helper.setVisible(R.id.tv_username2,false)
                                    helper.setVisible(R.id.tv_nameb2,true)
                                    helper.setText(R.id.tv_nameb2,item.bunkPlaneList[1].username)
                                }else{
                                    // Without an image, the name of entry 1 stays in tv_username2.
                                    helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)
                                }
                            }
                        }
                        // Slot 2 has its own ids ending in 3 for lock, pay panel, names,
                        // check-price label and cooperated panel, plus iv_checkd3,
                        // tv_price_bottom_d and iv_lived3. This reset leaves slots 0 and 1 as
                        // styled.
                        resetSlot(helper, R.id.iv_lock3, R.id.layout_pay3, R.id.tv_username3, R.id.tv_nameb3, R.id.iv_lived3,
                                R.id.iv_checkd3, R.id.tv_price_bottom_d, R.id.tv_check_price3, R.id.layout_cooperated3)
                        // Slot 2 reads entry 2; its background target is layout_r_bottom and its
                        // coloured text textd4.
                        when(item.bunkPlaneList[2].status){
                            1->{
                                // Selection of entry 2 switches layout_r_bottom and iv_checkd3.
                                if (item.bunkPlaneList[2].isSelected){
                                    helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_green8)
                                    helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_checkd3,true)
                                }else{
                                    helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_checkd3,false)
                                }
                                helper.setVisible(R.id.tv_price_bottom_d,true)
                                // The price of entry 2 goes into tv_price_bottom_d.
                                helper.setText(R.id.tv_price_bottom_d,""+item.bunkPlaneList[2].price+"/天")
                                // layout_r_bottom is slot 2's click target.
                                helper.addOnClickListener(R.id.layout_r_bottom)
                            }
                            // Status 2 for slot 2 shows tv_check_price3, iv_head3 and
                            // tv_username3.
                            2->{
                                helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkBlue))
                                helper.setVisible(R.id.tv_check_price3,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[2].avatar).into(helper.getView(R.id.iv_head3))
                                helper.setText(R.id.tv_username3,item.bunkPlaneList[2].username)
                            }
                            // Status 3 for slot 2 shows layout_pay3 and iv_lock3.
                            3->{
                                helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkOrange))
                                helper.setVisible(R.id.layout_pay3,true)
                                helper.setVisible(R.id.iv_lock3,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[2].avatar).into(helper.getView(R.id.iv_head3))
                                helper.setText(R.id.tv_username3,item.bunkPlaneList[2].username)

                                // Entry 2's deadline check; the expired text goes into tv_time3.
                                if (item.bunkPlaneList[2].paytime*1000L-System.currentTimeMillis()<=0){
                                    helper.setText(R.id.tv_time3,"支付过期")
                                }else{
                                    var timeMills = item.bunkPlaneList[2].paytime * 1000L - System.currentTimeMillis()
                                    var timer: CountDownTimer? = null
                                    // Slot 2's countdown writes only tv_time3. With slots 0 and 1
                                    // also in status 3, it is the third timer in the holder's
                                    // list.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            timeMills = millisUntilFinished
                                            // At 90,000 ms left, the label reads 01:30.
                                            helper.setText(R.id.tv_time3, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        override fun onFinish() {
                                            timer?.cancel()
                                            helper.setText(R.id.tv_time3, "支付过期")
                                        }
                                    }
                                    // Third possible registration for a type 4 holder;
                                    // cancelTimers stops all three at once.
                                    timer?.let { startTimer(helper, it) }
                                }

                            }
                            // Status 4 for slot 2 shows layout_cooperated3 and the avatar in
                            // iv_head3.
                            4->{
                                helper.setBackgroundRes(R.id.layout_r_bottom,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.textd4,activity.resources.getColor(R.color.bunkRed))
                                helper.setVisible(R.id.layout_cooperated3,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[2].avatar).into(helper.getView(R.id.iv_head3))
                                // Image test for entry 2; a non-empty image moves the name to
                                // tv_nameb3.
                                if (item.bunkPlaneList[2].image!=""){
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The rounded image goes into iv_lived3, the id cleared by
                                    // slot 2's resetSlot.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[2].image).transform(transformation).into(helper.getView(R.id.iv_lived3))
                                    helper.setVisible(R.id.tv_username3,false)
                                    helper.setVisible(R.id.tv_nameb3,true)
                                    helper.setText(R.id.tv_nameb3,item.bunkPlaneList[2].username)
                                }else{
                                    // Without an image, the name of entry 2 stays in tv_username3.
                                    helper.setText(R.id.tv_username3,item.bunkPlaneList[2].username)
                                }
                            }
                        }

                    }
                    // Type 5 holds three entries, styled through layout_l_top, layout_l_bottom and
                    // layout_r_right. Like type 4, it reads r_layout as a LinearLayout and sizes
                    // the tile square.
                    5->{
                        val rLayout = helper.getView<LinearLayout>(R.id.r_layout)
                        val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(24f)
                        // With mWidth 1008, the tile is 1008 by 1008 px.
                        val mHeight: Int = mWidth
                        val layoutParams = rLayout.layoutParams as LinearLayout.LayoutParams
                        layoutParams.width = mWidth
                        layoutParams.height = mHeight
                        rLayout.layoutParams = layoutParams

                        // Entries 0 to 2 are all read here, so type 5 needs at least three
                        // entries, like type 4.
                        helper.setText(R.id.tv_num, item.bunkPlaneList[0].num)
                        helper.setText(R.id.tv_num2, item.bunkPlaneList[1].num)
                        helper.setText(R.id.tv_num3, item.bunkPlaneList[2].num)

                        // Slot 0 of layout e: its check mark, price and live image ids are
                        // iv_checke, tv_price_top_e and iv_livee.
                        resetSlot(helper, R.id.iv_lock, R.id.layout_pay, R.id.tv_username, R.id.tv_nameb, R.id.iv_livee,
                                R.id.iv_checke, R.id.tv_price_top_e, R.id.tv_check_price, R.id.layout_cooperated)
                        // Slot 0 uses layout_l_top as the background target and texte as the
                        // coloured text.
                        when(item.bunkPlaneList[0].status){
                            1->{
                                // Selection of entry 0 switches layout_l_top and iv_checke.
                                if (item.bunkPlaneList[0].isSelected){
                                    helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_green8)
                                    helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_checke,true)
                                }else{
                                    helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_checke,false)
                                }
                                helper.setVisible(R.id.tv_price_top_e,true)
                                // The price of entry 0 goes into tv_price_top_e.
                                helper.setText(R.id.tv_price_top_e,""+item.bunkPlaneList[0].price+"/天")
                                // layout_l_top is slot 0's click target.
                                helper.addOnClickListener(R.id.layout_l_top)
                            }
                            // Status 2 for slot 0 shows tv_check_price, iv_head and tv_username.
                            2->{
                                helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkBlue))
                                helper.setVisible(R.id.tv_check_price,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                            }
                            // Status 3 for slot 0 shows layout_pay and iv_lock.
                            3->{
                                helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkOrange))
                                helper.setVisible(R.id.layout_pay,true)
                                helper.setVisible(R.id.iv_lock,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)

                                // Deadline check for entry 0; a countdown for tv_time starts when
                                // time is left.
                                if (item.bunkPlaneList[0].paytime*1000L-System.currentTimeMillis()<=0){
                                    helper.setText(R.id.tv_time,"支付过期")
                                }else{
                                    var timeMills = item.bunkPlaneList[0].paytime * 1000L - System.currentTimeMillis()
                                    var timer: CountDownTimer? = null
                                    // Slot 0's countdown, one of up to three per type 5 holder.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            timeMills = millisUntilFinished
                                            // At 45,000 ms left, the label reads 00:45.
                                            helper.setText(R.id.tv_time, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        override fun onFinish() {
                                            timer?.cancel()
                                            helper.setText(R.id.tv_time, "支付过期")
                                        }
                                    }
                                    // Registered with the holder together with any timers of slots
                                    // 1 and 2.
                                    timer?.let { startTimer(helper, it) }
                                }

                            }
                            // Status 4 for slot 0 shows layout_cooperated and the avatar.
                            4->{
                                helper.setBackgroundRes(R.id.layout_l_top,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.texte,activity.resources.getColor(R.color.bunkRed))
                                helper.setVisible(R.id.layout_cooperated,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                // Image test for entry 0; a non-empty image moves the name to
                                // tv_nameb.
                                if (item.bunkPlaneList[0].image!=""){
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The rounded image goes into iv_livee.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[0].image).transform(transformation).into(helper.getView(R.id.iv_livee))
                                    helper.setVisible(R.id.tv_username,false)
                                    helper.setVisible(R.id.tv_nameb,true)
                                    helper.setText(R.id.tv_nameb,item.bunkPlaneList[0].username)
                                }else{
                                    // Without an image, the name of entry 0 stays in tv_username.
                                    helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                                }
                            }
                        }
                        // Slot 1 of layout e resets iv_livee2, iv_checke2, tv_price_bottom_e and
                        // the shared ids ending in 2.
                        resetSlot(helper, R.id.iv_lock2, R.id.layout_pay2, R.id.tv_username2, R.id.tv_nameb2, R.id.iv_livee2,
                                R.id.iv_checke2, R.id.tv_price_bottom_e, R.id.tv_check_price2, R.id.layout_cooperated2)
                        // Slot 1 reads entry 1; its background target is layout_l_bottom and its
                        // coloured text texte2.
                        when(item.bunkPlaneList[1].status){
                            1->{
                                // Selection of entry 1 switches layout_l_bottom and iv_checke2.
                                if (item.bunkPlaneList[1].isSelected){
                                    helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_green8)
                                    helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_checke2,true)
                                }else{
                                    helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_checke2,false)
                                }
                                helper.setVisible(R.id.tv_price_bottom_e,true)
                                // The price of entry 1 goes into tv_price_bottom_e.
                                helper.setText(R.id.tv_price_bottom_e,""+item.bunkPlaneList[1].price+"/天")
                                // layout_l_bottom is slot 1's click target.
                                helper.addOnClickListener(R.id.layout_l_bottom)
                            }
                            // Status 2 for slot 1 shows tv_check_price2, iv_head2 and
                            // tv_username2.
                            2->{
                                helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkBlue))
                                helper.setVisible(R.id.tv_check_price2,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)
                            }
                            // Status 3 for slot 1 shows layout_pay2 and iv_lock2.
                            3->{
                                helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkOrange))
                                helper.setVisible(R.id.layout_pay2,true)
                                helper.setVisible(R.id.iv_lock2,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)

                                // Entry 1's deadline check; the expired text goes into tv_time2.
                                if (item.bunkPlaneList[1].paytime*1000L-System.currentTimeMillis()<=0){
                                    helper.setText(R.id.tv_time2,"支付过期")
                                }else{
                                    var timeMills = item.bunkPlaneList[1].paytime * 1000L - System.currentTimeMillis()
                                    var timer: CountDownTimer? = null
                                    // Slot 1's countdown writes only tv_time2.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            timeMills = millisUntilFinished
                                            helper.setText(R.id.tv_time2, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        override fun onFinish() {
                                            timer?.cancel()
                                            helper.setText(R.id.tv_time2, "支付过期")
                                        }
                                    }
                                    // Second possible registration for this type 5 holder.
                                    timer?.let { startTimer(helper, it) }
                                }

                            }
                            // Status 4 for slot 1 shows layout_cooperated2 and the avatar in
                            // iv_head2.
                            4->{
                                helper.setBackgroundRes(R.id.layout_l_bottom,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.texte2,activity.resources.getColor(R.color.bunkRed))
                                helper.setVisible(R.id.layout_cooperated2,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[1].avatar).into(helper.getView(R.id.iv_head2))
                                // Image test for entry 1; a non-empty image moves the name to
                                // tv_nameb2.
                                if (item.bunkPlaneList[1].image!=""){
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The rounded image goes into iv_livee2.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[1].image).transform(transformation).into(helper.getView(R.id.iv_livee2))
                                    helper.setVisible(R.id.tv_username2,false)
                                    helper.setVisible(R.id.tv_nameb2,true)
                                    helper.setText(R.id.tv_nameb2,item.bunkPlaneList[1].username)
                                }else{
                                    // Without an image, the name of entry 1 stays in tv_username2.
                                    helper.setText(R.id.tv_username2,item.bunkPlaneList[1].username)
                                }
                            }
                        }
                        // Slot 2 of layout e resets iv_livee3, iv_checke3, tv_price_right_e and
                        // the shared ids ending in 3.
                        resetSlot(helper, R.id.iv_lock3, R.id.layout_pay3, R.id.tv_username3, R.id.tv_nameb3, R.id.iv_livee3,
                                R.id.iv_checke3, R.id.tv_price_right_e, R.id.tv_check_price3, R.id.layout_cooperated3)
                        // Slot 2 reads entry 2; its background target is layout_r_right and its
                        // coloured text texte5.
                        when(item.bunkPlaneList[2].status){
                            1->{
                                // Selection of entry 2 switches layout_r_right and iv_checke3.
                                if (item.bunkPlaneList[2].isSelected){
                                    helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_green8)
                                    helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_checke3,true)
                                }else{
                                    helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_checke3,false)
                                }
                                helper.setVisible(R.id.tv_price_right_e,true)
                                // The price of entry 2 goes into tv_price_right_e.
                                helper.setText(R.id.tv_price_right_e,""+item.bunkPlaneList[2].price+"/天")
                                // layout_r_right is slot 2's click target.
                                helper.addOnClickListener(R.id.layout_r_right)
                            }
                            // Status 2 for slot 2 shows tv_check_price3, iv_head3 and
                            // tv_username3.
                            2->{
                                helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkBlue))
                                helper.setVisible(R.id.tv_check_price3,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[2].avatar).into(helper.getView(R.id.iv_head3))
                                helper.setText(R.id.tv_username3,item.bunkPlaneList[2].username)
                            }
                            // Status 3 for slot 2 shows layout_pay3 and iv_lock3.
                            3->{
                                helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkOrange))
                                helper.setVisible(R.id.layout_pay3,true)
                                helper.setVisible(R.id.iv_lock3,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[2].avatar).into(helper.getView(R.id.iv_head3))
                                helper.setText(R.id.tv_username3,item.bunkPlaneList[2].username)

                                // Entry 2's deadline check; the expired text goes into tv_time3.
                                if (item.bunkPlaneList[2].paytime*1000L-System.currentTimeMillis()<=0){
                                    helper.setText(R.id.tv_time3,"支付过期")
                                }else{
                                    var timeMills = item.bunkPlaneList[2].paytime * 1000L - System.currentTimeMillis()
                                    var timer: CountDownTimer? = null
                                    // Slot 2's countdown writes only tv_time3 and may be the third
                                    // timer in this holder's list.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            timeMills = millisUntilFinished
                                            helper.setText(R.id.tv_time3, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        override fun onFinish() {
                                            timer?.cancel()
                                            // At zero, tv_time3 gets the expired text.
                                            helper.setText(R.id.tv_time3, "支付过期")
                                        }
                                    }
                                    // Third possible registration; the next bind or recycle
                                    // cancels all of this holder's timers together.
                                    timer?.let { startTimer(helper, it) }
                                }

                            }
                            // Status 4 for slot 2 shows layout_cooperated3 and the avatar in
                            // iv_head3.
                            4->{
                                helper.setBackgroundRes(R.id.layout_r_right,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.texte5,activity.resources.getColor(R.color.bunkRed))
                                helper.setVisible(R.id.layout_cooperated3,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[2].avatar).into(helper.getView(R.id.iv_head3))
                                // Image test for entry 2; a non-empty image moves the name to
                                // tv_nameb3.
                                if (item.bunkPlaneList[2].image!=""){
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The rounded image goes into iv_livee3.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[2].image).transform(transformation).into(helper.getView(R.id.iv_livee3))
                                    helper.setVisible(R.id.tv_username3,false)
                                    helper.setVisible(R.id.tv_nameb3,true)
                                    helper.setText(R.id.tv_nameb3,item.bunkPlaneList[2].username)
                                }else{
                                    // Without an image, the name of entry 2 stays in tv_username3.
                                    helper.setText(R.id.tv_username3,item.bunkPlaneList[2].username)
                                }
                            }
                        }

                    }
                    // Type 6 holds a single entry, like type 1, in the tile r_layoutf. The tile is
                    // the widest and shortest of the six.
                    6->{
                        val rLayout = helper.getView<RelativeLayout>(R.id.r_layoutf)
                        val mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(24f)
                        // Height is a third of the width in integer division: 1008 / 3 gives 336,
                        // and a width of 1000 gives 333, dropping the remainder.
                        val mHeight: Int = mWidth/3
                        val layoutParams = rLayout.layoutParams as LinearLayout.LayoutParams
                        layoutParams.width = mWidth
                        layoutParams.height = mHeight
                        // Assigning the params back requests a layout pass for the new height.
                        rLayout.layoutParams = layoutParams

                        // Only entry 0 is read, so a one-entry list is enough for type 6.
                        helper.setText(R.id.tv_num, item.bunkPlaneList[0].num)
                        // Slot 0 of layout f: its check mark, price and live image ids are
                        // iv_checkf, tv_price_f and iv_livef.
                        resetSlot(helper, R.id.iv_lock, R.id.layout_pay, R.id.tv_username, R.id.tv_nameb, R.id.iv_livef,
                                R.id.iv_checkf, R.id.tv_price_f, R.id.tv_check_price, R.id.layout_cooperated)
                        // The entry's status selects the look, with r_layoutf as the background
                        // target and textf as the coloured text.
                        when(item.bunkPlaneList[0].status){
                            1->{
                                // Selection switches the whole tile between green and gray and
                                // shows or hides iv_checkf.
                                if (item.bunkPlaneList[0].isSelected){
                                    helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_green8)
                                    helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkGreen))
                                    helper.setVisible(R.id.iv_checkf,true)
                                }else{
                                    helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_gray8)
                                    helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkGray))
                                    helper.setVisible(R.id.iv_checkf,false)
                                }
                                helper.setVisible(R.id.tv_price_f,true)
                                // The price goes into tv_price_f.
                                helper.setText(R.id.tv_price_f,""+item.bunkPlaneList[0].price+"/天")
                                // As in type 1, the whole tile r_layoutf is the click target.
                                helper.addOnClickListener(R.id.r_layoutf)
                            }
                            // Status 2 shows tv_check_price, iv_head and tv_username.
                            2->{
                                helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_blue8)
                                helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkBlue))
                                helper.setVisible(R.id.tv_check_price,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                            }
                            // Status 3 shows layout_pay and iv_lock.
                            3->{
                                helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_orange8)
                                helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkOrange))
                                helper.setVisible(R.id.layout_pay,true)
                                helper.setVisible(R.id.iv_lock,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)

                                // Deadline check; the expired text or a countdown goes into
                                // tv_time.
                                if (item.bunkPlaneList[0].paytime*1000L-System.currentTimeMillis()<=0){
                                    helper.setText(R.id.tv_time,"支付过期")
                                }else{
                                    var timeMills = item.bunkPlaneList[0].paytime * 1000L - System.currentTimeMillis()
                                    var timer: CountDownTimer? = null
                                    // The single countdown a type 6 holder can run.
                                    timer = object : CountDownTimer(timeMills, 1000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            timeMills = millisUntilFinished
                                            // At 300,000 ms left, the label reads 05:00.
                                            helper.setText(R.id.tv_time, String.format("%02d:%02d", timeMills / 60000, timeMills / 1000 % 60))
                                        }

                                        override fun onFinish() {
                                            timer?.cancel()
                                            helper.setText(R.id.tv_time, "支付过期")
                                        }
                                    }
                                    // Registered so the next bind or recycle of this holder
                                    // cancels it.
                                    timer?.let { startTimer(helper, it) }
                                }

                            }
                            // Status 4 shows layout_cooperated and the avatar.
                            4->{
                                helper.setBackgroundRes(R.id.r_layoutf,R.drawable.bg_bunk_red8)
                                helper.setTextColor(R.id.textf,activity.resources.getColor(R.color.bunkRed))
                                helper.setVisible(R.id.layout_cooperated,true)

                                GlideApp.with(activity).load(""+item.bunkPlaneList[0].avatar).into(helper.getView(R.id.iv_head))
                                // Image test; a non-empty image moves the name to tv_nameb.
                                if (item.bunkPlaneList[0].image!=""){
                                    val radius = DisplayManager.dip2px(8f)
                                    val transformation = CornerTransform(activity, radius)
                                    // The rounded image goes into iv_livef, the id cleared by this
                                    // slot's resetSlot.
                                    GlideApp.with(activity).load(""+item.bunkPlaneList[0].image).transform(transformation).into(helper.getView(R.id.iv_livef))
                                    helper.setVisible(R.id.tv_username,false)
                                    helper.setVisible(R.id.tv_nameb,true)
                                    helper.setText(R.id.tv_nameb,item.bunkPlaneList[0].username)
                                }else{
                                    // Without an image, the name stays in tv_username.
                                    helper.setText(R.id.tv_username,item.bunkPlaneList[0].username)
                                }
                            }
                        }

                    }
                }
            }
        }
    }
}
