/*
 * Comment thread screen: initData fills the header from the intent extras, start loads page 1 of
 * the replies for commentId, and load-more requests the next page. loadDetailComment replaces the
 * list on page 1 and appends on later pages, while loadError steps page back so that a retry asks
 * for the same page again. A reply is sent through the presenter, and addComment then posts
 * RefreshCommentListEvent and reloads from page 1. Only the reply-related callbacks of
 * DetailContract.View do anything here.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshCommentListEvent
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
import com.tallalia.amazingcircle.ui.adapter.CommentDetailAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_topic_comment_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * One comment of a topic (opened from TopicDetailActivity's comment list, which passes the comment's
 * fields) with its replies (GET message/get_option_comments) and a reply box (POST message/comments
 * with the comment's id). A sent reply reloads the replies and tells the topic screen to reload.
 */
class TopicCommentDetailActivity : BaseActivity(), DetailContract.View {

    private val mPresenter by lazy { DetailPresenter() }
    private val replyList = arrayListOf<CommentsBean.DataBean.CommentlistBean>()
    private val mAdapter by lazy { CommentDetailAdapter(replyList, R.layout.item_comment_detail) }
    /**
     * Set to -1 when the extra is absent, and sent as it is with every reply.
     */
    private var messageId = -1
    /**
     * The id used both to list the replies and as the parent of a new reply; it is 0 when the
     * extra is absent.
     */
    private var commentId = 0
    /**
     * The 1-based page last requested: load-more increments it before asking, and a failed load
     * undoes that.
     */
    private var page = 1

    override fun attachLayoutRes(): Int = R.layout.activity_topic_comment_detail

    override fun initData() {
        messageId = intent.getIntExtra("message_id", -1)
        commentId = intent.getIntExtra("commentId", 0)
        tv_title.text = intent.getStringExtra("title") ?: ""
        tv_name.text = intent.getStringExtra("username") ?: ""
        // The content extra is rendered as HTML markup, and missing content renders as empty.
        tv_content.text = Html.fromHtml(intent.getStringExtra("content") ?: "")
        // The time extra must be a whole-number string; if it is absent or not numeric, tv_time
        // keeps its layout text.
        intent.getStringExtra("time")?.toLongOrNull()?.let { tv_time.text = CommonUtil.unixTimeToDate(it) }
        // Only the value 1 shows the identified badge.
        iv_identified.visibility = if (intent.getIntExtra("is_identified", 0) == 1) View.VISIBLE else View.GONE
        GlideApp.with(this).load("" + intent.getStringExtra("avatar")).into(civ_avatar)
    }

    override fun initView() {
        mPresenter.attachView(this)
        iv_finish.setOnClickListener { finish() }
        tv_comment.setOnClickListener { showReplyDialog() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // page is increased before the request, so loadError must decrease it again when the
            // request fails.
            page++
            mPresenter.optionsComment(commentId, page)
        }, recyclerView)
    }

    override fun start() {
        mPresenter.optionsComment(commentId, page)
    }

    private fun showReplyDialog() {
        val view = View.inflate(this, R.layout.dialog_comment, null)
        view.findViewById<TextView>(R.id.tv_title).text = "回复"
        val etComment = view.findViewById<EditText>(R.id.et_comment)
        // The hint names the comment's author as shown in the header.
        etComment.hint = "回复${tv_name.text}:"
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        view.findViewById<Button>(R.id.btn_Submit).setOnClickListener {
            val text = etComment.text.toString().trim()
            // Input that is only whitespace trims to empty and is rejected, and the dialog stays
            // open so the user can type.
            if (text.isEmpty()) {
                showToast("请输入回复内容")
            } else {
                mPresenter.comment(messageId, commentId, text)
                // The dialog closes as soon as the request is sent; the outcome arrives later
                // through the view callbacks.
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
        // Page 1 replaces the list, so a reload after a reply does not duplicate rows.
        if (page == 1) replyList.clear()
        replyList.addAll(mBean.commentlist ?: emptyList())
        mAdapter.notifyDataSetChanged()
        // Counts the replies loaded so far rather than a server total; for example, pages of 10
        // and 4 replies show 14.
        tv_commentsize.text = "回复  (${replyList.size})"
        // On page 1, loadMoreEnd(true) hides the end footer when everything fits on the first
        // page; on later pages the footer stays visible.
        if (mBean.isHas_more) mAdapter.loadMoreComplete() else mAdapter.loadMoreEnd(page == 1)
    }

    override fun addComment(mBean: CommentBean.DataBean) {
        showToast("回复成功")
        // Posted before the reload so the topic screen refreshes its own comment list as well.
        EventBus.getDefault().post(RefreshCommentListEvent())
        // Reset to page 1 so the reload replaces the list and includes the new reply.
        page = 1
        mPresenter.optionsComment(commentId, page)
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun loadError(msg: String) {
        showToast(msg)
        // Undoes the load-more increment: a failed page 3 sets page back to 2, so the next
        // load-more asks for page 3 again. Page 1 is kept as it is.
        if (page > 1) page--
        mAdapter.loadMoreFail()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * The callbacks from here down serve other screens that share DetailContract.View and do
     * nothing here.
     */
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun loadDetailInfo(mBean: DetailBean.DataBean) {}
    override fun loadEventDetailInfo(mBean: EventDetailBean.DataBean) {}
    override fun loadOptionsComment(mBean: OptionsBean.DataBean) {}
    override fun loadAudits(status: DoAuditsBean.DataBean) {}
    override fun delOptionSuccess(position: Int, replyNum: Int) {}
    override fun signBoardResult(result: BaseBean) {}
    override fun showMessageAndRefresh(msg: String, zan: Int) {}
    override fun loadSignedMemberList(mBean: EventSignedMemberListBean.DataBean) {}
    override fun showMemberError(errorMsg: String) {}
    override fun deleteSucceed(msg: String) {}
    override fun loadAuditsError(msg: String) {}
    override fun showMemberLoading() {}
    override fun hideMemberLoading() {}
}
