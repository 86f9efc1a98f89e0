/*
 * Displays one meeting, identified by the "gmid" extra, and routes taps to that meeting's live
 * streams, replays, goods, album, address book, managers, prize draw, chat and share targets.
 * start() calls doRequest, and a successful reply goes to loadData. loadData copies the header
 * fields, requests sponsors through doSponsor, whose reply loadSponsor filters into ccAdapter, and
 * regroups bunk_list entries into display rows for mAdapter. Both adapters read lists this class
 * owns, so each reload clears and refills them in place and then notifies the adapter. A row click
 * looks up an entry by row position and slot index, then either opens its stream with
 * startActivityForResult or plays its recorded url; a live screen that returns result 1 triggers a
 * full reload.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.BunkPlaneListBean
import com.tallalia.amazingcircle.mvp.model.bean.MeetingDetailInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.SponsorInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.PhotoAlbumActivity
import com.tallalia.amazingcircle.ui.adapter.BunkLiveAdapter
import com.tallalia.amazingcircle.ui.adapter.CommunicateCeremonyAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_communicate.*

class CommunicateActivity : BaseActivity(), View.OnClickListener {
    // Meeting id read from the "gmid" extra in initView, 0 when absent; both requests send it as a
    // string and several child screens receive it.
    var gMid: Int = 0
    // isAdmin, isMaster, isSponsor, mId and album are copied from the detail reply by loadData and
    // are only forwarded, as extras, to the album screen.
    private var isAdmin: Int = 0
    private var isMaster: Int = 0
    private var isSponsor: Int = 0
    private var mId: Int = 0
    // Chat target from the reply; 0 makes the contact button show a toast instead of opening the
    // chat.
    private var chatUser: Int = 0
    private var album: Int = 0


    // Cover image and title, shown in the header and passed to the album screen as "poster" and
    // "title".
    private var image: String = ""
    private var title: String = ""
    // The share fields stay empty strings until loadData runs, so a share opened before the reply
    // builds its card from empty values; shareImg is filled from group_headimg.
    private var shareUrl: String = ""
    private var shareTitle: String = ""
    private var shareDesc: String = ""
    private var shareImg: String = ""


    // Index of the last bunk_list entry already packed into a multi-entry row; -1 means none, and
    // loadData resets it on each load.
    private var num: Int = -1
    // Reused buffer that holds the single image passed to the image browser.
    private var img: ArrayList<String> = ArrayList()


    // Display rows built by loadData, each holding one to three bunk entries; mAdapter reads this
    // list and row clicks index into it by position.
    private var list: ArrayList<BunkPlaneListBean> = ArrayList()
    // Sponsors whose status is 1, shown sideways through ccAdapter.
    private var sponsorList: ArrayList<SponsorInfoBean.DataBean> = ArrayList()


    // Created on first use and bound to rv_live in initView; loadData refills list in place and
    // notifies it rather than passing it a new list.
    private val mAdapter: BunkLiveAdapter by lazy {
        list.run {
            BunkLiveAdapter(list, this@CommunicateActivity)
        }
    }

    // Adapter for the horizontal sponsor list in rv_goods, fed through sponsorList by loadSponsor.
    private val ccAdapter: CommunicateCeremonyAdapter by lazy {
        sponsorList.run {
            CommunicateCeremonyAdapter(sponsorList, R.layout.item_communicate_ceremony)
        }
    }

    private val ccManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_communicate
    }

    // Registers this activity for the nine controls handled in onClick, makes both editors
    // read-only, reads the meeting id and sets up the bunk list.
    override fun initView() {
        iv_finish.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        tv_open.setOnClickListener(this)
        tv_close.setOnClickListener(this)
        layout_draw.setOnClickListener(this)
        layout_address_book.setOnClickListener(this)
        layout_album.setOnClickListener(this)
        tv_call_master.setOnClickListener(this)
        tv_see_manager.setOnClickListener(this)

        // Both editors only display the meeting's HTML content, which loadData puts into each;
        // onClick swaps which one is visible.
        editor.setInputEnabled(false)
        editor2.setInputEnabled(false)

        gMid = intent.getIntExtra("gmid", 0)

        rv_live.apply {
            // canScrollVertically returning false stops rv_live from scrolling by itself.
            layoutManager = object : LinearLayoutManager(this@CommunicateActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(true)
            adapter = mAdapter
        }

        mAdapter.run {
            bindToRecyclerView(rv_live)
            // Child clicks go to the listener object near the end of the class, which maps the
            // tapped view to a slot in the row.
            onItemChildClickListener = this@CommunicateActivity.onItemChildClickListener
            // The empty layout shows while list has no rows, e.g. before the detail reply arrives
            // or when bunk_list yields none.
            setEmptyView(R.layout.empty_data)
        }
    }

    // Wires the sponsor list with the horizontal manager, default animations and ccAdapter, then
    // binds the adapter to rv_goods.
    override fun initData() {
        ccManager.run {
            rv_goods.apply {
                layoutManager = this@run
                itemAnimator = DefaultItemAnimator()
                adapter = ccAdapter
            }
        }

        ccAdapter.run {
            bindToRecyclerView(rv_goods)
        }
    }

    // Only the detail is requested here; doSponsor waits until loadData knows the meeting type.
    override fun start() {
        doRequest()
    }

    /*获取发起人信息*/
    private fun doSponsor(t: Int) {
        // Fetches sponsors for the meeting; t is 1 when the detail's type is 1 and 2 otherwise.
        // RetryWithDelay decides whether to resubscribe after an error, and an error that still
        // reaches subscribe is only printed.
        RetrofitManager.getService().sponsorList(gMid.toString(), t)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    // code 0 is success; any other code shows the server's msg and leaves the
                    // sponsor list as it was.
                    if (it.code == 0) {
                        loadSponsor(it.data)
                    } else {
                        showToast(it.msg)
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    // Fetches the meeting detail; called from start and again from onActivityResult after a live
    // screen returns result 1, with the same retry and error handling as doSponsor.
    private fun doRequest() {
        RetrofitManager.getService().meetingDetail(gMid.toString())
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer {
                    if (it.code == 0) {
                        loadData(it.data)
                    } else {
                        showToast(it.msg)
                    }
                }, Consumer<Throwable> { it.printStackTrace() })
    }

    // Copies the reply into fields, adjusts header views, requests sponsors, fills both editors
    // and rebuilds list from bunk_list before notifying mAdapter.
    private fun loadData(data: MeetingDetailInfoBean.DataBean) {
        data.run {
            this@CommunicateActivity.image = image
            this@CommunicateActivity.title = title
            this@CommunicateActivity.album = album_views
            this@CommunicateActivity.isMaster = ismaster
            this@CommunicateActivity.isSponsor = is_sponsor
            this@CommunicateActivity.isAdmin = isadmin
            this@CommunicateActivity.mId = m_id
            this@CommunicateActivity.chatUser = chat_user

            this@CommunicateActivity.shareUrl = share_url
            this@CommunicateActivity.shareTitle = share_title
            this@CommunicateActivity.shareDesc = share_desc
            this@CommunicateActivity.shareImg = group_headimg

            // status 3 hides the draw entry; other values leave its visibility unchanged.
            if (status == 3) {
                layout_draw.visibility = View.GONE
            }
            // type 1 hides the organizer contact button and asks for sponsors with 1; any other
            // type asks with 2.
            if (type == 1) {
                tv_call_master.visibility = View.GONE
                doSponsor(1)
            } else {
                doSponsor(2)
            }

            GlideApp.with(this@CommunicateActivity)
                    .load("$image")
                    .into(iv_communicate)
            tv_communicate_name.text = title

            editor.setHtml(content)
            editor2.setHtml(content)

            // Reset before each rebuild so a reload starts grouping from index 0 and the previous
            // rows are dropped.
            num = -1
            list.clear()
            // Walks bunk_list once; num marks how far multi-entry rows have already reached so
            // those entries are not used twice. Example with bunk_type 1 letters A, B, B, D, D, D
            // at indexes 0 to 5: index 0 gives a type 1 row; index 1 gives a type 2 row of entries
            // 1 and 2 and sets num to 2; index 2 fails 2 > 2 and is skipped; index 3 gives a type
            // 4 row of entries 3 to 5 and sets num to 5, so indexes 4 and 5 are skipped.
            for (i in bunk_list.indices) {
                // bunk_type 1 entries are grouped by their letter; types 2 and 3 give single rows,
                // and any other bunk_type adds nothing.
                when (bunk_list[i].bunk_type) {
                    1 -> {
                        // A null letter, or one other than A to E, adds no row for this entry.
                        bunk_list[i].type?.also {
                            when (it) {
                                "A" -> {

                                    // An A entry always makes its own row of type 1 and does not
                                    // consult num.
                                    list.add(BunkPlaneListBean().apply {
                                        type = 1
                                        bunkPlaneList.add(bunk_list[i])
                                    })
                                }
                                "B" -> {
                                    // A B entry starts a two-entry row with the entry right after
                                    // it, whatever that entry's letter or bunk_type, unless num
                                    // shows this entry was already taken by an earlier row.
                                    if (i > num) {
                                        list.add(BunkPlaneListBean().apply {
                                            type = 2
                                            bunkPlaneList.add(bunk_list[i])
                                            bunkPlaneList.add(bunk_list[i + 1])
                                        })
                                        num = i + 1
                                    }
                                }
                                "C" -> {
                                    // C works like B but marks the row type 3.
                                    if (i > num) {
                                        list.add(BunkPlaneListBean().apply {
                                            type = 3
                                            bunkPlaneList.add(bunk_list[i])
                                            bunkPlaneList.add(bunk_list[i + 1])
                                        })
                                        num = i + 1
                                    }
                                }
                                "D" -> {
                                    // D and E take entries i to i+2 and move num to i+2; they
                                    // differ only in row type, 4 or 5.
                                    if (i > num) {
                                        list.add(BunkPlaneListBean().apply {
                                            type = 4
                                            bunkPlaneList.add(bunk_list[i])
                                            bunkPlaneList.add(bunk_list[i + 1])
                                            bunkPlaneList.add(bunk_list[i + 2])
                                        })
                                        num = i + 2
                                    }
                                }
                                "E" -> {
                                    if (i > num) {
                                        list.add(BunkPlaneListBean().apply {
                                            type = 5
                                            bunkPlaneList.add(bunk_list[i])
                                            bunkPlaneList.add(bunk_list[i + 1])
                                            bunkPlaneList.add(bunk_list[i + 2])
                                        })
                                        num = i + 2
                                    }
                                }
                            }
                        }
                    }
                    // bunk_type 2 and 3 add a one-entry row of type 6 or 7 without consulting num.
                    2 -> {
                        list.add(BunkPlaneListBean().apply {
                            type = 6
                            bunkPlaneList.add(bunk_list[i])
                        })
                    }
                    3 -> {
                        list.add(BunkPlaneListBean().apply {
                            type = 7
                            bunkPlaneList.add(bunk_list[i])
                        })
                    }
                }
            }
            // One full refresh after the loop, since rows were cleared and added in bulk.
            mAdapter.notifyDataSetChanged()
        }
    }

    // Keeps only sponsors with status 1, refreshes ccAdapter and hides the empty hint when at
    // least one remains.
    private fun loadSponsor(data: List<SponsorInfoBean.DataBean>) {
        sponsorList.clear()
        data.forEach {
            if (it.status == 1) {
                sponsorList.add(it)
            }
        }

        ccAdapter.notifyDataSetChanged()
        // The hint is only ever hidden here; an empty result leaves it as it was.
        if (sponsorList.size != 0) {
            tv_no_data.visibility = View.GONE
        }
    }

    // Handles the nine controls registered in initView; a null view or an unknown id does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            // tv_open and tv_close swap the two editors and themselves, so each tap shows one
            // editor and the opposite button.
            R.id.tv_open -> {
                editor.visibility = View.GONE
                editor2.visibility = View.VISIBLE
                tv_open.visibility = View.GONE
                tv_close.visibility = View.VISIBLE
            }
            R.id.tv_close -> {
                editor.visibility = View.VISIBLE
                editor2.visibility = View.GONE
                tv_open.visibility = View.VISIBLE
                tv_close.visibility = View.GONE
            }
            R.id.layout_address_book -> {
                /*通讯录*/
                startActivity(Intent(this, AddressBookActivity::class.java)
                        .putExtra("gmid", gMid))
            }
            // Forwards cover, title, view count, id and role flags from the last detail reply;
            // before it arrives these hold their defaults.
            R.id.layout_album -> {
                /*相册*/

                startActivity(Intent(this, PhotoAlbumActivity::class.java)
                        .putExtra("poster", "$image")
                        .putExtra("title", title)
                        .putExtra("album_views", album)
                        .putExtra("message_id", mId)
                        .putExtra("isMaster", isMaster)
                        .putExtra("isAdmin", isAdmin)
                        .putExtra("isSponsor", isSponsor))
            }
            R.id.tv_call_master -> {
                // chatUser 0 means there is no one to message, so only a toast appears; otherwise
                // the chat screen opens with a fixed organizer name and avatar path and with bunk
                // and anchor ids of 0.
                if (chatUser == 0) {
                    showToast("此用户暂时无法私信")
                } else {
                    startActivity(Intent(this, ChatActivity::class.java)
                            .putExtra("bunkId", 0)
                            .putExtra("anchorId", 0)
                            .putExtra("id", chatUser)
                            .putExtra("name", "主办方")
                            .putExtra("avatar", "/assets/img/avatar.png"))
                }
            }
            R.id.tv_see_manager -> {
                startActivity(Intent(this, SeeManagerActivity::class.java)
                        .putExtra("gmid", gMid))
            }
            R.id.layout_draw -> {
                /*抽奖*/

                startActivity(Intent(this, DrawGiftActivity::class.java)
                        .putExtra("gmid", gMid))
            }
            R.id.iv_share -> {
                share()
            }
        }
    }

    // Builds a bottom sheet dialog with three share targets and the download option hidden, then
    // gives every target the same web card built from the share fields.
    private fun share() {
        val view = View.inflate(this, R.layout.dialog_share, null)
        val tvWeiXin = view.findViewById<TextView>(R.id.tv_wx)
        val tvCircle = view.findViewById<TextView>(R.id.tv_circle)
        val tvDD = view.findViewById<TextView>(R.id.tv_dd)
        val tvDownload = view.findViewById<TextView>(R.id.tv_download)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        //将布局设置给Dialog
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        val dialogWindow = dialog.window
        //设置Dialog从窗体底部弹出
        dialogWindow?.setGravity(Gravity.BOTTOM)
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        // This screen offers no download entry.
        tvDownload.visibility = View.GONE

        // Card link and title come from the fields filled by loadData; the thumbnail uses the
        // group head image.
        val web = UMWeb("$shareUrl")
        web.title = shareTitle
        web.setThumb(UMImage(this, "$shareImg"))
        // An empty description falls back to the app's slogan string.
        if (shareDesc.isEmpty()) {
            web.description = resources.getString(R.string.slogan)
        } else {
            web.description = shareDesc
        }

        // Each target shares the same card through ShareAction, reports to umShareListener and
        // closes the dialog right after starting the share.
        tvWeiXin.setOnClickListener {
            ShareAction(this@CommunicateActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(umShareListener).share()
            dialog.dismiss()
        }
        tvCircle.setOnClickListener {
            ShareAction(this@CommunicateActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(umShareListener).share()
            dialog.dismiss()
        }

        tvDD.setOnClickListener {
            ShareAction(this@CommunicateActivity).setPlatform(SHARE_MEDIA.DINGTALK)
                    .withMedia(web)
                    .setCallback(umShareListener).share()
            dialog.dismiss()
        }
    }

    // Opens the live screen for a streaming entry with its host name, avatar, id, pull url and
    // share data, asking for a result under request code 1001.
    private fun watchLive(name: String, avatar: String, bunkId: Int, path: String
                          , url: String, title: String, desc: String) {
        startActivityForResult(Intent(this, CommunicateLiveActivity::class.java)
                .putExtra("name", name)
                .putExtra("avatar", avatar)
                .putExtra("gmid", gMid)
                .putExtra("bunk_id", bunkId)
                .putExtra("videoPath", path)
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("desc", desc)
                , 1001)
    }

    // Plays the recorded url of slot child in row pos; a null or empty url shows a toast instead.
    // gmid is sent as 0 here, unlike watchLive, and no result is requested.
    private fun watchVideo(pos: Int, child: Int) {
        list[pos].bunkPlaneList[child].run {
            if (!url.isNullOrEmpty()) {
                startActivity(Intent(this@CommunicateActivity, CommunicateLiveActivity::class.java)
                        .putExtra("gmid", 0)
                        .putExtra("videoPath", url))
            } else {
                showToast("直播未开始")
            }
        }
    }

    // Requests camera and microphone, and only when both are granted opens the live screen with
    // the meeting and bunk ids; a denial or an error does nothing.
    private fun startLive(name: String, avatar: String, bunkId: Int) {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(Consumer<Boolean> { granted ->
                    if (granted) {
                        startActivity(Intent(this, CommunicateLiveActivity::class.java)
                                .putExtra("gmid", gMid)
                                .putExtra("bunk_id", bunkId))
                    }
                }, Consumer<Throwable> { }, Action { })
    }

    // Every share callback is empty, so share outcomes are not acted on.
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onResult(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
        }
    }

    // Maps each tapped child view to a slot of the row at position and opens the matching media or
    // goods screen; it indexes list directly, so list must match what mAdapter shows.
    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, v: View?, position: Int) {
            // The child id fixes the slot: left, left_l, l_left, l_top, r_layouta, r_layoutg and
            // r_layoutf read slot 0; right, right_l, r_top and l_bottom read slot 1; r_right and
            // r_bottom read slot 2. A slot only exists if the row was built with that many
            // entries.
            when (v?.id) {
                R.id.r_layouta -> {
                    // islive 2 opens the stream through watchLive with this entry's pull_url and
                    // share fields; any other value falls back to watchVideo for the same slot.
                    list[position].bunkPlaneList[0].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 0)
                        }
                    }
                }
                R.id.layout_left_l -> {
                    list[position].bunkPlaneList[0].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 0)
                        }
                    }
                }

                // Check buttons skip the islive test and always try the recorded url.
                R.id.tv_checkb -> {
                    watchVideo(position, 0)
                }
                R.id.layout_left -> {
                    list[position].bunkPlaneList[0].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 0)
                        }
                    }
                }
                R.id.layout_right -> {
                    list[position].bunkPlaneList[1].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 1)
                        }
                    }
                }
                R.id.layout_right_l -> {
                    list[position].bunkPlaneList[1].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 1)
                        }
                    }
                }
                R.id.layout_l_left -> {
                    list[position].bunkPlaneList[0].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 0)
                        }
                    }
                }
                R.id.layout_r_right -> {
                    // Slot 2 exists only in three-entry rows, types 4 and 5.
                    list[position].bunkPlaneList[2].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 2)
                        }
                    }
                }
                // r_layoutf is the only child that does not play media: a nonzero goods_id opens
                // the product option screen with type "d", and a goods_id of 0 shows the entry's
                // image full screen.
                R.id.r_layoutf -> {
                    val bunk = list[position].bunkPlaneList[0]
                    if (bunk.goods_id != 0) {
                        startActivity(Intent(this@CommunicateActivity, ProductsOptionActivity::class.java)
                                .putExtra("goods_id", bunk.goods_id)
                                .putExtra("type", "d"))
                    } else {
                        list[position].bunkPlaneList[0].run {
                            // img is cleared first so the browser always receives a one-item list
                            // holding only this entry's image.
                            img.clear()
                            img.add(image)
                            startActivity(Intent(this@CommunicateActivity, ImageBrowseActivity::class.java)
                                    .putExtra("index", 0)
                                    .putStringArrayListExtra("image", img))
                        }
                    }
                }
                R.id.r_layoutg -> {
                    list[position].bunkPlaneList[0].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 0)
                        }
                    }
                }
                R.id.layout_l_top -> {
                    list[position].bunkPlaneList[0].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 0)
                        }
                    }
                }
                R.id.layout_r_top -> {
                    list[position].bunkPlaneList[1].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 1)
                        }
                    }
                }
                R.id.layout_l_bottom -> {
                    list[position].bunkPlaneList[1].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 1)
                        }
                    }
                }
                R.id.layout_r_bottom -> {
                    list[position].bunkPlaneList[2].run {
                        if (islive == 2) {
                            watchLive(
                                username,
                                avatar,
                                id,
                                pull_url,
                                shareurl,
                                share_title,
                                share_desc
                            )
                        } else {
                            watchVideo(position, 2)
                        }
                    }
                }
                // Check button suffixes pick the slot: no digit is slot 0, 2 is slot 1 and 3 is
                // slot 2.
                R.id.tv_checka -> {
                    watchVideo(position, 0)
                }
                R.id.tv_checkb2 -> {
                    watchVideo(position, 1)
                }
                R.id.tv_checkc -> {
                    watchVideo(position, 0)
                }
                R.id.tv_checkd -> {
                    watchVideo(position, 0)
                }
                R.id.tv_checke -> {
                    watchVideo(position, 0)
                }
                R.id.tv_checkc2 -> {
                    watchVideo(position, 1)
                }
                R.id.tv_checkd2 -> {
                    watchVideo(position, 1)
                }
                R.id.tv_checke2 -> {
                    watchVideo(position, 1)
                }
                R.id.tv_checkd3 -> {
                    watchVideo(position, 2)
                }
                R.id.tv_checke3 -> {
                    watchVideo(position, 2)
                }
                R.id.tv_checkg -> {
                    watchVideo(position, 0)
                }
            }

        }

    }

    // Reloads the whole detail when the live screen opened by watchLive, request code 1001,
    // finishes with result code 1; other results change nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //判断是哪个Activity回传回来的值,根据requestCode判断
        if (requestCode == 1001 && resultCode == 1) {
            doRequest()
        }
    }
}
