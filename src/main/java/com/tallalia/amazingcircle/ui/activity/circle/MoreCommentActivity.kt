/*
 * Shows the comment list for one message, page by page, and lets the user post, reply to, delete
 * or report comments. initData reads the message id from the launching Intent and asks the
 * presenter for page 1. The presenter answers through loadDetailComment, addComment,
 * deleteOptionResult, hideLoading and showError. commentList is the same list the adapter
 * displays, so each change to it is followed by an adapter notify call. Draft text survives
 * between reply dialogs in commentText.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Context
import android.content.Intent
import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.MoreCommentContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.presenter.MoreCommentPresenter
import com.tallalia.amazingcircle.ui.adapter.MoreCommentAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_more_comment.*

/**
 * 评论列表页面
 */
class MoreCommentActivity:BaseActivity(),View.OnClickListener,MoreCommentContract.View {
    // Removes the row only when the server returns code 0. removeAll drops every list entry equal
    // to the one at position, then the whole list is redrawn.
    override fun deleteOptionResult(mBean: BaseBean, position: Int) {
        if (mBean.code==0){
            showToast("删除成功")
            val itemList2 = ArrayList<CommentsBean.DataBean.CommentlistBean>()
            itemList2.add(commentList[position]);
            commentList.removeAll(itemList2);
            mCommentAdapter.notifyDataSetChanged()
        }else{
            showToast("删除失败")
        }
    }

    // Draft of the comment dialog, kept across dialog instances so text typed before a dismiss
    // reappears; cleared only in addComment after a successful post.
    private var commentText = "";

    companion object {

        /**
         * 页面跳转
         */
        fun actionStart(context: Context,message_id:Int){
            // The message id travels under MESSAGE_ID and is read back in initData.
            val intent=Intent()
            intent.setClass(context,MoreCommentActivity::class.java)
            intent.putExtra(MESSAGE_ID, message_id)
            context.startActivity(intent)
        }

        val MESSAGE_ID = "message_id"
    }
    // -1 is the fallback when the Intent has no id; initData passes it to the presenter unchanged.
    private var message_id: Int = -1
    // The adapter holds this same instance, so rows are changed by mutating it, never by
    // reassigning it.
    private var commentList = ArrayList<CommentsBean.DataBean.CommentlistBean>()
    // Built lazily on first use in initView, wrapping the commentList instance that exists at that
    // moment.
    private val mCommentAdapter: MoreCommentAdapter by lazy { MoreCommentAdapter(commentList, R.layout.item_comment_more) }

    internal val mPresenter: MoreCommentPresenter by lazy { MoreCommentPresenter() }
    // True until the first load-more trigger; the shown code never sets it back to true.
    private var isRefresh = true

    /**
     * 当前页
     */
    private var page = 1;

    override fun initData() {
        message_id = intent.getIntExtra(MESSAGE_ID, -1)
        // Asks for page 1 directly; page also starts at 1, so the first load-more asks for page 2.
        mPresenter.getDetailComment(message_id, 1)
    }

