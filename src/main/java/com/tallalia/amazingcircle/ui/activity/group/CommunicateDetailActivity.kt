/*
 * Shows one meeting's detail page and lets the user edit its booth layout, title, introduction and
 * booth covers. start() creates the disposable container and calls doRequest, whose result goes to
 * loadData; loadData fills the header views and the cooperation-group list, then setBunk groups
 * the server's flat booth list into rows in listBunk. listBunk backs mAdapter and is shared by the
 * click handlers, the price dialog, the add-row dialog and the cover upload. In edit mode, removed
 * server rows collect in listDelete, and tv_done turns newly added rows into listAdd and sends
 * both lists to changeBunk as one JSON array before reloading. A cover change runs from a row
 * click that records pos, child and bunkId, through showBottom and the image picker, to
 * compression in onActivityResult, and ends in upload and uploadSuccess, which read those recorded
 * fields.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.widget.EditText
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.imagepicker.GlideImageLoader
import com.tallalia.amazingcircle.imagepicker.ImagePicker
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.imagepicker.view.CropImageView
import com.tallalia.amazingcircle.mvp.model.bean.BunkAdd
import com.tallalia.amazingcircle.mvp.model.bean.BunkDelete
import com.tallalia.amazingcircle.mvp.model.bean.BunkPlaneInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.BunkPlaneListBean
import com.tallalia.amazingcircle.mvp.model.bean.MeetingDetailInfoBean
import com.tallalia.amazingcircle.mvp.model.bean.RichTextBean
import com.tallalia.amazingcircle.mvp.model.bean.SponsorInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ApiException
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.richtext.RichTextActivity
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.UpdateNickActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.adapter.BunkDetailAdapter
import com.tallalia.amazingcircle.ui.adapter.CoSponsorAdapter2
import com.tallalia.amazingcircle.ui.adapter.SponsorListAdapter2
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Response
import com.lzy.okrx2.adapter.ObservableResponse
import com.orhanobut.logger.Logger
import io.reactivex.Flowable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_communicate_detail.*
import org.json.JSONArray
import org.json.JSONObject
import top.zibin.luban.Luban
import java.io.File

/**
 * Also handles the header buttons that initView registers, so onClick dispatches on the id of the
 * tapped view.
 */
class CommunicateDetailActivity : BaseActivity(), View.OnClickListener{

    /**
     * Holds the ImagePicker singleton once any initImagePicker variant has fetched it; each
     * variant reconfigures the crop size before showBottom opens the picker.
     */
    private var imagePicker: ImagePicker? = null
    /**
     * Holds the items the picker returned for request 100, set in onActivityResult just before
     * compression starts.
     */
    internal var images: ArrayList<ImageItem>? = null
    /**
     * True from the layout_edit tap until tv_done; while it is true, row taps in type "1" do not
     * open the participation detail page.
     */
    private var isEdit = false
    /**
     * Selects which of the two rich-text views is visible: false shows editor, true shows editor2,
     * and tv_open flips it.
     */
    private var isOpen = false
    /**
     * Created in start() and cleared in onDestroy; onActivityResult dereferences it with !!, so
     * start() must have run before an image result arrives.
     */
    private var mDisposable: CompositeDisposable? = null
    /**
     * Page mode read from the intent: "1" shows the sponsor section and loads sponsors, "2" shows
     * the participant's own join info; other values show neither.
     */
    private var type = ""
    /**
     * Current meeting title: set by loadData, passed to UpdateNickActivity, and replaced when
     * result code 202 comes back.
     */
    private var title = ""
    /**
     * Current introduction HTML: sent to RichTextActivity for editing and overwritten by the
     * content returned with result code 3.
     */
    private var introduce = ""
    /**
     * Meeting id taken from data.m_id, used for the title edit and publishMeetingInfo, while gMid
     * is used to load the detail and change booths.
     */
    private var mId = ""
    /**
     * Highest index of the flat booth list already taken into a multi-slot row by setBunk; -1
     * means none yet, and it is reset to -1 only after a successful changeBunk.
     */
    private var num = -1
    /**
     * Row index in listBunk recorded by the last pay or cover tap; uploadSuccess reads it when the
     * cover request returns.
     */
    var pos = -1
    /**
     * Slot index within the row recorded alongside pos, 0 to 2, selecting which bunkPlaneList
     * entry gets the pay URL or the new cover.
     */
    var child = -1
    /**
     * First URL returned by the image upload, sent to setCover and then stored on the chosen slot.
     */
    var imagesUrl = ""
    /**
     * Ids returned with result code 101; they are only counted here to decide whether to show the
     * success toast.
     */
    private var goodsList = ArrayList<String>()
    /**
     * Cooperation groups of the meeting; backs coSponsorAdapter, and loadData clears and refills
     * it on each load.
     */
    var list = ArrayList<MeetingDetailInfoBean.DataBean.CooperationGroups>()
    /**
     * Server booths removed in edit mode, each queued with category "2"; the list persists across
     * tv_done presses and is cleared only after changeBunk succeeds.
     */
    private var listDelete = ArrayList<BunkDelete>()
    /**
     * Rebuilt from scratch on each tv_done press from rows whose first slot has category "3", then
     * serialized after the deletions.
     */
    private var listAdd = ArrayList<BunkAdd>()
    /**
     * Booth rows shown by mAdapter; row type fixes the slot count in bunkPlaneList: types 1, 6 and
     * 7 hold one slot, 2 and 3 hold two, 4 and 5 hold three.
     */
    var listBunk = ArrayList<BunkPlaneListBean>()
    /**
     * Sponsors for type "1"; loadSponsor appends to it without clearing, so it grows with each
     * call.
     */
    var sponsorList = ArrayList<SponsorInfoBean.DataBean>()

    /**
     * Meeting id from the "gmid" int extra, defaulting to 0; sent as a string to the detail,
     * sponsor and participation requests and as an Int to changeBunk.
     */
    var gMid = 0
    /**
     * Id of the slot whose cover is being replaced, recorded by the cover tap and passed to
     * setCover after the upload.
     */
    var bunkId = 0

    /**
     * String stored under the "token" preference key, empty by default; upload receives its token
     * as a parameter that shadows this property.
     */
    private var token by Preference("token", "")

    /**
     * Shares listBunk by reference, so changing listBunk and calling notifyDataSetChanged is how
     * every booth change reaches the screen; getType(1) is called on the edit paths and getType(0)
     * on the display paths.
     */
    val mAdapter by lazy { BunkDetailAdapter(listBunk, this) }

    /**
     * The initializer also assigns type from the intent before building the adapter, so the
     * adapter gets the same mode string that initView reads.
     */
    val coSponsorAdapter by lazy {
        type = intent.getStringExtra("type")
        CoSponsorAdapter2(type, list, R.layout.item_co_sponsor)
    }

    /**
     * Backed by sponsorList, so loadSponsor only has to append and notify.
     */
    val sponsorAdapter by lazy {
        SponsorListAdapter2(sponsorList, R.layout.item_sponsor_list2)
    }

    /**
     * Used for the cooperation-group list, set to vertical in initData.
     */
    private val coSponsorManager by lazy { LinearLayoutManager(this) }

    private val sponsorManager by lazy { LinearLayoutManager(this) }

    /**
     * 合作品牌商
     */
    private val onItemChildClickListener = CoSponsorItemClickListener(this)

    /**
     * Attached to the sponsor list's child views in initData.
     */
    private val onItemChildClickListener2 = SponsorItemClickListener(this)

