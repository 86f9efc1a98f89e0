/*
 * Shows a topic in a WebView that is loaded with the stored token as a request header, and below
 * it a native, paged list of comments ("interactions") and a like bar, each filled by its own
 * network call. start loads the page and requests the detail and the first comment page.
 * loadDetailInfo and loadOptionsComment then seed the counters (zanCount, total, replySum) and the
 * lists, which likes, deletions and added comments later adjust locally. Each request is composed
 * with SchedulerUtils.ioToMain() and retried with RetryWithDelay, and its subscribe callbacks
 * update the views directly. onDestroy posts the final comment and like counts together with
 * comeFrom and position.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshCommentListEvent
import com.tallalia.amazingcircle.event.RefreshMainCommentAndZanEvent
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.DetailBean
import com.tallalia.amazingcircle.mvp.model.bean.OptionsBean
import com.tallalia.amazingcircle.mvp.model.bean.ZanBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.richtext.TopicCommentRichTextActivity
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.activity.circle.TopicCommentDetailActivity
import com.tallalia.amazingcircle.ui.adapter.OptionsCommentAdapter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.AlertDialogIOS
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_webview_topic_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.ArrayList
import java.util.HashMap

class TopicDetailWebViewActivity : BaseActivity() {


    /**
     * comeFrom is read from the intent and only echoed back in the event that onDestroy posts.
     */
    private var comeFrom: Int = 0
    /**
     * Seeded from the server's commentsum and lowered by a deleted comment's reply count; nothing
     * in this class displays it.
     */
    private var replySum: Int = 0
    /**
     * Comment count shown in tv_comment_num2. Each page load overwrites it, addComment raises it,
     * delOptionSuccess lowers it, and onDestroy reports it.
     */
    private var total: Int = 0
    /**
     * Like count shown in tv_zan_num. It starts from the detail's zancount and
     * showMessageAndRefresh moves it by one per toggle.
     */
    private var zanCount: Int = 0
    private var url: String = ""

    /**
     * Stays -1 until the detail arrives, so the delete button refuses before then; only the value
     * 1 allows deletion.
     */
    internal var isAdmin = -1
    /**
     * Topic id from the intent, or -1 if absent; it is sent with every request this page makes.
     */
    internal var messageId = -1
    /**
     * Delegated to Preference under the key "token" with an empty default; start sends it as a
     * header on the page load.
     */
    private var token: String by Preference("token", "")
    private var username: String by Preference("username", "")
    /**
     * The current user's id, used to tag the like entry this user adds and to find this user's
     * entries in zanList.
     */
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId: Int by Preference("userId", 0)
    /**
     * Likers shown in praise2. onDestroy reports this list's size as the like count, not zanCount.
     */
    private var zanList = ArrayList<DetailBean.DataBean.ZanlistBean>()
    /**
     * Filled, per unlike, with this user's entries so they can be removed from zanList in one
     * removeAll.
     */
    private var removeZanList = ArrayList<DetailBean.DataBean.ZanlistBean>()
    private var removeList = ArrayList<DetailBean.DataBean.ZanlistBean>()
    /**
     * Shared with mAdapter, which renders this same list, so every change here needs a notify call
     * on the adapter.
     */
    internal var commentList = ArrayList<OptionsBean.DataBean.OptionlistBean>()
    /**
     * Row index in the calling list, passed back unchanged in the destroy event.
     */
    private var position: Int = -1
    private var str = ""
    private var shareUrl = ""
    private var title = ""
    private var labels = ""
    private var content = ""
    private var qrCode = ""

    /**
     * Created on first access in initData and bound to commentList with the item_comment row
     * layout.
     */
    private val mAdapter: OptionsCommentAdapter by lazy {
        OptionsCommentAdapter(commentList, R.layout.item_comment)
    }
    private val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_webview_topic_detail
    }

    override fun initData() {

        // A missing url becomes an empty string. Missing numeric extras fall back to -1 or 0.
        url = intent.getStringExtra("url") ?: ""
        messageId = intent.getIntExtra("message_id", -1)
        comeFrom = intent.getIntExtra("comeFrom", 0)
        position = intent.getIntExtra("position", -1)
        recyclerView2.isFocusable = false
        recyclerView2.layoutManager = linearLayoutManager
        recyclerView2.itemAnimator = DefaultItemAnimator()
        recyclerView2.adapter = mAdapter
        // bindToRecyclerView lets the adapter manage the empty view and the load-more footer. The
        // load-more listener fires when the list is scrolled to its end.
        mAdapter.run {
            bindToRecyclerView(recyclerView2)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView2)
            setEmptyView(R.layout.empty_comment)
            // Qualified with the activity label because, inside run, an unqualified name would
            // resolve against the adapter's own listener properties first.
            setOnItemClickListener(this@TopicDetailWebViewActivity.onItemClickListener)
            setOnItemLongClickListener(this@TopicDetailWebViewActivity.onItemLongClickListener)
            setOnItemChildClickListener(this@TopicDetailWebViewActivity.onItemChildClickListener)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
    override fun initView() {

        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        // JavaScript, DOM storage and database are enabled for the page. LOAD_NO_CACHE makes each
        // load go to the network rather than the cache.
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)
        webSettings.databaseEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The bar follows the load percentage and is hidden at 100. It is never shown again, so
        // later navigations inside the WebView show no progress.
        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }
        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    if (url.startsWith("weixin://")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        this@TopicDetailWebViewActivity.startActivity(intent)
                        return true
                    } else if (url.contains("alipays://platformapi")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        this@TopicDetailWebViewActivity.startActivity(intent)
                        return true
                    } else if (url.startsWith("tel:")) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        this@TopicDetailWebViewActivity.startActivity(intent)
                        return true
                    } else {
                        Logger.e("url 打印:" + url + " ")
                    }
                } catch (e: Exception) {
                    // If startActivity throws, for example when no app handles the scheme, the
                    // exception goes to the crash reporter and the method falls through to return
                    // false.
                    CrashReport.postCatchedException(e)
                }

                return false
            }

            // The request-based overload repeats the string overload, but only acts on API 21 and
            // above; below that it returns false.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (request.url.toString().startsWith("weixin://")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                            this@TopicDetailWebViewActivity.startActivity(intent)
                            return true
                        } else if (request.url.toString().contains("alipays://platformapi")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                            this@TopicDetailWebViewActivity.startActivity(intent)
                            return true
                        } else if (request.url.toString().startsWith("tel:")) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
                            this@TopicDetailWebViewActivity.startActivity(intent)
                            return true
                        } else {
                            Logger.e("url 打印:" + request.url.toString() + " ")
                        }
                    }
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }

                return false
            }

        }

        iv_finish.setOnClickListener {
            finish()
        }

        // Checks isAdmin again even though loadDetailInfo hides this button for non-admins.
        // Confirming the dialog calls delete with the current messageId.
        iv_delete.setOnClickListener {

            if (isAdmin == 1) {

                AlertDialogIOS(this).builder()
                        .setTitle("是否删除？")
                        .setMsg("")
                        .setPositiveButton("确定") { delete(messageId) }.setNegativeButton("取消") { }.show()

            } else {
                showToast("您没有删除权限")
            }

        }

        // Only collapses the comment panel; iv_comment toggles it.
        iv_down.setOnClickListener {
            if (layout_comment.visibility == View.VISIBLE) {
                layout_comment.visibility = View.GONE
            }
        }

        iv_comment.setOnClickListener {
            if (layout_comment.visibility == View.GONE) {
                layout_comment.visibility = View.VISIBLE
            } else {
                layout_comment.visibility = View.GONE
            }
        }
        // The first tap opens the panel. A tap while it is open starts the rich-text editor with
        // the topic id and title; title stays empty until the detail has loaded.
        tv_comment2.setOnClickListener {
            if (layout_comment.visibility == View.GONE) {
                layout_comment.visibility = View.VISIBLE
            } else {
                startActivity(Intent(this@TopicDetailWebViewActivity, TopicCommentRichTextActivity::class.java).putExtra("message_id", messageId).putExtra("title", title))
            }
        }

        // The same call likes and unlikes; the response's data.zan tells showMessageAndRefresh
        // which of the two happened.
        iv_zan2.setOnClickListener {
            zan(messageId)
        }
    }

    /**
     * Code 0 means the topic is gone: the user gets a toast and the page closes. Other codes show
     * the server message, and transport errors go to ApiErrorHelper.
     */
    fun delete(messageId: Int) {

        deleteTopic(messageId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t -> if (t.code == 0) deleteSuccess() else showToast(t.msg) },
                        { t -> ApiErrorHelper.handleCommonError(App.context, t) }
                )
    }

    private fun deleteTopic(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.deleteTopic(message_id)
                .compose(SchedulerUtils.ioToMain())
    }

    private fun deleteSuccess() {
        showToast("已删除")
        finish()
    }

    fun zan(messageId: Int) {

        zanTopic(messageId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t ->
                            if (t.code == 0) {
                                showMessageAndRefresh(t.msg, t.data.zan)
                            } else {
                                showToast(t.msg)
                            }
                        },
                        { t -> ApiErrorHelper.handleCommonError(App.context, t) }
                )
    }

    private fun zanTopic(message_id: Int): Observable<ZanBean> {
        return RetrofitManager.service.zans(message_id)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Updates the like bar locally without refetching. If zan is non-zero, the current user is
     * appended only when no entry with the same user_id exists, yet zanCount rises either way. If
     * zan is zero, every entry of this user is removed and zanCount falls. For example, with
     * zanList [A, me], zanCount 2 and zan 0, removeZanList becomes [me], zanList becomes [A] and
     * the count becomes 1.
     */
    fun showMessageAndRefresh(msg: String, zan: Int) {
        showToast(msg)
        var isAdd = false
        val mBean = DetailBean.DataBean.ZanlistBean()
        mBean.username = username
        mBean.user_id = userId
        removeList.clear()
        // Cleared on each call so the removeAll below strips only entries found in this call; on a
        // like it stays empty and removeAll changes nothing.
        removeZanList.clear()
        removeList.add(mBean)
        if (zan != 0) {
            for (i in zanList) {
                if (i.user_id == userId) {
                    isAdd = true
                    break
                }
            }
            if (!isAdd) {
                zanList.add(mBean)
                iv_zan2.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow))
            }
            zanCount++
            tv_zan_num.text = zanCount.toString()
        } else {

            iv_zan2.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan))
            for (i in zanList) {
                if (i.user_id == userId) {
                    removeZanList.add(i)
                }
            }
            zanCount--
            tv_zan_num.text = zanCount.toString()
        }
        zanList.removeAll(removeZanList)
        praise2.setDatas(zanList)
        // The praise bar and its divider view2 are shown only while at least one liker remains.
        if (zanList.size > 0) {
            praise2.visibility = View.VISIBLE
            view2.visibility = View.VISIBLE
        } else {
            praise2.visibility = View.GONE
            view2.visibility = View.GONE
        }
    }


    /**
     * Fire-and-forget: both callbacks are empty, so the result and any error are ignored.
     */
    fun share(event_id: Int) {

        shareTopic(event_id)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { },
                        { }
                )
    }

    private fun shareTopic(event_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.share(event_id)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Shows the server message whatever the response code.
     */
    fun report(message_id: Int) {
        reportTopic(message_id)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t -> showToast(t.msg) },
                        { t -> ApiErrorHelper.handleCommonError(App.context, t) }
                )
    }

    private fun reportTopic(message_id: Int): Observable<BaseBean> {
        return RetrofitManager.service.report(message_id)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Appends a freshly posted comment without reloading the list; comment_id and createtime are
     * converted with toInt() to fit the list bean. The header shows commentList.size but the
     * second counter shows total, so with 10 of 25 comments loaded, adding one shows 11 and 26.
     */
    fun addComment(mBean: CommentBean.DataBean) {
        total++
        showToast("互动发布成功")
        val bean = OptionsBean.DataBean.OptionlistBean()
        bean.content = mBean.content
        bean.username = mBean.username
        bean.comment_id = mBean.comment_id.toInt()
        bean.createtime = mBean.createtime.toInt()
        bean.avatar = mBean.avatar
        bean.ismaster = mBean.ismaster
        commentList.add(bean)
        mAdapter.notifyDataSetChanged()
        str = ""
        tv_comment_num.text = "互动区  (" + commentList.size + ")"
        tv_comment_num2.text = total.toString()
    }

    /**
     * A negative position is ignored. removeAt throws if the list changed between the confirmation
     * and the response, for example after a reload, and that exception goes to the crash reporter.
     * By then total has already been decremented.
     */
    fun delOptionSuccess(position: Int, replyNum: Int) {
        if (position < 0) {
            return
        } else {
            try {
                total--
                replySum -= replyNum
                tv_comment_num.text = "互动区  (" + total + ")"
                tv_comment_num2.text = total.toString()
                commentList.removeAt(position)
                mAdapter.notifyItemRemoved(position)
                mAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
    }

    /**
     * Paging state. onResume resets it to a refresh of page 1, and load-more clears isRefresh and
     * advances page before requesting.
     */
    private var isRefresh = true
    private var page = 1
    /**
     * Counters are overwritten from the page's total and commentsum. When isRefresh is set the
     * list is replaced, otherwise it is appended to. The branch follows isRefresh as the last
     * caller left it, and calls of options(messageId, 1) from start and the event handler do not
     * set it.
     */
    fun loadOptionsComment(mBean: OptionsBean.DataBean) {
        tv_comment_num.text = "互动区  (" + mBean.total + ")"
        tv_comment_num2.text = mBean.total.toString()
        replySum = mBean.commentsum
        total = mBean.total
        Logger.e("详情打印: 评论成功后互动数" + total)
        val adapter = mAdapter
        if (isRefresh) {
            commentList.clear()
            commentList.addAll(mBean.optionlist)
            adapter.notifyDataSetChanged()
        } else {

            commentList.addAll(mBean.optionlist)
            adapter.notifyDataSetChanged()
        }
        // With has_more false, loadMoreEnd(isRefresh) ends paging, and on a refresh it also hides
        // the footer. Otherwise loadMoreComplete lets the next scroll to the end request another
        // page.
        if (mBean.has_more == false) adapter.loadMoreEnd(isRefresh) else adapter.loadMoreComplete()

    }

    fun signBoardResult(result: BaseBean) {
    }

    //加载更多
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Marks the load as an append and advances page before the request, so page 2 is requested
        // first.
        isRefresh = false
        options(messageId, ++page);
    }

    /**
     * Opens the comment's detail page, passing the clicked row's fields plus the topic id and
     * title.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        startActivity(Intent(this@TopicDetailWebViewActivity, TopicCommentDetailActivity::class.java)
                .putExtra("position", position)
                .putExtra("message_id", messageId)
                .putExtra("avatar", commentList[position].avatar)
                .putExtra("username", commentList[position].username)
                .putExtra("time", commentList[position].createtime.toString())
                .putExtra("content", commentList[position].content)
                .putExtra("title", title)
                .putExtra("commentId", commentList[position].comment_id)
                .putExtra("is_identified", commentList[position].is_identified))

    }
    /**
     * The delete icon acts only when the row is flagged as master, owner or sponsor; other taps do
     * nothing. The confirm callback reads commentList[position] at the moment of confirming, not
     * at the tap.
     */
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view.id) {
            R.id.iv_del -> {
                if (!(commentList[position].ismaster == 1 || commentList[position].isowner == 1 || commentList[position].issponsor == 1))
                    return@OnItemChildClickListener
                DialogUtil.getConfirmDialog(this@TopicDetailWebViewActivity, "确定删除该互动？", DialogInterface.OnClickListener { dialog, which ->
                    delOption(commentList[position].comment_id, position, commentList[position].commentcount)
                }).show()
            }
            else -> {
            }
        }
    }

    /**
     * Long press follows the same rule as the delete icon. It returns true in every case so the
     * long press is consumed.
     */
    private val onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
        if (!(commentList[position].ismaster == 1 || commentList[position].isowner == 1 || commentList[position].issponsor == 1))
            return@OnItemLongClickListener true
        DialogUtil.getConfirmDialog(this@TopicDetailWebViewActivity, "确定删除该互动？", DialogInterface.OnClickListener { dialog, which ->
            delOption(commentList[position].comment_id, position, commentList[position].commentcount)
        }).show()
        true
    }

    /**
     * On code 0 the row is removed locally with its reply count; otherwise the server message is
     * shown.
     */
    internal fun delOption(commentId: Int, position: Int, replyNum: Int) {

        delTopicOption(commentId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t -> if (t.code == 0) delOptionSuccess(position, replyNum) else showToast(t.msg) },
                        { t -> ApiErrorHelper.handleCommonError(App.context, t) }
                )
    }

    private fun delTopicOption(commentId: Int): Observable<BaseBean> {
        return RetrofitManager.service.deleteOption(commentId)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Back first collapses an open comment panel. On API 21 and above it then uses
     * finishAfterTransition so any return transition can run.
     */
    override fun onBackPressed() {
        if (layout_comment.visibility == View.VISIBLE) {
            layout_comment.visibility = View.GONE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets paging and reloads the first page each time the page returns to the foreground,
        // so comments changed on other pages show up.
        isRefresh = true
        page = 1
        options(messageId, page)
    }

    /**
     * Reports the comment total and the like-list size, with the caller's comeFrom and position,
     * so the calling list can update that row.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.e("详情打印:互动数=$total ..  点赞数=${zanList.size}")
        EventBus.getDefault().post(RefreshMainCommentAndZanEvent(comeFrom, position, total, zanList.size))
    }

    /**
     * The WebView request carries the token and a fixed "v" header. The detail request and the
     * first comment page are then requested alongside it.
     */
    override fun start() {
        val headermap = HashMap<String, String>()
        headermap["token"] = token
        headermap["v"] = "1.8.8"
        webview.loadUrl(url, headermap)
        getDetailInfo(messageId)
        options(messageId, 1)
    }

    /**
     * Errors here go only to the crash reporter, not to ApiErrorHelper, so a failed detail load
     * shows nothing to the user.
     */
    fun getDetailInfo(messageId: Int) {

        getTopicInfo(messageId)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t ->
                            if (t.code == 0) {
                                loadDetailInfo(t.data)
                            } else {
                                showToast(t.msg)
                            }
                        },
                        { t -> CrashReport.postCatchedException(t) }
                )
    }

    private fun getTopicInfo(messageId: Int): Observable<DetailBean> {
        return RetrofitManager.service.detail(messageId)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Seeds the share fields, admin flag and counters, then shows the delete button only for
     * isadmin 1. zanList is appended to, not cleared, and the like icon is yellow unless iszan is
     * 0.
     */
    @SuppressLint("SetTextI18n")
    fun loadDetailInfo(mBean: DetailBean.DataBean) {
        shareUrl = "" + mBean.shareurl
        title = mBean.title
        labels = mBean.labels
        content = mBean.content
        isAdmin = mBean.isadmin
        qrCode = mBean.qrcode
        zanCount = mBean.zancount
        tv_zan_num.text = mBean.zancount.toString()
        tv_comment_num2.text = mBean.commentcount.toString()
        if (isAdmin == 1) {
            iv_delete.visibility = View.VISIBLE
        } else {
            iv_delete.visibility = View.GONE
        }
        if (mBean.zanlist.size > 0) {
            praise2.visibility = View.VISIBLE
            praise2.setDatas(mBean.zanlist)
            zanList.addAll(mBean.zanlist)
            view2.visibility = View.VISIBLE
        } else {
            praise2.visibility = View.GONE
            view2.visibility = View.GONE
        }
        if (mBean.iszan == 0) {
            iv_zan2.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan))
        } else {
            iv_zan2.setImageDrawable(resources.getDrawable(R.drawable.icon_comment_zan_yellow))
        }


    }

    /**
     * Loads one comment page. On code 0, loadOptionsComment decides between replace and append
     * from isRefresh.
     */
    fun options(messageId: Int, page: Int) {

        getTopicOptions(messageId, page)
                .retryWhen(RetryWithDelay())
                .subscribe(
                        { t -> if (t.code == 0) loadOptionsComment(t.data) else showToast(t.msg) },
                        { t -> ApiErrorHelper.handleCommonError(App.context, t) }
                )
    }

    private fun getTopicOptions(messageId: Int, page: Int): Observable<OptionsBean> {
        return RetrofitManager.service.options(messageId, page)
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * Runs on the main thread and reloads the first comment page when another page posts this
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCommentListEvent(event: RefreshCommentListEvent) {
        options(messageId, 1)
    }

    /**
     * Back first walks the WebView history. If the previous entry has the same URL as the current
     * one, it skips both: with currentIndex 3 and entry 2 matching, goBackOrForward(-2) lands on
     * entry 1. The check currentIndex >= 2 keeps that jump in range. With no history the activity
     * finishes and false is returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                val url = webview.url.toString()
                val history = webview.copyBackForwardList()
                if (history.currentIndex >= 2 && history.getItemAtIndex(history.currentIndex - 1)?.url == url) {
                    webview.goBackOrForward(-2)
                } else {
                    webview.goBack()
                }
                return true
            } else {
                finish()
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to UMShareAPI so that a share started from this page can
        // complete its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Reports the share outcome with a toast for success, failure and cancel; onStart does
     * nothing.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA?) {

        }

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
}
