/*
 * Shows one goods listing and lets the user act on it. start() asks the presenter for the listing;
 * its callback loadDetailInfo fills the prices, banner, inline images, favorite icon and upgrade
 * prompt, and stores the ids and URLs. It then asks for the first comment page and the group data,
 * whose callbacks fill the comment list, the owner and admin row, and up to six recommended goods.
 * Bottom-bar clicks open chat, shop, pay or share screens, or toggle the favorite through the
 * presenter. Comment taps open a reply dialog or a delete/report sheet, whose results come back
 * through addComment and deleteOptionResult.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.Dialog
import android.content.Context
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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentBean
import com.tallalia.amazingcircle.mvp.model.bean.CommentsBean
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfo
import com.tallalia.amazingcircle.mvp.model.bean.GroupMembersInfo
import com.tallalia.amazingcircle.mvp.presenter.GoodsDetailsPresenter
import com.tallalia.amazingcircle.ui.adapter.MoreCommentAdapter
import com.tallalia.amazingcircle.ui.adapter.RecommendGoodsAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.banner.GlideImageLoader
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.MyActionSheetDialog
import com.gyf.barlibrary.ImmersionBar
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import com.tallalia.amazingcircle.mvp.contract.GoodsDetailsContract
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity

import androidx.viewpager.widget.ViewPager

import kotlinx.android.synthetic.main.activity_goods_details.*

class GoodsDetailsActivity : BaseActivity(), View.OnClickListener, GoodsDetailsContract.View, ViewPager.OnPageChangeListener {

    // Favorite flag, where 1 means favorited. It is set from is_favorite and flipped only in
    // favResult and cancleFavResult. layout_fav reads it to pick which presenter call to make.
    private var fav = 0

    // Set from goods.group_id and sent as "groupId" to NewGroupDetailActivity when isVip is 1.
    private var groupId = 0

    // Group owner's user id from loadGroupDataInfo. It stays 0 until that callback runs and is
    // sent to ConversationActivity as a string.
    private var userId = 0

    // Backed by Preference under the key "token", with "" as the default.
    private  var token:String by Preference("token", "")

    companion object {
        // Extra key shared by every actionStart variant and read back in start().
        val MESSAGE_ID = "message_id"

        // Passes both ids; start() requests the detail by gmid because it is not -1.
        fun actionStart(context: Context, gmid: Int, message_id: Int) {
            val intent = Intent()
            intent.setClass(context, GoodsDetailsActivity::class.java)
            intent.putExtra("gmid", gmid)
            intent.putExtra(MESSAGE_ID,message_id)
            context.startActivity(intent)
        }

        // Same as the two-id variant; hideBottom true makes start() hide rl_bottom.
        fun actionStart(context: Context, gmid: Int, message_id: Int,hideBottom:Boolean) {
            val intent = Intent()
            intent.setClass(context, GoodsDetailsActivity::class.java)
            intent.putExtra("gmid", gmid)
            intent.putExtra("hideBottom", hideBottom)
            intent.putExtra(MESSAGE_ID,message_id)
            context.startActivity(intent)
        }

        // Sends no "gmid" extra, so start() reads -1 and requests the detail by message id.
        fun actionStart(context: Context, message_id: Int) {
            val intent = Intent()
            intent.setClass(context, GoodsDetailsActivity::class.java)
            intent.putExtra(MESSAGE_ID,message_id)
            context.startActivity(intent)
        }

        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
        // FLAG_ACTIVITY_CLEAR_TOP clears activities stacked above an existing instance in that
        // task.
        fun actionStartNewTask(context: Context, gmid: Int, message_id: Int) {
            val intent = Intent()
            intent.setClass(context, GoodsDetailsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("gmid", gmid)
            intent.putExtra(MESSAGE_ID,message_id)
            context.startActivity(intent)
        }
    }

    // Holds -1 until start() reads the extra; loadDetailInfo then replaces it with the server's
    // message_id. It is used for the comment requests, posting replies and "see more".
    private var message_id = -1

    // Holds -1 when no "gmid" extra was passed. loadDetailInfo fills it from message_id in that
    // case, so the favorite calls get an id.
    private var gmid = -1

    // Reply draft, kept across openings of the reply dialog and cleared in addComment after a
    // reply succeeds.
    private var str: String = ""

    private var phoneNum: String = ""

    // Opened in ShopDetailsViewActivity (type 1) by tv_jd when isVip is not 1.
    private var shopUrl: String = ""

    // From goods.isvip. A value of 1 makes tv_jd open the group detail instead of shopUrl.
    private var isVip = -1

    private var group_id = -1

    // Link wrapped in the UMWeb that the share sheet sends; empty until the detail loads.
    private var shareUrl = ""

    // Loaded in WebViewActivity (type 7) when tv_now_buy is tapped.
    private var paUrl = ""

    // Goods text shown in tv_content and used as the share description. The share sheet uses
    // R.string.slogan when it is empty.
    private var content: String = ""

    // Share title, taken from goods.subject when that is non-null.
    private var title: String = ""

    // Owner's name from the group data, passed as "nick" to ConversationActivity.
    private var userName = ""

    // Image URLs from the comma-separated goods.images. They feed both the banner and the inline
    // images in layout_goods_details.
    private var imageList = ArrayList<String>()

    // Backing list of mAdapter, holding at most six recommended goods copied in loadGroupDataInfo.
    private var goodsList = ArrayList<GroupMembersInfo.DataBean.GroupBean.GoodsBean>()

    // Three-column grid for the recommended goods.
    private val gridLayoutManager by lazy { GridLayoutManager(this, 3) }

    private val picLayoutManager by lazy { GridLayoutManager(this, 1) }

    // Holds goodsList by reference, so adding items and calling notifyDataSetChanged refreshes the
    // grid.
    private val mAdapter by lazy { RecommendGoodsAdapter(goodsList, R.layout.item_recommend_goods) }

    override fun attachLayoutRes(): Int = R.layout.activity_goods_details

    // Attached in initView; it reports results through the GoodsDetailsContract.View methods
    // below.
    val mPresenter by lazy { GoodsDetailsPresenter() }

    // Backing list of mCommentAdapter. loadDetailComment and addComment append to it;
    // deleteOptionResult removes from it.
    var commentList:ArrayList<CommentsBean.DataBean.CommentlistBean> = ArrayList()

    private val mCommentAdapter by lazy { MoreCommentAdapter(commentList, R.layout.item_comment_more) }

    override fun initData() {}

    // Wires every click target to onClick, styles the system bars, attaches the presenter, and
    // binds both adapters to their RecyclerViews.
    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_chat.setOnClickListener(this)
        iv_finish.setOnClickListener(this)
        tv_see_more.setOnClickListener(this)
        layout_fav.setOnClickListener(this)
        layout_sevice.setOnClickListener(this)
        layout_push.setOnClickListener(this)
        tv_now_buy.setOnClickListener(this)
        tv_jd.setOnClickListener(this)
        // Uses R.id.view_line1 as the status-bar placeholder, with dark status and navigation
        // icons on a white navigation bar.
        ImmersionBar.with(this)
                .statusBarView(R.id.view_line1)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()

        mPresenter.attachView(this)
        rv_goods_tj.run {
            // Stops the recommended grid from taking focus.
            isFocusable = false
            layoutManager = gridLayoutManager
            itemAnimator = DefaultItemAnimator()
            adapter = mAdapter
        }
        // bindToRecyclerView runs before setEmptyView(layoutRes), because the adapter inflates the
        // empty layout against its bound RecyclerView.
        mAdapter.apply {
            bindToRecyclerView(rv_goods_tj)
            setEmptyView(R.layout.no_order)
            setOnItemClickListener(onGItemClickListener)
        }
        rv_comment.run {
            layoutManager = LinearLayoutManager(this@GoodsDetailsActivity)
            itemAnimator = DefaultItemAnimator()
            adapter = mCommentAdapter
        }
        mCommentAdapter.apply {
            bindToRecyclerView(rv_comment)
            setEmptyView(R.layout.empty_comment)
            setOnItemClickListener(this@GoodsDetailsActivity.onItemClickListener)
            setOnItemChildClickListener(this@GoodsDetailsActivity.onItemChildClickListener)
        }
    }

    // Without a "gmid" extra (the one-argument actionStart) the detail is asked for by message_id.
    override fun start() {
        gmid = intent.getIntExtra("gmid", -1)
        message_id = intent.getIntExtra(MESSAGE_ID, -1)
        val hideBottom = intent.getBooleanExtra("hideBottom", false)

        // Both branches call the same presenter method; only the id passed differs.
        if (gmid == -1) {
            mPresenter.getDetailInfo(message_id)
        } else {
            mPresenter.getDetailInfo(gmid)
        }
        // When hidden, the fav, chat, shop and buy actions in the bottom bar cannot be reached.
        if (hideBottom) {
            rl_bottom.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            // Builds the share sheet. It shows the fourth share option (tv_dd) and hides the
            // divider, download and report entries that the same layout holds.
            R.id.layout_push -> {
                val customView = View.inflate(this, R.layout.dialog_detail_share, null)
                val tv_wexin = customView.findViewById<TextView>(R.id.tv_weixin)
                val tv_circle = customView.findViewById<TextView>(R.id.tv_circle)
                val tv_weibo = customView.findViewById<TextView>(R.id.tv_weibo)
                val defTextView = customView.findViewById<TextView>(R.id.tv_dd)
                val view = customView.findViewById<View>(R.id.view_line1)
                val tv_download = customView.findViewById<TextView>(R.id.tv_download)
                val tv_report = customView.findViewById<TextView>(R.id.tv_report)

                defTextView.visibility = View.VISIBLE
                view.visibility = View.GONE
                tv_download.visibility = View.INVISIBLE
                tv_report.visibility = View.INVISIBLE
                with(Dialog(this, R.style.ActionSheetDialogStyle)) {
                    // Detaches customView from any parent before setContentView, since a view can
                    // have only one parent.
                    CommonUtil.removeSelfFromParent(customView)
                    setContentView(customView)
                    CommonUtil.setDialogWidth(this, this@GoodsDetailsActivity)
                    val window = window
                    window?.setGravity(Gravity.BOTTOM)
                    setCanceledOnTouchOutside(true)
                    show()

                    // Built each time the sheet opens, so it uses shareUrl, title and content as
                    // they stand at that moment.
                    val image = UMWeb(shareUrl)
                    image.title = title
                    if (content.isEmpty()) {
                        image.description = resources.getString(R.string.slogan)
                    } else {
                        image.description = content
                    }
                    // Each option shares the same UMWeb to a different SHARE_MEDIA target and
                    // reports the outcome to umShareListener.
                    tv_wexin.setOnClickListener {
                        ShareAction(this@GoodsDetailsActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(umShareListener).share()
                    }

                    tv_circle.setOnClickListener {
                        ShareAction(this@GoodsDetailsActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(umShareListener).share()
                    }

                    tv_weibo.setOnClickListener {
                        ShareAction(this@GoodsDetailsActivity).setPlatform(SHARE_MEDIA.SINA).withMedia(image).setCallback(umShareListener).share()
                    }

                    defTextView.setOnClickListener {
                        ShareAction(this@GoodsDetailsActivity).setPlatform(SHARE_MEDIA.DINGTALK).withMedia(image).setCallback(umShareListener).share()
                    }

                }
            }
            R.id.layout_fav -> {
                // The icon and fav change only when the presenter's result callback arrives, not
                // on the tap itself.
                if (fav == 1) {
                    mPresenter.cancleFavResult(gmid)
                } else {
                    mPresenter.favResult(gmid)
                }
            }

            R.id.layout_sevice -> {
                // Opens a chat with the group owner; before loadGroupDataInfo runs, userId is "0"
                // and the nick is empty.
                startActivity(Intent(this, ConversationActivity::class.java).putExtra("userId", userId.toString()).putExtra("nick", userName))
            }

            R.id.tv_jd -> {
                if (isVip == 1) {
                    startActivity(Intent(this, NewGroupDetailActivity::class.java).putExtra("groupId", groupId))
                } else {
                    startActivity(Intent(this, ShopDetailsViewActivity::class.java).putExtra("type", 1).putExtra("url", shopUrl))
                }
            }

            R.id.tv_now_buy -> {
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 7).putExtra("url", paUrl))
            }

            R.id.tv_chat -> {
                    startActivity(Intent(this, ConversationActivity::class.java).putExtra("userId", userId.toString()).putExtra("nick", userName))
            }

            R.id.tv_see_more -> {
                // Opens the full comment list by message_id, which holds the server value once the
                // detail has loaded.
                MoreCommentActivity.actionStart(this, message_id)
            }
        }
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    // Any error the presenter reports shows a toast and closes the screen.
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
        finish()
    }

    // Trace when opened by message id only: with message_id 42, gmid is -1, so getDetailInfo(42)
    // runs and this callback sets gmid to 42.
    override fun loadDetailInfo(mBean: GoodsInfo) {
        message_id = mBean.data.goods.message_id
        if (gmid == -1) {
            gmid = mBean.data.goods.message_id
        }
        // Requests comment page 1; loadDetailComment appends the result.
        mPresenter.getDetailComment(mBean.data.goods.message_id,1)
        isVip = mBean.data.goods.isvip
        shopUrl = mBean.data.goods.shop_url
        group_id = mBean.data.goods.group_id
        phoneNum = mBean.data.goods.mobile
        shareUrl = mBean.data.goods.share_url
        groupId = mBean.data.goods.group_id
        // content and title keep their previous values when the server sends null.
        if (mBean.data.goods.content != null) {
            content = mBean.data.goods.content
        }
        if (mBean.data.goods.subject != null) {
            title = mBean.data.goods.subject
        }
        paUrl = mBean.data.goods.pay_url
        tv_vip_price.text = "¥" + mBean.data.goods.vip_price
        tv_sq_name.text = mBean.data.goods.group_name

        tv_not_vip_price.text = "非会员价：¥" + mBean.data.goods.price
        if (mBean.data.goods.subject != null) {
            tv_goods_content.text = mBean.data.goods.subject
        }
        tv_content.text = content

        if (mBean.data.goods.images != null) {
            // Splitting "a.jpg,b.jpg" adds two entries, so tv_shuzi starts at "1/2" and
            // onPageSelected updates it.
            val imageStr = mBean.data.goods.images.split(",")
            for (img in imageStr) {
                imageList.add("$img")
            }
            banner.visibility = View.VISIBLE
            banner.setBannerStyle(0)
            banner.setImageLoader(GlideImageLoader()).setImages(imageList).start()
            banner.setOnPageChangeListener(this)
            tv_shuzi.text = "1/" + imageList.size
        }
        fav = mBean.data.is_favorite


        if (mBean.data.is_favorite == 1) {
            iv_fav.setImageResource(R.drawable.icon_favorites_y)
        } else {
            iv_fav.setImageResource(R.drawable.icon_favorites_g)

        }

        // Clears the inline images before the loop at the end adds one ImageView per entry in
        // imageList.
        layout_goods_details.removeAllViews()
        tv_join.text = "升级为[" + mBean.data.goods.group_senior_name + "]，享受更多超值权益。"
        // The upgrade prompt shows only for users who are neither master nor admin, when
        // is_open_senior is not 0 and is_group_senior is 0. Every other case sets it GONE. Tapping
        // it opens WebViewActivity type 10 with the group id.
        if (mBean.data.goods.ismaster != 1) {
            if (mBean.data.goods.isadmin != 1) {
                tv_join.background = resources.getDrawable(R.drawable.bg_gaojihuiyuan)
                if (mBean.data.goods.is_open_senior == 0) {
                    tv_join.visibility = View.GONE
                } else {
                    if (mBean.data.goods.is_group_senior == 0) {
                        tv_join.visibility = View.VISIBLE
                        tv_join.setOnClickListener {
                            startActivity(Intent(this, WebViewActivity::class.java).putExtra("type", 10).putExtra("groupId", mBean.data.goods.group_id))
                        }
                    } else {
                        tv_join.visibility = View.GONE
                    }
                }

            } else {
                tv_join.visibility = View.GONE
            }
        } else {
            tv_join.visibility = View.GONE
        }
        // Its callback loadGroupDataInfo fills the owner row and the recommended goods.
        mPresenter.getGroupDataInfo(mBean.data.goods.group_id)
        for (img in imageList) {
            val imageView = ImageView(this)
            // Each image fills the width and keeps its own height in layout_goods_details.
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            GlideApp.with(this).load(img).into(imageView)
            layout_goods_details.addView(imageView)
        }
    }

    override fun loadGroupDataInfo(mBean: GroupMembersInfo) {
        userId = mBean.data.group.user_id
        userName = mBean.data.group.username
        tv_group_master.text = "群主：" + mBean.data.group.username
        // Joins manager names with commas: managers A and B give the admin prefix followed by
        // "A,B"; with no managers only the prefix shows.
        val sbul = StringBuilder()
        sbul.append("管理员：")
        var index = 0
        for (managerData in mBean.data.group.managers) {
            if (index == 0) {
                sbul.append(managerData.username.toString())
            } else {
                sbul.append("," + managerData.username)
            }
            index++
        }
        tv_group_admin.text = sbul
        GlideApp.with(this).load("" + mBean.data.group.user_avatar).into(iv_group_icon)
        // Copies the first min(size, 6) goods. For example, 4 goods add 4 and 9 goods add 6. A
        // null list adds nothing, and an empty list shows the no_order empty view.
        if (mBean.data.group.goods != null) {
            if (mBean.data.group.goods.size < 3) {
                if (mBean.data.group.goods.size == 1) {
                    goodsList.add(mBean.data.group.goods[0])
                } else if (mBean.data.group.goods.size == 2) {
                    goodsList.add(mBean.data.group.goods[0])
                    goodsList.add(mBean.data.group.goods[1])
                }
                mAdapter.notifyDataSetChanged()
            } else if (3 <= mBean.data.group.goods.size && 5 >= mBean.data.group.goods.size) {
                if (mBean.data.group.goods.size == 3) {
                    goodsList.add(mBean.data.group.goods[0])
                    goodsList.add(mBean.data.group.goods[1])
                    goodsList.add(mBean.data.group.goods[2])
                } else if (mBean.data.group.goods.size == 4) {
                    goodsList.add(mBean.data.group.goods[0])
                    goodsList.add(mBean.data.group.goods[1])
                    goodsList.add(mBean.data.group.goods[2])
                    goodsList.add(mBean.data.group.goods[3])
                } else if (mBean.data.group.goods.size == 5) {
                    goodsList.add(mBean.data.group.goods[0])
                    goodsList.add(mBean.data.group.goods[1])
                    goodsList.add(mBean.data.group.goods[2])
                    goodsList.add(mBean.data.group.goods[3])
                    goodsList.add(mBean.data.group.goods[4])
                }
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

    override fun loadDetailComment(mBean: CommentsBean.DataBean) {
        // Appends the page; the count label uses the total now in commentList, not the page size.
        commentList.addAll(mBean.commentlist)
        tv_conment_num.text = "咨询与评论  (" + commentList.size + ")"
        mCommentAdapter.notifyDataSetChanged()
    }

    override fun favResult(mBean: BaseBean) {
        iv_fav.setImageResource(R.drawable.icon_favorites_y)
        showToast("已收藏")
        fav = 1
    }

    override fun cancleFavResult(mBean: BaseBean) {
        iv_fav.setImageResource(R.drawable.icon_favorites_g)
        showToast("已取消收藏")
        fav = 0
    }

    override fun deleteGoodsResult(mBean: BaseBean) {}

    // position is the index captured when "delete" was picked in the sheet. The item at that index
    // is removed through removeAll of a one-element list.
    override fun deleteOptionResult(mBean: BaseBean, position: Int) {
        if (mBean.code == 0) {
            showToast("删除成功")
            val itemList2 = ArrayList<CommentsBean.DataBean.CommentlistBean>()
            itemList2.add(commentList[position])
            commentList.removeAll(itemList2)
            mCommentAdapter.notifyDataSetChanged()
        } else {
            showToast("删除失败")
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // ViewPager positions start at 0, so position 2 of five images shows "3/5".
        tv_shuzi.text = (position + 1).toString() + "/" + imageList.size
    }

    // Opens another instance of this screen for the tapped recommended goods, passing its gmid and
    // message_id.
    private val onGItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        val gmid = goodsList[position].gmid
        actionStart(this@GoodsDetailsActivity, gmid, goodsList[position].message_id)
    }

    // Opens the reply dialog aimed at the tapped comment's id and author.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        showCommentDialog(commentList[position].comment_id, commentList[position].username)
    }

    // iv_cz opens an action sheet. "Delete" appears only when the comment has ismaster or
    // is_deletable set to 1; "report" always appears.
    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
        when (view.id) {
            R.id.iv_cz -> {
                with(MyActionSheetDialog(this@GoodsDetailsActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)) {
                    if (commentList[position].ismaster == 1 || commentList[position].is_deletable == 1) {
                        addSheetItem("删除", MyActionSheetDialog.SheetItemColor.Black, object : MyActionSheetDialog.OnSheetItemClickListener {
                            override fun onClick(which: Int) {
                                mPresenter.deleteOption(commentList[position].comment_id, position)
                            }
                        })
                    }
                    addSheetItem("举报", MyActionSheetDialog.SheetItemColor.Black, object : MyActionSheetDialog.OnSheetItemClickListener {
                        override fun onClick(which: Int) {
                            mPresenter.report(commentList[position].comment_id)
                        }

                    })
                    show()
                }

            }
        }
    }

    // Shows a bottom input dialog for a reply to commentId, restoring the saved draft and keeping
    // a length counter out of 10000.
    private fun showCommentDialog(commentId: Int, username: String) {
        val customView = View.inflate(this, R.layout.dialog_comment, null)
        val et = customView.findViewById<EditText>(R.id.et_comment)
        val tv = customView.findViewById<TextView>(R.id.tv_zishu)
        val cancle_btn = customView.findViewById<Button>(R.id.btn_cancel)
        // Runs while the field is still empty, so the counter starts at 0 and grey. It is
        // rewritten from str after show().
        if (et.text.length > 10000) {
            tv.setTextColor(resources.getColor(R.color.color_f73e3e))
        } else {
            tv.setTextColor(resources.getColor(R.color.color_99))
        }
        tv.text = et.text.length.toString() + "/10000" //显示当前输入的内容字数
        // Restores the unsent draft from a previous opening of the dialog.
        et.setText(str)
        with(Dialog(this,  R.style.ActionSheetDialogStyle)) {
            CommonUtil.removeSelfFromParent(customView)
            setContentView(customView)
            CommonUtil.setDialogWidth(this, this@GoodsDetailsActivity)
            window!!.setGravity(Gravity.BOTTOM)
            setCanceledOnTouchOutside(true)
            show()
            if (username.isNotEmpty()) {
                et.hint = "回复" + username+":"
            }
            tv.text = str.length.toString() + "/10000"
            // Puts the cursor after the restored draft.
            et.setSelection(str.length)
            et.requestFocus()
            // Each edit recolors the counter (red above 10000 characters) and copies the text into
            // str, so closing the dialog keeps the draft.
            et.addTextChangedListener(object : TextWatcher {//添加文本改变监听器
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.length > 10000) {
                        tv.setTextColor(resources.getColor(R.color.color_f73e3e))
                    } else {
                        tv.setTextColor(resources.getColor(R.color.color_99))
                    }
                    tv.text = s.length.toString() + "/10000"//显示当前输入的内容字数
                    str = et.text.toString()
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(s: Editable) {}
            })
            // cancle_btn posts the field's text as a reply to commentId under message_id, then
            // closes the dialog; addComment receives the result.
            cancle_btn.setOnClickListener {
                Logger.e("回复消息: " + message_id.toString()+"...."+commentId+"....$username")
                mPresenter.comment(message_id, commentId, et.text.toString())
                dismiss()
            }
        }
    }

    // Turns the posted reply into a list item (comment_id via toInt), appends it, clears the
    // draft, and refreshes the count label.
    override fun addComment(mBean: CommentBean.DataBean) {
        showToast("回应成功")
        with(CommentsBean.DataBean.CommentlistBean()){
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
            commentList.add(this)
        }
        mCommentAdapter.notifyDataSetChanged()
        str = ""
        tv_conment_num.text = "咨询与评论  (" + commentList.size + ")"
    }

    // Shows a toast for a share that succeeded, was cancelled or failed; onStart does nothing.
    private val umShareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {

        }

        override fun onResult(p0: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            showToast("分享失败")
        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to UMShareAPI, which the share library uses to finish the share and
        // call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