    /**
     * For type "1" outside edit mode, a row tap opens PartakeDetailActivity for this meeting with
     * request code 11; the tapped position is not used, and other types ignore the tap.
     */
    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            when (type) {
                "1" ->
                    if (!isEdit) {
                        //报名参会信息
                        startActivityForResult(Intent(this@CommunicateDetailActivity, PartakeDetailActivity::class.java)
                                .putExtra("gmid", gMid.toString()), 11)
                    }
                else -> {
                }
            }
        }
    }

    private val onItemClickListener2 = object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // Opens ProductsOptionActivity in mode "d" for the goods_id of the tapped sponsor;
            // position indexes sponsorList directly, so the adapter must show that list
            // unfiltered.
            startActivity(Intent(this@CommunicateDetailActivity, ProductsOptionActivity::class.java)
                    .putExtra("type", "d").putExtra("goods_id", sponsorList[position].goods_id))
        }
    }

    /**
     * 铺位：删除、支付、设置封面与价格
     */
    private val onItemChildClickListener0 = object : BaseQuickAdapter.OnItemChildClickListener {
        // Views inside a row carry per-layout ids with a letter for the row layout and an optional
        // digit for the slot, and each branch maps an id to the slot in
        // listBunk[position].bunkPlaneList it acts on.
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            when (view!!.id) {
                // All of these open the same product-setting page, whatever row or slot was
                // tapped.
                R.id.tv_set_prisea,
                R.id.tv_set_priseb,
                R.id.tv_set_priseb2,
                R.id.tv_set_prisec,
                R.id.tv_set_prisec2,
                R.id.tv_set_prised,
                R.id.tv_set_prised2,
                R.id.tv_set_prised3,
                R.id.tv_set_prisee,
                R.id.tv_set_prisee2,
                R.id.tv_set_prisee3,
                R.id.tv_set_prisef -> setPrise()

                // 编辑模式下的铺位价格：左/上为第一个位置，其余依次为第二、第三个
                R.id.tv_price_a, R.id.tv_price_left_b, R.id.tv_price_left_c, R.id.tv_price_left_d,
                R.id.tv_price_top_e, R.id.tv_price_f -> setPrice(position, 0)
                // For example, tv_price_top_d on a D row edits bunkPlaneList[1], and
                // tv_price_bottom_d on the same row edits bunkPlaneList[2].
                R.id.tv_price_right_b, R.id.tv_price_right_c, R.id.tv_price_top_d, R.id.tv_price_bottom_e -> setPrice(position, 1)
                R.id.tv_price_bottom_d, R.id.tv_price_right_e -> setPrice(position, 2)

                // Pay buttons for the first slot: pos and child are stored, then the slot's payurl
                // opens in WebViewActivity with type 7 and request code 7.
                R.id.tv_paya,
                R.id.tv_payb,
                R.id.tv_payc,
                R.id.tv_payd,
                R.id.tv_paye,
                R.id.tv_payf -> {
                    pos = position
                    child = 0
                    startActivityForResult(Intent(this@CommunicateDetailActivity, WebViewActivity::class.java)
                            .putExtra("type", 7)
                            .putExtra("url", listBunk[pos].bunkPlaneList[child].payurl), 7)
                }

                // Pay buttons for the second slot, which exists only in rows of types 2 to 5.
                R.id.tv_payb2,
                R.id.tv_payc2,
                R.id.tv_payd2,
                R.id.tv_paye2 -> {
                    pos = position
                    child = 1
                    startActivityForResult(Intent(this@CommunicateDetailActivity, WebViewActivity::class.java)
                            .putExtra("type", 7)
                            .putExtra("url", listBunk[pos].bunkPlaneList[child].payurl), 7)
                }

                // Pay buttons for the third slot, which exists only in rows of types 4 and 5.
                R.id.tv_payd3,
                R.id.tv_paye3 -> {
                    pos = position
                    child = 2
                    startActivityForResult(Intent(this@CommunicateDetailActivity, WebViewActivity::class.java)
                            .putExtra("type", 7)
                            .putExtra("url", listBunk[pos].bunkPlaneList[child].payurl), 7)
                }

                // The A layout's cover uses initImagePicker, a full-width square crop, before the
                // camera/album sheet opens.
                R.id.tv_set_covera -> {
                    pos = position
                    child = 0
                    bunkId = listBunk[pos].bunkPlaneList[0].id
                    initImagePicker()
                    showBottom()
                }

                // The first slot of B and E layouts uses initImagePicker2, a half-width square
                // crop.
                R.id.tv_set_coverb,
                R.id.tv_set_covere -> {
                    pos = position
                    child = 0
                    bunkId = listBunk[pos].bunkPlaneList[0].id
                    initImagePicker2()
                    showBottom()
                }

                // The second slot of B, D and E layouts also uses the half-width square crop, so
                // bunkId comes from bunkPlaneList[1].
                R.id.tv_set_coverb2,
                R.id.tv_set_coverd2,
                R.id.tv_set_covere2 -> {
                    pos = position
                    child = 1
                    bunkId = listBunk[pos].bunkPlaneList[1].id
                    initImagePicker2()
                    showBottom()
                }

                // The third slot of a D row uses the half-width square crop and takes bunkId from
                // bunkPlaneList[2].
                R.id.tv_set_coverd3 -> {
                    pos = position
                    child = 2
                    bunkId = listBunk[pos].bunkPlaneList[2].id
                    initImagePicker2()
                    showBottom()
                }

                // The first slot of C and D layouts uses initImagePicker3, a crop half the screen
                // wide and a full screen width tall.
                R.id.tv_set_coverc,
                R.id.tv_set_coverd -> {
                    pos = position
                    child = 0
                    bunkId = listBunk[pos].bunkPlaneList[0].id
                    initImagePicker3()
                    showBottom()
                }

                // The second slot of a C row uses the same tall half-width crop as its first slot.
                R.id.tv_set_coverc2 -> {
                    pos = position
                    child = 1
                    bunkId = listBunk[pos].bunkPlaneList[1].id
                    initImagePicker3()
                    showBottom()
                }

                // The third slot of an E row uses the tall half-width crop, unlike the E row's
                // other two slots.
                R.id.tv_set_covere3 -> {
                    pos = position
                    child = 2
                    bunkId = listBunk[pos].bunkPlaneList[2].id
                    initImagePicker3()
                    showBottom()
                }

                // The F layout cover uses initImagePicker4, a full-width crop one third as tall.
                R.id.tv_set_coverf -> {
                    pos = position
                    child = 0
                    bunkId = listBunk[pos].bunkPlaneList[0].id
                    initImagePicker4()
                    showBottom()
                }

                // Removes the tapped row. If the row's first slot is not category "3"
                // (showBottomDialog creates new slots with category "3"), one BunkDelete with
                // category "2" is queued per slot: one for types 1, 6 and 7, two for types 2 and
                // 3, three for types 4 and 5. A row of category "3" is only dropped from the list,
                // with nothing sent to the server.
                R.id.r_check -> {
                    if (listBunk[position].bunkPlaneList[0].category == null ||
                            listBunk[position].bunkPlaneList[0].category != "3") {
                        if (listBunk[position].type == 1) {
                            val delete = BunkDelete()
                            delete.category = "2"
                            delete.bunk_id = listBunk[position].bunkPlaneList[0].id
                            listDelete.add(delete)
                        } else if (listBunk[position].type == 2) {
                            val delete1 = BunkDelete()
                            delete1.category = "2"
                            delete1.bunk_id = listBunk[position].bunkPlaneList[0].id
                            val delete2 = BunkDelete()
                            delete2.category = "2"
                            delete2.bunk_id = listBunk[position].bunkPlaneList[1].id
                            listDelete.add(delete1)
                            listDelete.add(delete2)
                        } else if (listBunk[position].type == 3) {
                            val delete1 = BunkDelete()
                            delete1.category = "2"
                            delete1.bunk_id = listBunk[position].bunkPlaneList[0].id
                            val delete2 = BunkDelete()
                            delete2.category = "2"
                            delete2.bunk_id = listBunk[position].bunkPlaneList[1].id
                            listDelete.add(delete1)
                            listDelete.add(delete2)
                        } else if (listBunk[position].type == 4) {
                            val delete1 = BunkDelete()
                            delete1.category = "2"
                            delete1.bunk_id = listBunk[position].bunkPlaneList[0].id
                            val delete2 = BunkDelete()
                            delete2.category = "2"
                            delete2.bunk_id = listBunk[position].bunkPlaneList[1].id
                            val delete3 = BunkDelete()
                            delete3.category = "2"
                            delete3.bunk_id = listBunk[position].bunkPlaneList[2].id
                            listDelete.add(delete1)
                            listDelete.add(delete2)
                            listDelete.add(delete3)
                        } else if (listBunk[position].type == 5) {
                            val delete1 = BunkDelete()
                            delete1.category = "2"
                            delete1.bunk_id = listBunk[position].bunkPlaneList[0].id
                            val delete2 = BunkDelete()
                            delete2.category = "2"
                            delete2.bunk_id = listBunk[position].bunkPlaneList[1].id
                            val delete3 = BunkDelete()
                            delete3.category = "2"
                            delete3.bunk_id = listBunk[position].bunkPlaneList[2].id
                            listDelete.add(delete1)
                            listDelete.add(delete2)
                            listDelete.add(delete3)
                        } else if (listBunk[position].type == 6) {
                            val delete = BunkDelete()
                            delete.category = "2"
                            delete.bunk_id = listBunk[position].bunkPlaneList[0].id
                            listDelete.add(delete)
                        } else if (listBunk[position].type == 7) {
                            val delete = BunkDelete()
                            delete.category = "2"
                            delete.bunk_id = listBunk[position].bunkPlaneList[0].id
                            listDelete.add(delete)
                        }
                    }
                    // removeAt shifts later rows down by one, so a pos recorded before the removal
                    // can point to a different row afterwards.
                    listBunk.removeAt(position)
                    mAdapter.getType(1)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Layout inflated for this screen; its view ids are reached through the synthetic imports.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_communicate_detail
    }

    /**
     * Registers the header buttons and reads gmid and type; initView must run before start(),
     * because doRequest and loadData use gMid and type.
     */
    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_open.setOnClickListener(this)
        iv_title.setOnClickListener(this)
        iv_introduce.setOnClickListener(this)
        layout_edit.setOnClickListener(this)
        tv_done.setOnClickListener(this)
        tv_add.setOnClickListener(this)

        // Both rich-text views are display-only; the introduction changes only through
        // RichTextActivity and the result code 3 branch.
        editor.setInputEnabled(false)
        editor2.setInputEnabled(false)

        gMid = intent.getIntExtra("gmid", 0)
        type = intent.getStringExtra("type")
        when (type) {
            //活动招商
            "1" -> {
                layout_sponsor_list.visibility = View.VISIBLE
                layout_mine.visibility = View.GONE

                // Loads the sponsors for this meeting with RetryWithDelay applied; code 0 passes
                // the data to loadSponsor, any other code shows the server message, and a
                // transport error shows a toast with the exception text.
                RetrofitManager.getService().sponsorList(gMid.toString(), 1)
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe({
                            if (it.code == 0) {
                                loadSponsor(it.data)

                            } else showToast(it.msg)
                        }, {
                            showToast("活动招商发起者接口异常:" + it.toString())
                        })
            }

            //参会信息
            "2" -> {
                // Only reveals the participant section; its fields are filled later by loadData
                // when type is "2".
                layout_join_info.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Wires all three lists to their adapters and listeners; the adapters share their backing
     * lists with the loaders, so data filled in later only needs notifyDataSetChanged.
     */
    override fun initData() {

        // 禁止铺位列表自身竖向滚动
        rv_partner.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        // Fixed size is set because the booth list does not scroll itself and sits inside the
        // page's own layout.
        rv_partner.itemAnimator = DefaultItemAnimator()
        rv_partner.setHasFixedSize(true)
        rv_partner.adapter = mAdapter
        // Binding before setEmptyView(int) gives the adapter the RecyclerView it needs to inflate
        // the empty-data layout as a child.
        mAdapter.bindToRecyclerView(rv_partner)
        mAdapter.setOnItemClickListener(onItemClickListener)
        // Price, pay, cover and delete buttons inside booth rows all route through
        // onItemChildClickListener0.
        mAdapter.onItemChildClickListener = onItemChildClickListener0
        mAdapter.setEmptyView(R.layout.empty_data)

        coSponsorManager.orientation = LinearLayoutManager.VERTICAL
        rv_co_sponsor.layoutManager = coSponsorManager
        rv_co_sponsor.itemAnimator = DefaultItemAnimator()
        rv_co_sponsor.adapter = coSponsorAdapter
        coSponsorAdapter.bindToRecyclerView(rv_co_sponsor)
        // Child-view clicks in the cooperation-group list go to CoSponsorItemClickListener, which
        // receives this activity.
        coSponsorAdapter.onItemChildClickListener = onItemChildClickListener

        sponsorManager.orientation = LinearLayoutManager.VERTICAL
        rv_sponsor_list.layoutManager = sponsorManager
        rv_sponsor_list.itemAnimator = DefaultItemAnimator()
        rv_sponsor_list.adapter = sponsorAdapter
        sponsorAdapter.bindToRecyclerView(rv_sponsor_list)
        sponsorAdapter.onItemClickListener = onItemClickListener2
        // Sponsor rows get two listeners: a row tap opens the product page, and child views go to
        // SponsorItemClickListener.
        sponsorAdapter.onItemChildClickListener = onItemChildClickListener2
    }

    /**
     * The disposable container must exist before any picker result arrives, so it is created
     * before the first load.
     */
    override fun start() {
        mDisposable = CompositeDisposable()
        doRequest()
    }

    /**
     * Fetches the meeting detail by gMid and hands it to loadData on code 0, otherwise shows the
     * server message; tv_done calls it again after a successful booth change to redraw from the
     * server state.
     */
    private fun doRequest() {
        RetrofitManager.getService().meetingDetail(gMid.toString())
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (it.code == 0) {
                        loadData(it.data)

                    } else showToast(it.msg)
                }, {
                    showToast("活动招商接口异常:" + it.toString())
                })
    }

    /**
     * Fills every header field, the introduction, the cooperation groups and, through setBunk, the
     * booth rows from one detail response.
     */
    private fun loadData(data: MeetingDetailInfoBean.DataBean) {

        // Corner radius of 5 dp converted to pixels for the activity image; the group avatar below
        // uses 8 dp.
        val transformation = CornerTransform(this, DisplayManager.dip2px(5.0F))
        GlideApp.with(this)
                .load("" + data.image)
                .transform(transformation)
                .into(iv_activity)

        tv_c_name.text = data.title
        title = data.title

        // begintime and endtime are formatted by CommonUtil.mills2Date with the yyyy/MM/dd pattern
        // and joined with a dash; the leading space separates the text from the label before it.
        tv_time.text = " " + CommonUtil.mills2Date(data.begintime.toString(), "yyyy/MM/dd") + " - " + CommonUtil.mills2Date(data.endtime.toString(), "yyyy/MM/dd")
        tv_person.text = " " + data.groupname

        // Status 1, 2 and 3 each set a label; for any other status the label keeps its layout
        // text. The title and introduction edit icons appear only while status is 1 and the user
        // is admin or master.
        when (data.status) {
            1 -> {
                tv_status.text = "招商中"
                if (data.isadmin == 1 || data.ismaster == 1) {
                    iv_introduce.visibility = View.VISIBLE
                    iv_title.visibility = View.VISIBLE
                }
            }
            2 -> tv_status.text = "进行中"
            3 -> tv_status.text = "已完成"
        }

        val transformation2 = CornerTransform(this, DisplayManager.dip2px(8.0F))
        GlideApp.with(this)
                .load("" + data.group_headimg)
                .transform(transformation2)
                .into(iv_person)

        tv_person2.text = " " + data.groupname
        tv_info.text = "联系人：" + data.contactname + "  |  联系电话：" + data.contactmobile

        // mId is the id used for the title and introduction edits, while gMid, from the intent, is
        // used to load the page and change booths.
        mId = data.m_id.toString()
        introduce = data.content
        // Both views receive the same HTML; tv_open only switches which one is visible.
        editor.html = data.content
        editor2.html = data.content

        tv_cost.text = "¥" + data.price

        // The participant block is filled only in mode "2", the only mode where its section is
        // made visible.
        if (type == "2") {
            tv_part.text = data.groupname
            tv_name.text = data.participant.contactname
            tv_phone.text = data.participant.contactmobile
            tv_purpose.text = data.participant.remark
            tv_cost2.text = "¥" + data.participant.payfee
        }

        // Cleared before refilling so a reload after tv_done does not duplicate groups; tv_no_data
        // is hidden when the list is non-empty but is not shown again here if it later becomes
        // empty.
        list.clear()
        list.addAll(data.cooperation_group)
        if (list.size != 0) {
            tv_no_data.visibility = View.GONE
        }
        coSponsorAdapter.notifyDataSetChanged()

        setBunk(data, 1)
    }

    /**
     * Groups the flat bunk_list into rows. bunk_type 1 entries start a row by letter: A takes one
     * entry, B and C take this entry and the next, D and E take three. Entries with an index not
     * above num were already taken and are skipped. bunk_type 2 and 3 become single-slot rows of
     * types 6 and 7, and other values are skipped. Example with num -1 and entries A, B, B, D, D,
     * D, then one of bunk_type 2: index 0 gives a type 1 row, index 1 a type 2 row taking 1 and 2
     * with num 2, index 2 is skipped, index 3 gives a type 4 row taking 3 to 5 with num 5, indexes
     * 4 and 5 are skipped, and index 6 gives a type 6 row.
     */
    private fun setBunk(data: MeetingDetailInfoBean.DataBean, t: Int) {

        // listBunk is cleared here, but num keeps its value from earlier calls; only tv_done's
        // success path resets it.
        listBunk.clear()

        for (i in 0 until data.bunk_list.size) {
            if (data.bunk_list[i].bunk_type == 1) {
                when (data.bunk_list[i].type) {
                    "A" -> {
                        val bunkAdd = BunkPlaneListBean()
                        bunkAdd.type = 1
                        bunkAdd.bunkPlaneList.add(data.bunk_list[i])
                        listBunk.add(bunkAdd)
                    }

                    "B" -> if (i > num) {
                        val bunkAdd = BunkPlaneListBean()
                        bunkAdd.type = 2
                        bunkAdd.bunkPlaneList.add(data.bunk_list[i])
                        // Taking i + 1 means a B or C pair has to be listed consecutively by the
                        // server, with the first entry of the pair first.
                        bunkAdd.bunkPlaneList.add(data.bunk_list[i + 1])
                        listBunk.add(bunkAdd)
                        num = i + 1
                    }

                    "C" -> if (i > num) {
                        val bunkAdd = BunkPlaneListBean()
                        bunkAdd.type = 3
                        bunkAdd.bunkPlaneList.add(data.bunk_list[i])
                        bunkAdd.bunkPlaneList.add(data.bunk_list[i + 1])
                        listBunk.add(bunkAdd)
                        num = i + 1
                    }

                    "D" -> if (i > num) {
                        val bunkAdd = BunkPlaneListBean()
                        bunkAdd.type = 4
                        bunkAdd.bunkPlaneList.add(data.bunk_list[i])
                        bunkAdd.bunkPlaneList.add(data.bunk_list[i + 1])
                        bunkAdd.bunkPlaneList.add(data.bunk_list[i + 2])
                        listBunk.add(bunkAdd)
                        num = i + 2
                    }

                    "E" -> if (i > num) {
                        val bunkAdd = BunkPlaneListBean()
                        bunkAdd.type = 5
                        bunkAdd.bunkPlaneList.add(data.bunk_list[i])
                        bunkAdd.bunkPlaneList.add(data.bunk_list[i + 1])
                        bunkAdd.bunkPlaneList.add(data.bunk_list[i + 2])
                        listBunk.add(bunkAdd)
                        num = i + 2
                    }
                }
            } else if (data.bunk_list[i].bunk_type == 2) {
                val bunkAdd = BunkPlaneListBean()
                bunkAdd.type = 6
                bunkAdd.bunkPlaneList.add(data.bunk_list[i])
                listBunk.add(bunkAdd)
            } else if (data.bunk_list[i].bunk_type == 3) {
                val bunkAdd = BunkPlaneListBean()
                bunkAdd.type = 7
                bunkAdd.bunkPlaneList.add(data.bunk_list[i])
                listBunk.add(bunkAdd)
            }
        }
        // Rows are rebuilt in display mode 0, so a reload also leaves the adapter's edit layout.
        mAdapter.getType(0)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Runs the same grouping as loadData but passes 2 as the second argument, without touching any
     * header views.
     */
    private fun loadData2(data: MeetingDetailInfoBean.DataBean) {
        setBunk(data, 2)
    }

    /**
     * Appends each sponsor and hides the empty hint once the list has any entry; calling it twice
     * shows the sponsors twice.
     */
    private fun loadSponsor(data: List<SponsorInfoBean.DataBean>) {
        for (item in data) {
            sponsorList.add(item)
        }
        if (sponsorList.size != 0) {
            tv_no_data2.visibility = View.GONE
        }
        sponsorAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }

            // Request code 1; onActivityResult branches on the result code, and the edited content
            // is taken from result code 3.
            R.id.iv_introduce -> startActivityForResult(Intent(this, RichTextActivity::class.java)
                    .putExtra("content", introduce), 1)

            // Request code 2 with the current title and mId; the new title is read from result
            // code 202.
            R.id.iv_title -> startActivityForResult(Intent(this, UpdateNickActivity::class.java)
                    .putExtra("title", "修改标题")
                    .putExtra("gmid", mId)
                    .putExtra("name", title), 2)

            // Enters edit mode: the booth icon is hidden, the add and done buttons appear, and the
            // adapter is switched to mode 1 so rows show their price, cover and delete controls.
            R.id.layout_edit -> {
                isEdit = true
                iv_bunk.visibility = View.GONE
                tv_add.visibility = View.VISIBLE
                tv_done.visibility = View.VISIBLE
                mAdapter.getType(1)
                mAdapter.notifyDataSetChanged()
            }

            // Toggles between the two views that hold the same HTML and sets the button label to
            // match.
            R.id.tv_open -> {
                if (isOpen) {
                    editor.visibility = View.VISIBLE
                    editor2.visibility = View.GONE
                    isOpen = false
                    tv_open.text = "展 开"
                } else {
                    editor2.visibility = View.VISIBLE
                    editor.visibility = View.GONE
                    isOpen = true
                    tv_open.text = "收 起"
                }
            }

            // Opens the picker for the layout of a new booth row; the row is only sent to the
            // server when tv_done is pressed.
            R.id.tv_add -> showBottomDialog()

            // Leaves edit mode, then validates and submits. The edit controls are hidden before
            // validation runs, and a missing price or image makes the method show a toast and
            // return before any request is sent.
            R.id.tv_done -> {
                isEdit = false
                iv_bunk.visibility = View.VISIBLE
                tv_done.visibility = View.GONE
                tv_add.visibility = View.GONE
                // listAdd is rebuilt from listBunk on each press, while listDelete keeps the
                // removals queued since the last successful submit.
                listAdd.clear()
                for (data in listBunk) {
                    // Only rows whose first slot has category "3" are turned into additions; rows
                    // loaded from the server are sent only through listDelete.
                    if (data.bunkPlaneList[0].category != null && data.bunkPlaneList[0].category == "3") {
                        // Row types 1 to 5 map to layouts A to E, with p_type letter plus slot
                        // number and weight 1 to 3 in slot order. Example: a type 4 row with
                        // prices 100, 80 and 60 gives D1, D2 and D3 with weights 1, 2 and 3. Every
                        // slot of the row must have a non-empty price.
                        if (data.type == 1) {
                            if (data.bunkPlaneList[0].price != null &&
                                    data.bunkPlaneList[0].price.isNotEmpty()) {

                                val bunkAdd = BunkAdd()
                                bunkAdd.category = "3"
                                bunkAdd.type = "A"
                                bunkAdd.p_type = "A1"
                                bunkAdd.weight = 1
                                bunkAdd.price = data.bunkPlaneList[0].price
                                bunkAdd.bunk_type = 1
                                bunkAdd.image = ""
                                listAdd.add(bunkAdd)

                            } else {
                                showToast("请输入铺位价格")
                                return
                            }

                        } else if (data.type == 2) {
                            if (data.bunkPlaneList[0].price != null &&
                                    data.bunkPlaneList[0].price.isNotEmpty() &&
                                    data.bunkPlaneList[1].price != null &&
                                    data.bunkPlaneList[1].price.isNotEmpty()) {

                                val bunkAdd1 = BunkAdd()
                                bunkAdd1.category = "3"
                                bunkAdd1.type = "B"
                                bunkAdd1.p_type = "B1"
                                bunkAdd1.weight = 1
                                bunkAdd1.price = data.bunkPlaneList[0].price
                                bunkAdd1.bunk_type = 1
                                bunkAdd1.image = ""

                                val bunkAdd2 = BunkAdd()
                                bunkAdd2.category = "3"
                                bunkAdd2.type = "B"
                                bunkAdd2.p_type = "B2"
                                bunkAdd2.weight = 2
                                bunkAdd2.price = data.bunkPlaneList[1].price
                                bunkAdd2.bunk_type = 1
                                bunkAdd2.image = ""

                                listAdd.add(bunkAdd1)
                                listAdd.add(bunkAdd2)

                            } else {
                                showToast("请输入铺位价格")
                                return
                            }

                        } else if (data.type == 3) {
                            if (data.bunkPlaneList[0].price != null &&
                                    data.bunkPlaneList[0].price.isNotEmpty() &&
                                    data.bunkPlaneList[1].price != null &&
                                    data.bunkPlaneList[1].price.isNotEmpty()) {

                                val bunkAdd1 = BunkAdd()
                                bunkAdd1.category = "3"
                                bunkAdd1.type = "C"
                                bunkAdd1.p_type = "C1"
                                bunkAdd1.weight = 1
                                bunkAdd1.price = data.bunkPlaneList[0].price
                                bunkAdd1.bunk_type = 1
                                bunkAdd1.image = ""

                                val bunkAdd2 = BunkAdd()
                                bunkAdd2.category = "3"
                                bunkAdd2.type = "C"
                                bunkAdd2.p_type = "C2"
                                bunkAdd2.weight = 2
                                bunkAdd2.price = data.bunkPlaneList[1].price
                                bunkAdd2.bunk_type = 1
                                bunkAdd2.image = ""

                                listAdd.add(bunkAdd1)
                                listAdd.add(bunkAdd2)

                            } else {
                                showToast("请输入铺位价格")
                                return
                            }
                        } else if (data.type == 4) {
                            if (data.bunkPlaneList[0].price != null &&
                                    data.bunkPlaneList[0].price.isNotEmpty() &&
                                    data.bunkPlaneList[1].price != null &&
                                    data.bunkPlaneList[1].price.isNotEmpty() &&
                                    data.bunkPlaneList[2].price != null &&
                                    data.bunkPlaneList[2].price.isNotEmpty()) {

                                val bunkAdd1 = BunkAdd()
                                bunkAdd1.category = "3"
                                bunkAdd1.type = "D"
                                bunkAdd1.p_type = "D1"
                                bunkAdd1.weight = 1
                                bunkAdd1.price = data.bunkPlaneList[0].price
                                bunkAdd1.bunk_type = 1
                                bunkAdd1.image = ""

                                val bunkAdd2 = BunkAdd()
                                bunkAdd2.category = "3"
                                bunkAdd2.type = "D"
                                bunkAdd2.p_type = "D2"
                                bunkAdd2.weight = 2
                                bunkAdd2.price = data.bunkPlaneList[1].price
                                bunkAdd2.bunk_type = 1
                                bunkAdd2.image = ""

                                val bunkAdd3 = BunkAdd()
                                bunkAdd3.category = "3"
                                bunkAdd3.type = "D"
                                bunkAdd3.p_type = "D3"
                                bunkAdd3.weight = 3
                                bunkAdd3.price = data.bunkPlaneList[2].price
                                bunkAdd3.bunk_type = 1
                                bunkAdd3.image = ""

                                listAdd.add(bunkAdd1)
                                listAdd.add(bunkAdd2)
                                listAdd.add(bunkAdd3)

                            } else {
                                showToast("请输入铺位价格")
                                return
                            }

                        } else if (data.type == 5) {
                            if (data.bunkPlaneList[0].price != null &&
                                    data.bunkPlaneList[0].price.isNotEmpty() &&
                                    data.bunkPlaneList[1].price != null &&
                                    data.bunkPlaneList[1].price.isNotEmpty() &&
                                    data.bunkPlaneList[2].price != null &&
                                    data.bunkPlaneList[2].price.isNotEmpty()) {

                                val bunkAdd1 = BunkAdd()
                                bunkAdd1.category = "3"
                                bunkAdd1.type = "E"
                                bunkAdd1.p_type = "E1"
                                bunkAdd1.weight = 1
                                bunkAdd1.price = data.bunkPlaneList[0].price
                                bunkAdd1.bunk_type = 1
                                bunkAdd1.image = ""

                                val bunkAdd2 = BunkAdd()
                                bunkAdd2.category = "3"
                                bunkAdd2.type = "E"
                                bunkAdd2.p_type = "E2"
                                bunkAdd2.weight = 2
                                bunkAdd2.price = data.bunkPlaneList[1].price
                                bunkAdd2.bunk_type = 1
                                bunkAdd2.image = ""

                                val bunkAdd3 = BunkAdd()
                                bunkAdd3.category = "3"
                                bunkAdd3.type = "E"
                                bunkAdd3.p_type = "E3"
                                bunkAdd3.weight = 3
                                bunkAdd3.price = data.bunkPlaneList[2].price
                                bunkAdd3.bunk_type = 1
                                bunkAdd3.image = ""

                                listAdd.add(bunkAdd1)
                                listAdd.add(bunkAdd2)
                                listAdd.add(bunkAdd3)

                            } else {
                                showToast("请输入铺位价格")
                                return
                            }

                        } else if (data.type == 6) {
                            if (data.bunkPlaneList[0].price != null &&
                                    data.bunkPlaneList[0].price.isNotEmpty()) {

                                val bunkAdd = BunkAdd()
                                bunkAdd.category = "3"
                                bunkAdd.type = ""
                                bunkAdd.p_type = ""
                                bunkAdd.weight = 1
                                bunkAdd.price = data.bunkPlaneList[0].price
                                bunkAdd.bunk_type = 2
                                bunkAdd.image = ""
                                listAdd.add(bunkAdd)

                            } else {
                                showToast("请输入铺位价格")
                                return
                            }

                        } else if (data.type == 7) {
                            if (data.bunkPlaneList[0].image != null &&
                                    data.bunkPlaneList[0].image.isNotEmpty()) {

                                val bunkAdd = BunkAdd()
                                bunkAdd.category = "3"
                                bunkAdd.type = ""
                                bunkAdd.p_type = ""
                                bunkAdd.weight = 1
                                bunkAdd.price = ""
                                bunkAdd.bunk_type = 3
                                bunkAdd.image = data.bunkPlaneList[0].image
                                listAdd.add(bunkAdd)

                            } else {
                                showToast("请上传主办方活动区封面图")
                                return
                            }
                        }
                    }
                }

                // Deletions are written first as {category, bunk_id}, then additions, each with
                // category fixed to "3"; when both lists are empty the array stays empty and is
                // still sent.
                val jsArray = JSONArray()

                if (listDelete.size != 0 || listAdd.size != 0) {
                    for (c in listDelete) {
                        val jsObject = JSONObject()
                        jsObject.put("category", c.category)
                        jsObject.put("bunk_id", c.bunk_id)
                        jsArray.put(jsObject)
                    }

                    for (d in listAdd) {
                        val jsObject = JSONObject()
                        jsObject.put("category", "3")
                        jsObject.put("type", d.type)
                        jsObject.put("p_type", d.p_type)
                        jsObject.put("weight", d.weight)
                        jsObject.put("price", d.price)
                        jsObject.put("bunk_type", d.bunk_type)
                        jsObject.put("image", d.image)
                        jsArray.put(jsObject)
                    }
                }

                // On success both pending lists are cleared and num is reset so the reload groups
                // from the start; the adapter is set back to mode 0 at once, before doRequest's
                // response rebuilds listBunk.
                RetrofitManager.getService().changeBunk(gMid, jsArray.toString())
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe({
                            if (it.code == 0) {
                                showToast("已提交")
                                listDelete.clear()
                                listAdd.clear()
                                num = -1
                                doRequest()
                                mAdapter.getType(0)
                                mAdapter.notifyDataSetChanged()
                            } else showToast(it.msg)
                        }, {
                            showToast("切换类型接口异常:" + it.toString())
                        })
            }
        }
    }

    /**
     * Opens AddSponsorProductsActivity in mode "1" with empty id and img, using request code 2,
     * the same code as the title edit; onActivityResult branches only on result codes, so the
     * branch that runs depends on the code the started activity returns.
     */
    private fun setPrise() {
        startActivityForResult(Intent(this, AddSponsorProductsActivity::class.java)
                .putExtra("type", "1")
                .putExtra("id", "")
                .putExtra("img", ""), 2)
    }

    /**
     * Enters the price of one slot of a booth row in edit mode; tv_done sends it with the new booth.
     */
    private fun setPrice(pos: Int, child: Int) {
        // The dialog layout is inflated without a parent, then removeSelfFromParent is called
        // before setContentView so the view is not attached twice.
        val layout = View.inflate(this, R.layout.dialog_set_bunk_price, null)
        val etPrice = layout.findViewById<EditText>(R.id.et_price)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(layout)
        dialog.setContentView(layout)
        CommonUtil.setDialogWidth(dialog, this)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.show()
        layout.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        // Any non-empty text is stored as-is on the row object that tv_done later reads; nothing
        // checks that it is a number. An empty field keeps the dialog open with a toast.
        layout.findViewById<View>(R.id.tv_sure).setOnClickListener {
            if (etPrice.text.isEmpty()) {
                showToast("请输入铺位价格")
            } else {
                listBunk[pos].bunkPlaneList[child].price = etPrice.text.toString()
                mAdapter.notifyDataSetChanged()
                dialog.dismiss()
            }
        }
    }

    /**
     * Images picked for the current cover change; showBottom clears it, so the album limit of 1
     * minus its size is always 1 when the sheet opens.
     */
    var selImageList: ArrayList<ImageItem> = ArrayList()

    /**
     * Offers camera or album for the slot recorded by the tap. The camera item goes to
     * ShowBottomClickListener, and the album opens ImageGridActivity with request code 100, the
     * code the picker-result branch checks for.
     */
    private fun showBottom() {
        selImageList.clear()
        ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        ShowBottomClickListener(this))
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(it: Int) {
                                ImagePicker.getInstance().selectLimit = 1 - selImageList.size
                                val intent1 = Intent(this@CommunicateDetailActivity, ImageGridActivity::class.java)
                                startActivityForResult(intent1, 100)
                            }

                        })
                .show()
    }

    /**
     * Offers seven layouts a to g for a new row: a to e become row types 1 to 5 (A to E with 1, 2,
     * 2, 3, 3 slots), f becomes type 6 with bunk_type 2, and g becomes type 7 with bunk_type 3.
     * Each new slot gets category "3", an empty price and image, and weights 1 to n; options a to
     * f also set status 1, and g sets no status. Each tap appends the row, redraws in mode 1 and
     * closes the dialog.
     */
    private fun showBottomDialog() {

        val view = View.inflate(this, R.layout.dialog_bunk_type, null)
        val cbA = view.findViewById<LinearLayout>(R.id.layout_a)
        val cbB = view.findViewById<LinearLayout>(R.id.layout_b)
        val cbC = view.findViewById<LinearLayout>(R.id.layout_c)
        val cbD = view.findViewById<LinearLayout>(R.id.layout_d)
        val cbE = view.findViewById<LinearLayout>(R.id.layout_e)
        val cbF = view.findViewById<LinearLayout>(R.id.layout_f)
        val cbG = view.findViewById<LinearLayout>(R.id.layout_g)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)

        cbA.setOnClickListener {
            val bunkAdd = BunkPlaneListBean()
            bunkAdd.type = 1
            val bunkPlane = BunkPlaneInfoBean()
            bunkPlane.category = "3"
            bunkPlane.type = "A"
            bunkPlane.p_type = "A1"
            bunkPlane.price = ""
            bunkPlane.status = 1
            bunkPlane.weight = 1
            bunkPlane.bunk_type = 1
            bunkPlane.image = ""
            bunkAdd.bunkPlaneList.add(bunkPlane)
            listBunk.add(bunkAdd)
            mAdapter.getType(1)
            mAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }

        cbB.setOnClickListener {
            val bunkAdd = BunkPlaneListBean()
            bunkAdd.type = 2
            val bunkPlane1 = BunkPlaneInfoBean()
            bunkPlane1.category = "3"
            bunkPlane1.type = "B"
            bunkPlane1.p_type = "B1"
            bunkPlane1.price = ""
            bunkPlane1.bunk_type = 1
            bunkPlane1.weight = 1
            bunkPlane1.image = ""
            bunkPlane1.status = 1

            val bunkPlane2 = BunkPlaneInfoBean()
            bunkPlane2.category = "3"
            bunkPlane2.type = "B"
            bunkPlane2.p_type = "B2"
            bunkPlane2.price = ""
            bunkPlane2.bunk_type = 1
            bunkPlane2.weight = 2
            bunkPlane2.image = ""
            bunkPlane2.status = 1

            bunkAdd.bunkPlaneList.add(bunkPlane1)
            bunkAdd.bunkPlaneList.add(bunkPlane2)
            listBunk.add(bunkAdd)
            mAdapter.getType(1)
            mAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }

        cbC.setOnClickListener {
            val bunkAdd = BunkPlaneListBean()
            bunkAdd.type = 3
            val bunkPlane1 = BunkPlaneInfoBean()
            bunkPlane1.category = "3"
            bunkPlane1.type = "C"
            bunkPlane1.p_type = "C1"
            bunkPlane1.price = ""
            bunkPlane1.status = 1
            bunkPlane1.bunk_type = 1
            bunkPlane1.weight = 1
            bunkPlane1.image = ""

            val bunkPlane2 = BunkPlaneInfoBean()
            bunkPlane2.category = "3"
            bunkPlane2.type = "C"
            bunkPlane2.p_type = "C2"
            bunkPlane2.price = ""
            bunkPlane2.status = 1
            bunkPlane2.bunk_type = 1
            bunkPlane2.weight = 2
            bunkPlane2.image = ""

            bunkAdd.bunkPlaneList.add(bunkPlane1)
            bunkAdd.bunkPlaneList.add(bunkPlane2)
            listBunk.add(bunkAdd)
            mAdapter.getType(1)
            mAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }

        cbD.setOnClickListener {
            val bunkAdd = BunkPlaneListBean()
            bunkAdd.type = 4
            val bunkPlane1 = BunkPlaneInfoBean()
            bunkPlane1.category = "3"
            bunkPlane1.type = "D"
            bunkPlane1.p_type = "D1"
            bunkPlane1.price = ""
            bunkPlane1.status = 1
            bunkPlane1.bunk_type = 1
            bunkPlane1.weight = 1
            bunkPlane1.image = ""

            val bunkPlane2 = BunkPlaneInfoBean()
            bunkPlane2.category = "3"
            bunkPlane2.type = "D"
            bunkPlane2.p_type = "D2"
            bunkPlane2.price = ""
            bunkPlane2.status = 1
            bunkPlane2.bunk_type = 1
            bunkPlane2.weight = 2
            bunkPlane2.image = ""

            val bunkPlane3 = BunkPlaneInfoBean()
            bunkPlane3.category = "3"
            bunkPlane3.type = "D"
            bunkPlane3.p_type = "D3"
            bunkPlane3.price = ""
            bunkPlane3.status = 1
            bunkPlane3.bunk_type = 1
            bunkPlane3.weight = 3
            bunkPlane3.image = ""

            bunkAdd.bunkPlaneList.add(bunkPlane1)
            bunkAdd.bunkPlaneList.add(bunkPlane2)
            bunkAdd.bunkPlaneList.add(bunkPlane3)
            listBunk.add(bunkAdd)
            mAdapter.getType(1)
            mAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }

        cbE.setOnClickListener {
            val bunkAdd = BunkPlaneListBean()
            bunkAdd.type = 5
            val bunkPlane1 = BunkPlaneInfoBean()
            bunkPlane1.category = "3"
            bunkPlane1.type = "E"
            bunkPlane1.p_type = "E1"
            bunkPlane1.price = ""
            bunkPlane1.status = 1
            bunkPlane1.bunk_type = 1
            bunkPlane1.weight = 1
            bunkPlane1.image = ""

            val bunkPlane2 = BunkPlaneInfoBean()
            bunkPlane2.category = "3"
            bunkPlane2.type = "E"
            bunkPlane2.p_type = "E2"
            bunkPlane2.price = ""
            bunkPlane2.status = 1
            bunkPlane2.bunk_type = 1
            bunkPlane2.weight = 2
            bunkPlane2.image = ""

            val bunkPlane3 = BunkPlaneInfoBean()
            bunkPlane3.category = "3"
            bunkPlane3.type = "E"
            bunkPlane3.p_type = "E3"
            bunkPlane3.price = ""
            bunkPlane3.status = 1
            bunkPlane3.bunk_type = 1
            bunkPlane3.weight = 3
            bunkPlane3.image = ""

            bunkAdd.bunkPlaneList.add(bunkPlane1)
            bunkAdd.bunkPlaneList.add(bunkPlane2)
            bunkAdd.bunkPlaneList.add(bunkPlane3)
            listBunk.add(bunkAdd)
            mAdapter.getType(1)
            mAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }

        cbF.setOnClickListener {
            val bunkAdd = BunkPlaneListBean()
            bunkAdd.type = 6
            val bunkPlane1 = BunkPlaneInfoBean()
            bunkPlane1.category = "3"
            bunkPlane1.type = ""
            bunkPlane1.p_type = ""
            bunkPlane1.price = ""
            bunkPlane1.status = 1
            bunkPlane1.bunk_type = 2
            bunkPlane1.weight = 1
            bunkPlane1.image = ""
            bunkAdd.bunkPlaneList.add(bunkPlane1)
            listBunk.add(bunkAdd)
            mAdapter.getType(1)
            mAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }

        cbG.setOnClickListener {
            val bunkAdd = BunkPlaneListBean()
            bunkAdd.type = 7
            val bunkPlane1 = BunkPlaneInfoBean()
            bunkPlane1.category = "3"
            bunkPlane1.type = ""
            bunkPlane1.p_type = ""
            bunkPlane1.price = ""
            bunkPlane1.bunk_type = 3
            bunkPlane1.weight = 1
            bunkPlane1.image = ""
            bunkAdd.bunkPlaneList.add(bunkPlane1)
            listBunk.add(bunkAdd)
            mAdapter.getType(1)
            mAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Dispatches on resultCode rather than requestCode, so each branch is chosen by the code the
     * returning activity sets, except the picker branch, which also requires request 100.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            3 -> {
                // introduce is replaced before the request, so the field holds the new text even
                // if publishing fails; the editors are updated only after the server returns code
                // 0.
                introduce = data?.getStringExtra("content") ?: ""
                if (introduce.isNotEmpty()) {
                    RetrofitManager.getService().publishMeetingInfo(mId, introduce)
                            .compose(SchedulerUtils.ioToMain())
                            .retryWhen(RetryWithDelay())
                            .subscribe({
                                if (it.code == 0) {
                                    showToast("修改成功")
                                    editor.html = introduce
                                    editor2.html = introduce
                                } else showToast(it.msg)
                            }, {
                                showToast("活动介绍接口异常:" + it.toString())
                            })
                }
            }

            // Result codes 10 and 12 are accepted and do nothing.
            10, 12 -> {
            }

            101 -> if (data != null) {
                // The returned id list replaces goodsList; the success toast appears only when it
                // has at least one id.
                goodsList = data.getStringArrayListExtra("id")
                if (goodsList.size > 0) {
                    showToast("设置成功")
                }
            }

            202 -> if (data != null) {
                // An empty returned title leaves the visible title unchanged, although the field
                // itself takes the empty value.
                title = data.getStringExtra("title")
                if (title.isNotEmpty()) tv_c_name.text = title
            }

            // The picker result is handled only for request 100, the album request started in
            // showBottom.
            ImagePicker.RESULT_CODE_ITEMS -> if (data != null && requestCode == 100) {
                images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>

                images?.let {
                    selImageList.addAll(it)

                    // Only the first picked path is used. It is compressed by Luban on the io
                    // scheduler into FileUtil.path, leaving files under the 2048 ignoreBy
                    // threshold as they are, and the result is delivered on the main thread to
                    // CoverUploadConsumer. A compression error shows a toast and is then replaced
                    // by an empty Flowable, so the consumer receives nothing and the stream
                    // completes.
                    mDisposable!!.add(Flowable.just(it[0].path)
                            .observeOn(Schedulers.io())
                            .map { list ->
                                Luban.with(this)
                                        .setTargetDir(FileUtil.path)
                                        .load(list)// 传入要压缩的图片路径
                                        .ignoreBy(2048)
                                        .get()
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError {
                                showToast(it.toString())
                            }
                            .onErrorResumeNext(
                                    Flowable.empty<List<File>>())
                            .subscribe(CoverUploadConsumer(this))
                    )
                }
            }
        }
    }

    /**
     * Posts the file at url as the multipart field images[] with the token header, subscribing on
     * io and observing on the main thread. The body is parsed by Gson into RichTextBean: code 0
     * passes the URL list to uploadSuccess, code 1 goes to ApiErrorHelper.handleCommonError, and
     * any other code shows the server message. An exception thrown while handling the body is only
     * printed, and a transport error shows a network toast.
     */
    fun upload(token: String, url: String) {
        OkGo.post<String>("https://upload.example/api/common/upload_images")
                .converter(StringConvert())
                .headers("token", token)
                .headers("v", "1.8.8")
                .params("images[]", File(url))
                .adapt(ObservableResponse())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(UploadDisposableConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Response<String>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(stringResponse: Response<String>) {
                        Logger.e("处理数据 ,onNext" + stringResponse.body())
                        try {

                            val s = Gson().fromJson(stringResponse.body(), RichTextBean::class.java)
                            if (s != null && s.code == 0) {
                                val data = s.data
                                val urls: List<String> = data.url
                                uploadSuccess(urls)

                            } else if (s != null && s.code == 1) {

                                ApiErrorHelper.handleCommonError(App.context, ApiException(""))
                            } else {
                                showError(s.msg)
                            }

                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                    }

                    override fun onError(e: Throwable) {
                        showError("网络似乎出了点问题~")
                        Logger.e(e.toString())
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Ignores an empty URL list and uses only the first URL. On code 0 the URL is written to
     * listBunk[pos].bunkPlaneList[child]; pos, child and bunkId are read when this runs, so they
     * must still describe the slot whose tap started the upload.
     */
    fun uploadSuccess(list: List<String>) {
        if (list.isNotEmpty()) {
            imagesUrl = list[0]
            RetrofitManager.getService().setCover(imagesUrl, bunkId.toString())
                    .compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay())
                    .subscribe({
                        if (it.code == 0) {
                            showToast("上传成功")
                            listBunk[pos].bunkPlaneList[child].image = imagesUrl
                            mAdapter.notifyDataSetChanged()
                        } else showToast(it.msg)
                    }, {
                        showToast("设置招商区封面图接口异常:" + it.toString())
                    })
        }
    }

    /**
     * Shows the message as a toast; upload reports its server and network errors through it.
     */
    fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Configures the shared picker for a single image with a rectangular crop, camera shown, in a
     * full-width square; for example, a 1080 px wide screen gives a 1080 by 1080 crop and output.
     */
    private fun initImagePicker() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.imageLoader = GlideImageLoader()
        imagePicker?.isShowCamera = true
        imagePicker?.isCrop = true
        imagePicker?.isSaveRectangle = true
        imagePicker?.isMultiMode = false
        imagePicker?.selectLimit = 1
        imagePicker?.style = CropImageView.Style.RECTANGLE
        // getScreenWidth returns a nullable value, and !! makes a null width throw here rather
        // than set a crop size.
        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!!
        imagePicker?.focusHeight = DisplayManager.getScreenWidth()!!

        imagePicker?.outPutX = DisplayManager.getScreenWidth()!!
        imagePicker?.outPutY = DisplayManager.getScreenWidth()!!
    }

    /**
     * Same setup as initImagePicker but half the screen width on both sides; a 1080 px screen
     * gives 540 by 540, and integer division rounds odd widths down, so 1081 also gives 540.
     */
    private fun initImagePicker2() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.imageLoader = GlideImageLoader()
        imagePicker?.isShowCamera = true
        imagePicker?.isCrop = true
        imagePicker?.isSaveRectangle = true
        imagePicker?.isMultiMode = false
        imagePicker?.selectLimit = 1
        imagePicker?.style = CropImageView.Style.RECTANGLE
        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!! / 2
        imagePicker?.focusHeight = DisplayManager.getScreenWidth()!! / 2

        imagePicker?.outPutX = DisplayManager.getScreenWidth()!! / 2
        imagePicker?.outPutY = DisplayManager.getScreenWidth()!! / 2
    }

    /**
     * Half the screen width wide and a full width tall, a 1:2 portrait crop; a 1080 px screen
     * gives 540 by 1080.
     */
    private fun initImagePicker3() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.imageLoader = GlideImageLoader()
        imagePicker?.isShowCamera = true
        imagePicker?.isCrop = true
        imagePicker?.isSaveRectangle = true
        imagePicker?.isMultiMode = false
        imagePicker?.selectLimit = 1
        imagePicker?.style = CropImageView.Style.RECTANGLE
        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!! / 2
        imagePicker?.focusHeight = DisplayManager.getScreenWidth()!!

        imagePicker?.outPutX = DisplayManager.getScreenWidth()!! / 2
        imagePicker?.outPutY = DisplayManager.getScreenWidth()!!
    }

    /**
     * Full width by one third of the width, computed as width / 3 * 1 in integer math; a 1080 px
     * screen gives 1080 by 360.
     */
    private fun initImagePicker4() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance()
        }
        imagePicker?.imageLoader = GlideImageLoader()
        imagePicker?.isShowCamera = true
        imagePicker?.isCrop = true
        imagePicker?.isSaveRectangle = true
        imagePicker?.isMultiMode = false
        imagePicker?.selectLimit = 1
        imagePicker?.style = CropImageView.Style.RECTANGLE
        imagePicker?.focusWidth = DisplayManager.getScreenWidth()!!
        imagePicker?.focusHeight = DisplayManager.getScreenWidth()!! / 3 * 1

        imagePicker?.outPutX = DisplayManager.getScreenWidth()!!
        imagePicker?.outPutY = DisplayManager.getScreenWidth()!! / 3 * 1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the container disposes the compression stream still in flight, so
        // CoverUploadConsumer is not called after the activity is gone.
        mDisposable?.clear()
    }
}
