/*
 * Shows one user's intro within a group together with a paged list of comments on it, and lets the
 * viewer post a comment or reply to an existing one. start() reads the intent extras and asks the
 * presenter for the intro and page 1 of comments, whose results come back through
 * loadUserIntroDetail and loadIntroCommentsList. Scrolling to the end raises page and clears
 * isRefresh before the next page is requested, so later pages are appended rather than refreshed.
 * Sending from the comment dialog goes through the presenter to loadIntroReply, which appends the
 * new comment locally and posts RefreshIntroListEvent; the draft text lives in str across dialogs
 * until a send succeeds.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshIntroListEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.IntroDetailContract
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.IntroDetailBean
import com.tallalia.amazingcircle.mvp.model.bean.IntroReplyBean
import com.tallalia.amazingcircle.mvp.presenter.IntroDetailPresenter
import com.tallalia.amazingcircle.ui.adapter.CommentDetailAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_intro_detail.*
import org.greenrobot.eventbus.EventBus

class IntroDetailActivity : BaseActivity(), IntroDetailContract.View, View.OnClickListener {
    override fun useEventBus(): Boolean = true

    override fun attachLayoutRes(): Int {
        return R.layout.activity_intro_detail
    }

    override fun initData() {
        // Accessing mPresenter here creates it lazily, and attaching this view gives it the
        // callbacks it answers; this must happen before start() issues its requests.
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        tv_comment.setOnClickListener(this)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.viewStatus)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        recyclerView.isFocusable = false
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        // Binding the adapter to the RecyclerView lets it inflate the empty view from a layout id
        // in the following lines.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        //设置空布局
        mAdapter.setEmptyView(R.layout.empty_comment)
        mAdapter.onItemClickListener = onItemClickListener
    }

    /**
     * userId and groupId default to 0 when the extras are absent and are sent with every presenter
     * request here.
     */
    private var userId : Int = 0

    private var groupId : Int = 0

    /**
     * -1 when no "position" extra was given; it is only echoed back in RefreshIntroListEvent.
     */
    private var position : Int = -1

    override fun start() {
        userId = intent.getIntExtra("userId",0)
        val avatar = intent.getStringExtra("avatar")
        groupId = intent.getIntExtra("groupId",0)
        position = intent.getIntExtra("position",-1)
        //设置头像
        GlideApp.with(this)
            .load("$avatar")
            .into(civ_avatar)
        tv_name.text =  intent.getStringExtra("username")
        mPresenter.getUserIntroDetail(userId)
        // Requests page 1, matching the initial page = 1 and isRefresh = true, so the first result
        // takes the full-refresh branch.
        mPresenter.getIntroCommentsList(userId,groupId,1)
    }
    override fun loadUserIntroDetail(mBean: IntroDetailBean.DataBean) {
        tv_time.text = CommonUtil.mills2Date(mBean.createtime.toString(),"yyyy/MM/dd HH:mm")
        tv_city.text = mBean.city
        tv_trueName.text = mBean.truename
        val str = mBean.labels
        // Full-width commas are turned into ASCII commas so either separator splits the labels,
        // e.g. "a，b,c" gives ["a","b","c"]; an empty labels string gives a single empty tag.
        val list = str.replace("，",",").split(",")
        flowlayout.adapter = object : TagAdapter<String>(list) {
            override fun getView(parent: FlowLayout?, position: Int, s: String?): View {
                val tv = LayoutInflater.from(this@IntroDetailActivity)
                    .inflate(R.layout.tag_intro_label, flowlayout, false) as TextView
                // Only the first five tags (positions 0 to 4) get a distinct background; a sixth
                // tag at position 5 keeps the layout's own background.
                when(position){
                    0 -> { tv.setBackgroundResource(R.drawable.shape_rectangle12_label1) }
                    1 -> { tv.setBackgroundResource(R.drawable.shape_rectangle12_label2) }
                    2 -> { tv.setBackgroundResource(R.drawable.shape_rectangle12_label3) }
                    3 -> { tv.setBackgroundResource(R.drawable.shape_rectangle12_label4) }
                    4 -> { tv.setBackgroundResource(R.drawable.shape_rectangle12_label5) }
                }
                tv.text = s
                return tv
            }
        }
        tv_doWhat.text = mBean.done
        tv_help.text = mBean.tobring
        tv_know.text = mBean.toknow
    }

    /**
     * Holds every loaded page plus locally added replies in display order; its indexes are used
     * directly as the clicked positions in onItemClick.
     */
    private var commentList: ArrayList<CommentsBean.DataBean.CommentlistBean> = ArrayList()

    private val mAdapter : CommentDetailAdapter by lazy {
        CommentDetailAdapter(commentList, R.layout.item_comment_detail)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    override fun loadIntroCommentsList(mBean: CommentsBean.DataBean) {
        // The old size is taken before addAll, so the inserted range starts where the previous
        // data ended, e.g. 10 loaded plus a page of 10 notifies 10 rows from index 10 plus the
        // header count.
        val start = commentList.size
        commentList.addAll(mBean.commentlist)
        // The first page needs a full refresh of the adapter. Later pages append to
        // commentList and notify only the inserted range.
        if(isRefresh) mAdapter.notifyDataSetChanged()
        else mAdapter.notifyItemRangeInserted(start + mAdapter.headerLayoutCount, mBean.commentlist.size)
        // Passing isRefresh to loadMoreEnd hides the end-of-list footer when the first page is
        // already the last one; on later pages the footer is kept.
        if(!mBean.isHas_more){
            mAdapter.loadMoreEnd(isRefresh)
        } else {
            mAdapter.loadMoreComplete()
        }
    }
    override fun loadIntroReply(mBean: IntroReplyBean.DataBean) {
        showToast("评论成功")
        // The reply result is copied field by field into a list bean so it renders like a comment
        // loaded from the list request.
        val bean =CommentsBean.DataBean.CommentlistBean()
        bean.content = mBean.content
        bean.username = mBean.username
        bean.to_user = mBean.to_user
        bean.comment_id = mBean.comment_id
        bean.createtime = mBean.createtime
        bean.is_reply = mBean.is_reply
        bean.avatar = mBean.avatar
        bean.to_avatar = mBean.to_avatar
        bean.ismaster = mBean.ismaster
        bean.to_ismaster = mBean.to_ismaster
        bean.is_identified = mBean.is_identified
        commentList.add(bean)
        // Only the one appended row is notified as inserted, past the old end of the list;
        // commentList.size-1 is its index, e.g. 5 with six comments. The first comment replaces
        // the empty view, so that case refreshes the whole adapter.
        if (commentList.size == 1) mAdapter.notifyDataSetChanged()
        else mAdapter.notifyItemInserted(commentList.size - 1 + mAdapter.headerLayoutCount)
        // Clearing the draft on success makes the next dialog open empty; a dismissed or failed
        // send leaves str as typed.
        str = ""
        // 通知列表更新评论的个数
        EventBus.getDefault().post(RefreshIntroListEvent(commentList.size,position))
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * page counts requested pages; isRefresh starts true and is set false by the first load-more
     * request, and nothing here sets it back.
     */
    private var page = 1
    private var isRefresh = true
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish -> finish()
            // commentId 0 with an empty username opens the dialog as a top-level comment with no
            // reply hint.
            R.id.tv_comment -> showCommentDialog(0,"")
        }
    }

    /**********************************评论初始化******************************************/

    private val onRequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener{
        override fun onLoadMoreRequested() {
            // isRefresh is cleared before the request so the response is appended with a range
            // insert instead of a full refresh.
            isRefresh = false
            page++
            mPresenter.getIntroCommentsList(userId,groupId,page)
        }
    }

    private val onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
        // position is used directly as an index into commentList, so the reply targets that
        // comment's id and author.
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
            //点击评论时弹出回复框
            val commentId = commentList[position].comment_id
            val username = commentList[position].username
            showCommentDialog(commentId,username)
        }
    }

    private val mPresenter : IntroDetailPresenter by lazy {
        IntroDetailPresenter()
    }

    /**
     * 回复评论初始化
     */
    private var str = ""
    /**
     * Builds a new bottom dialog on each call, prefilled with the saved draft; commentId 0 means a
     * top-level comment, anything else a reply.
     */
    private fun showCommentDialog(commentId: Int, username: String) {
        //1、设置布局
        val view = View.inflate(this, R.layout.dialog_comment, null)
        //(0)初始化控件
        val etComment = view.findViewById<EditText>(R.id.et_comment)
        val tvNumber = view.findViewById<TextView>(R.id.tv_number)
        val button = view.findViewById<Button>(R.id.button)
        //(1) 设置初始字数/300
        if (etComment.text.length > 300) tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e)) else tvNumber.setTextColor(resources.getColor(R.color.color_99))
        tvNumber.text = etComment.text.length.toString() + "/300"
        //(2) 设置上次评论的信息
        etComment.setText(str)
        //2、使用Dialog、设置style
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        //(3) 设置dialog布局
        CommonUtil.removeSelfFromParent(view)
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog,this)
        //(4) 获取window对象，进行参数的设置
        val window = dialog.window
        // The !! throws if the dialog has no window.
        window!!.setGravity(Gravity.BOTTOM) //设置Dialog从窗体底部弹出
        dialog.setCanceledOnTouchOutside(true) // 外部点击取消
        //(5)弹出对话框
        dialog.show()
        // The hint names the author only when replying; an empty username keeps the layout's hint.
        if (username.isNotEmpty()) {
            etComment.hint = "回应$username:"
        }
        //（6） 设置实时监听输入框输入个数、设置EditText焦点
        tvNumber.text = "${str.length}/300"
        // Puts the cursor after the restored draft so typing continues at its end.
        etComment.setSelection(str.length)
        etComment.requestFocus()
        etComment.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Past 300 characters the counter only turns red, e.g. 301 characters show
                // "301/300" in red; this listener does not cut the text or block sending.
                if (s.length > 300) tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e)) else tvNumber.setTextColor(resources.getColor(R.color.color_99))
                tvNumber.text = "${s.length}/300"
                // Each edit is saved to str so a dismissed dialog's text comes back the next time
                // it opens.
                str = etComment.text.toString()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        //（7） 确认按钮监听
        button.setOnClickListener {
            Logger.e("回复消息: $userId....$commentId....$username")
            // Sends the current text with the intro's userId and groupId; the dialog closes right
            // away, before the presenter answers.
            mPresenter.getIntroReply(userId,commentId,etComment.text.toString(),groupId)
            dialog.dismiss()
        }
    }


}
