/*
 * Binds each BunkPlaneListBean to one of seven tile layouts chosen by its itemType, filling one,
 * two or three slots from the bean's bunkPlaneList by index. convert sizes the tile root from the
 * screen width. For each slot of types 1 to 5 it calls resetSlot, branches on the entry's status
 * and, for status 4, on islive. That choice either starts a muted PLVideoView on pull_url or shows
 * a rounded cover image. A per-slot PLOnErrorListener swaps a failed player back to its cover on
 * error code -3, and the activity field is the context for every Glide load and CornerTransform.
 */
package com.tallalia.amazingcircle.ui.adapter

import android.view.View
import android.widget.ImageView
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
import com.pili.pldroid.player.PLOnErrorListener
import com.pili.pldroid.player.widget.PLVideoView

/**
 * A bean's itemType decides which layout registered in init is inflated and which branch of
 * convert fills it. A bean must carry a type from 1 to 7 and a bunkPlaneList long enough for that
 * type: one entry for types 1, 6 and 7, two for types 2 and 3, three for types 4 and 5. The data
 * list may be null; it is passed straight to BaseMultiItemQuickAdapter.
 */
class BunkLiveAdapter(data: List<BunkPlaneListBean>?, activity: BaseActivity) :
    BaseMultiItemQuickAdapter<BunkPlaneListBean, BaseViewHolder>(data) {
    /**
     * Read on every bind: each GlideApp.with call and each CornerTransform takes it as context, so
     * image requests are tied to this activity. It is a var, so assigning another activity affects
     * only binds made after the assignment; views already bound keep the requests started against
     * the previous one.
     */
    var activity: BaseActivity = activity

    /**
     * Maps item types to layouts one letter each, 1 to a, 2 to b and so on up to 7 to g. convert's
     * when has branches for exactly these seven values and no else, so a bean with any other
     * itemType gets no binding from this adapter. The letter also suffixes most view ids a branch
     * uses, such as plv_c for type 3, while the avatar and name ids are iv_headera, iv_headera2,
     * iv_headera3 and tv_namea, tv_namea2, tv_namea3 in every type that has them.
     */
    init {
        addItemType(1, R.layout.item_bunk_live_a)
        addItemType(2, R.layout.item_bunk_live_b)
        addItemType(3, R.layout.item_bunk_live_c)
        addItemType(4, R.layout.item_bunk_live_d)
        addItemType(5, R.layout.item_bunk_live_e)
        addItemType(6, R.layout.item_bunk_live_f)
        addItemType(7, R.layout.item_bunk_live_g)
    }

    /**
     * Shows a slot's avatar and stops and hides its player, live badge and check button, before
     * the slot's status branch sets what it shows.
     */
    private fun resetSlot(helper: BaseViewHolder, avatar: Int, player: Int, liveBadge: Int, check: Int) {
        // The avatar is forced visible because the status-1 branch sets it GONE; without this, a
        // holder reused from a status-1 entry would leave the next entry's avatar hidden even when
        // that entry has one to show.
        helper.setVisible(avatar, true)
        // Stopping comes before hiding so a stream started for the entry this holder showed
        // earlier stops playing once the holder is rebound, rather than only going out of sight.
        helper.getView<PLVideoView>(player).stopPlayback()//停止播放
        helper.getView<PLVideoView>(player).visibility = View.GONE
        // Badge and check button start hidden on every bind; only the islive == 2 path turns the
        // badge back on and only a non-empty url turns the check button on, so neither carries
        // over from a previous entry.
        helper.setVisible(liveBadge, false)
        helper.setVisible(check, false)
    }

    /**
     * Binds one tile. Apart from each slot's avatar, player, live badge and check button, reset
     * by resetSlot in types 1 to 5, views are only ever switched on, or set to a state per
     * branch. A recycled holder keeps whatever a previous item left in any other view a branch
     * does not touch, including for a status outside 1 to 4.
     */
    override fun convert(helper: BaseViewHolder?, item: BunkPlaneListBean?) {
        // A null item or a null holder binds nothing and throws nothing. The inner lambda names
        // its parameter helper, shadowing the nullable outer one, so every branch below works on
        // the non-null holder.
        item?.let {
            helper?.also {
                helper ->
                when (item.itemType) {
                    1 -> {
                        //设置Layout 宽高
                        val rLayout = helper.getView<RelativeLayout>(R.id.r_layouta)
                        // Tile width is the screen width less dip2px(24f), and type 1's tile is
                        // square. For example, if screenWidth is 1080 and dip2px(24f) returns 72,
                        // the tile is 1008 by 1008. The !! throws a NullPointerException when
                        // screenWidth is null.
                        val mWidth = DisplayManager.screenWidth!! - DisplayManager.dip2px(24f)
                        val mHeight = mWidth
                        // The cast needs the root's layout params to be LinearLayout.LayoutParams,
                        // so r_layouta must sit inside a LinearLayout or this throws
                        // ClassCastException. Assigning the params back through layoutParams,
                        // rather than only changing the fields, makes the view request a new
                        // layout at the new size.
                        var params = rLayout.layoutParams as LinearLayout.LayoutParams
                        params.width = mWidth
                        params.height = mHeight
                        rLayout.layoutParams = params

                        // Status picks what a slot shows. 1 hides the avatar. 2 and 3 show the
                        // avatar and name with the not-live badge. 4 also sets up the player or
                        // the cover. Any other value binds nothing past resetSlot.
                        resetSlot(helper, R.id.iv_headera, R.id.plv_a, R.id.iv_is_livea, R.id.tv_checka)
                        // get(0) throws IndexOutOfBoundsException on an empty bunkPlaneList, so
                        // every type-1 bean needs at least one entry. resetSlot has already run,
                        // so the branches below only need to turn views on.
                        when (item.bunkPlaneList.get(0).status) {
                            //空
                            1 -> {
                                // Status 1 leaves tv_namea untouched, so a name an earlier bind
                                // wrote into this holder stays as it was; only the avatar is
                                // hidden and the not-live badge shown.
                                val helperImg = helper.getView<ImageView>(R.id.iv_headera)
                                helperImg.visibility = View.GONE
                                helper.setVisible(R.id.iv_un_livea, true)
                            }
                            2 -> {
                                // The string template hands the avatar to Glide as text; if the
                                // field held null, the template would produce the four letters of
                                // null rather than a null model. Loading into the same ImageView
                                // lets Glide cancel any request still pending on it from an
                                // earlier bind.
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                                helper.setVisible(R.id.iv_un_livea, true)
                            }
                            // Status 3 binds the same views with the same values as status 2, so
                            // nothing in this adapter lets the two be told apart on screen.
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                                helper.setVisible(R.id.iv_un_livea, true)
                            }
                            //直播
                            4 -> {
                                // Status 4 repeats the avatar and name binding of statuses 2 and
                                // 3, then decides between the player and the cover by islive.
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)

                                // Both views are looked up once here so the error listener below
                                // closes over this holder's player and cover instead of looking
                                // them up when it fires.
                                val plva = helper.getView<PLVideoView>(R.id.plv_a)
                                val ivLive = helper.getView<ImageView>(R.id.iv_livea)
                                // Built on every status-4 bind, but attached to the player only in
                                // the islive == 2 path. When it fires it reads item and helper as
                                // they were captured by this bind.
                                val errorListener = object : PLOnErrorListener {
                                    override fun onError(errorCode: Int): Boolean {
                                        // Only -3 changes the tile: -4 and any other code return
                                        // true at once and leave the player as it is. For -3 the
                                        // handler runs the cover fallback and falls out of the
                                        // when to reach return false.
                                        when (errorCode) {
                                            -4 -> return true
                                            -3 -> {
                                                // The fallback mirrors the non-live branch below:
                                                // stop and hide the player, show iv_livea, swap the
                                                // badges to not-live and load the cover if there is
                                                // one. The check button and the tile click are not
                                                // touched here.
                                                plva.stopPlayback()//停止播放
                                                plva.visibility = View.GONE
                                                helper.setVisible(R.id.iv_livea, true)
                                                helper.setVisible(R.id.iv_is_livea, false)
                                                helper.setVisible(R.id.iv_un_livea, true)
                                                // With an empty image no load starts, so iv_livea,
                                                // now visible, keeps whatever drawable it already
                                                // held.
                                                if (item.bunkPlaneList.get(0).image != "") {
                                                    // Rounded corners of dip2px(8f), with a fresh
                                                    // CornerTransform built for each load; the same
                                                    // radius is used for every cover this adapter loads.
                                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                                            .transform(transformation)
                                                            .into(helper.getView(R.id.iv_livea))
                                                }
                                            }
                                            else -> return true
                                        }
                                        // Reached only from the -3 branch, since every other
                                        // branch of the when returns true before getting here.
                                        return false
                                    }
                                }
                                // Only islive equal to 2 starts the player; any other value takes
                                // the cover path.
                                if (item.bunkPlaneList.get(0).islive == 2) {//直播中
                                    // The cover is hidden while the player shows; it comes back
                                    // through the else branch on a later bind or through the -3
                                    // fallback.
                                    ivLive.visibility = View.GONE
                                    // resetSlot set plv_a GONE, so this is what makes the player
                                    // visible again for this entry.
                                    helper.setVisible(R.id.plv_a, true)
                                    helper.setVisible(R.id.iv_is_livea, true)
                                    helper.setVisible(R.id.iv_un_livea, false)

                                    // The listener is attached before the path is set and before
                                    // start, so it is in place from the moment playback is asked
                                    // for.
                                    plva.setOnErrorListener(errorListener)
                                    // pull_url is passed to the player as it is; this adapter does
                                    // not check it.
                                    plva.setVideoPath(item.bunkPlaneList.get(0).pull_url) /* 开播地址 */
                                    plva.setDisplayAspectRatio(2) //设置全屏
                                    // Both channels are set to 0f, so every tile that plays does
                                    // so without sound.
                                    plva.setVolume(0f, 0f)//音量
                                    // start runs last, once listener, path, aspect ratio and
                                    // volume are all set.
                                    plva.start() //开始播放
                                } else {//非直播
                                    // resetSlot already hid the player; setting GONE again keeps
                                    // this branch complete by itself, the same steps the -3
                                    // fallback takes.
                                    plva.visibility = View.GONE
                                    helper.setVisible(R.id.iv_livea, true)
                                    helper.setVisible(R.id.iv_is_livea, false)
                                    helper.setVisible(R.id.iv_un_livea, true)

                                    // The cover only loads for a non-empty image string; otherwise
                                    // iv_livea is shown with whatever drawable the holder already
                                    // had.
                                    if (item.bunkPlaneList.get(0).image != "") {
                                        var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                        GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                                .transform(transformation)
                                                .into(helper.getView(R.id.iv_livea))
                                    }
                                    // The player was not started on this path, and resetSlot
                                    // already stopped it, so after this call it is stopped either
                                    // way.
                                    plva.stopPlayback()//停止播放
                                    // The check button is shown and registered for clicks only
                                    // when url has at least one character; url is not otherwise
                                    // read by this adapter. With an empty url the button stays
                                    // hidden as resetSlot left it.
                                    if (item.bunkPlaneList.get(0).url.length > 0) {
                                        helper.setVisible(R.id.tv_checka, true)
                                        // addOnClickListener registers the view id with the
                                        // adapter, so a tap on it reaches the adapter's item-child
                                        // click listener together with the view and the item's
                                        // position.
                                        helper.addOnClickListener(R.id.tv_checka)
                                    }
                                }
                                // The whole tile is registered for child clicks in both the player
                                // and cover cases, but only when status is 4; statuses 1 to 3
                                // register no tile click in this bind.
                                helper.addOnClickListener(R.id.r_layouta)
                            }
                        }
                    }
                    // Type 2 has two slots in one tile half as tall as it is wide: a 1008 px width
                    // gives 504 px. Integer division rounds down, so a 1009 px width also gives
                    // 504.
                    2 -> {
                        //设置Layout 宽高
                        val rLayout = helper.getView<RelativeLayout>(R.id.r_layout)
                        // Same width rule as type 1: screen width less dip2px(24f), with
                        // screenWidth required to be non-null.
                        val mWidth = DisplayManager.screenWidth!! - DisplayManager.dip2px(24f)
                        val mHeight = mWidth / 2
                        // Same cast rule as type 1: r_layout must carry LinearLayout.LayoutParams.
                        var params = rLayout.layoutParams as LinearLayout.LayoutParams
                        params.width = mWidth
                        params.height = mHeight
                        rLayout.layoutParams = params

                        // First slot of type 2. Avatar and name use iv_headera and tv_namea, while
                        // player, badges, cover and check button use b-suffixed ids.
                        resetSlot(helper, R.id.iv_headera, R.id.plv_b, R.id.iv_is_liveb, R.id.tv_checkb)
                        // Entry 0 drives this slot; the second slot reads index 1, so type-2 beans
                        // need at least two entries.
                        when (item.bunkPlaneList.get(0).status) {
                            //空
                            1 -> {
                                val helperImg = helper.getView<ImageView>(R.id.iv_headera)
                                helperImg.visibility = View.GONE
                                // Status 1 here shows iv_un_liveb; the avatar hidden above becomes
                                // visible again on the next bind through resetSlot.
                                helper.setVisible(R.id.iv_un_liveb, true)
                            }
                            2 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                // tv_namea is made visible here but no branch in this adapter
                                // hides it, so once shown it stays shown on this holder.
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                                helper.setVisible(R.id.iv_un_liveb, true)
                            }
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                                helper.setVisible(R.id.iv_un_liveb, true)
                            }
                            //直播
                            4 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)

                                // plvb and ivLive are the first slot's player and cover; the
                                // second slot looks up its own pair under b2 ids, so each slot
                                // drives its own player.
                                val plvb = helper.getView<PLVideoView>(R.id.plv_b)
                                val ivLive = helper.getView<ImageView>(R.id.iv_liveb)
                                // A separate listener per slot, so code -3 on plv_b swaps only the
                                // first slot to its cover and leaves plv_b2 as it is.
                                val errorListener = object : PLOnErrorListener {
                                    override fun onError(errorCode: Int): Boolean {
                                        when (errorCode) {
                                            -4 -> return true
                                            -3 -> {
                                                // Fallback for the first slot: stop and hide plv_b,
                                                // show iv_liveb with the not-live badge, and load
                                                // entry 0's image if it is non-empty.
                                                plvb.stopPlayback()//停止播放
                                                plvb.visibility = View.GONE
                                                helper.setVisible(R.id.iv_liveb, true)
                                                helper.setVisible(R.id.iv_is_liveb, false)
                                                helper.setVisible(R.id.iv_un_liveb, true)
                                                if (item.bunkPlaneList.get(0).image != "") {
                                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                                            .transform(transformation)
                                                            .into(helper.getView(R.id.iv_liveb))
                                                }
                                            }
                                            else -> return true
                                        }
                                        return false
                                    }
                                }
                                // Entry 0's islive alone decides this slot; entry 1's islive is
                                // read separately below, so one half of the tile can play while
                                // the other shows a cover.
                                if (item.bunkPlaneList.get(0).islive == 2) {//直播中
                                    ivLive.visibility = View.GONE
                                    helper.setVisible(R.id.plv_b, true)
                                    helper.setVisible(R.id.iv_is_liveb, true)
                                    helper.setVisible(R.id.iv_un_liveb, false)

                                    // Same order as type 1: listener first, then entry 0's
                                    // pull_url, aspect ratio and zero volume, with start last.
                                    plvb.setOnErrorListener(errorListener)
                                    plvb.setVideoPath(item.bunkPlaneList.get(0).pull_url) /* 开播地址 */
                                    plvb.setDisplayAspectRatio(2) //设置全屏
                                    plvb.setVolume(0f, 0f)//音量
                                    plvb.start() //开始播放
                                } else {//非直播
                                    plvb.visibility = View.GONE
                                    helper.setVisible(R.id.iv_liveb, true)
                                    helper.setVisible(R.id.iv_is_liveb, false)
                                    helper.setVisible(R.id.iv_un_liveb, true)

                                    // Entry 0's image goes into iv_liveb only when non-empty, with
                                    // the 8 dp rounded corners used everywhere in this adapter.
                                    if (item.bunkPlaneList.get(0).image != "") {
                                        var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                        GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                                .transform(transformation)
                                                .into(helper.getView(R.id.iv_liveb))
                                    }
                                    plvb.stopPlayback()//停止播放
                                    // tv_checkb follows entry 0's url; tv_checkb2 follows entry
                                    // 1's url in the second slot.
                                    if (item.bunkPlaneList.get(0).url.length > 0) {
                                        helper.setVisible(R.id.tv_checkb, true)
                                        helper.addOnClickListener(R.id.tv_checkb)
                                    }
                                }
                                // layout_left is registered only when entry 0's status is 4; with
                                // both entries at status 4 the tile has two registered halves,
                                // layout_left and layout_right.
                                helper.addOnClickListener(R.id.layout_left)
                            }
                        }

                        // Second slot of type 2, bound from entry 1. resetSlot runs with the
                        // 2-suffixed ids, so whatever the first slot just set does not affect this
                        // one.
                        resetSlot(helper, R.id.iv_headera2, R.id.plv_b2, R.id.iv_is_liveb2, R.id.tv_checkb2)
                        // get(1) throws IndexOutOfBoundsException when bunkPlaneList has fewer
                        // than two entries.
                        when (item.bunkPlaneList.get(1).status) {
                            //空
                            1 -> {
                                val helperImg = helper.getView<ImageView>(R.id.iv_headera2)
                                helperImg.visibility = View.GONE
                                // The status-1 case hides iv_headera2 and shows iv_un_liveb2,
                                // leaving tv_namea2 as the holder last had it.
                                helper.setVisible(R.id.iv_un_liveb2, true)
                            }
                            2 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                // The second slot's name goes to tv_namea2, separate from the
                                // first slot's tv_namea.
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)
                                helper.setVisible(R.id.iv_un_liveb2, true)
                            }
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)
                                helper.setVisible(R.id.iv_un_liveb2, true)
                            }
                            //直播
                            4 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)

                                // plvb2 and the iv_liveb2 cover belong to the second slot only;
                                // the first slot's plvb is not touched from here.
                                val plvb2 = helper.getView<PLVideoView>(R.id.plv_b2)
                                val ivLive = helper.getView<ImageView>(R.id.iv_liveb2)
                                // Reads entry 1 through item.bunkPlaneList.get(1), so the -3
                                // fallback loads the second entry's image into iv_liveb2.
                                val errorListener = object : PLOnErrorListener {
                                    override fun onError(errorCode: Int): Boolean {
                                        when (errorCode) {
                                            -4 -> return true
                                            -3 -> {
                                                plvb2.stopPlayback()//停止播放
                                                plvb2.visibility = View.GONE
                                                helper.setVisible(R.id.iv_liveb2, true)
                                                helper.setVisible(R.id.iv_is_liveb2, false)
                                                helper.setVisible(R.id.iv_un_liveb2, true)
                                                if (item.bunkPlaneList.get(1).image != "") {
                                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(1).image}")
                                                            .transform(transformation)
                                                            .into(helper.getView(R.id.iv_liveb2))
                                                }
                                            }
                                            else -> return true
                                        }
                                        return false
                                    }
                                }
                                // Only entry 1's islive equal to 2 starts plv_b2.
                                if (item.bunkPlaneList.get(1).islive == 2) {//直播中
                                    ivLive.visibility = View.GONE
                                    helper.setVisible(R.id.plv_b2, true)
                                    helper.setVisible(R.id.iv_is_liveb2, true)
                                    helper.setVisible(R.id.iv_un_liveb2, false)

                                    // plv_b2 gets entry 1's pull_url; with both entries at islive
                                    // 2 the tile runs two muted players at once.
                                    plvb2.setOnErrorListener(errorListener)
                                    plvb2.setVideoPath(item.bunkPlaneList.get(1).pull_url) /* 开播地址 */
                                    plvb2.setDisplayAspectRatio(2) //设置全屏
                                    plvb2.setVolume(0f, 0f)//音量
                                    plvb2.start() //开始播放
                                } else {//非直播
                                    plvb2.visibility = View.GONE
                                    helper.setVisible(R.id.iv_liveb2, true)
                                    helper.setVisible(R.id.iv_is_liveb2, false)
                                    helper.setVisible(R.id.iv_un_liveb2, true)

                                    // Entry 1's cover is loaded only when its image is non-empty.
                                    if (item.bunkPlaneList.get(1).image != "") {
                                        var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                        GlideApp.with(activity).load("${item.bunkPlaneList.get(1).image}")
                                                .transform(transformation)
                                                .into(helper.getView(R.id.iv_liveb2))
                                    }
                                    plvb2.stopPlayback()//停止播放
                                    // tv_checkb2 is shown and registered only for a non-empty url
                                    // on entry 1.
                                    if (item.bunkPlaneList.get(1).url.length > 0) {
                                        helper.setVisible(R.id.tv_checkb2, true)
                                        helper.addOnClickListener(R.id.tv_checkb2)
                                    }
                                }
                                // layout_right is registered only when entry 1's status is 4.
                                helper.addOnClickListener(R.id.layout_right)
                            }
                        }
                    }
                    // Type 3 binds two slots exactly as type 2 does, with c-suffixed ids and
                    // layout_left_l and layout_right_l as click targets, but its tile is square: a
                    // 1008 px width gives a 1008 px height rather than 504.
                    3 -> {
                        //设置Layout 宽高
                        val rLayout = helper.getView<RelativeLayout>(R.id.r_layout)
                        val mWidth = DisplayManager.screenWidth!! - DisplayManager.dip2px(24f)
                        val mHeight = mWidth
                        // r_layout of type 3 must also carry LinearLayout.LayoutParams for this
                        // cast.
                        var params = rLayout.layoutParams as LinearLayout.LayoutParams
                        params.width = mWidth
                        params.height = mHeight
                        rLayout.layoutParams = params

                        // First slot of type 3, bound from entry 0; the second slot reads index 1,
                        // so at least two entries are needed.
                        resetSlot(helper, R.id.iv_headera, R.id.plv_c, R.id.iv_is_livec, R.id.tv_checkc)
                        when (item.bunkPlaneList.get(0).status) {
                            //空
                            1 -> {
                                val helperImg = helper.getView<ImageView>(R.id.iv_headera)
                                helperImg.visibility = View.GONE
                                helper.setVisible(R.id.iv_un_livec, true)
                            }
                            2 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                                helper.setVisible(R.id.iv_un_livec, true)
                            }
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                                helper.setVisible(R.id.iv_un_livec, true)
                            }
                            //直播
                            4 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)

                                // plvc and the iv_livec cover belong to the first slot of type 3.
                                val plvc = helper.getView<PLVideoView>(R.id.plv_c)
                                val ivLive = helper.getView<ImageView>(R.id.iv_livec)
                                // The -3 fallback for plv_c loads entry 0's image into iv_livec;
                                // -4 and any other code return true and leave the player visible.
                                val errorListener = object : PLOnErrorListener {
                                    override fun onError(errorCode: Int): Boolean {
                                        when (errorCode) {
                                            -4 -> return true
                                            -3 -> {
                                                plvc.stopPlayback()//停止播放
                                                plvc.visibility = View.GONE
                                                helper.setVisible(R.id.iv_livec, true)
                                                helper.setVisible(R.id.iv_is_livec, false)
                                                helper.setVisible(R.id.iv_un_livec, true)
                                                if (item.bunkPlaneList.get(0).image != "") {
                                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                                            .transform(transformation)
                                                            .into(helper.getView(R.id.iv_livec))
                                                }
                                            }
                                            else -> return true
                                        }
                                        return false
                                    }
                                }
                                // Only islive equal to 2 on entry 0 starts plv_c; the second slot
                                // decides its own player from entry 1.
                                if (item.bunkPlaneList.get(0).islive == 2) {//直播中
                                    ivLive.visibility = View.GONE
                                    helper.setVisible(R.id.plv_c, true)
                                    helper.setVisible(R.id.iv_is_livec, true)
                                    helper.setVisible(R.id.iv_un_livec, false)

                                    // Listener, entry 0's pull_url, aspect ratio and zero volume
                                    // are set in that order before start.
                                    plvc.setOnErrorListener(errorListener)
                                    plvc.setVideoPath(item.bunkPlaneList.get(0).pull_url) /* 开播地址 */
                                    plvc.setDisplayAspectRatio(2) //设置全屏
                                    plvc.setVolume(0f, 0f)//音量
                                    plvc.start() //开始播放
                                } else {//非直播
                                    plvc.visibility = View.GONE
                                    helper.setVisible(R.id.iv_livec, true)
                                    helper.setVisible(R.id.iv_is_livec, false)
                                    helper.setVisible(R.id.iv_un_livec, true)

                                    if (item.bunkPlaneList.get(0).image != "") {
                                        var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                        GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                                .transform(transformation)
                                                .into(helper.getView(R.id.iv_livec))
                                    }
                                    plvc.stopPlayback()//停止播放
                                    // tv_checkc is shown and registered only for a non-empty url
                                    // on entry 0.
                                    if (item.bunkPlaneList.get(0).url.length > 0) {
                                        helper.setVisible(R.id.tv_checkc, true)
                                        helper.addOnClickListener(R.id.tv_checkc)
                                    }
                                }
                                // layout_left_l is type 3's left click target, registered only for
                                // status 4.
                                helper.addOnClickListener(R.id.layout_left_l)
                            }
                        }

                        // Second slot of type 3, reset with c2 ids before entry 1's status is
                        // read; get(1) needs at least two entries.
                        resetSlot(helper, R.id.iv_headera2, R.id.plv_c2, R.id.iv_is_livec2, R.id.tv_checkc2)
                        when (item.bunkPlaneList.get(1).status) {
                            //空
                            1 -> {
                                val helperImg = helper.getView<ImageView>(R.id.iv_headera2)
                                helperImg.visibility = View.GONE
                                helper.setVisible(R.id.iv_un_livec2, true)
                            }
                            2 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)
                                helper.setVisible(R.id.iv_un_livec2, true)
                            }
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)
                                helper.setVisible(R.id.iv_un_livec2, true)
                            }
                            //直播
                            4 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)

                                // plvc2 and iv_livec2 belong to the second slot and are driven
                                // only by entry 1.
                                val plvc2 = helper.getView<PLVideoView>(R.id.plv_c2)
                                val ivLive = helper.getView<ImageView>(R.id.iv_livec2)
                                // Error code -3 on plv_c2 swaps only this slot to entry 1's cover;
                                // the first slot's player is left alone.
                                val errorListener = object : PLOnErrorListener {
                                    override fun onError(errorCode: Int): Boolean {
                                        when (errorCode) {
                                            -4 -> return true
                                            -3 -> {
                                                plvc2.stopPlayback()//停止播放
                                                plvc2.visibility = View.GONE
                                                helper.setVisible(R.id.iv_livec2, true)
                                                helper.setVisible(R.id.iv_is_livec2, false)
                                                helper.setVisible(R.id.iv_un_livec2, true)
                                                if (item.bunkPlaneList.get(1).image != "") {
                                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(1).image}")
                                                            .transform(transformation)
                                                            .into(helper.getView(R.id.iv_livec2))
                                                }
                                            }
                                            else -> return true
                                        }
                                        return false
                                    }
                                }
                                // Entry 1's islive equal to 2 starts plv_c2; any other value shows
                                // the cover.
                                if (item.bunkPlaneList.get(1).islive == 2) {//直播中
                                    ivLive.visibility = View.GONE
                                    helper.setVisible(R.id.plv_c2, true)
                                    helper.setVisible(R.id.iv_is_livec2, true)
                                    helper.setVisible(R.id.iv_un_livec2, false)

                                    // The same listener-path-ratio-volume-start order as the other
                                    // slots, using entry 1's pull_url.
                                    plvc2.setOnErrorListener(errorListener)
                                    plvc2.setVideoPath(item.bunkPlaneList.get(1).pull_url) /* 开播地址 */
                                    plvc2.setDisplayAspectRatio(2) //设置全屏
                                    plvc2.setVolume(0f, 0f)//音量
                                    plvc2.start() //开始播放
                                } else {//非直播
                                    plvc2.visibility = View.GONE
                                    helper.setVisible(R.id.iv_livec2, true)
                                    helper.setVisible(R.id.iv_is_livec2, false)
                                    helper.setVisible(R.id.iv_un_livec2, true)

                                    if (item.bunkPlaneList.get(1).image != "") {
                                        var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                        GlideApp.with(activity).load("${item.bunkPlaneList.get(1).image}")
                                                .transform(transformation)
                                                .into(helper.getView(R.id.iv_livec2))
                                    }
                                    plvc2.stopPlayback()//停止播放
                                    // tv_checkc2 appears only for a non-empty url on entry 1.
                                    if (item.bunkPlaneList.get(1).url.length > 0) {
                                        helper.setVisible(R.id.tv_checkc2, true)
                                        helper.addOnClickListener(R.id.tv_checkc2)
                                    }
                                }
                                // layout_right_l is registered only when entry 1's status is 4.
                                helper.addOnClickListener(R.id.layout_right_l)
                            }
                        }
                    }
                    // Type 4 has three slots in a square tile. Its root is fetched as a
                    // LinearLayout rather than a RelativeLayout, and its params must still be
                    // LinearLayout.LayoutParams for the cast to hold.
                    4 -> {
                        //设置Layout 宽高
                        val rLayout = helper.getView<LinearLayout>(R.id.r_layout)
                        // Same width rule; with the 1008 px example the type-4 tile is 1008 by
                        // 1008, shared by three slots.
                        val mWidth = DisplayManager.screenWidth!! - DisplayManager.dip2px(24f)
                        val mHeight = mWidth
                        val params = rLayout.layoutParams as LinearLayout.LayoutParams
                        params.width = mWidth
                        params.height = mHeight
                        rLayout.layoutParams = params

                        // First of three slots, bound from entry 0. The third slot reads index 2,
                        // so type-4 beans need at least three entries.
                        resetSlot(helper, R.id.iv_headera, R.id.plv_d, R.id.iv_is_lived, R.id.tv_checkd)
                        when (item.bunkPlaneList.get(0).status) {
                            //空
                            1 -> {
                                val helperImg = helper.getView<ImageView>(R.id.iv_headera)
                                helperImg.visibility = View.GONE
                                helper.setVisible(R.id.iv_un_lived, true)
                            }
                            2 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                                helper.setVisible(R.id.iv_un_lived, true)
                            }
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                                helper.setVisible(R.id.iv_un_lived, true)
                            }
                            //直播
                            4 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)

                                // plvd and iv_lived belong to the first slot; the other two slots
                                // use d2 and d3 ids.
                                val plvd = helper.getView<PLVideoView>(R.id.plv_d)
                                val ivLive = helper.getView<ImageView>(R.id.iv_lived)
                                // Only code -3 swaps plv_d to entry 0's cover; -4 and any other
                                // code return true without changing the views.
                                val errorListener = object : PLOnErrorListener {
                                    override fun onError(errorCode: Int): Boolean {
                                        when (errorCode) {
                                            -4 -> return true
                                            -3 -> {
                                                plvd.stopPlayback()//停止播放
                                                plvd.visibility = View.GONE
                                                helper.setVisible(R.id.iv_lived, true)
                                                helper.setVisible(R.id.iv_is_lived, false)
                                                helper.setVisible(R.id.iv_un_lived, true)
                                                if (item.bunkPlaneList.get(0).image != "") {
                                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                                            .transform(transformation)
                                                            .into(helper.getView(R.id.iv_lived))
                                                }
                                            }
                                            else -> return true
                                        }
                                        return false
                                    }
                                }
                                // Entry 0's islive alone decides whether plv_d plays.
                                if (item.bunkPlaneList.get(0).islive == 2) {//直播中
                                    ivLive.visibility = View.GONE
                                    helper.setVisible(R.id.plv_d, true)
                                    helper.setVisible(R.id.iv_is_lived, true)
                                    helper.setVisible(R.id.iv_un_lived, false)

                                    // Listener first, then entry 0's pull_url, aspect ratio and
                                    // zero volume, and start last.
                                    plvd.setOnErrorListener(errorListener)
                                    plvd.setVideoPath(item.bunkPlaneList.get(0).pull_url) /* 开播地址 */
                                    plvd.setDisplayAspectRatio(2) //设置全屏
                                    plvd.setVolume(0f, 0f)//音量
                                    plvd.start() //开始播放
                                } else {//非直播
                                    plvd.visibility = View.GONE
                                    helper.setVisible(R.id.iv_lived, true)
                                    helper.setVisible(R.id.iv_is_lived, false)
                                    helper.setVisible(R.id.iv_un_lived, true)

                                    if (item.bunkPlaneList.get(0).image != "") {
                                        var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                        GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                                .transform(transformation)
                                                .into(helper.getView(R.id.iv_lived))
                                    }
                                    plvd.stopPlayback()//停止播放
                                    // tv_checkd is shown and registered only for a non-empty url
                                    // on entry 0.
                                    if (item.bunkPlaneList.get(0).url.length > 0) {
                                        helper.setVisible(R.id.tv_checkd, true)
                                        helper.addOnClickListener(R.id.tv_checkd)
                                    }
                                }
                                // layout_l_left is the first slot's click target, registered only
                                // when entry 0's status is 4.
                                helper.addOnClickListener(R.id.layout_l_left)
                            }
                        }

                        // Second slot of type 4. The 2-suffixed views are used throughout, for the
                        // badge as well as for the player and cover.
                        resetSlot(helper, R.id.iv_headera2, R.id.plv_d2, R.id.iv_is_lived2, R.id.tv_checkd2)
                        // get(1) reads the second entry; its status alone decides this slot,
                        // whatever the first slot showed.
                        when (item.bunkPlaneList.get(1).status) {
                            //空
                            1 -> {
                                val helperImg = helper.getView<ImageView>(R.id.iv_headera2)
                                helperImg.visibility = View.GONE
                                helper.setVisible(R.id.iv_un_lived2, true)
                            }
                            2 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)
                                helper.setVisible(R.id.iv_un_lived2, true)
                            }
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)
                                helper.setVisible(R.id.iv_un_lived2, true)
                            }
                            //直播
                            4 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)

                                // plvd2 and iv_lived2 belong to the second slot of type 4.
                                val plvd2 = helper.getView<PLVideoView>(R.id.plv_d2)
                                val ivLive = helper.getView<ImageView>(R.id.iv_lived2)
                                // The -3 fallback here loads entry 1's image into iv_lived2 and
                                // leaves the other two slots untouched.
                                val errorListener = object : PLOnErrorListener {
                                    override fun onError(errorCode: Int): Boolean {
                                        when (errorCode) {
                                            -4 -> return true
                                            -3 -> {
                                                plvd2.stopPlayback()//停止播放
                                                plvd2.visibility = View.GONE
                                                helper.setVisible(R.id.iv_lived2, true)
                                                helper.setVisible(R.id.iv_is_lived2, false)
                                                helper.setVisible(R.id.iv_un_lived2, true)
                                                if (item.bunkPlaneList.get(1).image != "") {
                                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(1).image}")
                                                            .transform(transformation)
                                                            .into(helper.getView(R.id.iv_lived2))
                                                }
                                            }
                                            else -> return true
                                        }
                                        return false
                                    }
                                }
                                // Entry 1's islive equal to 2 starts plv_d2.
                                if (item.bunkPlaneList.get(1).islive == 2) {//直播中
                                    ivLive.visibility = View.GONE
                                    helper.setVisible(R.id.plv_d2, true)
                                    helper.setVisible(R.id.iv_is_lived2, true)
                                    helper.setVisible(R.id.iv_un_lived2, false)

                                    // plv_d2 gets entry 1's pull_url, set after the listener and
                                    // before start.
                                    plvd2.setOnErrorListener(errorListener)
                                    plvd2.setVideoPath(item.bunkPlaneList.get(1).pull_url) /* 开播地址 */
                                    plvd2.setDisplayAspectRatio(2) //设置全屏
                                    plvd2.setVolume(0f, 0f)//音量
                                    plvd2.start() //开始播放
                                } else {//非直播
                                    plvd2.visibility = View.GONE
                                    helper.setVisible(R.id.iv_lived2, true)
                                    helper.setVisible(R.id.iv_is_lived2, false)
                                    helper.setVisible(R.id.iv_un_lived2, true)

                                    if (item.bunkPlaneList.get(1).image != "") {
                                        var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                        GlideApp.with(activity).load("${item.bunkPlaneList.get(1).image}")
                                                .transform(transformation)
                                                .into(helper.getView(R.id.iv_lived2))
                                    }
                                    plvd2.stopPlayback()//停止播放
                                    // tv_checkd2 is shown and registered only for a non-empty url
                                    // on entry 1.
                                    if (item.bunkPlaneList.get(1).url.length > 0) {
                                        helper.setVisible(R.id.tv_checkd2, true)
                                        helper.addOnClickListener(R.id.tv_checkd2)
                                    }
                                }
                                // layout_r_top is the second slot's click target, registered only
                                // for status 4.
                                helper.addOnClickListener(R.id.layout_r_top)
                            }
                        }

                        // Third slot of type 4, bound from entry 2 with d3 ids and iv_headera3 for
                        // the avatar. get(2) throws IndexOutOfBoundsException if bunkPlaneList has
                        // fewer than three entries.
                        resetSlot(helper, R.id.iv_headera3, R.id.plv_d3, R.id.iv_is_lived3, R.id.tv_checkd3)
                        when (item.bunkPlaneList.get(2).status) {
                            //空
                            1 -> {
                                val helperImg = helper.getView<ImageView>(R.id.iv_headera3)
                                helperImg.visibility = View.GONE
                                helper.setVisible(R.id.iv_un_lived3, true)
                            }
                            2 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(2).avatar}")
                                        .into(helper.getView(R.id.iv_headera3))
                                // tv_namea3 is the third slot's name view, kept apart from
                                // tv_namea and tv_namea2.
                                helper.setVisible(R.id.tv_namea3, true)
                                helper.setText(R.id.tv_namea3, item.bunkPlaneList.get(2).username)
                                helper.setVisible(R.id.iv_un_lived3, true)
                            }
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(2).avatar}")
                                        .into(helper.getView(R.id.iv_headera3))
                                helper.setVisible(R.id.tv_namea3, true)
                                helper.setText(R.id.tv_namea3, item.bunkPlaneList.get(2).username)
                                helper.setVisible(R.id.iv_un_lived3, true)
                            }
                            //直播
                            4 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(2).avatar}")
                                        .into(helper.getView(R.id.iv_headera3))
                                helper.setVisible(R.id.tv_namea3, true)
                                helper.setText(R.id.tv_namea3, item.bunkPlaneList.get(2).username)

                                // plvd3 and iv_lived3 belong to the third slot only.
                                val plvd3 = helper.getView<PLVideoView>(R.id.plv_d3)
                                val ivLive = helper.getView<ImageView>(R.id.iv_lived3)
                                // The -3 fallback loads entry 2's image into iv_lived3.
                                val errorListener = object : PLOnErrorListener {
                                    override fun onError(errorCode: Int): Boolean {
                                        when (errorCode) {
                                            -4 -> return true
                                            -3 -> {
                                                plvd3.stopPlayback()//停止播放
                                                plvd3.visibility = View.GONE
                                                helper.setVisible(R.id.iv_lived3, true)
                                                helper.setVisible(R.id.iv_is_lived3, false)
                                                helper.setVisible(R.id.iv_un_lived3, true)
                                                if (item.bunkPlaneList.get(2).image != "") {
                                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(2).image}")
                                                            .transform(transformation)
                                                            .into(helper.getView(R.id.iv_lived3))
                                                }
                                            }
                                            else -> return true
                                        }
                                        return false
                                    }
                                }
                                // Entry 2's islive equal to 2 starts plv_d3.
                                if (item.bunkPlaneList.get(2).islive == 2) {//直播中
                                    ivLive.visibility = View.GONE
                                    helper.setVisible(R.id.plv_d3, true)
                                    helper.setVisible(R.id.iv_is_lived3, true)
                                    helper.setVisible(R.id.iv_un_lived3, false)

                                    // A third PLVideoView may start here, so a type-4 tile whose
                                    // three entries are all at status 4 with islive 2 plays three
                                    // muted streams at once.
                                    plvd3.setOnErrorListener(errorListener)
                                    plvd3.setVideoPath(item.bunkPlaneList.get(2).pull_url) /* 开播地址 */
                                    plvd3.setDisplayAspectRatio(2) //设置全屏
                                    plvd3.setVolume(0f, 0f)//音量
                                    plvd3.start() //开始播放
                                } else {//非直播
                                    plvd3.visibility = View.GONE
                                    helper.setVisible(R.id.iv_lived3, true)
                                    helper.setVisible(R.id.iv_is_lived3, false)
                                    helper.setVisible(R.id.iv_un_lived3, true)

                                    if (item.bunkPlaneList.get(2).image != "") {
                                        var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                        GlideApp.with(activity).load("${item.bunkPlaneList.get(2).image}")
                                                .transform(transformation)
                                                .into(helper.getView(R.id.iv_lived3))
                                    }
                                    plvd3.stopPlayback()//停止播放
                                    // tv_checkd3 is shown and registered only for a non-empty url
                                    // on entry 2.
                                    if (item.bunkPlaneList.get(2).url.length > 0) {
                                        helper.setVisible(R.id.tv_checkd3, true)
                                        helper.addOnClickListener(R.id.tv_checkd3)
                                    }
                                }
                                // layout_r_bottom is the third slot's click target, registered
                                // only for status 4.
                                helper.addOnClickListener(R.id.layout_r_bottom)
                            }
                        }
                    }
                    // Type 5 repeats type 4's three-slot square binding with e-suffixed ids; its
                    // click targets are layout_l_top, layout_l_bottom and layout_r_right. Beans of
                    // this type also need at least three entries.
                    5 -> {
                        //设置Layout 宽高
                        val rLayout = helper.getView<LinearLayout>(R.id.r_layout)
                        val mWidth = DisplayManager.screenWidth!! - DisplayManager.dip2px(24f)
                        val mHeight = mWidth
                        val params = rLayout.layoutParams as LinearLayout.LayoutParams
                        params.width = mWidth
                        params.height = mHeight
                        rLayout.layoutParams = params

                        // First slot of type 5, bound from entry 0 after resetting the e ids.
                        resetSlot(helper, R.id.iv_headera, R.id.plv_e, R.id.iv_is_livee, R.id.tv_checke)
                        when (item.bunkPlaneList.get(0).status) {
                            //空
                            1 -> {
                                val helperImg = helper.getView<ImageView>(R.id.iv_headera)
                                helperImg.visibility = View.GONE
                                helper.setVisible(R.id.iv_un_livee, true)
                            }
                            2 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                                helper.setVisible(R.id.iv_un_livee, true)
                            }
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                                helper.setVisible(R.id.iv_un_livee, true)
                            }
                            //直播
                            4 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)

                                val plve = helper.getView<PLVideoView>(R.id.plv_e)
                                val ivLive = helper.getView<ImageView>(R.id.iv_livee)
                                // Code -3 on plv_e swaps the first slot to entry 0's cover in
                                // iv_livee.
                                val errorListener = object : PLOnErrorListener {
                                    override fun onError(errorCode: Int): Boolean {
                                        when (errorCode) {
                                            -4 -> return true
                                            -3 -> {
                                                plve.stopPlayback()//停止播放
                                                plve.visibility = View.GONE
                                                helper.setVisible(R.id.iv_livee, true)
                                                helper.setVisible(R.id.iv_is_livee, false)
                                                helper.setVisible(R.id.iv_un_livee, true)
                                                if (item.bunkPlaneList.get(0).image != "") {
                                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                                            .transform(transformation)
                                                            .into(helper.getView(R.id.iv_livee))
                                                }
                                            }
                                            else -> return true
                                        }
                                        return false
                                    }
                                }
                                // Entry 0's islive equal to 2 starts plv_e; any other value shows
                                // the cover.
                                if (item.bunkPlaneList.get(0).islive == 2) {//直播中
                                    ivLive.visibility = View.GONE
                                    helper.setVisible(R.id.plv_e, true)
                                    helper.setVisible(R.id.iv_is_livee, true)
                                    helper.setVisible(R.id.iv_un_livee, false)

                                    plve.setOnErrorListener(errorListener)
                                    plve.setVideoPath(item.bunkPlaneList.get(0).pull_url) /* 开播地址 */
                                    plve.setDisplayAspectRatio(2) //设置全屏
                                    plve.setVolume(0f, 0f)//音量
                                    plve.start() //开始播放
                                } else {//非直播
                                    plve.visibility = View.GONE
                                    helper.setVisible(R.id.iv_livee, true)
                                    helper.setVisible(R.id.iv_is_livee, false)
                                    helper.setVisible(R.id.iv_un_livee, true)

                                    if (item.bunkPlaneList.get(0).image != "") {
                                        var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                        GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                                .transform(transformation)
                                                .into(helper.getView(R.id.iv_livee))
                                    }
                                    plve.stopPlayback()//停止播放
                                    // tv_checke appears only for a non-empty url on entry 0.
                                    if (item.bunkPlaneList.get(0).url.length > 0) {
                                        helper.setVisible(R.id.tv_checke, true)
                                        helper.addOnClickListener(R.id.tv_checke)
                                    }
                                }
                                // layout_l_top is registered only when entry 0's status is 4.
                                helper.addOnClickListener(R.id.layout_l_top)
                            }
                        }

                        // Second slot of type 5, reset with e2 ids and bound from entry 1.
                        resetSlot(helper, R.id.iv_headera2, R.id.plv_e2, R.id.iv_is_livee2, R.id.tv_checke2)
                        when (item.bunkPlaneList.get(1).status) {
                            //空
                            1 -> {
                                val helperImg = helper.getView<ImageView>(R.id.iv_headera2)
                                helperImg.visibility = View.GONE
                                helper.setVisible(R.id.iv_un_livee2, true)
                            }
                            2 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)
                                helper.setVisible(R.id.iv_un_livee2, true)
                            }
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)
                                helper.setVisible(R.id.iv_un_livee2, true)
                            }
                            //直播
                            4 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(1).avatar}")
                                        .into(helper.getView(R.id.iv_headera2))
                                helper.setVisible(R.id.tv_namea2, true)
                                helper.setText(R.id.tv_namea2, item.bunkPlaneList.get(1).username)

                                val plve2 = helper.getView<PLVideoView>(R.id.plv_e2)
                                val ivLive = helper.getView<ImageView>(R.id.iv_livee2)
                                // The -3 fallback here loads entry 1's image into iv_livee2.
                                val errorListener = object : PLOnErrorListener {
                                    override fun onError(errorCode: Int): Boolean {
                                        when (errorCode) {
                                            -4 -> return true
                                            -3 -> {
                                                plve2.stopPlayback()//停止播放
                                                plve2.visibility = View.GONE
                                                helper.setVisible(R.id.iv_livee2, true)
                                                helper.setVisible(R.id.iv_is_livee2, false)
                                                helper.setVisible(R.id.iv_un_livee2, true)
                                                if (item.bunkPlaneList.get(1).image != "") {
                                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(1).image}")
                                                            .transform(transformation)
                                                            .into(helper.getView(R.id.iv_livee2))
                                                }
                                            }
                                            else -> return true
                                        }
                                        return false
                                    }
                                }
                                // Entry 1's islive equal to 2 starts plv_e2.
                                if (item.bunkPlaneList.get(1).islive == 2) {//直播中
                                    ivLive.visibility = View.GONE
                                    helper.setVisible(R.id.plv_e2, true)
                                    helper.setVisible(R.id.iv_is_livee2, true)
                                    helper.setVisible(R.id.iv_un_livee2, false)

                                    plve2.setOnErrorListener(errorListener)
                                    plve2.setVideoPath(item.bunkPlaneList.get(1).pull_url) /* 开播地址 */
                                    plve2.setDisplayAspectRatio(2) //设置全屏
                                    plve2.setVolume(0f, 0f)//音量
                                    plve2.start() //开始播放
                                } else {//非直播
                                    plve2.visibility = View.GONE
                                    helper.setVisible(R.id.iv_livee2, true)
                                    helper.setVisible(R.id.iv_is_livee2, false)
                                    helper.setVisible(R.id.iv_un_livee2, true)

                                    if (item.bunkPlaneList.get(1).image != "") {
                                        var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                        GlideApp.with(activity).load("${item.bunkPlaneList.get(1).image}")
                                                .transform(transformation)
                                                .into(helper.getView(R.id.iv_livee2))
                                    }
                                    plve2.stopPlayback()//停止播放
                                    // tv_checke2 appears only for a non-empty url on entry 1.
                                    if (item.bunkPlaneList.get(1).url.length > 0) {
                                        helper.setVisible(R.id.tv_checke2, true)
                                        helper.addOnClickListener(R.id.tv_checke2)
                                    }
                                }
                                // layout_l_bottom is registered only when entry 1's status is 4.
                                helper.addOnClickListener(R.id.layout_l_bottom)
                            }
                        }

                        // Third slot of type 5, reset with e3 ids; get(2) throws
                        // IndexOutOfBoundsException with fewer than three entries.
                        resetSlot(helper, R.id.iv_headera3, R.id.plv_e3, R.id.iv_is_livee3, R.id.tv_checke3)
                        when (item.bunkPlaneList.get(2).status) {
                            //空
                            1 -> {
                                val helperImg = helper.getView<ImageView>(R.id.iv_headera3)
                                helperImg.visibility = View.GONE
                                helper.setVisible(R.id.iv_un_livee3, true)
                            }
                            2 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(2).avatar}")
                                        .into(helper.getView(R.id.iv_headera3))
                                helper.setVisible(R.id.tv_namea3, true)
                                helper.setText(R.id.tv_namea3, item.bunkPlaneList.get(2).username)
                                helper.setVisible(R.id.iv_un_livee3, true)
                            }
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(2).avatar}")
                                        .into(helper.getView(R.id.iv_headera3))
                                helper.setVisible(R.id.tv_namea3, true)
                                helper.setText(R.id.tv_namea3, item.bunkPlaneList.get(2).username)
                                helper.setVisible(R.id.iv_un_livee3, true)
                            }
                            //直播
                            4 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(2).avatar}")
                                        .into(helper.getView(R.id.iv_headera3))
                                helper.setVisible(R.id.tv_namea3, true)
                                helper.setText(R.id.tv_namea3, item.bunkPlaneList.get(2).username)

                                val plve3 = helper.getView<PLVideoView>(R.id.plv_e3)
                                val ivLive = helper.getView<ImageView>(R.id.iv_livee3)
                                // The -3 fallback loads entry 2's image into iv_livee3.
                                val errorListener = object : PLOnErrorListener {
                                    override fun onError(errorCode: Int): Boolean {
                                        when (errorCode) {
                                            -4 -> return true
                                            -3 -> {
                                                plve3.stopPlayback()//停止播放
                                                plve3.visibility = View.GONE
                                                helper.setVisible(R.id.iv_livee3, true)
                                                helper.setVisible(R.id.iv_is_livee3, false)
                                                helper.setVisible(R.id.iv_un_livee3, true)
                                                if (item.bunkPlaneList.get(2).image != "") {
                                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(2).image}")
                                                            .transform(transformation)
                                                            .into(helper.getView(R.id.iv_livee3))
                                                }
                                            }
                                            else -> return true
                                        }
                                        return false
                                    }
                                }
                                // Entry 2's islive equal to 2 starts plv_e3, possibly alongside
                                // plv_e and plv_e2.
                                if (item.bunkPlaneList.get(2).islive == 2) {//直播中
                                    ivLive.visibility = View.GONE
                                    helper.setVisible(R.id.plv_e3, true)
                                    helper.setVisible(R.id.iv_is_livee3, true)
                                    helper.setVisible(R.id.iv_un_livee3, false)

                                    plve3.setOnErrorListener(errorListener)
                                    plve3.setVideoPath(item.bunkPlaneList.get(2).pull_url) /* 开播地址 */
                                    plve3.setDisplayAspectRatio(2) //设置全屏
                                    plve3.setVolume(0f, 0f)//音量
                                    plve3.start() //开始播放
                                } else {//非直播
                                    plve3.visibility = View.GONE
                                    helper.setVisible(R.id.iv_livee3, true)
                                    helper.setVisible(R.id.iv_is_livee3, false)
                                    helper.setVisible(R.id.iv_un_livee3, true)

                                    if (item.bunkPlaneList.get(2).image != "") {
                                        var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                        GlideApp.with(activity).load("${item.bunkPlaneList.get(2).image}")
                                                .transform(transformation)
                                                .into(helper.getView(R.id.iv_livee3))
                                    }
                                    plve3.stopPlayback()//停止播放
                                    // tv_checke3 appears only for a non-empty url on entry 2.
                                    if (item.bunkPlaneList.get(2).url.length > 0) {
                                        helper.setVisible(R.id.tv_checke3, true)
                                        helper.addOnClickListener(R.id.tv_checke3)
                                    }
                                }
                                // layout_r_right is registered only when entry 2's status is 4.
                                helper.addOnClickListener(R.id.layout_r_right)
                            }
                        }
                    }
                    // Type 6 has one slot, no player and no resetSlot. Its tile is a third as tall
                    // as it is wide: 1008 px gives 336 px, and 1000 px gives 333 after integer
                    // division.
                    6 -> {
                        //设置Layout 宽高
                        val rLayout = helper.getView<RelativeLayout>(R.id.r_layoutf)
                        val mWidth = DisplayManager.screenWidth!! - DisplayManager.dip2px(24f)
                        val mHeight = mWidth / 3
                        var params = rLayout.layoutParams as LinearLayout.LayoutParams
                        params.width = mWidth
                        params.height = mHeight
                        rLayout.layoutParams = params

                        // Only statuses 2, 3 and 4 bind anything here; there is no branch that
                        // hides the avatar, so status 1 leaves the slot exactly as the holder last
                        // showed it.
                        when (item.bunkPlaneList.get(0).status) {
                            2 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                            }
                            3 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)
                            }
                            //直播
                            4 -> {
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).avatar}")
                                        .into(helper.getView(R.id.iv_headera))
                                helper.setVisible(R.id.tv_namea, true)
                                helper.setText(R.id.tv_namea, item.bunkPlaneList.get(0).username)

                                // Status 4 loads the cover into iv_livef whenever image is
                                // non-empty; islive, pull_url and url are not read for this type.
                                if (item.bunkPlaneList.get(0).image != "") {
                                    var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                    GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                            .transform(transformation)
                                            .into(helper.getView(R.id.iv_livef))
                                }
                                // r_layoutf is this type's only click target and is registered
                                // only for status 4.
                                helper.addOnClickListener(R.id.r_layoutf)
                            }
                        }
                    }
                    // Type 7 has one slot with the same one-third height as type 6, but it skips
                    // status and resetSlot: player, cover and badges are set only by the islive
                    // branch below.
                    7 -> {
                        //设置Layout 宽高
                        val rLayout = helper.getView<RelativeLayout>(R.id.r_layoutg)
                        val mWidth = DisplayManager.screenWidth!! - DisplayManager.dip2px(24f)
                        val mHeight = mWidth / 3
                        var params = rLayout.layoutParams as LinearLayout.LayoutParams
                        params.width = mWidth
                        params.height = mHeight
                        rLayout.layoutParams = params

                        // plvg and iv_liveg are the single player and cover of type 7, both bound
                        // from entry 0.
                        val plvg = helper.getView<PLVideoView>(R.id.plv_g)
                        val ivLive = helper.getView<ImageView>(R.id.iv_liveg)
                        // Same -3 fallback as the other slots, bound to entry 0 and the g-suffixed
                        // ids.
                        val errorListener = object : PLOnErrorListener {
                            override fun onError(errorCode: Int): Boolean {
                                when (errorCode) {
                                    -4 -> return true
                                    -3 -> {
                                        plvg.stopPlayback()//停止播放
                                        plvg.visibility = View.GONE
                                        helper.setVisible(R.id.iv_liveg, true)
                                        helper.setVisible(R.id.iv_is_liveg, false)
                                        helper.setVisible(R.id.iv_un_liveg, true)
                                        if (item.bunkPlaneList.get(0).image != "") {
                                            var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                            GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                                    .transform(transformation)
                                                    .into(helper.getView(R.id.iv_liveg))
                                        }
                                    }
                                    else -> return true
                                }
                                return false
                            }
                        }
                        // With no resetSlot in this type, the two islive branches alone set plv_g
                        // and both badges; tv_checkg is only switched on, and only by a non-empty
                        // url.
                        if (item.bunkPlaneList.get(0).islive == 2) {//直播中
                            ivLive.visibility = View.GONE
                            helper.setVisible(R.id.plv_g, true)
                            helper.setVisible(R.id.iv_is_liveg, true)
                            helper.setVisible(R.id.iv_un_liveg, false)

                            // Listener, entry 0's pull_url, aspect ratio and zero volume are set
                            // before start, as in every other slot.
                            plvg.setOnErrorListener(errorListener)
                            plvg.setVideoPath(item.bunkPlaneList.get(0).pull_url) /* 开播地址 */
                            plvg.setDisplayAspectRatio(2) //设置全屏
                            plvg.setVolume(0f, 0f)//音量
                            plvg.start() //开始播放
                        } else {//非直播
                            plvg.visibility = View.GONE
                            helper.setVisible(R.id.iv_liveg, true)
                            helper.setVisible(R.id.iv_is_liveg, false)
                            helper.setVisible(R.id.iv_un_liveg, true)

                            if (item.bunkPlaneList.get(0).image != "") {
                                var transformation = CornerTransform(activity, DisplayManager.dip2px(8f))
                                GlideApp.with(activity).load("${item.bunkPlaneList.get(0).image}")
                                        .transform(transformation)
                                        .into(helper.getView(R.id.iv_liveg))
                            }
                            // Stops plv_g on the cover path; with no resetSlot in this type, this
                            // is the only stop a rebind to a non-playing entry makes.
                            plvg.stopPlayback()//停止播放
                            if (item.bunkPlaneList.get(0).url.length > 0) {
                                helper.setVisible(R.id.tv_checkg, true)
                                helper.addOnClickListener(R.id.tv_checkg)
                            }
                        }

                        // Unlike the other types, the tile click on r_layoutg is registered on
                        // every bind of a type-7 bean, whatever islive holds.
                        helper.addOnClickListener(R.id.r_layoutg)
                    }
                }
            }
        }
    }
}
