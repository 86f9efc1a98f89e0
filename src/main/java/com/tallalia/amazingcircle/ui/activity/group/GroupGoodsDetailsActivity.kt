/*
 * Shows one group goods listing and lets its owner manage it. start takes message_id from the
 * launching intent and requests the goods detail and the first comment page. loadDetailInfo then
 * fills the banner, the image column and the action buttons for the listing state, and requests
 * the owning group's data. That callback fills in the owner, the managers and a recommendation
 * grid. The fields set by loadDetailInfo are read later by onClick, and comments from every
 * callback go into the one commentList that mCommentAdapter shows.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Context
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.GoodsDetailsContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfo
import com.tallalia.amazingcircle.mvp.model.bean.GroupMembersInfo
import com.tallalia.amazingcircle.mvp.presenter.GoodsDetailsPresenter
import com.tallalia.amazingcircle.ui.activity.circle.ConversationActivity
import com.tallalia.amazingcircle.ui.activity.circle.EditGroupGoodsActivity
import com.tallalia.amazingcircle.ui.activity.circle.MoreCommentActivity
import com.tallalia.amazingcircle.ui.activity.circle.ShopDetailsViewActivity
import com.tallalia.amazingcircle.ui.adapter.MoreCommentAdapter
import com.tallalia.amazingcircle.ui.adapter.RecommendGoodsAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.CopyUtils
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.utils.banner.GlideImageLoader
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.gyf.barlibrary.ImmersionBar
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.activity_group_goods_details.*

class GroupGoodsDetailsActivity : BaseActivity(), View.OnClickListener, GoodsDetailsContract.View, ViewPager.OnPageChangeListener {
    private var token: String by Preference("token", "")
    private var fav = 0//是否收藏
    // Holds the goods' group id once loadDetailInfo runs and stays 0 before that. It is passed to
    // the edit screen and to the group detail page.
    private var groupId = 0
    private var platform_state = 0
    private var userId = 0
    // Stays -1 when the intent lacks the extra, and is passed unchanged to every presenter call
    // keyed by the goods.
    private var message_id = -1
    // One draft is shared by all reply dialogs. showCommentDialog restores it, each keystroke
    // updates it, and only a successful addComment clears it.
    private var commentDraft = ""
    private var phoneNum = ""
    private var shopUrl = ""
    // Stays -1 until loaded. onClick compares it with 1 only, so -1 or any other value opens the
    // shop URL page.
    private var isVip = -1
    private var group_id = -1
    private var shareUrl = ""
    private var paUrl = ""
    private var content = ""
    private var title = ""
    private var userName = ""
    // Set once the detail arrives; showError reads it to decide whether an error also closes the
    // screen.
    private var detailLoaded = false
    // Banner image URLs in display order; onPageSelected reads its size for the page counter.
    private var imageList = arrayListOf<String>()
    // mAdapter is built on this same list, so adding items and then calling notifyDataSetChanged
    // is enough to refresh the grid.
    private var goodsList: ArrayList<GroupMembersInfo.DataBean.GroupBean.GoodsBean> = arrayListOf()
    private val gridLayoutManager by lazy {
        // Three columns, so the three or six items picked in loadGroupDataInfo fill one or two
        // full rows.
        GridLayoutManager(this, 3)
    }
    private val picLayoutManager by lazy {
        GridLayoutManager(this, 1)
    }
    private val mAdapter by lazy {
        RecommendGoodsAdapter(goodsList, R.layout.item_recommend_goods)
    }
    private val mPresenter by lazy {
        GoodsDetailsPresenter()
    }
    // Shared by reference with mCommentAdapter. The click listeners' positions index straight into
    // this list, so it must stay in step with what the adapter shows.
    internal var commentList: ArrayList<CommentsBean.DataBean.CommentlistBean> = arrayListOf()
    private val mCommentAdapter by lazy {
        MoreCommentAdapter(commentList, R.layout.item_comment_more)
    }
    // Tapping a recommended item opens a new instance of this same screen for that item's
    // message_id.
    private val onGItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        actionStart(this, goodsList[position].message_id)
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_group_goods_details
    }

    override fun initData() {

    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        tv_see_more.setOnClickListener(this)
        layout_del.setOnClickListener(this)
        layout_edit.setOnClickListener(this)
        layout_push.setOnClickListener(this)
        tv_jd.setOnClickListener(this)
        iv_half_left.setOnClickListener(this)
        iv_half_right.setOnClickListener(this)
        iv_fun.setOnClickListener(this)
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        // Attaching here, before start issues any request, lets the presenter's callbacks reach
        // this view.
        mPresenter.attachView(this)
        rv_comment.layoutManager = LinearLayoutManager(this)
        rv_comment.itemAnimator = DefaultItemAnimator()
        rv_comment.adapter = mCommentAdapter
        // Binding the adapter to rv_comment first lets setEmptyView inflate the empty layout into
        // that list when there are no comments.
        mCommentAdapter?.run {
            bindToRecyclerView(rv_comment)
            setEmptyView(R.layout.empty_comment)
            // These listener properties are declared further down, but they are set during
            // construction, so they already exist when initView runs.
            onItemClickListener = this@GroupGoodsDetailsActivity.onItemClickListener
            onItemChildClickListener = this@GroupGoodsDetailsActivity.onItemChildClickListener
        }
        rv_goods_tj.layoutManager = gridLayoutManager
        rv_goods_tj.adapter = mAdapter
        mAdapter.onItemClickListener = onGItemClickListener
    }

    // Both requests use the same id and do not depend on each other; comments start at page 1.
    override fun start() {
        message_id = intent.getIntExtra(MESSAGE_ID, -1)
        mPresenter.getGroupGoodsDetails(message_id)
        mPresenter.getDetailComment(message_id, 1)
    }

    // Copies the goods fields that later clicks need into the activity's fields, then builds the
    // visible content from the same bean.
    override fun loadDetailInfo(mBean: GoodsInfo) {
        var list = mBean.data
        detailLoaded = true
        isVip = list.goods.isvip
        shopUrl = list.goods.shop_url
        shareUrl = list.goods.share_url
        group_id = list.goods.group_id
        phoneNum = list.goods.mobile
        groupId = list.goods.group_id
        content = list.goods.content
        title = list.goods.subject
        // Both prices get a yen sign; only the non-member price carries a text label.
        tv_vip_price.text = "¥" + list.goods.vip_price
        tv_sq_name.text = list.goods.group_name
        tv_not_vip_price.text = "非会员价：¥" + list.goods.price
        tv_goods_content.text = list.goods.subject
        tv_content.text = list.goods.content
        // images is a comma-separated URL list. For example, "a.jpg,b.jpg" gives two banner pages
        // and a counter of "1/2". An empty string splits into one empty entry.
        val list2 = list.goods.images.split(",")
        for (index in list2) {
            imageList.add("" + index)
        }
        banner.visibility = View.VISIBLE
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR)
        banner.setImageLoader(GlideImageLoader()).setImages(imageList).start()
        banner.setOnPageChangeListener(this)
        // Starts at page 1; onPageSelected keeps the counter updated as the banner moves.
        tv_shuzi.text = "1/${imageList.size}"
        fav = mBean.data.is_favorite
        // Clears any earlier image views before one ImageView per URL is added, each as wide as
        // its parent.
        layout_goods_details.removeAllViews()
        // The group request is chained here because the group id is only known once the detail has
        // loaded.
        mPresenter.getGroupDataInfo(list.goods.group_id)
        for (index in imageList) {
            val iv = ImageView(this)
            iv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            GlideApp.with(this)
                    .load(index)
                    .into(iv)
            layout_goods_details.addView(iv)
        }
        // Kept so that onClick and onActivityResult act on the same state the buttons were drawn
        // for.
        platform_state = list.goods.platform_state
        // A state outside 0 to 3 leaves the buttons as the layout defines them.
        when (list.goods.platform_state) {
            0 -> {
                //              待提交
                iv_fun.setImageResource(R.drawable.icon_group_goods_commit)
                iv_fun.visibility = View.VISIBLE
                iv_fun.isClickable = true
            }
            1 -> {
                //审核中
                iv_fun.setImageResource(R.drawable.icon_group_goods_is_audit)
                iv_fun.visibility = View.VISIBLE
                iv_fun.isClickable = false
            }
            2 -> {
                //已上架
                if ((list.goods.amount.toIntOrNull() ?: 0) > 0) {
                    iv_half_left.setImageResource(R.drawable.icon_group_goods_down_gray)
                    iv_half_left.isClickable = false
                } else {
                    iv_half_left.setImageResource(R.drawable.icon_group_goods_down)
                    iv_half_left.isClickable = true
                }
                iv_half_right.setImageResource(R.drawable.icon_group_goods_chat)
                iv_half_left.visibility = View.VISIBLE
                iv_half_right.visibility = View.VISIBLE
                // In this state iv_fun is made unclickable but is not shown; the two half buttons
                // take its place.
                iv_fun.isClickable = false
            }
            3 -> {
                //审核失败
                iv_fun.setImageResource(R.drawable.icon_group_goods_audit_fail)
                iv_fun.visibility = View.VISIBLE
                iv_fun.isClickable = true
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.layout_edit -> EditGroupGoodsActivity.actionStart(this, message_id, groupId)
            // The goods is deleted only after the user confirms. deleteGoodsResult then shows the
            // server message and closes the screen.
            R.id.layout_del -> DialogUtil.getConfirmDialog(this@GroupGoodsDetailsActivity, "是否删除该商品？", DialogInterface.OnClickListener { _, _ ->
                mPresenter.deleteGoods(message_id)
            }).show()
            // Only state 0 opens the submit screen, using request code 6. onActivityResult handles
            // what comes back.
            R.id.iv_fun -> if (platform_state == 0) {
                startActivityForResult(Intent(this, CommitToPlatformActivity::class.java).putExtra("messageId", message_id), 6)
            }
            // An isVip of 1 opens the group's page; any other value opens shopUrl in the in-app
            // web view with type 1.
            R.id.tv_jd -> if (isVip == 1) {
                startActivity(Intent(this, NewGroupDetailActivity::class.java).putExtra("groupId", groupId))
            } else {
                startActivity(Intent(this, ShopDetailsViewActivity::class.java).putExtra("type", 1).putExtra("url", shopUrl))
            }
            R.id.tv_see_more -> MoreCommentActivity.actionStart(this, message_id)
            // Takes the goods off the platform straight away, with no confirmation step.
            R.id.iv_half_left -> mPresenter.offFromPlatform(message_id)
            // Uses the owner id and name that loadGroupDataInfo stored; before that callback they
            // are 0 and "".
            R.id.tv_chat -> startActivity(Intent(this, ConversationActivity::class.java).putExtra("userId", userId.toString()).putExtra("nick", userName))
            // Dials the mobile number from the goods detail, which is empty until the detail
            // loads.
            R.id.iv_half_right -> CopyUtils.callPhone(phoneNum, this)
            // Builds a bottom share sheet. The DingTalk entry is shown, while the top view,
            // download and report entries are hidden.
            R.id.layout_push -> {
                val layout: View = View.inflate(this@GroupGoodsDetailsActivity, R.layout.dialog_detail_share, null)
                val tvWeixin: TextView = layout.findViewById(R.id.tv_weixin)
                val tvCircle: TextView = layout.findViewById(R.id.tv_circle)
                val tvWeibo: TextView = layout.findViewById(R.id.tv_weibo)
                val tvDD: TextView = layout.findViewById(R.id.tv_dd)
                val view: View = layout.findViewById(R.id.top_view)
                val tvDownload: TextView = layout.findViewById(R.id.tv_download)
                val tvReport: TextView = layout.findViewById(R.id.tv_report)
                tvDD.visibility = View.VISIBLE
                view.visibility = View.GONE
                tvDownload.visibility = View.INVISIBLE
                tvReport.visibility = View.INVISIBLE
                val dialog = Dialog(this@GroupGoodsDetailsActivity, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(layout)
                dialog.setContentView(layout)
                CommonUtil.setDialogWidth(dialog, this)
                val window = dialog.window
                window?.setGravity(Gravity.BOTTOM)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()
                // shareUrl is the goods' share_url, empty until the detail has loaded.
                val web = UMWeb(shareUrl)
                web.title = title//标题
                // Goods with no description text share the app slogan instead.
                if (content.isEmpty()) {
                    web.description = resources.getString(R.string.slogan)
                } else {
                    web.description = content
                }//描述
                // Each platform button starts its own ShareAction with the same web page. The
                // outcome arrives in umShareListener, and the sheet stays open afterwards.
                tvWeixin.setOnClickListener {
                    ShareAction(this@GroupGoodsDetailsActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                }
                tvCircle.setOnClickListener { _ ->
                    ShareAction(this@GroupGoodsDetailsActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                }
                tvWeibo.setOnClickListener {
                    ShareAction(this@GroupGoodsDetailsActivity).setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                }
                tvDD.setOnClickListener {
                    ShareAction(this@GroupGoodsDetailsActivity).setPlatform(SHARE_MEDIA.DINGTALK)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share()
                }
            }
        }
    }


    // Fills the group header and the recommendation grid from the group data that loadDetailInfo
    // requested.
    override fun loadGroupDataInfo(mBean: GroupMembersInfo) {
        userId = mBean.data.group.user_id
        userName = mBean.data.group.username
        tv_group_master.text = "群主：" + mBean.data.group.username
        val sb = StringBuilder()
        // Each manager name is added after a comma. For example, managers A and B give the label,
        // then ",A,B".
        sb.append("管理员：")
        for (index in mBean.data.group.managers) {
            sb.append(",${index.username}")
        }
        tv_group_admin.text = sb
        GlideApp.with(this)
                .load("" + mBean.data.group.group_avatar)
                .into(iv_group_icon)
        // With 3 to 5 goods the first three are shown, and with 6 or more the first six. With
        // fewer than 3, or a null list, the grid gets nothing. For example, 4 goods show 3 and 7
        // goods show 6.
        if (mBean.data.group.goods != null) {
            if (mBean.data.group.goods.size >= 3 && 3 <= mBean.data.group.goods.size && 5 >= mBean.data.group.goods.size) {
                goodsList.add(mBean.data.group.goods[0])
                goodsList.add(mBean.data.group.goods[1])
                goodsList.add(mBean.data.group.goods[2])
                mAdapter.notifyDataSetChanged()
            } else if (mBean.data.group.goods.size >= 6) {
                goodsList.add(mBean.data.group.goods[0])
                goodsList.add(mBean.data.group.goods[1])
                goodsList.add(mBean.data.group.goods[2])
                goodsList.add(mBean.data.group.goods[3])
                goodsList.add(mBean.data.group.goods[4])
                goodsList.add(mBean.data.group.goods[5])
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    // Appends the page to what is already shown. The counter therefore shows how many comments are
    // loaded, not a total from the server.
    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
        commentList.addAll(mBean.commentlist)
        tv_conment_num.text = "咨询与评论  (${commentList.size})"
        mCommentAdapter.notifyDataSetChanged()
    }

    override fun favResult(mBean: BaseBean) {

    }

    override fun cancleFavResult(mBean: BaseBean) {

    }

    override fun deleteGoodsResult(mBean: BaseBean) {
        var msg = mBean.msg
        showToast(msg)
        finish()
    }

    /*ViewPage*/
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // position counts from 0 but the counter from 1. For example, position 2 of five images shows
    // "3/5".
    override fun onPageSelected(position: Int) {
        tv_shuzi.text = "${position + 1}/${imageList.size}"
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    // An error closes the screen after the toast only while the goods detail has not loaded.
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        if (!detailLoaded) {
            finish()
        }
    }

    // A code of 0 means success. The entry at the position the user tapped is then removed through
    // removeAll on a one-element list, which matches entries by equality.
    override fun deleteOptionResult(mBean: BaseBean, position: Int) {
        if (mBean.code == 0) {
            showToast("删除成功")
            var itemList2 = arrayListOf<CommentsBean.DataBean.CommentlistBean>()
            itemList2.add(commentList[position])
            commentList.removeAll(itemList2)
            mCommentAdapter.notifyDataSetChanged()
        } else {
            showToast("删除失败")
        }
    }

    // Tapping a comment opens the reply dialog aimed at that comment's id and author.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        val comment_id = commentList[position].comment_id
        val username = commentList[position].username
        showCommentDialog(comment_id, username)
    }

    // Only the iv_cz icon is handled. Delete is offered when the comment is marked master or
    // deletable; report is always offered.
    private val onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (view.id == R.id.iv_cz) {
                val dialog: MyActionSheetDialog = MyActionSheetDialog(this@GroupGoodsDetailsActivity).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                if (commentList[position].ismaster == 1 || commentList[position].is_deletable == 1) {
                    dialog.addSheetItem("删除", MyActionSheetDialog.SheetItemColor.Black, MyActionSheetDialog.OnSheetItemClickListener {
                        mPresenter.deleteOption(commentList[position].comment_id, position)
                    })
                }
                dialog.addSheetItem("举报", MyActionSheetDialog.SheetItemColor.Black, MyActionSheetDialog.OnSheetItemClickListener {
                    mPresenter.report(commentList[position].comment_id)
                })
                dialog.show()
            }
        }
    }
    // Bottom dialog for writing a comment or reply. commentId picks the comment being answered,
    // and username, when not empty, fills in the hint.
    private fun showCommentDialog(commentId: Int, username: String) {
        val layout: View = View.inflate(this@GroupGoodsDetailsActivity, R.layout.dialog_comment, null)
        val etComment: EditText = layout.findViewById(R.id.et_comment)
        val tvNumber: TextView = layout.findViewById(R.id.tv_number)
        val button: Button = layout.findViewById(R.id.btn_submit)
        if (etComment.text.length > 10000) {
            tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tvNumber.setTextColor(resources.getColor(R.color.color_99))
        }
        tvNumber.text = "${etComment.text.length}/10000"
        // The draft is restored before the TextWatcher is attached, so restoring it does not
        // trigger the watcher.
        etComment.setText(commentDraft)
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(layout)
        dialog.setContentView(layout)
        CommonUtil.setDialogWidth(dialog, this)
        // The dialog window is required for bottom gravity; without one the dialog is not shown.
        val window = dialog.window ?: throw NullPointerException()
        window.setGravity(Gravity.BOTTOM)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        if (username.isNotEmpty()) {
            etComment.hint = "回复$username:"
        }
        // Recomputed from the restored draft. The check above ran on the still-empty field and
        // always showed 0.
        tvNumber.text = "${commentDraft.length}/10000"
        etComment.setSelection(commentDraft.length) //将光标移至文字末尾

        etComment.requestFocus()
        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // More than 10000 characters turns the counter red. The draft is saved on every
            // change, so closing the dialog keeps the text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length > 10000) {
                    tvNumber.setTextColor(resources.getColor(R.color.color_f73e3e))
                } else {
                    tvNumber.setTextColor(resources.getColor(R.color.color_99))
                }
                tvNumber.text = "${s.length}/10000"
                commentDraft = etComment.text.toString()
            }

        })

        // Sends the goods id, the target comment and the text, then closes the dialog right away.
        // The draft is cleared only if addComment reports success.
        button.setOnClickListener { _ ->
            mPresenter.comment(message_id, commentId, etComment.text.toString())
            dialog.dismiss()
        }
    }

    // Turns the server's new comment into a list row so it appears without reloading comments.
    override fun addComment(mBean: CommentBean.DataBean) {
        showToast("回应成功")
        val bean = CommentsBean.DataBean.CommentlistBean().apply {
            content = mBean.content
            username = mBean.username
            to_user = mBean.to_user
            comment_id = mBean.comment_id.toInt()
            createtime = mBean.createtime
            is_reply = mBean.is_reply
            avatar = mBean.avatar
            to_avatar = mBean.to_avatar
            ismaster = mBean.ismaster
            to_ismaster = mBean.to_ismaster
        }
        commentList.add(bean)
        // The list is refreshed after appending; the counter then shows the new total.
        mCommentAdapter.notifyDataSetChanged()
        commentDraft = ""
        tv_conment_num.text = "咨询与评论  (${commentList.size})"
    }

    /*友盟的分享回调*/
    private val umShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {

        }

        override fun onResult(platform: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            showToast("分享失败")
        }
    }

    // The result is passed to UMShareAPI so the share SDK can finish its flow. A result code of 6
    // switches the screen to the under-review look and hides both half buttons.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        if (resultCode == 6) {
            platform_state = 1
            iv_fun.setImageResource(R.drawable.icon_group_goods_is_audit)
            iv_fun.isClickable = false
            iv_fun.visibility = View.VISIBLE
            iv_half_left.visibility = View.GONE
            iv_half_right.visibility = View.GONE
        }
    }

    companion object {
        val MESSAGE_ID = "message_id"
        /**
         * Builds an explicit intent carrying the goods id under MESSAGE_ID, which start reads
         * back.
         */
        fun actionStart(context: Context, message_id: Int) {
            val intent = Intent()
            intent.setClass(context, GroupGoodsDetailsActivity::class.java)
            intent.putExtra(MESSAGE_ID, message_id)
            context.startActivity(intent)
        }
    }
}
