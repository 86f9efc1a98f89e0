/*
 * Shows the management screen for one event: start() reads message_id from the launching intent
 * and asks the presenter for the event detail, which comes back through loadEventDetailInfo to
 * fill the header image, title, dates, address and remaining places. That callback also caches the
 * role flags, mode, album count and share url in fields that onClick later forwards to other
 * screens. Until the detail has arrived, those clicks carry the defaults: id -1, zeros and empty
 * strings. An EventBus refresh event re-requests the detail after an edit, and poster clicks open
 * a web view only once the presenter returns the poster url.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import com.bumptech.glide.request.RequestOptions
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.EditEventSuccessAndRefreshEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.SignedManageContract
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.SharePosterBean
import com.tallalia.amazingcircle.mvp.presenter.SignedManagePresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.GlideRoundTransform
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_signedmanage.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignedManageActivity :  BaseActivity(), View.OnClickListener,
    SignedManageContract.View {
    override fun attachLayoutRes(): Int = R.layout.activity_signedmanage

    private val mPresenter by lazy {  SignedManagePresenter() }
    /**
     * Stays -1 until start() runs, and stays -1 if the intent lacks the extra; it is passed on to
     * the presenter and to child screens as it is.
     */
    private var message_id=-1
    override fun useEventBus(): Boolean = true
    override fun initData() {
        // The view must be attached before start() issues the first presenter request.
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_person_manage.setOnClickListener(this)
        tv_edit.setOnClickListener(this)
        relativelayout.setOnClickListener(this)
        tv_code.setOnClickListener(this)
        ll_photo.setOnClickListener(this)
        ll_cooperation.setOnClickListener(this)
        ll_yongjin.setOnClickListener(this)
        ll_poster.setOnClickListener(this)
    }

    override fun start() {
        message_id=intent.getIntExtra("message_id",-1)
        mPresenter.getEventDetailInfo(message_id)
    }

    private var poster = ""
    private var title = ""
    private var album_views: Int = 0
    private var isMaster: Int = 0
    private var isAdmin: Int = 0
    private var isSponsor: Int = 0
    private var ispromote: Int = 0
    private var mode: Int = 0
    private var shareurl_checklist=""
    /**
     * Each of these is filled only by loadEventDetailInfo and is reread on every click, so a
     * refresh updates what later screens receive.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_person_manage -> {
                startActivity(Intent(this, SignedMemberActivity::class.java).putExtra("message_id", message_id).putExtra("mode", mode))
            }R.id.ll_cooperation -> {
            // Promoted events open the update screen and others the settings screen; both are
            // given the id under the key "messageId", not "message_id".
            if (ispromote==1)startActivity(Intent(this, FenXiaoUpdateActivity::class.java).putExtra("messageId", message_id))
            else startActivity(Intent(this, CooperationSettingActivity::class.java).putExtra("messageId", message_id))
        }
            R.id.ll_photo -> {
                startActivity(Intent(this, PhotoAlbumActivity::class.java).putExtra("poster", poster).putExtra("title", title).putExtra("album_views", album_views).putExtra("message_id", message_id).putExtra("isMaster", isMaster).putExtra("isAdmin", isAdmin).putExtra("isSponsor", isSponsor))
            }
            R.id.iv_finish -> {
                finish()
            }
            R.id.relativelayout -> {
                val mIntent = Intent(this, EventDetailActivity::class.java)
                mIntent.putExtra("message_id", message_id)
                mIntent.putExtra("isEdit", true)
                mIntent.putExtra("path", "${mIntent.getStringExtra("image")}")
                startActivity(mIntent)
            }
            R.id.ll_yongjin -> {
                startActivity(Intent(this, CommissionListActivity::class.java).putExtra("messageId", message_id))
            }
            R.id.tv_code -> {
                Logger.e("当前地址1: $shareurl_checklist")
                startActivity(Intent(this, QRCodeActivity::class.java).putExtra("message_id", message_id).putExtra("shareurl_checklist", shareurl_checklist))
            }
            R.id.tv_edit -> {
                startActivity(Intent(this, EditActivityActivity::class.java).putExtra("message_id", message_id))
            }
            R.id.ll_poster -> {
                // Nothing opens here; the web view starts from loadPosterInfo when the presenter
                // answers.
                mPresenter.getSharePoster(message_id)
            }
        }
    }



    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {
        // Only the first image is used as the poster and album cover; an event with no images
        // gives an empty poster.
        poster = "" + (mBean.images.firstOrNull()?.url ?: "")
        title = mBean.title
        album_views = mBean.album_views
        isMaster = mBean.ismaster
        isAdmin = mBean.isadmin
        isSponsor = mBean.is_sponsor
        ispromote = mBean.ispromote
        mode = mBean.mode
        shareurl_checklist=mBean.shareurl_checklist
        // Exactly one of the album entry and view2 is shown, so the two swap places depending on
        // is_album_show.
        if (mBean.is_album_show == 1) {
            ll_photo.visibility = View.VISIBLE
            view2.visibility = View.GONE
        } else {
            ll_photo.visibility = View.GONE
            view2.visibility = View.VISIBLE
        }
        // INVISIBLE keeps the row's space in the layout. In mode 1 ll_yongjin is left untouched,
        // so it keeps its layout default or the state from an earlier load.
        if (mBean.mode==1) {
            ll_cooperation.visibility = View.INVISIBLE
        } else {
            if (mBean.ismaster==1||mBean.isadmin==1) ll_cooperation.visibility = View.VISIBLE
            else ll_cooperation.visibility = View.INVISIBLE
            if (ispromote==1) ll_yongjin.visibility = View.VISIBLE
            else ll_yongjin.visibility = View.INVISIBLE
        }
        // Width is the screen less 30dp, and height is three quarters of it, with integer division
        // truncating. For example, a 1080px screen at density 3 loses 90px, giving 990 wide and
        // 990*3/4 = 742 high.
        var mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(30f)
        var mHeight = mWidth * 3 / 4
        val params = iv_bg.layoutParams as RelativeLayout.LayoutParams
        params.width = mWidth
        params.height = mHeight
        iv_bg.layoutParams = params

        // The shadow gets the same size so that it lies exactly over the background image.
        mWidth = DisplayManager.getScreenWidth()!! - DisplayManager.dip2px(30f)
        mHeight = mWidth * 3 / 4
        val params2 = iv_shadow.layoutParams as RelativeLayout.LayoutParams
        params2.width = mWidth
        params2.height = mHeight
        iv_shadow.layoutParams = params2
        // Both images share these options, so their corner rounding (10) and crop match.
        val myOptions = RequestOptions()
            .centerCrop()
            .transform(GlideRoundTransform(this, 10))

        GlideApp.with(this).load(poster).apply(myOptions).into(iv_bg)
        GlideApp.with(this).load(R.drawable.shape_rectangle5_black20).apply(myOptions).into(iv_shadow)

        tv_title.text = title
        // The epoch values are turned into strings and formatted as MM/dd. Equal results show one
        // date, e.g. "05/03"; otherwise a range such as "05/03-05/07". Because only the formatted
        // text is compared, the same day in different years also collapses to one date.
        val mbegintime = CommonUtil.mills2Date("" + mBean.begintime, "MM/dd")
        val mendtime = CommonUtil.mills2Date("" + mBean.endtime, "MM/dd")
        if (mbegintime==mendtime) tv_time.text = mbegintime
        else tv_time.text = "$mbegintime-$mendtime"
        tv_address.text = mBean.address
        // A maxnum of 0 hides the remaining-places row; otherwise lastnum is shown.
        if (mBean.maxnum==0) ll_left_person.visibility = View.GONE
        else {
            ll_left_person.visibility = View.VISIBLE
            tv_left_person.text = mBean.lastnum.toString()
        }
        // The sign-up deadline uses the same MM/dd formatting behind its label.
        tv_endtime.text = "报名截止时间："+CommonUtil.mills2Date("" + mBean.deadtime, "MM/dd")

    }

    override fun loadPosterInfo(mBean: SharePosterBean.DataBean) {
        // Type 9 tells WebViewActivity how to treat the poster url.
        startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 9).putExtra("url", mBean.poster_url))
    }

    /**
     * Presenter request failures surface only as a toast; the screen keeps its previous contents.
     */
    override fun loadError(msg: String) {
        showToast(msg)
    }

    /**
     * No loading indicator is shown for either request.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Runs on the main thread because it ends up updating views. It reloads the detail using the
     * stored message_id, so the cached fields and views reflect the edit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: EditEventSuccessAndRefreshEvent) {
        mPresenter.getEventDetailInfo(message_id)
    }
}
