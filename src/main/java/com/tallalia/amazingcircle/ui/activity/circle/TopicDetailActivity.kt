/*
 * Shows one topic's detail page and its paged comment ("interaction") list, and lets the user
 * like, delete, share, report, save the QR image and open the comment editor. Startup runs
 * initData, then initView, then start; start asks DetailPresenter for the detail and the first
 * comment page, and the presenter answers through the DetailContract.View callbacks below.
 * commentList is the list the adapter shows, and zanList is the local copy of the like list; both
 * are edited in place as results arrive. The like count, comment total, position and comeFrom are
 * posted on EventBus in onDestroy so the screen that opened this one can update its row.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshCommentListEvent
import com.tallalia.amazingcircle.event.RefreshMainCommentAndZanEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.DetailContract
import com.tallalia.amazingcircle.mvp.model.DetailModel
import com.tallalia.amazingcircle.mvp.model.DoAuditsBean
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.DetailBean
import com.tallalia.amazingcircle.mvp.model.bean.DetailBean.DataBean.ZanlistBean
import com.tallalia.amazingcircle.mvp.model.bean.EventDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.EventSignedMemberListBean
import com.tallalia.amazingcircle.mvp.model.bean.OptionsBean.DataBean.OptionlistBean
import com.tallalia.amazingcircle.mvp.presenter.DetailPresenter
import com.tallalia.amazingcircle.richtext.TopicCommentRichTextActivity
import com.tallalia.amazingcircle.ui.activity.group.ImageBrowseActivity
import com.tallalia.amazingcircle.ui.adapter.OptionsCommentAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.FileUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

import java.io.File

import kotlinx.android.synthetic.main.activity_detail_topic.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopicDetailActivity : BaseActivity(), View.OnClickListener, DetailContract.View {

    override fun useEventBus(): Boolean = true
    /**
     * Origin tag read from the intent and only echoed back in the RefreshMainCommentAndZanEvent
     * posted from onDestroy.
     */
    private var comeFrom = 0

    override fun attachLayoutRes(): Int = R.layout.activity_detail_topic

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarView(R.id.top_view).navigationBarColor(R.color.colorPrimary).fullScreen(false).addTag("PicAndColor").init()
    }

    /**
     * Server flag, where 1 means the user may delete the topic; it controls the delete icon and
     * the check in onClick.
     */
    private var isAdmin = 0
    /**
     * replySum follows the server's commentsum minus the reply counts of deleted comments; total
     * is the comment count shown in the header and reported on exit.
     */
    private var replySum = 0
    private var total = 0
    /**
     * Both values are backed by stored preferences, so they read the logged-in user's name and id
     * and are used to build this user's own like entry.
     */
    private var username: String by Preference("username", "")
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId: Int by Preference("userId", 0)
    private var imageList = arrayListOf<String>()
    private var zanList = arrayListOf<ZanlistBean>()
    private var removeZanList = arrayListOf<ZanlistBean>()
    private var removeList = arrayListOf<ZanlistBean>()
    private var commentList = arrayListOf<OptionlistBean>()
    private var messageId = -1
    private var position = -1
    /**
     * Draft text of the comment dialog, kept across dialog openings and cleared once a comment is
     * added.
     */
    private var commentText = ""
    private var shareUrl = ""
    private var title = ""
    private var labels = ""
    private var content = ""
    private var avatar = ""
    private var time = ""
    private var qrCode = ""
    private var authorName = ""
    /**
     * Reused one-item buffer that carries the long-pressed WebView image to the image browser.
     */
    private var image = arrayListOf<String>()
    private val mainModel by lazy { DetailModel() }
    /**
     * The adapter is built on commentList itself, so every change to commentList must be followed
     * by a notify call for the list to redraw.
     */
    private val mAdapter by lazy { OptionsCommentAdapter(commentList, R.layout.item_comment) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this@TopicDetailActivity) }
    private val mPresenter by lazy { DetailPresenter() }
    /**
     * Paging state: isRefresh true means the next options result replaces the list, and false
     * means it is appended; page is the last page asked for.
     */
    private var isRefresh = true
    private var page = 1

    /**
     * Load-more handler: it switches to append mode and asks for the next page, so after page 1 a
     * scroll to the bottom requests page 2 and addData appends it.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        page++
        mPresenter.options(messageId, page)
    }

    /**
     * Reads the launch extras and sizes the banner; this runs before initView, so no presenter
     * call is made here.
     */
    override fun initData() {
        val withBack = intent.getIntExtra("isNotBack", 0)
        comeFrom = intent.getIntExtra("comeFrom", 0)

        // With isNotBack equal to 1 the window background is made transparent and swipe-back is
        // turned off.
        if (withBack == 1) {
            //去掉Activity的背景
            window.setBackgroundDrawableResource(android.R.color.transparent)
            setSwipeBackEnable(false)
        }

        // A missing message_id leaves -1, which is then sent to the presenter as is.
        messageId = intent.getIntExtra("message_id", -1)
        position = intent.getIntExtra("position", -1)
        val mWidth = DisplayManager.getScreenWidth()!!
        // The banner keeps a 16:9 ratio using integer division; for example, a width of 1080 gives
        // 9720 / 16 = 607 pixels of height.
        val mHeight = mWidth * 9 / 16
        val photoParams = banner.layoutParams as RelativeLayout.LayoutParams
        photoParams.width = mWidth
        photoParams.height = mHeight
        banner.layoutParams = photoParams
    }

    override fun initView() {
        // The view must be attached before start sends any presenter request, because results come
        // back through these View callbacks.
        mPresenter.attachView(this)

        banner.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        iv_delete.setOnClickListener(this)
        tv_comment.setOnClickListener(this)
        iv_zan.setOnClickListener(this)
        iv_more.setOnClickListener(this)
        tv_see.setOnClickListener(this)

        recyclerView.isFocusable = false
        recyclerView.run {
            layoutManager = linearLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }

        // The adapter is bound to the RecyclerView before the empty view is set from a layout id,
        // because inflating that layout needs the RecyclerView as parent.
        mAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setEmptyView(R.layout.empty_comment)
            onItemClickListener = this@TopicDetailActivity.onItemClickListener
            onItemLongClickListener = this@TopicDetailActivity.onItemLongClickListener
            onItemChildClickListener = this@TopicDetailActivity.onItemChildClickListener
        }

        // A long press on an image in the read-only rich text opens the image browser with that
        // single image URL at index 0; the handler always returns true, so the long press counts
        // as consumed even when no image was hit.
        editor.setOnLongClickListener {
            val hitTestResult: WebView.HitTestResult = editor.hitTestResult
            if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                val pic = hitTestResult.extra
                image.clear()
                image.add(pic)
                startActivity(Intent(this@TopicDetailActivity, ImageBrowseActivity::class.java).putExtra("index", 0).putStringArrayListExtra("image", image))
            }
            true
        }
    }

    override fun start() {
        // The rich-text editor is only used to display the body, so input is turned off before the
        // HTML arrives.
        editor.setInputEnabled(false)
        mPresenter.getDetailInfo(messageId)
        mPresenter.options(messageId, 1)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Result code 1 tells the calling screen that the topic was deleted before this screen closes.
     */
    override fun deleteSucceed(msg: String) {
        showToast("已删除")
        setResult(1)
        finish()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun loadError(msg: String) {
        showToast(msg)
    }

    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {

    }

    override fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean) {

    }

    override fun showMemberLoading() {

    }

    override fun hideMemberLoading() {

    }

    override fun showMemberError(errorMsg: String) {

    }

    override fun loadDetailComment(mBean: CommentsBean.DataBean) {

    }

    override fun loadAudits(status: DoAuditsBean.DataBean) {

    }

    override fun loadAuditsError(msg: String) {

    }

    /**
     * Fills the header from the detail response and keeps title, labels, shareUrl and qrCode for
     * sharing and saving.
     */
    @SuppressLint("SetTextI18n")
    override fun loadDetailInfo(mBean: DetailBean.DataBean) {
        shareUrl = mBean.shareurl.toString()
        title = mBean.title
        labels = mBean.labels
        content = mBean.content
        avatar = mBean.avatar
        time = mBean.createtime.toString()
        qrCode = mBean.qrcode
        isAdmin = mBean.isadmin
        // messageId is replaced with the server's id, so later like, share, report and comment
        // calls use that value.
        messageId = mBean.message_id

        // Only isadmin equal to 1 shows the delete icon; any other value hides it.
        if (isAdmin == 1) {
            iv_delete.visibility = View.VISIBLE
        } else {
            iv_delete.visibility = View.GONE
        }

        tv_title.text = title
        tv_views.text = mBean.views.toString()
        GlideApp.with(this).load(avatar).into(civ_avatar)
        authorName = mBean.username
        tv_name.text = authorName
        // createtime is handled as Unix time and converted for display; a value that is not a
        // whole number makes toLong throw here.
        tv_time.text = CommonUtil.unixTimeToDate(time.toLong())
        //标签
        if (labels.isNotEmpty()) {
            // A non-empty label is shown after a hash prefix; an empty one hides the view
            // completely.
            tv_lable.text = "#  $labels"
        } else {
            tv_lable.text = ""
            tv_lable.visibility = View.GONE
        }
        //正文
        editor.setHtml(content)

        //刷新点赞列表
        if (mBean.zanlist.size > 0) {
            praise.visibility = View.VISIBLE
            praise.setDatas(mBean.zanlist)
            // The server like list seeds zanList, which showMessageAndRefresh later edits in place
            // after each like or unlike.
            zanList.addAll(mBean.zanlist)
            view1.visibility = View.VISIBLE
        } else {
            praise.visibility = View.GONE
            view1.visibility = View.GONE
        }
        //设置点赞图标颜色
        if (mBean.iszan == 0) {
            // iszan equal to 0 shows the plain like icon; any other value shows the yellow one.
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan))
        } else {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow))
        }
        //判断是否实名认证过
        iv_identified.visibility = if (mBean.is_identified == 1) View.VISIBLE else View.GONE
    }

    /**
     * Appends the newly posted comment locally and does not reload the list; the comment fields
     * are copied into an OptionlistBean so the same adapter can show it.
     */
    override fun addComment(mBean: com.tallalia.amazingcircle.mvp.model.bean.CommentBean.DataBean) {
        total += 1
        showToast("互动发布成功")
        val bean = OptionlistBean()
        bean.content = mBean.content
        bean.username = mBean.username
        bean.comment_id = mBean.comment_id.toInt()
        bean.createtime = mBean.createtime.toInt()
        bean.avatar = mBean.avatar
        bean.ismaster = mBean.ismaster
        commentList.add(bean)
        // A size of 1 means the list was empty and showed the empty view, so a full refresh
        // replaces that view; otherwise only the new row is inserted, offset by the header count
        // because adapter positions include headers.
        if (commentList.size == 1) mAdapter.notifyDataSetChanged() else mAdapter.notifyItemInserted(commentList.size - 1 + mAdapter.headerLayoutCount)
        commentText = ""
        // In this callback the header count comes from the local list size, while total is
        // incremented separately.
        tv_commentsize.text = "互动区  (${commentList.size})"
    }

    /**
     * Called after a comment is deleted on the server, with the row position and its reply count
     * that were passed to delOption.
     */
    override fun delOptionSuccess(position: Int, replyNum: Int) {
        // A negative position skips the update; a failure while removing is reported to Bugly as a
        // caught exception and does not crash the screen.
        if (position >= 0) {
            try {
                total -= 1
                replySum -= replyNum
                tv_commentsize.text = "互动区  ($total)"
                commentList.removeAt(position)
                mAdapter.notifyItemRemoved(position)
                mAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
    }

    /**
     * Applies a like toggle locally, where zan not equal to 0 means liked. When liked, the user's
     * entry is added only if no entry has the same user id. When unliked, every entry with this
     * user id is collected and removed. For example, with zanList holding users 5 and 9 and userId
     * 9, unliking leaves only 5.
     */
    override fun showMessageAndRefresh(msg: String, zan: Int) {
        showToast(msg)
        val mBean = ZanlistBean()
        mBean.username = username
        mBean.user_id = userId
        removeList.clear()
        removeZanList.clear()
        removeList.add(mBean)
        if (zan != 0) {
            var isAdd = false
            zanList.forEach {
                if (it.user_id == userId) {
                    isAdd = true
                }
            }
            if (!isAdd) {
                zanList.add(mBean)
                iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow))
            }
        } else {
            iv_zan.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan))
            zanList.forEach {
                if (it.user_id == userId) {
                    removeZanList.add(it)
                }
            }
        }
        // In the liked branch removeZanList stays empty, so this removal only changes the list
        // after an unlike.
        zanList.removeAll(removeZanList)
        praise.setDatas(zanList)
        // The like strip and its divider are hidden once no likes remain.
        if (zanList.size > 0) {
            praise.visibility = View.VISIBLE
            view1.visibility = View.VISIBLE
        } else {
            praise.visibility = View.GONE
            view1.visibility = View.GONE
        }
    }

    /**
     * Handles one page of comments; the header and total come from the server total, not from the
     * loaded rows.
     */
    override fun loadOptionsComment(mBean: com.tallalia.amazingcircle.mvp.model.bean.OptionsBean.DataBean) {
        tv_commentsize.text = "互动区  (${mBean.total})"
        replySum = mBean.commentsum
        total = mBean.total
        Logger.e("详情打印: 评论成功后互动数" + total)
        mAdapter.run {
            // In refresh mode the first page replaces commentList; otherwise addData appends the
            // page after the rows already loaded.
            if (isRefresh) {
                commentList.clear()
                commentList.addAll(mBean.optionlist)
                notifyDataSetChanged()
            } else {
                addData(mBean.optionlist)
            }
            // With no further pages, loadMoreEnd gets isRefresh, so after a first-page load the
            // end footer is hidden; after a later page it stays visible. When more pages exist,
            // loading is marked complete so the next scroll can trigger it again.
            if (!mBean.isHas_more) {
                loadMoreEnd(isRefresh)
            } else {
                loadMoreComplete()
            }
        }
    }

    override fun signBoardResult(result: BaseBean) {

    }

    /**
     * Opens the comment detail screen with the tapped row's fields and the topic title; position
     * is the adapter's data position for that row.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        startActivity(Intent(this@TopicDetailActivity, TopicCommentDetailActivity::class.java)
                .putExtra("position", position)
                .putExtra("message_id", messageId)
                .putExtra("avatar", commentList[position].avatar)
                .putExtra("username", commentList[position].username)
                .putExtra("time", commentList[position].createtime.toString())
                .putExtra("content", commentList[position].content)
                .putExtra("title", title)
                .putExtra("commentId", commentList[position].comment_id)
                .putExtra("is_identified",commentList[position].is_identified)
        )
    }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when {
            view.id == R.id.iv_del -> {
                // Only rows flagged ismaster, isowner or issponsor equal to 1 can be deleted; for
                // any other row the tap does nothing.
                if ((commentList[position].ismaster == 1
                                || commentList[position].isowner == 1
                                || commentList[position].issponsor == 1)
                ) {
                    // The row's reply count is passed with the position so delOptionSuccess can
                    // subtract it from replySum.
                    DialogUtil.getConfirmDialog(this@TopicDetailActivity, "确定删除该互动？", DialogInterface.OnClickListener { _, _ ->
                        mPresenter.delOption(commentList[position].comment_id, position, commentList[position].commentcount)
                    }).show()
                }
            }
        }
    }

    /**
     * A long press offers the same deletion as the delete icon under the same flag check, and it
     * always consumes the event.
     */
    private val onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { _, _, position ->
        if ((commentList[position].ismaster == 1
                        || commentList[position].isowner == 1
                        || commentList[position].issponsor == 1)
        ) {
            DialogUtil.getConfirmDialog(this@TopicDetailActivity, "确定删除该互动？", DialogInterface.OnClickListener { _, _ ->
                mPresenter.delOption(commentList[position].comment_id, position, commentList[position].commentcount)
            }).show()
        }
        true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                // On Lollipop and later the activity finishes through finishAfterTransition so any
                // shared-element transition plays in reverse.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition()
                } else
                    finish()
            }
            R.id.iv_delete -> {
                // The admin flag is checked again on tap, so a click made before the detail loads
                // shows the no-permission toast.
                if (isAdmin == 1) {
                    AlertDialogIOS(this).builder()
                            .setTitle("是否删除？")
                            .setMsg("")
                            .setPositiveButton("确定") {
                                mPresenter.deleteTopic(messageId)
                            }.setNegativeButton("取消") {}.show()
                } else {
                    showToast("您没有删除权限")
                }
            }
            R.id.iv_zan -> {
                mPresenter.zan(messageId)
            }
            R.id.iv_more -> {
                // Builds a bottom sheet for sharing, reporting and saving the QR code; the
                // DingTalk entry is shown and the v38 view is hidden.
                val view = View.inflate(this, R.layout.dialog_detail_share, null)
                val tvWeixin = view.findViewById<TextView>(R.id.tv_weixin)
                val tvCircle = view.findViewById<TextView>(R.id.tv_circle)
                val tvWeibo = view.findViewById<TextView>(R.id.tv_weibo)
                val tvReport = view.findViewById<TextView>(R.id.tv_report)
                val tvDownload = view.findViewById<TextView>(R.id.tv_download)

                val tvDD = view.findViewById<TextView>(R.id.tv_dd)
                val v38 = view.findViewById<View>(R.id.v38)
                tvDD.visibility = View.VISIBLE
                v38.visibility = View.GONE
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                // The inflated view is detached from any parent before it becomes the dialog's
                // content view.
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.BOTTOM)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()

                // One UMWeb page is built from the loaded share URL, title and labels, and all
                // four share buttons reuse it.
                val web = UMWeb(shareUrl)
                web.title = title//标题
                web.setDescription("来自：$labels")

                // Each share button starts the platform share, reports the share to the server
                // through the presenter and closes the sheet; the server call does not wait for
                // the share callback.
                tvWeixin.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share()
                    mPresenter.share(messageId)
                    dialog.dismiss()
                }
                tvCircle.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share()
                    mPresenter.share(messageId)
                    dialog.dismiss()
                }
                tvWeibo.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(web).setCallback(umShareListener).share()
                    mPresenter.share(messageId)
                    dialog.dismiss()
                }
                tvDD.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.DINGTALK).withMedia(web).setCallback(umShareListener).share()
                    mPresenter.share(messageId)
                    dialog.dismiss()
                }
                tvReport?.setOnClickListener {
                    mPresenter.report(messageId)
                    dialog.dismiss()
                }
                tvDownload?.setOnClickListener {
                    // Both storage permissions are requested; the emitted flag is true only when
                    // all of them are granted.
                    RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe({
                        if (it) {
                            // Glide's downloadOnly(...).get() blocks until the file is ready, so
                            // the download runs on a new thread and every toast goes back through
                            // runOnUiThread.
                            Thread(Runnable {
                                val file = try {
                                    GlideApp.with(this@TopicDetailActivity).load("" + qrCode)
                                        .downloadOnly(296, 296).get()
                                } catch (e: Exception) {
                                    Logger.e("onError :", e.toString())
                                    runOnUiThread { showToast("保存失败, 请重试") }
                                    // A failed download shows the failure toast and ends the
                                    // thread before any copy is made.
                                    return@Runnable
                                }
                                // The copy is named after the current time in milliseconds, so
                                // each save writes a new file in FileUtil's folder.
                                val meituPath = FileUtil.getPath() + System.currentTimeMillis()
                                FileUtil.copy(file, File(meituPath))
                                runOnUiThread(Runnable {
                                    // The success toast appears only if saveImageToAlbum reports
                                    // that the copied file was added to the album.
                                    if (CommonUtil.saveImageToAlbum(this@TopicDetailActivity, meituPath)) {
                                        showToast("已存入相册")
                                    } else {
                                        showToast("保存失败, 请重试")
                                    }
                                })
                            }).start()
                        } else {
                            showToast("获取文件夹权限失败")
                        }
                    }) {
                        Logger.e("onError :", it.toString())
                    }
                    // The sheet closes right after the permission request starts, while the save
                    // goes on without it.
                    dialog.dismiss()
                }
            }
            // This opens the share page in an external viewer. shareUrl is empty until the detail
            // has loaded, and until then the tap does nothing.
            R.id.tv_see -> if (shareUrl.isNotEmpty()) {
                // Uses the generic view action with the share URL, so the system chooses the app
                // that opens it.
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                val url = Uri.parse(shareUrl)
                intent.data = url
                startActivity(intent)
            }
            R.id.tv_comment -> {

                // Comments are written in a separate rich-text screen; the new list is loaded
                // again when this screen resumes.
                startActivity(Intent(this, TopicCommentRichTextActivity::class.java).putExtra("message_id", messageId).putExtra("title", title))
            }
        }
    }

    /**
     * Bottom-sheet composer for a comment or reply. commentId is passed to the presenter as the
     * reply target, and a non-empty username changes the hint to address that user. The counter
     * turns red above 10000 characters, but submitting does not check the length.
     */
    private fun showCommentDialog(commentId: Int, username: String) {
        val view = View.inflate(this, R.layout.dialog_comment, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val etComment = view.findViewById<EditText>(R.id.et_comment)
        val tvNumber = view.findViewById<TextView>(R.id.tv_number)
        val button = view.findViewById<Button>(R.id.btn_Submit)
        if (etComment.text.length > 10000) {
            tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tvNumber.setTextColor(resources.getColor(R.color.color_99))
        }
        tvTitle.text = "互动"
        etComment.hint = "您只能发表一次互动哦～"
        tvNumber.text = "${etComment.text.length}/10000"
        etComment.setText(commentText)
        val mBottomSheetDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        mBottomSheetDialog.setContentView(view)
        CommonUtil.setDialogWidth(mBottomSheetDialog, this)
        val dialogWindow = mBottomSheetDialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        mBottomSheetDialog.setCanceledOnTouchOutside(true)
        mBottomSheetDialog.show()
        if (username.isNotEmpty()) {
            etComment.hint = "回复$username:"
        }
        // The counter is set from the saved draft, because the field's text is only filled from
        // commentText a few lines earlier.
        tvNumber.text = "${commentText.length}/10000"
        etComment.setSelection(commentText.length)
        etComment.requestFocus()
        // The watcher updates the counter and copies each edit into commentText, so closing
        // without sending keeps the draft for the next opening.
        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 10000) {
                    tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
                } else {
                    tvNumber.setTextColor(resources.getColor(R.color.color_99))
                }
                tvNumber.text = "${s.length}/10000"
                commentText = etComment.text.toString()
            }
        })
        // Submit sends the current field text and closes the sheet; the success path is handled in
        // addComment.
        button.setOnClickListener {
            Logger.e("回复消息: $messageId....${commentId}....$username")
            mPresenter.comment(messageId, commentId, etComment.text.toString())
            mBottomSheetDialog.dismiss()
        }
    }

    /**
     * The banner auto-plays only while the activity is visible.
     */
    override fun onStart() {
        super.onStart()
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    /**
     * Back goes through the same transition-aware finish as the close icon.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition()
        } else
            finish()
    }

    /**
     * Each resume resets to refresh mode and reloads page 1, so comments added in the editor
     * screen appear when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        isRefresh = true
        page = 1
        mPresenter.options(messageId, page)
    }

    /**
     * The final comment total and like count are posted along with comeFrom and position, so the
     * opener can update the matching row without reloading.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.e("详情打印:互动数=$total .. " + " 点赞数=${zanList.size}")
        EventBus.getDefault().post(RefreshMainCommentAndZanEvent(comeFrom, position, total, zanList.size))
    }

    /**
     * Share SDK callback that only shows a toast for success, cancel or failure.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA?) {}
        override fun onResult(share_media: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            showToast("分享失败")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK gets activity results from this method so it can finish the platform login
        // or share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Comment changes made elsewhere trigger a reload of the first comment page on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCommentListEvent(event: RefreshCommentListEvent) {
        mPresenter.options(messageId, 1)
    }

}
