/*
 * Shows one group goods entry. The activity reads the message and group ids from its launching
 * intent and asks GoodsDetailsPresenter for the goods details and the first page of comments. It
 * renders the returned GoodsInfo into a banner, price and text views, and a column of full-width
 * images. Clicks close the screen, open a bottom share sheet built on the Umeng share SDK, start
 * the create or edit goods activities, or send a delete request whose result finishes the screen.
 * The banner's page listener keeps an "n/total" counter in step with imageList.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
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
import com.tallalia.amazingcircle.ui.activity.circle.CreateGoodsActivity
import com.tallalia.amazingcircle.ui.activity.circle.EditGroupGoodsActivity
import com.tallalia.amazingcircle.ui.adapter.MoreCommentAdapter
import com.tallalia.amazingcircle.ui.adapter.RecommendGoodsAdapter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.utils.banner.GlideImageLoader
import com.gyf.barlibrary.ImmersionBar
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_goods_preview.*

class GroupGoodsPreviewActivity : BaseActivity(), View.OnClickListener,
    GoodsDetailsContract.View, ViewPager.OnPageChangeListener {



    // Backed by Preference under the key "token", with "" as the default.
    private var token: String by Preference("token", "")

    // Read in initData and passed unchanged to the details, comments, edit and delete calls; it
    // stays -1 when the intent carried no extra.
    private var message_id: Int = -1
    // Only forwarded to CreateGoodsActivity and EditGroupGoodsActivity.
    private var groupId :Int = -1

    private var fav =0
    private var text = ""
    private var phoneNum = ""
    // shareUrl, content and title are filled by loadDetailInfo and read when the share sheet
    // opens, so they are still empty strings if the sheet opens before the details arrive.
    private var shareUrl = ""
    private var paUrl= ""
    private var content = ""
    private var title = ""

    // Image URLs from loadDetailInfo; they feed both the banner and the denominator of the page
    // counter.
    private var imageList = arrayListOf<String>()
    private var goodsList = arrayListOf<GroupMembersInfo.DataBean.GroupBean.GoodsBean>()
    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(this, 3)
    }
    // Wraps goodsList itself, so changes to that list are what the adapter shows.
    private val mAdapter: RecommendGoodsAdapter by lazy {
        RecommendGoodsAdapter(goodsList, R.layout.item_recommend_goods)
    }

    // Created on first use; initView attaches this view before start issues the requests whose
    // callbacks come back to this class.
    private val mPresenter: GoodsDetailsPresenter by lazy {
        GoodsDetailsPresenter()
    }

    private var commentList = arrayListOf<CommentsBean.DataBean.CommentlistBean>()
    // Wraps commentList itself.
    private val mCommentAdapter: MoreCommentAdapter by lazy {
        MoreCommentAdapter(commentList, R.layout.item_comment_more)
    }

    // Shared by all three platform buttons; success, cancel and error each show a toast, and start
    // does nothing.
    private val umShareListener = object : UMShareListener {
        override fun onStart(shareMedia: SHARE_MEDIA?) {

        }

        override fun onResult(shareMedia: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(shareMedia: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
            showToast("分享失败")
        }

    }


    companion object {
        /**
         * Only the message id uses a named key; the other extras use the literal keys "groupId"
         * and "hideBottom".
         */
        val MESSAGE_ID = "message_id"
        /**
         * This overload sends no hideBottom extra, so initData reads false and the bottom bar
         * stays visible.
         */
        fun actionStart(context: Context, message_id: Int,groupId:Int) {
            val intent = Intent()
            intent.setClass(context, GroupGoodsPreviewActivity::class.java)
            intent.putExtra(MESSAGE_ID, message_id)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
        /**
         * Passing true hides rl_bottom, which holds the controls this screen offers.
         */
        fun actionStart(context: Context, message_id: Int,groupId:Int,hideBottom: Boolean) {
            val intent = Intent()
            intent.setClass(context, GroupGoodsPreviewActivity::class.java)
            intent.putExtra(MESSAGE_ID, message_id)
            intent.putExtra("groupId", groupId)
            intent.putExtra("hideBottom", hideBottom)
            context.startActivity(intent)
        }
    }


    override fun attachLayoutRes(): Int = R.layout.activity_goods_preview

    override fun initData() {
        // Both ids fall back to -1 when the extra is missing.
        message_id = intent.getIntExtra(MESSAGE_ID, -1)
        groupId = intent.getIntExtra("groupId", -1)
        var hideBottom =intent.getBooleanExtra("hideBottom", false)

        if(hideBottom){
            rl_bottom.visibility = View.GONE
        }
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(R.id.status_bar_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        // Attaching here links this activity to the presenter's callbacks such as loadDetailInfo
        // and deleteGoodsResult.
        mPresenter.attachView(this)

        iv_finish.setOnClickListener(this)
        layout_push.setOnClickListener(this)
        layout_delete.setOnClickListener(this)
        layout_edit.setOnClickListener(this)

        tv_add_good.setOnClickListener(this)
    }

    override fun start() {

        // Loads the goods details and comment page 1 for message_id; the comment result arrives in
        // loadDetailComment, which leaves it unused.
        mPresenter.getGroupGoodsDetails(message_id)
        mPresenter.getDetailComment(message_id, 1)
    }

    // Stores the phone, share link, content and subject for the share sheet, then fills the price,
    // text and image views.
    override fun loadDetailInfo(mBean: GoodsInfo) {
        var goods = mBean.data.goods
        phoneNum = goods.mobile
        shareUrl = goods.share_url
        content = goods.content
        title = goods.subject
        tv_vip_price.text = "¥" + goods.vip_price
        tv_not_vip_price.text = "非会员价：¥" + goods.price
        tv_goods_content.text = goods.subject
        tv_content.text = goods.content
        var images = goods.images
        // Images arrive as one comma-joined string, so "a.jpg,b.jpg" gives two entries; an empty
        // string gives one empty entry.
        var list = images.split(",")
        list.forEach {
            imageList.add("" + it)
        }
        banner.visibility = View.VISIBLE
        // no built-in indicator; the page counter is shown in tv_shuzi
        banner.setBannerStyle(0)
        banner.setImageLoader(GlideImageLoader())
            .setImages(imageList)
            .start()
        banner.setOnPageChangeListener(this)
        // The counter starts on the first page, so three images show "1/3"; onPageSelected updates
        // it afterwards.
        tv_shuzi.text = "1/" + imageList.size

        // Clearing the container first keeps earlier image views from piling up when details load
        // again.
        layout_goods_details.removeAllViews()
        for (it in imageList) {
            var iv = ImageView(this)
            // Full width with wrap-content height, so each image fills the row and keeps its own
            // height in the vertical column.
            iv.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            GlideApp.with(this).load(it).into(iv)
            layout_goods_details.addView(iv)

        }


    }

    override fun loadDetailComment(mBean: CommentsBean.DataBean) {

    }

    override fun loadGroupDataInfo(mBean: GroupMembersInfo) {

    }

    override fun favResult(mBean: BaseBean) {
    }

    override fun cancleFavResult(mBean: BaseBean) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    // Presenter errors appear only as a toast; the screen stays open.
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }



    // Shows the server's message, then closes the preview after a delete.
    override fun deleteGoodsResult(mBean: BaseBean) {
        var msg = mBean.msg
        showToast(msg)
        finish()
    }

    override fun deleteOptionResult(mBean: BaseBean, position: Int) {
    }

    override fun addComment(mBean: CommentBean.DataBean) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.layout_push ->{
                // The share sheet is inflated fresh on every tap, and its layout_bottom section is
                // hidden.
                val view = View.inflate(this, R.layout.dialog_detail_share, null)
                val tvWeixin = view.findViewById<TextView>(R.id.tv_weixin)
                val tvCircle = view.findViewById<TextView>(R.id.tv_share_quan)
                val tvWeibo = view.findViewById<TextView>(R.id.tv_weibo)
                val layout = view.findViewById<LinearLayout>(R.id.layout_bottom)
                layout.visibility = View.GONE
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)

                // Sized through CommonUtil, anchored to the bottom and dismissed by an outside
                // tap, so it behaves as an action sheet.
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.BOTTOM)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()


                // The web payload is built once, when the sheet opens, from the current shareUrl
                // and title; an empty content falls back to the slogan string.
                val web = UMWeb(shareUrl)
                web.title = title
                if (content.length == 0) {
                    web.description = resources.getString(R.string.slogan)
                } else {
                    web.description = content
                }
                // Each platform button starts a new ShareAction with the same payload and
                // listener, and the sheet stays open afterwards.
                tvWeixin.setOnClickListener {
                    ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
                }

                tvCircle.setOnClickListener {
                    ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
                }
                tvWeibo.setOnClickListener {
                    ShareAction(this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(umShareListener).share()
                }
            }

            R.id.tv_add_good -> {
                // Opens goods creation for the same group.
                CreateGoodsActivity.actionStart(this,groupId)
            }
            R.id.layout_edit -> {
                // Opens the editor for this message within its group.
                EditGroupGoodsActivity.actionStart(this,message_id,groupId)
            }
            R.id.layout_delete -> {
                // The outcome arrives asynchronously in deleteGoodsResult or showError.
                mPresenter.deleteGoods(message_id)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // position is zero-based, so the second of three images shows "2/3".
    override fun onPageSelected(position: Int) {

        tv_shuzi.text = (position + 1).toString() + "/" + imageList.size

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to UMShareAPI so the share SDK gets the outcome from the platform app
        // and can call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }
}