    override fun start() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_more_comment
    }

    override fun initView() {
        //要使用沉浸式的Activity 添加此行代码
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()

        // The presenter needs this view attached to deliver its results here.
        mPresenter.attachView(this)
        rv_comment.layoutManager = LinearLayoutManager(this)
        rv_comment.itemAnimator = DefaultItemAnimator()
        rv_comment.adapter = mCommentAdapter
        // Binding first gives the adapter its RecyclerView, which setEmptyView with a layout id
        // inflates against.
        mCommentAdapter.bindToRecyclerView(rv_comment)
        mCommentAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, rv_comment)
        mCommentAdapter.setEmptyView(R.layout.no_order)
        mCommentAdapter.onItemClickListener = onItemClickListener
        mCommentAdapter.onItemChildClickListener = onItemChildClickListener

        tv_comment.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
    }

    // page is incremented before the request, so with page 1 loaded the first trigger fetches page
    // 2, the next page 3.
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        isRefresh = false
        page++
        mPresenter.getDetailComment(message_id, page)
    }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view.id) {
            // The delete item is offered only when ismaster or is_deletable equals 1; report is
            // always offered.
            R.id.iv_cz -> {
                val dialog = MyActionSheetDialog(this)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                val bean = commentList[position]
                if (bean.ismaster == 1||bean.is_deletable==1){
                    dialog.addSheetItem(
                        "删除",
                        MyActionSheetDialog.SheetItemColor.Black,
                        object : MyActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                // The position is passed along so deleteOptionResult can remove
                                // that row.
                                mPresenter.deleteOption(commentList[position].comment_id, position)
                            }
                        })
                }
                dialog.addSheetItem(
                    "举报",
                    MyActionSheetDialog.SheetItemColor.Black,
                    object : MyActionSheetDialog.OnSheetItemClickListener {
                        override fun onClick(which: Int) {
                            mPresenter.report(commentList[position].comment_id)
                        }
                    }).show()
            }
        }
    }

    // Tapping a row opens the reply dialog addressed to that comment's id and author.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        showCommentDialog(
            commentList[position].comment_id,
            commentList[position].username
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_comment -> {
                // Id 0 with an empty name is a top-level comment on the message; the empty name
                // leaves the default hint in place.
                showCommentDialog(
                    0,
                    ""
                )
            }
        }
    }

    // A new dialog is inflated on each call; the counter shows length/10000 and turns red above
    // 10000.
    private fun showCommentDialog(commentId: Int, username: String) {
        val view = View.inflate(this, R.layout.dialog_comment, null)
        val et_comment = view.findViewById(R.id.et_comment) as EditText
        val tv_number = view.findViewById(R.id.tv_number) as TextView
        val btn_submit = view.findViewById(R.id.btn_submit) as Button

        // The field is still empty here, so the counter starts grey at 0/10000; the number is
        // rewritten once the draft is restored below.
        if (et_comment.text.length > 10000) {
            tv_number.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tv_number.setTextColor(resources.getColor(R.color.color_99))
        }
        tv_number.setText(et_comment.text.length.toString() + "/10000");

        et_comment.setText(commentText)

        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)

        CommonUtil.removeSelfFromParent(view);
        //将自定义好的布局设置进dialog
        dialog.setContentView(view)
        CommonUtil.setDialogWidth(dialog, this);
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.BOTTOM)//底部显示
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // Only a reply gets the "回复name:" hint.
        if (username.length > 0) {
            et_comment.hint = "回复$username:"
        }
        tv_number.setText(commentText.length.toString() + "/10000");
        // Puts the cursor after the restored draft.
        et_comment.setSelection(commentText.length)
        et_comment.requestFocus()
        // The watcher is added after the draft is set, so restoring it does not fire this
        // listener. Each edit recolours the counter and mirrors the text into commentText.
        et_comment.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length > 10000) {
                    tv_number.setTextColor(resources.getColor(R.color.color_f73e3e));
                } else {
                    tv_number.setTextColor(resources.getColor(R.color.color_99));
                }
                tv_number.setText(s.length.toString() + "/10000");
                commentText = et_comment.text.toString();
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {}
        })
        btn_submit.setOnClickListener {
            Logger.e("回复消息: $message_id....$commentId....$username")
            // Sends the text as typed and closes the dialog at once. commentText stays until
            // addComment clears it, so a failed post keeps the draft.
            mPresenter.comment(message_id, commentId, et_comment.text.toString())
            dialog.dismiss()
        }
    }

    // Turns the server's new comment into a list item, appends it at the end and resets the draft.
    override fun addComment(mBean: CommentBean.DataBean) {
        showToast("回应成功");
        val bean = CommentsBean.DataBean.CommentlistBean()
        bean.content = mBean.content
        bean.username = mBean.username
        bean.to_user = mBean.to_user
        // The server's comment_id is converted with toInt to fit the list item's Int field.
        bean.comment_id = mBean.comment_id.toInt()
        bean.createtime = mBean.createtime
        bean.is_reply = mBean.is_reply
        bean.avatar = mBean.avatar
        bean.to_avatar = mBean.to_avatar
        bean.ismaster = mBean.ismaster
        bean.to_ismaster = mBean.to_ismaster
        commentList.add(bean);
        // The new comment is appended at the end. A full refresh also replaces the empty view
        // when this is the first comment.
        mCommentAdapter.notifyDataSetChanged()
        commentText = "";
        // The count label is recomputed from the list size after the append.
        tv_conment_num.text = "咨询与评论  (" + commentList.size + ")"
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
        // Load-more is re-enabled only while isRefresh is true, that is, until the first load-more
        // request.
        if (isRefresh) {
            mCommentAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg);
    }

    // Every page is appended. On a refresh the whole list is redrawn; otherwise only the new range
    // is inserted.
    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
        commentList.addAll(mBean.commentlist)
        tv_conment_num.text = "咨询与评论  (" + commentList.size + ")"
        if (isRefresh) {
            mCommentAdapter.notifyDataSetChanged();
        } else {
            // The start index is the size after adding minus the batch size: 20 existing rows plus
            // 10 new gives size 30, so the range is 20 to 29.
            mCommentAdapter.notifyItemRangeInserted(commentList.size - mBean.commentlist.size, mBean.commentlist.size)
        }
        // With no more pages, loadMoreEnd(isRefresh) hides the footer when the first page already
        // holds everything. After later pages it leaves the end-of-list footer visible.
        if (!mBean.isHas_more) {
            mCommentAdapter.loadMoreEnd(isRefresh)
        } else {
            mCommentAdapter.loadMoreComplete()
        }

    }
}
