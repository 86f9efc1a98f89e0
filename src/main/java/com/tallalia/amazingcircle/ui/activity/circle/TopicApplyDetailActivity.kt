/*
 * Shows one topic application: its image banner, title, author, rich-text body, likers and a paged
 * comment list, plus a status badge taken from the launching Intent. Intent extras are read in
 * initData, and the comment list is wired to the presenter in initView. start then asks
 * DetailPresenter for the detail and the first comment page. The presenter answers through
 * DetailContract.View callbacks that fill shared fields: commentList, which is also the adapter's
 * backing list; zanList; the share fields; and the draft commentText. The isRefresh and page
 * fields decide whether comment results replace or append, and every request depends on attachView
 * having been called in initView first.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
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
import com.tallalia.amazingcircle.ui.adapter.CommentAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.utils.banner.GlideImageLoader
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.wanglu.photoviewerlibrary.PhotoViewer
import com.youth.banner.Banner

import kotlinx.android.synthetic.main.activity_detail_topic_apply.*

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the View of DetailPresenter and as the click listener for its own buttons.
 */
class TopicApplyDetailActivity : BaseActivity(), View.OnClickListener, DetailContract.View {

    /**
     * Banner image URLs; the index the banner reports on click is used directly into this list.
     */
    private val imageList: ArrayList<String> = ArrayList()
    /**
     * Local copy of the likers, edited in showMessageAndRefresh so the praise widget can be
     * redrawn without reloading the detail.
     */
    private val zanList: ArrayList<DetailBean.DataBean.ZanlistBean> = ArrayList()
    /**
     * The same list instance is given to CommentAdapter, so rows appear by adding here and then
     * notifying the adapter.
     */
    private var commentList: ArrayList<CommentsBean.DataBean.CommentlistBean> = ArrayList()
    /**
     * Stays -1 if the Intent has no message_id extra, and is passed to every presenter request.
     */
    private var message_id = -1
    private var position = -1
    /**
     * Draft comment text, kept across comment dialogs so that dismissing one does not lose the
     * text; only addComment clears it.
     */
    private var commentText = ""
    /**
     * shareUrl, title and content start empty and are filled by loadDetailInfo; a share tapped
     * before that uses the empty values.
     */
    private var shareUrl = ""
    private var title = ""
    private var content = ""
    /**
     * Read from stored preferences under the given keys, with the second argument as the default.
     */
    private var avatar: String by Preference("avatar", "")
    private val username: String by Preference("username", "")
    /**
     * Defaults to 0 when nothing is stored, and is used to find the current user's entry in
     * zanList.
     */
    @get:JvmName("getUserIdPref") private val userId: Int by Preference("userId", 0)
    /**
     * Created on the first showLoading call.
     */
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "loading...") }
    private val mAdapter: CommentAdapter by lazy { CommentAdapter(commentList, R.layout.item_comment) }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this@TopicApplyDetailActivity)
    }
    private val mPresenter: DetailPresenter by lazy { DetailPresenter() }
    /**
     * True only until the first load-more; nothing here sets it back, so every later comment
     * result is appended.
     */
    private var isRefresh = true
    private var page = 1
    /**
     * Sets isRefresh and increments page before the request, so the reply is range-inserted; for
     * example, page goes from 1 to 2 on the first scroll to the end.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        page += 1
        mPresenter.getDetailComment(message_id, page)
    }
    /**
     * Tapping a comment opens the dialog as a reply to that comment's id, with its author shown in
     * the hint.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        val comment_id = commentList[position].comment_id
        val username = commentList[position].username
        showCommentDialog(comment_id, username)
    }


    override fun attachLayoutRes(): Int = R.layout.activity_detail_topic_apply

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.colorPrimary)
            .fullScreen(false)
            .addTag("PicAndColor")
            .init()
    }

    /**
     * Reads the launch extras and sizes the image area before any data arrives.
     */
    override fun initData() {
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setSwipeBackEnable(false)
        message_id = intent.getIntExtra("message_id", -1)
        position = intent.getIntExtra("position", -1)
        // A missing or unlisted status leaves bt_state as the layout defines it; three of the
        // listed states use grey and the fourth uses purple.
        when (intent.getStringExtra("status") ?: "") {
            "failed" -> {
                bt_state.text = "未通过"
                bt_state.setBackgroundColor(resources.getColor(R.color.color_99))
            }
            "expire" -> {
                bt_state.text = "已过期"
                bt_state.setBackgroundColor(resources.getColor(R.color.color_99))
            }
            "ended" -> {
                bt_state.text = "已结束"
                bt_state.setBackgroundColor(resources.getColor(R.color.color_99))
            }
            "hidden" -> {
                bt_state.text = "审核中"
                bt_state.setBackgroundColor(resources.getColor(R.color.purple))
            }
        }

        // The banner and iv_anim both get a 4:3 box that fills the screen width, using integer
        // division; for example, a width of 1080 gives a height of 810.
        val mWidth = DisplayManager.getScreenWidth()!!
        val mHeight = mWidth * 3 / 4
        val photoParams = banner.layoutParams as RelativeLayout.LayoutParams
        photoParams.width = mWidth
        photoParams.height = mHeight
        banner.layoutParams = photoParams
        val imageParams = iv_anim.layoutParams as RelativeLayout.LayoutParams
        imageParams.width = mWidth
        imageParams.height = mHeight
        iv_anim.layoutParams = imageParams
        // An image path passed by the caller is loaded into iv_anim only if it is non-empty.
        val path = intent.getStringExtra("path")?:""
        if (path.length > 0){
            GlideApp.with(this).load(path).into(iv_anim)
        }
    }


    /**
     * attachView comes first so that presenter callbacks can reach this activity.
     */
    override fun initView() {
        mPresenter.attachView(this)
        banner.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        bt_comment.setOnClickListener(this)
        bt_zan.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        recyclerView.isFocusable = false
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        mAdapter.apply {
            // The empty view is inflated from a layout id into the bound RecyclerView, so
            // bindToRecyclerView must run before setEmptyView.
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setEmptyView(R.layout.empty_comment)
            onItemClickListener = this@TopicApplyDetailActivity.onItemClickListener
        }
    }

    /**
     * The detail request and the first comment page are independent; page 1 is passed literally,
     * and the page field already starts at 1.
     */
    override fun start() {
        mPresenter.getDetailInfo(message_id)
        mPresenter.getDetailComment(message_id, 1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_comment -> {//评论
                // Passes comment id 0 and an empty name, so no reply hint is shown and the
                // presenter receives 0 as the comment id.
                showCommentDialog(0, "")
            }
            R.id.iv_share -> {//分享

                // A new share sheet is built on each tap; tv_report uses a safe cast, so if the
                // layout has no such view, reporting is simply not offered.
                val mView = View.inflate(this, R.layout.dialog_detail_share, null)
                val tvWeixin = mView.findViewById(R.id.tv_weixin) as TextView
                val tvCircle = mView.findViewById(R.id.tv_circle) as TextView
                val tvWeibo = mView.findViewById(R.id.tv_weibo) as TextView
                val tvReport = mView.findViewById(R.id.tv_report) as? TextView
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(mView)
                dialog.setContentView(mView)
                CommonUtil.setDialogWidth(dialog, this@TopicApplyDetailActivity)
                dialog.window?.setGravity(Gravity.BOTTOM)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()

                // The share payload takes shareUrl, title and content at the moment of the tap;
                // when the content is empty, the slogan string becomes the description.
                val web = UMWeb(shareUrl)
                web.title = title//标题
                if (content.isEmpty()) {
                    web.description = resources.getString(R.string.slogan)
                } else {
                    web.description = content//描述
                }
                // Each platform button shares without closing the sheet; the outcome is reported
                // through umShareListener.
                tvWeixin.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share()
                }
                tvCircle.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share()
                }
                tvWeibo.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.SINA)//传入平台
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share()
                }
                // Reporting is the only sheet action that also dismisses the dialog.
                tvReport?.setOnClickListener {
                    mPresenter.report(message_id)
                    dialog.dismiss()
                }
            }
            R.id.bt_zan -> {//点赞
                mPresenter.zan(message_id)
            }

            R.id.iv_finish -> {
                // On API 21 and later, finishAfterTransition lets any shared-element transition
                // play in reverse; older versions just finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition()
                } else {
                    finish()
                }
            }
        }
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun loadError(msg: String) {
        showToast(msg)
    }

    /**
     * Appends the images to imageList and starts the banner, then copies the share fields and
     * fills the header, labels, body and likers.
     */
    @SuppressLint("SetTextI18n")
    override fun loadDetailInfo(mBean: DetailBean.DataBean) {
        mBean.images.forEach {
            imageList.add("" + it.url)
        }

        findViewById<Banner>(R.id.banner).apply {
            visibility = View.VISIBLE
            setImageLoader(GlideImageLoader())
            setImages(imageList)
            start()
        }
        // Opens the tapped banner image in PhotoViewer, which loads it with Glide through the
        // supplied interface.
        findViewById<Banner>(R.id.banner).setOnBannerListener {
            var urlImage = imageList[it]
            PhotoViewer
                .setClickSingleImg(urlImage, banner)
                .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                    override fun show(iv: ImageView, url: String) {
                        GlideApp.with(iv.context).load(url).into(iv)
                    }
                })
                .start(this)
        }
        shareUrl = "" + mBean.shareurl
        title = mBean.title
        content = mBean.content
        tv_title.text = title
        GlideApp.with(this).load("" + mBean.avatar).into(civ_avatar)
        tv_name.text = mBean.username
        tv_time.text = CommonUtil.unixTimeToDate(mBean.createtime)

        // A non-empty label string is shown after a hash prefix; an empty one hides the label view
        // completely.
        if (mBean.labels.isNotEmpty()) {
            tv_lable.text = "#  " + mBean.labels
        } else {
            tv_lable.text = ""
            tv_lable.visibility = View.GONE
        }

        // The count shown here comes from the server's commentcount; after a comment is added, it
        // is replaced by the local list size.
        tv_commentsize.text = "讨论区  (" + mBean.commentcount + ")"
        editor.html = content

        // With no likers, both the praise widget and its companion view are hidden;
        // showMessageAndRefresh shows them again when someone likes.
        if (mBean.zanlist.size > 0) {
            praise.visibility = View.VISIBLE
            praise.setDatas(mBean.zanlist)
            zanList.addAll(mBean.zanlist)
        } else {
            praise.visibility = View.GONE
            view.visibility = View.GONE
        }
    }

    /**
     * Turns the created comment into a list row and appends it to the end of commentList.
     */
    override fun addComment(mBean: CommentBean.DataBean) {
        showToast("回应成功")
        val bean = CommentsBean.DataBean.CommentlistBean()
        bean.content = mBean.content
        bean.username = mBean.username
        bean.to_user = mBean.to_user
        // The created comment's id is converted with toInt so it matches the list bean's Int
        // comment_id.
        bean.comment_id = mBean.comment_id.toInt()
        bean.createtime = mBean.createtime
        bean.is_reply = mBean.is_reply
        bean.avatar = mBean.avatar
        bean.to_avatar = mBean.to_avatar
        bean.ismaster = mBean.ismaster
        bean.to_ismaster = mBean.to_ismaster
        commentList.add(bean)
        // The first comment replaces the empty view, so the whole list is refreshed. Otherwise the
        // row position includes adapter headers: with 3 comments and 1 header, the new 4th row is
        // inserted at position 4.
        if (commentList.size == 1) mAdapter.notifyDataSetChanged()
        else mAdapter.notifyItemInserted(commentList.size - 1 + mAdapter.headerLayoutCount)
        // The draft is cleared only after the server confirms the comment.
        commentText = ""
        tv_commentsize.text = "讨论区  (" + commentList.size + ")"
    }

    /**
     * A non-zero zan means the current user now likes the topic and is added once; zero removes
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
        praise.setDatas(zanList)
        // The companion view always takes the praise widget's visibility, so both appear or
        // disappear together.
        praise.visibility = if (zanList.size > 0) View.VISIBLE else View.GONE
        view.visibility = praise.visibility
    }

    /**
     * 评论区列表
     */
    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
        // Appended rows start at the old size plus headers; for example, 10 old rows, 10 new rows
        // and 0 headers give an insert at 10 with a count of 10.
        commentList.addAll(mBean.commentlist)
        mAdapter.apply {
            if (isRefresh) notifyDataSetChanged()
            else notifyItemRangeInserted(commentList.size - mBean.commentlist.size + headerLayoutCount, mBean.commentlist.size)
            // When there is no more, loadMoreEnd(isRefresh) hides the footer if only the first
            // page was loaded, and otherwise shows the end-of-list footer.
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    /**
     * Only the statuses normal and failed show a toast; any status still posts
     * RefreshAuditsListEvent and closes the screen.
     */
    override fun loadAudits(status: DoAuditsBean.DataBean) {
        if (status.status == "normal") {
            showToast("审核通过")
        } else if (status.status == "failed") {
            showToast("审核不通过")
        }
        EventBus.getDefault().post(RefreshAuditsListEvent(0))
        finish()
    }

    /**
     * A failed audit also refreshes the audit list and closes, just as a success does.
     */
    override fun loadAuditsError(msg: String) {
        showToast(msg)
        EventBus.getDefault().post(RefreshAuditsListEvent(0))
        finish()
    }

    override fun signBoardResult(result: BaseBean) {
    }

    override fun delOptionSuccess(position: Int, replyNum: Int) {
    }

    /**
     * Builds a bottom sheet for a new comment or a reply, filled with the current draft.
     */
    private fun showCommentDialog(commentId: Int, username: String) {
        val mView = View.inflate(this, R.layout.dialog_comment, null)
        val etComment = mView.findViewById(R.id.et_comment) as EditText
        val tvNumber = mView.findViewById(R.id.tv_number) as TextView
        val bt_submit = mView.findViewById(R.id.bt_submit) as Button
        if (etComment.text.length > 300) {
            tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tvNumber.setTextColor(resources.getColor(R.color.color_99))
        }
        tvNumber.text = "${etComment.text.length}/300"
        etComment.setText(commentText)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(mView)
        dialog.setContentView(mView)
        CommonUtil.setDialogWidth(dialog, this@TopicApplyDetailActivity)
        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        // A non-empty username puts a reply hint into the field.
        if (username.isNotEmpty()) {
            etComment.hint = "回复$username:"
        }
        // The counter and cursor follow the restored draft; for example, a 12-character draft
        // shows 12/300 with the cursor at the end.
        tvNumber.text = "${commentText.length}/300"
        etComment.setSelection(commentText.length)
        etComment.requestFocus()
        // Each edit updates the counter and saves the text into commentText. Going over 300
        // characters only turns the counter red, for example 305/300; it does not block
        // submitting.
        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 300) {
                    tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
                } else {
                    tvNumber.setTextColor(resources.getColor(R.color.color_99))
                }
                tvNumber.text = "${s.length}/300"
                commentText = etComment.text.toString()
            }
        })
        // Sends the field's text with the target comment id and closes the sheet; the draft stays
        // in commentText until addComment succeeds.
        bt_submit.setOnClickListener {
            Logger.e("回复消息: " + message_id + "...." + commentId + "...." + username)
            mPresenter.comment(message_id, commentId, etComment.text.toString())
            dialog.dismiss()
        }
    }

    /**
     * The banner plays automatically only while the activity is visible, starting in onStart and
     * stopping in onStop.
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
     * Only reports the share outcome to the user with a toast; the start callback does nothing.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA?) {}

        override fun onResult(share_media: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            showToast("分享失败")
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
            showToast("取消分享")
        }
    }

    /**
     * The back button closes the screen the same way iv_finish does.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to UMShareAPI so the share SDK receives the results from the
        // platform apps it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The event and option callbacks of DetailContract.View have no effect on this screen.
     */
    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {
    }

    override fun showMemberLoading() {
    }

    override fun hideMemberLoading() {
    }

    override fun showMemberError(errorMsg: String) {
    }

    override fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean) {
    }

    override fun loadOptionsComment(mBean: OptionsBean.DataBean) {
    }

    override fun deleteSucceed(msg: String) {
    }
}
