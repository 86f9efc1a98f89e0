/*
 * Shows one topic that is waiting for audit, lets a reviewer pass or reject it, and also offers
 * comments, likes and sharing. initView attaches the DetailPresenter and wires the views. start
 * then requests the detail and the first page of comments. The DetailContract.View callbacks apply
 * the results: loadDetailInfo fills the banner, header and praise strip, and loadDetailComment
 * appends to commentList, which CommentAdapter displays. The fields imageList, zanList,
 * commentList, commentDraft and the share values are shared between these callbacks and the click
 * handlers. Either audit outcome posts RefreshAuditsListEvent and closes the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.tallalia.amazingcircle.richtext.RichEditor
import com.tallalia.amazingcircle.ui.adapter.CommentAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.utils.banner.GlideImageLoader
import com.tallalia.amazingcircle.widget.CircleImageView
import com.tallalia.amazingcircle.widget.praisewidget.PraiseWidget
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.wanglu.photoviewerlibrary.PhotoViewer
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus

/**
 * Implements the whole DetailContract.View, but the member, event, option and delete callbacks are
 * left empty because this screen never requests that data.
 */
class TopicAuditDetailActivity : BaseActivity(), View.OnClickListener, DetailContract.View {
    override fun deleteSucceed(msg: String) {

    }

