/*
 * Shows a submitted event so a reviewer can pass or reject it. start() asks DetailPresenter for
 * the event by message_id, and loadEventDetailInfo fills the header image, time and type from the
 * reply. The pass button sends doAudits with "normal" straight away. The reject button first shows
 * a confirmation dialog and only then sends "failed". Whether the audit call succeeds (loadAudits)
 * or fails (loadAuditsError), the screen posts RefreshAuditsListEvent(0) and closes, so the list
 * behind it can reload. Most other DetailContract.View callbacks are left empty, because only the
 * detail and audit results are used here.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshAuditsListEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.DetailContract
import com.tallalia.amazingcircle.mvp.model.DoAuditsBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.DetailBean
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.EventSignedMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.OptionsBean
import com.tallalia.amazingcircle.mvp.presenter.DetailPresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_board_audit.*

import org.greenrobot.eventbus.EventBus

@Suppress("DEPRECATION")
class BoardAuditDetailActivity : BaseActivity(), View.OnClickListener, DetailContract.View {

    /**
     * Filled from the detail reply; doAudits uses message_id from the intent, not this field.
     */
    private var event_id = 0//活动id
    private var isSponsor = 0
    private var mode: Int = 0
    private var state: Int = 0
    private var imageList = ArrayList<String>()
    private val planList = ArrayList<EventDetailBean.DataBean.ScheduleBean>()
    private val memberList = ArrayList<EventSignedMemberListBean.DataBean.ListBean>()
    private var commentList = ArrayList<CommentsBean.DataBean.CommentlistBean>()
    private var message_id = -1
    private var position = -1
    private var text: String = ""
    private var shareUrl = ""
    private var payUrl = ""
    private var lat = ""
    private var lng = ""
    private var address = ""
    private var beginTime = ""
    private var endTime = ""
    private var content = ""
    private var goodId = ""

    private var path: String = ""
    private var poster: String = ""
    private var fee = ""

    private val mPresenter by lazy { DetailPresenter() }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_board_audit
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarView(R.id.top_view).navigationBarColor(R.color.colorPrimary)
                .fullScreen(false).addTag("PicAndColor").init()
    }

    override fun initData() {
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setSwipeBackEnable(false)
        // Both extras default to -1 when the caller does not pass them.
        message_id = intent.getIntExtra("message_id", -1)
        position = intent.getIntExtra("position", -1)
        Logger.e("报名管理详情: $message_id")
        // Sizes the header to full screen width at a 4:3 ratio, for example width 1080 gives
        // height 810. The !! throws if the display manager returns null.
        val mWidth = DisplayManager.getScreenWidth()!!
        val mHeight = mWidth * 3 / 4
        val imageParams = iv_anim.layoutParams as RelativeLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mHeight
        iv_anim.layoutParams = imageParams
        // This is a local path, separate from the path field, so a preview image passed by the
        // caller shows before the detail reply arrives.
        val path = intent.getStringExtra("path") ?: ""
        if (path.isNotEmpty()) {
            GlideApp.with(this).load(path).into(iv_anim)
        }
    }

    override fun initView() {
        // Links the presenter to this activity's DetailContract.View callbacks, so detail and
        // audit results come back here.
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<Button>(R.id.bt_out).setOnClickListener(this)
        findViewById<Button>(R.id.bt_pass).setOnClickListener(this)
    }

    override fun start() {
        // Requests the event detail; the reply arrives in loadEventDetailInfo or in one of the
        // error callbacks.
        mPresenter.getEventDetailInfo(message_id, 0, 0)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        errorMsg.showToast()
    }

    override fun deleteSucceed(msg: String) {
    }

    override fun showMemberLoading() {
    }

    override fun hideMemberLoading() {
    }

    override fun showMemberError(errorMsg: String) {
        errorMsg.showToast()
    }

    override fun loadError(msg: String) {
        msg.showToast()
    }

    //活动详情
    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {
        //loadImage
        if (path.length == 0 && mBean.images.size > 0) {
            // Loads the first event image into the header when the path field is empty and the
            // event has at least one image.
            GlideApp.with(this).load("${mBean.images[0].url}")
                    .into(iv_anim)
        }
        // Appends without clearing, so each detail delivery adds its URLs to imageList again.
        for (i in mBean.images) {
            imageList.add("${i.url}")
        }
        // begintime is passed to mills2Date as a string, the same way the calendar screens pass
        // second-based values.
        tv_board_time.text = CommonUtil.mills2Date("${mBean.begintime}", "yyyy/MM/dd HH:mm")
        tv_board_type.text = "类型：${mBean.table_type.toString()}"
        shareUrl = "${mBean.shareurl}"
        payUrl = mBean.pay_url
        event_id = mBean.message_id
        state = mBean.state
        if (mBean.images.size > 0) {
            poster = mBean.images[0].url
        }
        mode = mBean.mode
        fee = mBean.price.toString()
        lat = mBean.lat
        lng = mBean.lng
        address = mBean.address
        isSponsor = mBean.is_sponsor
        beginTime = "${mBean.begintime}"
        endTime = "${mBean.endtime}"
        content = mBean.content
        goodId = "${mBean.good_id}"
    }

    override fun signBoardResult(result: BaseBean) {
    }

    override fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean) {
    }

    override fun addComment(mBean: CommentBean.DataBean) {
    }

    override fun showMessageAndRefresh(msg: String, zan: Int) {
    }

    override fun loadDetailComment(mBean: CommentsBean.DataBean){
    }

    override fun loadAudits(status:DoAuditsBean.DataBean){
        // Only "normal" and "failed" show a toast; any other status closes silently but still
        // refreshes the list.
        if (status.status == "normal"){
            "审核通过".showToast()
        }else if (status.status == "failed"){
            "审核不通过".showToast()
        }
        // The list is refreshed before finish(), so it reloads whatever the audit outcome.
        EventBus.getDefault().post(RefreshAuditsListEvent(0))
        finish()
    }

    override fun loadAuditsError(msg: String){
        msg.showToast()
        // The list is refreshed and the screen closes even on error, so the reviewer never stays
        // on a failed audit.
        EventBus.getDefault().post(RefreshAuditsListEvent(0))
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                // On API 21 and higher this plays any shared-element return transition; older
                // versions just finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition()
                } else {
                    finish()
                }
            }
            R.id.bt_out->{
                // Rejection asks for confirmation first, and the "failed" request is sent only
                // from the dialog's positive action.
                DialogUtil.getConfirmDialog(this,"该条事件没有通过审核？",DialogInterface.OnClickListener { dialogInterface, i ->
                    mPresenter.doAudits(message_id,"failed","")
                }).show()
            }
            R.id.bt_pass->{
                // Passing sends "normal" immediately, with an empty third argument.
                mPresenter.doAudits(message_id,"normal","")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the UMeng share SDK so that share flows started from this
        // screen get their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun loadOptionsComment(mBean: OptionsBean.DataBean) {

    }

    override fun loadDetailInfo(mBean: DetailBean.DataBean) {
    }

    override fun delOptionSuccess(position: Int, replyNum: Int) {
    }

    override fun onStart() {
        super.onStart()
        // Banner autoplay runs only while the activity is visible: it starts here and stops in
        // onStop.
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    override fun onBackPressed() {
        // Mirrors the close button so that back navigation uses the same transition rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        } else {
            finish()
        }
    }
}
