/*
 * Shows one goods entry, whose integer id arrives as an Intent extra, and lets the viewer share,
 * delete or edit it. initView attaches the presenter and wires the click listeners, and initData
 * reads the id and asks the presenter for details and the first page of comments. The presenter
 * answers through loadDetailInfo, which fills the text views, the image banner and a vertical
 * column of images, and stores the fields the share dialog later reads. Until that callback
 * arrives, the share fields are empty strings.
 */
package com.tallalia.amazingcircle.ui.activity.circle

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
import com.youth.banner.Banner

class GoodsPreviewActivity : BaseActivity(), View.OnClickListener, GoodsDetailsContract.View,
    ViewPager.OnPageChangeListener {
    companion object {
        /**
         * Extra key written by actionStart and read back in initData.
         */
        val MESSAGE_ID = "message_id"

        /**
         * Launches this screen for the given goods id; the id is the only input the screen needs.
         */
        fun actionStart(context: Context, message_id: Int) {
            val intent = Intent()
            intent.setClass(context, GoodsPreviewActivity::class.java)
            intent.putExtra(MESSAGE_ID, message_id)
            context.startActivity(intent)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Position is zero-based, so selecting position 2 of 5 images shows "3/5".
     */
    override fun onPageSelected(position: Int) {
        findViewById<TextView>(R.id.tv_shuzi).text = "${position + 1}/${imageList.size}"
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Read and written through Preference under the key "token", with "" as its default.
     */
    private var token: String by Preference("token", "")
    private var fav: Int = 0
    /**
     * -1 marks "no id" and matches the fallback used in initData.
     */
    private var message_id: Int = -1
    //电话号码
    private var str = ""
    private var phoneNum = ""
    /**
     * shareUrl, title and content are read when the share dialog is built; paUrl, like these, is
     * filled only by loadDetailInfo.
     */
    private var shareUrl = ""
    //支付链接
    private var paUrl = ""
    private var content = ""
    private var title = ""
    /**
     * Feeds the banner, the page counter and the detail column; loadDetailInfo appends to it.
     */
    private var imageList = ArrayList<String>()

    /**
     * Copies the goods fields into member state first, then updates the views, so the share dialog
     * and the page counter see the loaded values.
     */
    override fun loadDetailInfo(mBean: GoodsInfo) {
        phoneNum = mBean.data.goods.mobile
        shareUrl = mBean.data.goods.share_url
        content = mBean.data.goods.content
        title = mBean.data.goods.subject
        paUrl = mBean.data.goods.pay_url
        findViewById<TextView>(R.id.tv_vip_price).text = "\u00a5${mBean.data.goods.vip_price}"
        findViewById<TextView>(R.id.tv_not_vip_price).text = "非会员价：\u00a5${mBean.data.goods.price}"
        findViewById<TextView>(R.id.tv_goods_content).text = mBean.data.goods.subject
        findViewById<TextView>(R.id.tv_content).text = mBean.data.goods.content
        val images: String = mBean.data.goods.images
        //分割图片
        val list2 = images.split(",")
        for (str in list2) {
            imageList.add("" + str)
        }
        val banner = findViewById<Banner>(R.id.banner)
        banner.visibility = View.VISIBLE
        banner.setBannerStyle(0)
        banner.setImageLoader(GlideImageLoader()).setImages(imageList).start()
        // Registers this activity so onPageSelected keeps the counter in step with the banner.
        banner.setOnPageChangeListener(this@GoodsPreviewActivity)
        // Sets the counter for the first page, which is shown before any page-change callback
        // arrives.
        findViewById<TextView>(R.id.tv_shuzi).text = "${1}/${imageList.size}"

        val layoutDetails = findViewById<LinearLayout>(R.id.layout_goods_details)
        // Clears the column first so a repeated call does not stack images under the old ones.
        layoutDetails.removeAllViews()
        for (str in imageList) {
            val iv = ImageView(this@GoodsPreviewActivity)
            // Full width with wrapped height lets each image keep its own aspect ratio once
            // loaded.
            iv.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Glide loads the image asynchronously, so the view fills in after it is added.
            GlideApp.with(this@GoodsPreviewActivity).load(str).into(iv)
            layoutDetails.addView(iv)
        }


    }

    /**
     * Three-column grid, created only on first access.
     */
    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(this, 3)
    }
    private var goodsList = ArrayList<GroupMembersInfo.DataBean.GroupBean.GoodsBean>()
    /**
     * Adapter over goodsList, created lazily, so it holds the same list instance that later
     * changes to goodsList go into.
     */
    private val mAdapter: RecommendGoodsAdapter by lazy {
        RecommendGoodsAdapter(
            goodsList,
            R.layout.item_recommend_goods
        )
    }
    /**
     * Created on first use; initView attaches this activity as its view so the presenter's
     * callbacks reach the methods above.
     */
    private val mPresenter: GoodsDetailsPresenter by lazy {
        GoodsDetailsPresenter()
    }

    override fun loadGroupDataInfo(mBean: GroupMembersInfo) {

    }

    private var commentList = ArrayList<CommentsBean.DataBean.CommentlistBean>()
    /**
     * Adapter over commentList, built lazily with the comment row layout.
     */
    private val mCommentAdapter: MoreCommentAdapter by lazy {
        MoreCommentAdapter(
            commentList,
            R.layout.item_comment_more
        )
    }

    override fun loadDetailComment(mBean: CommentsBean.DataBean) {

    }

    override fun favResult(mBean: BaseBean) {

    }

    override fun cancleFavResult(mBean: BaseBean) {

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Any presenter error is shown only as a toast; the screen stays open.
     */
    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_goods_preview
    }

    override fun initData() {
        // Falls back to -1 when the extra is missing, and that value is passed to the presenter
        // unchanged.
        message_id = intent.getIntExtra(MESSAGE_ID, -1)
        mPresenter.getDetailInfo(message_id)
        // Requests comment page 1 for the same id.
        mPresenter.getDetailComment(message_id, 1)


    }


    override fun initView() {
        // Uses back_view as the status bar spacer and switches the bar icons to dark on a white
        // navigation bar.
        ImmersionBar.with(this)
            .statusBarView(com.tallalia.amazingcircle.R.id.back_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        mPresenter.attachView(this@GoodsPreviewActivity)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_push).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_delete).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_good).setOnClickListener(this)
    }

    /**
     * Shows the server's message and closes the screen once the delete call returns.
     */
    override fun deleteGoodsResult(mBean: BaseBean) {
        val msg = mBean.msg
        showToast(msg)
        finish()
    }

    /**
     * Reports each share outcome with a toast; nothing is done when a share starts.
     */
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

    override fun deleteOptionResult(mBean: BaseBean, position: Int) {

    }

    override fun addComment(mBean: CommentBean.DataBean) {

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.layout_push -> {
                // A new dialog and view tree are built on every tap, so no state carries over
                // between openings.
                val inflate = View.inflate(this, R.layout.dialog_detail_share, null)
                val tvWeixin = inflate.findViewById<TextView>(R.id.tv_weixin)
                val tvCircle = inflate.findViewById<TextView>(R.id.tv_circle)
                val tvWeibo = inflate.findViewById<TextView>(R.id.tv_weibo)
                val layoutV = inflate.findViewById<LinearLayout>(R.id.layout_bottom)
                // Hides the bottom section of the shared layout, leaving only the platform
                // buttons.
                layoutV.visibility = View.GONE
                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                //将布局设置给Dialog
                CommonUtil.removeSelfFromParent(inflate)
                dialog.setContentView(inflate)
                // Sets the dialog width after the content view is attached, then pins the dialog
                // to the bottom of the window.
                CommonUtil.setDialogWidth(dialog, this)
                //设置Dialog从窗体底部弹出
                val window = dialog.window
                window?.setGravity(Gravity.BOTTOM)
                dialog.setCanceledOnTouchOutside(true)
                //显示dialog
                dialog.show()
                // One UMWeb is built per dialog from the stored fields; when content is empty, the
                // slogan resource becomes the description.
                val web = UMWeb(shareUrl)
                web.title = title//标题
                if (content.isEmpty()) {
                    web.setDescription(resources.getString(com.tallalia.amazingcircle.R.string.slogan));
                } else {
                    web.setDescription(content)
                }
                // All three buttons share the same UMWeb and listener and differ only in the
                // target platform.
                tvWeixin.setOnClickListener {
                    ShareAction(this@GoodsPreviewActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(
                            web
                        )
                        .setCallback(umShareListener)
                        .share()
                }
                tvCircle.setOnClickListener {
                    ShareAction(this@GoodsPreviewActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(
                            web
                        )
                        .setCallback(umShareListener)
                        .share()
                }
                tvWeibo.setOnClickListener {
                    ShareAction(this@GoodsPreviewActivity).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(
                            web
                        )
                        .setCallback(umShareListener)
                        .share()
                }

            }
            R.id.layout_delete -> {
                // The result arrives in deleteGoodsResult, which closes this screen.
                mPresenter.deleteGoods(message_id)
            }

            R.id.layout_edit -> {
                // Opens the editor for the same id; this screen stays on the back stack.
                EditGoodsActivity.actionStart(this, message_id)
            }
        }
    }

    override fun start() {

    }

    /**
     * 是哟那个友盟分享
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the share SDK so it can deliver the outcome to umShareListener
        // after the platform app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


}