    /**
     * Places the status bar over the R.id.top_view placeholder and colours the navigation bar,
     * keeping the layout out of full screen.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarView(R.id.top_view).navigationBarColor(R.color.colorPrimary)
                .fullScreen(false).addTag("PicAndColor").init()
    }

    /**
     * Image URLs for the banner; the banner click listener indexes this same list by the clicked
     * page.
     */
    private var imageList = ArrayList<String>()
    /**
     * Local copy of the praise list, seeded by loadDetailInfo and then edited in place by
     * showMessageAndRefresh, so the widget can be redrawn without refetching.
     */
    private val zanList = ArrayList<DetailBean.DataBean.ZanlistBean>()
    /**
     * The same list instance is handed to CommentAdapter, so every change here must be followed by
     * a notify call on mAdapter.
     */
    private var commentList = ArrayList<CommentsBean.DataBean.CommentlistBean>()
    /**
     * Falls back to -1 when the intent has no extra, and is sent with every presenter request this
     * screen makes.
     */
    private var message_id = -1
    private var position = -1
    /**
     * Text typed in the comment dialog; it survives closing and reopening the dialog and is
     * cleared only after addComment confirms a post.
     */
    private var commentDraft = ""
    private var shareUrl = ""
    private var shareTitle = ""
    /**
     * Topic body, used both as the HTML given to the RichEditor and as the share description.
     */
    private var content = ""
    private var avatar by Preference("avatar", "")
    private val username by Preference("username", "")
    @get:JvmName("getUserIdPref") private val userId by Preference("userId", 0)
    /**
     * Built on first use, so the wait dialog exists only once showLoading runs.
     */
    private val mDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    private val mAdapter by lazy { CommentAdapter(commentList, R.layout.item_comment) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    private val mPresenter by lazy { DetailPresenter() }
    override fun initData() {
        /**设置window的属性为透明*/
        window.setBackgroundDrawableResource(android.R.color.transparent)
        /**禁止滑动返回*/
        setSwipeBackEnable(false)
        message_id = intent.getIntExtra("message_id", -1)
        position = intent.getIntExtra("position", -1)

        // The banner and the placeholder image get a 4:3 box from the screen width, e.g. 1080 px
        // wide gives 1080 * 3 / 4 = 810 px high.
        val mWidth = DisplayManager.getScreenWidth()!!
        val mHeight = mWidth * 3 / 4
        val photoParams = findViewById<Banner>(R.id.banner).layoutParams as RelativeLayout.LayoutParams
        photoParams.width = mWidth
        photoParams.height = mHeight
        findViewById<Banner>(R.id.banner).layoutParams = photoParams

        val imageParams = (findViewById<ImageView>(R.id.iv_anim).layoutParams as RelativeLayout.LayoutParams)

        imageParams.width = mWidth
        imageParams.height = mHeight
        findViewById<ImageView>(R.id.iv_anim).layoutParams = imageParams
        // An optional image path from the caller is drawn into iv_anim straight away, at the same
        // size as the banner, before the detail request returns.
        val path = intent.getStringExtra("path") ?: ""
        if (path.isNotEmpty()) {
            GlideApp.with(this).load(path).into(findViewById<ImageView>(R.id.iv_anim))
        }
    }

    /**
     * Asks for the detail and comment page 1 together; the page field also starts at 1, so
     * load-more continues from page 2.
     */
    override fun start() {
        mPresenter.getDetailInfo(message_id)
        mPresenter.getDetailComment(message_id, 1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_comment -> {
                // A comment id of 0 with no username opens the dialog for a top-level comment
                // rather than a reply.
                showCommentDialog(0, "")
            }
            R.id.tv_zan -> {
                mPresenter.zan(message_id)
            }
            R.id.tv_share -> {
                val layout = View.inflate(this, R.layout.dialog_detail_share, null)
                val tvWeixin = layout.findViewById<TextView>(R.id.tv_weixin)
                val tvCircle = layout.findViewById<TextView>(R.id.tv_circle)
                val tvWeibo = layout.findViewById<TextView>(R.id.tv_weibo)
                val tvReport = layout.findViewById<TextView>(R.id.tv_report)
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(layout)
                dialog.setContentView(layout)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.BOTTOM)
                dialog.setCanceledOnTouchOutside(true) // 外部点击取消
                dialog.show()
                // The share media is built when the sheet opens, from the shareUrl, shareTitle and
                // content values that loadDetailInfo stored.
                val web = UMWeb(shareUrl)
                web.title = shareTitle
                // When the topic has no body, the app slogan is used as the share description
                // instead.
                if (content.isEmpty()) {
                    web.description = resources.getString(R.string.slogan)
                } else {
                    web.description = content
                }

                tvWeixin.setOnClickListener {
                    ShareAction(this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                }
                tvCircle.setOnClickListener {
                    ShareAction(this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                }
                tvWeibo.setOnClickListener {
                    ShareAction(this)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                }
                // Only the report action closes the sheet; the three share buttons leave it open.
                tvReport?.setOnClickListener {
                    mPresenter.report(message_id)
                    dialog.dismiss()
                }
            }
            R.id.iv_finish -> {
                // On Lollipop and later, finishAfterTransition lets any activity transition run in
                // reverse before closing; older versions just finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    finishAfterTransition()
                else
                    finish()
            }
            R.id.bt_out -> {
                // Rejecting asks for confirmation first, while passing (bt_pass) sends the
                // "normal" status at once; both send an empty third argument.
                DialogUtil.getConfirmDialog(this,
                        "该条事件没有通过审核？",
                        DialogInterface.OnClickListener { _, _ -> mPresenter.doAudits(message_id, "failed", "") }).show()

            }
            R.id.bt_pass -> {
                mPresenter.doAudits(message_id, "normal", "")
            }
        }

    }

    override fun initView() {
        // Attaches this activity as the presenter's view before any click handler can reach the
        // presenter.
        mPresenter.attachView(this)
        findViewById<Banner>(R.id.banner).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<Button>(R.id.bt_out).setOnClickListener(this)
        findViewById<Button>(R.id.bt_pass).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_comment).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_zan).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).isFocusable = false
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // The adapter is bound to the RecyclerView so that its empty view and load-more footer are
        // shown inside that list.
        mAdapter.bindToRecyclerView(findViewById(R.id.recyclerView))
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, findViewById(R.id.recyclerView))
        mAdapter.setEmptyView(R.layout.empty_comment)
        mAdapter.onItemClickListener = onItemClickListener

    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    /**
     * isRefresh picks between a full redraw and a ranged insert in loadDetailComment, and page
     * counts the comment pages requested so far.
     */
    private var isRefresh = true
    private var page = 1
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Each load-more request switches to append mode and asks for the next page, e.g. the
        // first scroll to the bottom requests page 2.
        isRefresh = false
        page++
        mPresenter.getDetailComment(message_id, page)
    }


    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun loadError(msg: String) {
        showToast(msg)
    }

    @SuppressLint("SetTextI18n")
    override fun loadDetailInfo(mBean: DetailBean.DataBean) {
        // Image URLs are appended to imageList before the banner is started with that list.
        mBean.images.forEach {
            imageList.add("${it.url}")
        }
        findViewById<Banner>(R.id.banner).visibility = View.VISIBLE
        findViewById<Banner>(R.id.banner)
                .setImageLoader(GlideImageLoader()).setImages(imageList).start()
        findViewById<Banner>(R.id.banner).setOnBannerListener {
            // Opens the tapped banner image full size, using the banner page index as the position
            // in imageList.
            PhotoViewer.setClickSingleImg(imageList[it], findViewById<Banner>(R.id.banner))
                    .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                        override fun show(iv: ImageView, url: String) {
                            GlideApp.with(iv.context).load(url).into(iv)
                        }
                    }).start(this)
        }
        shareUrl = "${mBean.shareurl}"
        shareTitle = mBean.title
        content = mBean.content
        findViewById<TextView>(R.id.tv_title).text = shareTitle
        GlideApp.with(this).load("${mBean.avatar}").into(findViewById<CircleImageView>(R.id.civ_avatar))
        findViewById<TextView>(R.id.tv_name).text = mBean.username
        findViewById<TextView>(R.id.tv_time).text = CommonUtil.unixTimeToDate(mBean.createtime)
        // The label row is shown with a "#" prefix when labels exist, and is otherwise emptied and
        // removed from the layout.
        if (mBean.labels.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_lable).text = "#  ${mBean.labels}"
        } else {
            findViewById<TextView>(R.id.tv_lable).text = ""
            findViewById<TextView>(R.id.tv_lable).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_commentsize).text = "讨论区  (${mBean.commentcount})"
        findViewById<RichEditor>(R.id.editor).html = content
        // With no likes, both the praise widget and the divider view are hidden; otherwise zanList
        // takes a copy of the server's list.
        if (mBean.zanlist.isNotEmpty()) {
            findViewById<PraiseWidget>(R.id.praise).visibility = View.VISIBLE
            findViewById<PraiseWidget>(R.id.praise).setDatas(mBean.zanlist)
            zanList.addAll(mBean.zanlist)
        } else {
            findViewById<PraiseWidget>(R.id.praise).visibility = View.GONE
            findViewById<View>(R.id.view).visibility = View.GONE

        }
    }


    /**
     * Turns the server's reply to a new comment into a list item, so the comment appears without
     * reloading the page.
     */
    override fun addComment(mBean: CommentBean.DataBean) {
        showToast("回应成功")
        val bean = CommentsBean.DataBean.CommentlistBean()
        bean.content = mBean.content
        bean.username = mBean.username
        bean.to_user = mBean.to_user
        bean.comment_id = mBean.comment_id.toInt()
        bean.createtime = mBean.createtime
        bean.is_reply = mBean.is_reply
        bean.avatar = mBean.avatar
        bean.to_avatar = mBean.to_avatar
        bean.ismaster = mBean.ismaster
        bean.to_ismaster = mBean.to_ismaster
        commentList.add(bean)
        // The first comment replaces the empty view, so the whole list is redrawn; later ones
        // insert at the end, shifted past any headers, e.g. 5 comments and 1 header gives position
        // 5.
        if (commentList.size == 1) mAdapter.notifyDataSetChanged() else mAdapter.notifyItemInserted(commentList.size - 1 + mAdapter.headerLayoutCount)
        commentDraft = ""
        // After posting, the discussion count shows the number of comments loaded locally rather
        // than the server's commentcount.
        findViewById<TextView>(R.id.tv_commentsize).text = "讨论区  (${commentList.size})"

    }

    /**
     * Updates the like list locally: a non-zero zan adds the current user once, and zero removes
     * every entry with the current userId.
     */
    override fun showMessageAndRefresh(msg: String, zan: Int) {
        showToast(msg)
        val mBean = DetailBean.DataBean.ZanlistBean()
        mBean.username = username
        mBean.user_id = userId
        if (zan != 0) {
            if (zanList.none { it.user_id == userId }) zanList.add(mBean)
        } else {
            zanList.removeAll { it.user_id == userId }
        }
        findViewById<PraiseWidget>(R.id.praise).setDatas(zanList)
        findViewById<PraiseWidget>(R.id.praise).visibility = if (zanList.size > 0) View.VISIBLE else View.GONE
        // The divider view follows the praise widget, so both disappear when the last like is
        // removed.
        findViewById<View>(R.id.view).visibility = findViewById<PraiseWidget>(R.id.praise).visibility
    }

    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
        // New pages are always appended; commentList is never cleared here.
        commentList.addAll(mBean.commentlist)
        val receiver = mAdapter
        if (isRefresh) {
            receiver.notifyDataSetChanged()
        } else {
            // Inserted rows start after the earlier items and the headers, e.g. 20 comments after
            // adding a page of 10, with 1 header, notifies 10 rows from position 11.
            receiver.notifyItemRangeInserted(commentList.size - mBean.commentlist.size + receiver.headerLayoutCount, mBean.commentlist.size)
        }
        if (!mBean.isHas_more) {
            // When the server reports no more pages, loading stops; isRefresh is passed as
            // loadMoreEnd's gone flag, so after the first page the end footer is hidden.
            receiver.loadMoreEnd(isRefresh)
        } else {
            receiver.loadMoreComplete()
        }
    }

    override fun showMemberError(errorMsg: String) {

    }

    override fun signBoardResult(result: BaseBean) {

    }


    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        showCommentDialog(commentList[position].comment_id, commentList[position].username)
    }
    /**
     * Reports the share outcome only as a toast; nothing else on the screen changes.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {

        }

        override fun onResult(platform: SHARE_MEDIA?) {
            showToast("分享成功")

        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            showToast("分享失败")

        }
    }

    /**
     * Builds a new bottom sheet dialog on each call and restores any unsent draft into it, with
     * the cursor placed at the end.
     */
    private fun showCommentDialog(commentId: Int, username: String) {
        val view = View.inflate(this, R.layout.dialog_comment, null)
        val etComment = view.findViewById<EditText>(R.id.et_comment)
        val tvNumber = view.findViewById<TextView>(R.id.tv_number)
        val button = view.findViewById<Button>(R.id.btn_ok)
        if (etComment.text.length > 300) {
            tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tvNumber.setTextColor(resources.getColor(R.color.color_99))
        }
        tvNumber.text = "${etComment.text.length}/300"
        etComment.setText(commentDraft)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true) // 外部点击取消
        dialog.show()
        if (username.isNotEmpty()) {
            etComment.hint = "回复$username:"
        }
        // The counter is set again here from the restored draft, because the earlier check ran on
        // the still-empty field.
        tvNumber.text = "${commentDraft.length}/300"
        etComment.setSelection(commentDraft.length)
        etComment.requestFocus()
        etComment.addTextChangedListener(object : TextWatcher {


            // Each keystroke recolours the counter past 300 characters and saves the text to
            // commentDraft; the 300 figure only changes the colour, and sending longer text is not
            // blocked here.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 300) {
                    tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
                } else {
                    tvNumber.setTextColor(resources.getColor(R.color.color_99))
                }
                tvNumber.text = "${s.length}/300"
                commentDraft = etComment.text.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Sends the text to the topic, with commentId 0 for a top-level comment or the replied
        // comment's id, then closes the dialog; the draft stays until addComment clears it.
        button.setOnClickListener {
            Logger.e("回复消息: $message_id....$commentId....$username")
            mPresenter.comment(message_id, commentId, etComment.text.toString())
            dialog.dismiss()

        }
    }

    /**
     * Banner autoplay runs only while the activity is visible and stops in onStop.
     */
    override fun onStart() {
        super.onStart()
        findViewById<Banner>(R.id.banner).startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        findViewById<Banner>(R.id.banner).stopAutoPlay()
    }

    /**
     * Back follows the same transition-aware close as the iv_finish button.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAfterTransition()
        else
            finish()
    }

    override fun attachLayoutRes(): Int = R.layout.activity_detail_topic_audit


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the share SDK so that it can deliver its callbacks to
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {
    }

    override fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean) {
    }

    override fun showMemberLoading() {
    }

    override fun hideMemberLoading() {
    }

    override fun loadOptionsComment(mBean: OptionsBean.DataBean) {
    }

    override fun delOptionSuccess(position: Int, replyNum: Int) {
    }

    /**
     * Shows the audit outcome, asks the audit list to refresh through EventBus, and closes this
     * screen.
     */
    override fun loadAudits(status: DoAuditsBean.DataBean) {
        if (status.status == "normal") showToast("审核通过") else if (status.status == "failed") showToast("审核不通过")
        EventBus.getDefault().post(RefreshAuditsListEvent(0))
        finish()
    }

    /**
     * A failed audit also refreshes the list and closes the screen, after showing the error
     * message.
     */
    override fun loadAuditsError(msg: String) {
        showToast(msg)
        EventBus.getDefault().post(RefreshAuditsListEvent(0))
        finish()

    }
}
