/*
 * Shows one product's detail screen and the actions allowed on it, in one of four modes picked by
 * the "type" intent extra. start() reads that mode and the product id, then doRequest() fetches
 * the detail from one of two endpoints; "a" and "g" go through loadDetailInfoG, while "c" and "d"
 * go through loadDetailInfoC. The loaders fill the banner, texts and image list, and reveal only
 * the controls that fit the mode and the product status. onClick sends each button to a dialog,
 * another screen or a server call (put, check or delGoods). isPut, reason, chatUser and imageList
 * are set by the loaders and read later by the click handlers and the banner counter.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfoBeanC
import com.tallalia.amazingcircle.mvp.model.bean.GoodsInfoBeanG
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.utils.banner.GlideImageLoader
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_products_option.*

class ProductsOptionActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {


    // True while the product is listed. It is set from isup in loadDetailInfoC and by put(), and
    // the delete click checks it so a listed product must be delisted first.
    private var isPut = false
    // Mode letter from the intent. It picks the title, the endpoint doRequest calls and which
    // controls the loaders reveal; a value other than "a", "c", "d" or "g" leaves the title
    // unchanged and sends no request.
    private var type = ""
    // Used as the share description, and when it is empty the slogan string resource is used
    // instead.
    private var content = ""
    private var title = ""//标题-分享
    // Rejection reason kept from a C detail with status 3, for the check-reason dialog.
    private var reason = ""
    private var goodsId = 0
    // Chat counterpart id from a G detail, passed as the "id" extra to ChatActivity.
    private var chatUser = 0
    private var shareUrl = ""//分享地址
    // Image addresses of the loaded product. Its size is the denominator of the banner counter.
    private var imageList = arrayListOf<String>()

    override fun attachLayoutRes(): Int = R.layout.activity_products_option

    override fun initData() {
    }

    // Every clickable control uses this activity as its listener, and onClick tells them apart by
    // view id.
    override fun initView() {
        iv_finish.setOnClickListener(this)
        layout_del.setOnClickListener(this)
        layout_edit.setOnClickListener(this)
        layout_share.setOnClickListener(this)
        tv_chat.setOnClickListener(this)
        tv_commit.setOnClickListener(this)
        tv_reject.setOnClickListener(this)
        tv_put_on.setOnClickListener(this)
        tv_put_off.setOnClickListener(this)
        tv_check_reason.setOnClickListener(this)
        tv_pass.setOnClickListener(this)
    }

    override fun start() {

        // Read before doRequest, because doRequest and both loaders branch on it.
        type = intent.getStringExtra("type")
        when (type) {
            "a" -> tv_title.text="产品详情"
            "c" -> tv_title.text="产品管理"
            "d" -> tv_title.text="产品详情"
            "g" -> tv_title.text="产品审核"
        }

        // Falls back to -1 when the extra is absent, and that value is still sent to the server as
        // is.
        goodsId = intent.getIntExtra("goods_id", -1)
        doRequest()
    }


    private fun doRequest() {
        // The four branches differ only in endpoint and loader: "a" and "g" share productsDetailG,
        // while "c" and "d" share productsDetailC. On an error, retryWhen resubscribes, and the
        // error handler runs only once retries give up. A code of 0 means success, and any other
        // code shows the server message.
        when (type) {
            "a" -> RetrofitManager.service.productsDetailG(goodsId.toString())
                    .compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay())
                    .subscribe({ results ->
                        if (results.code == 0) {
                            loadDetailInfoG(results.data)
                        } else {
                            results.msg.showToast()
                        }
                    }, {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    })
            "c" -> RetrofitManager.service.productsDetailC(goodsId.toString())
                    .compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay())
                    .subscribe({ results ->
                        if (results.code == 0) {
                            loadDetailInfoC(results.data)
                        } else {
                            results.msg.showToast()
                        }
                    }, {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    })
            "d" -> RetrofitManager.service.productsDetailC(goodsId.toString())
                    .compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay())
                    .subscribe({ results ->
                        if (results.code == 0) {
                            loadDetailInfoC(results.data)
                        } else {
                            results.msg.showToast()
                        }
                    }, {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    })
            "g" -> RetrofitManager.service.productsDetailG(goodsId.toString())
                    .compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay())
                    .subscribe({ results ->
                        if (results.code == 0) {
                            loadDetailInfoG(results.data)
                        } else {
                            results.msg.showToast()
                        }
                    }, {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    })
        }
    }

    /**
     *产品详情C
     */
    private fun loadDetailInfoC(mBean: GoodsInfoBeanC.DataBean) {
        // Price is shown as a range, so min 10 and max 20 becomes "10-20".
        tv_price.text = "${mBean.min_price}-${mBean.max_price}"
        tv_goods_title.text = mBean.title
        tv_goods_type.text = "产品类型：${mBean.tags}"
        tv_goods_content.text = mBean.content
        // Cleared before refilling, so a reload after editing does not add the images twice.
        imageList.clear()
        mBean.images.forEach {
            imageList.add("$it")
        }
        banner.visibility = View.VISIBLE
        banner.setBannerStyle(0)
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(imageList).start()
        banner.setOnPageChangeListener(this@ProductsOptionActivity)
        // The counter starts at the first page, so three images show "1/3". onPageSelected updates
        // it as the user swipes.
        tv_shuzi.text = "1/${imageList.size}"

        // Old image views are removed first so a reload does not stack a second copy. Each image
        // fills the width, and its height follows the loaded picture.
        layout_goods_details.removeAllViews()
        imageList.forEach {
            val iv = ImageView(this@ProductsOptionActivity)
            iv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            GlideApp.with(this).load(it).into(iv)
            layout_goods_details.addView(iv)
        }

        // Mode "d" is a plain detail view: no status controls are revealed and layout_option stays
        // as the layout defines it.
        if (type != "d") {
            // Only the sponsor ("1") may submit a draft, and other members see a notice instead. A
            // status outside 0 to 3 reveals no status control, but layout_option is still shown.
            when (mBean.status) {
                0 -> {//草稿
                    if (mBean.is_sponsor == "1") {//发起人可提交
                        tv_commit.visibility = View.VISIBLE
                    } else {//成员不可
                        tv_commit.visibility = View.GONE
                        tv_cant_commit.visibility = View.VISIBLE
                    }
                }
                1 -> {//审核中
                    layout_del.visibility = View.GONE
                    layout_edit.visibility = View.GONE
                    tv_check_in.visibility = View.VISIBLE
                }
                2 -> {//审核通过
                    layout_edit.visibility = View.GONE
                    // isup 1 means listed. The flag set here is what the delete click checks
                    // before it will offer deletion.
                    if (mBean.isup == 1) {//已上架
                        isPut = true
                        layout_put_off.visibility = View.VISIBLE
                    } else {//已下架
                        isPut = false
                        layout_put_on.visibility = View.VISIBLE
                    }
                }
                3 -> {//审核拒绝
                    layout_rejected.visibility = View.VISIBLE
                    // Stored, not shown inline; it appears only when the check-reason dialog is
                    // opened.
                    reason = mBean.reason
                }
            }

            // Shown for every mode but "d", whatever the status.
            layout_option.visibility = View.VISIBLE
        }
    }

    /**
     *产品详情G
     */
    private fun loadDetailInfoG(mBean: GoodsInfoBeanG.DataBean) {
        tv_price.text = "${mBean.min_price}-${mBean.max_price}"
        tv_goods_title.text = mBean.title
        tv_goods_type.text = "产品类型：${mBean.tags}"
        tv_goods_content.text = mBean.content
        // Kept in a field because the chat button is handled later in onClick, not here.
        chatUser = mBean.chat_user

        // Only mode "a" shows the listing time.
        if (type == "a") {
            tv_up_time.visibility = View.VISIBLE
            // updatetime is turned into a date string with the pattern "yyyy-MM-dd" before it is
            // shown.
            tv_up_time.text = "上架时间：${CommonUtil.mills2Date(mBean.updatetime.toString(), "yyyy-MM-dd")}"
        }

        imageList.clear()
        mBean.images.forEach {
            imageList.add("$it")
        }

        banner.visibility = View.VISIBLE
        banner.setBannerStyle(0)
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(imageList).start()
        banner.setOnPageChangeListener(this@ProductsOptionActivity)
        tv_shuzi.text = "1/${imageList.size}"

        layout_goods_details.removeAllViews()
        imageList.forEach {
            val iv = ImageView(this@ProductsOptionActivity)
            iv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            GlideApp.with(this).load(it).into(iv)
            layout_goods_details.addView(iv)
        }

        // Mode "a" offers chat. Mode "g" shows the remarks, then the review buttons for status 1
        // or the approved marker for status 2; any other status shows neither.
        when (type) {
            "a" -> {
                layout_chat.visibility = View.VISIBLE

            }
            "g" -> {
                layout_reason.visibility = View.VISIBLE
                tv_reason.text = mBean.remarks
                when (mBean.status) {
                    1 -> {
                        layout_check.visibility = View.VISIBLE
                    }
                    2 -> {
                        layout_checked.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Edit opens AddProductsActivity with request code 1, and onActivityResult refetches the
        // detail when it returns result 1.
        when (v?.id) {
            R.id.iv_finish -> finish()
            /*编辑*/R.id.layout_edit -> startActivityForResult(Intent(this, AddProductsActivity::class.java)
                    .putExtra("good_id", goodsId.toString()), 1)
            /*删除*/R.id.layout_del -> {
                // Deletion is refused while listed. Otherwise delGoods runs only after the user
                // confirms the dialog.
                if (isPut) {
                    "请先下架该产品".showToast()
                } else {
                    DialogUtil.getConfirmDialog(this, "是否删除该商品？") { _, _ -> delGoods() }.show()
                }
            }
            /*分享*/R.id.layout_share -> {
                // The shared share-sheet layout is reused here: the DingTalk entry is shown, and
                // the divider, download and report entries are hidden.
                val layout = View.inflate(this, R.layout.dialog_detail_share, null)
                val tvWeixin: TextView = layout.findViewById(R.id.tv_weixin)
                val tvCircle: TextView = layout.findViewById(R.id.tv_circle)
                val tvWeibo: TextView = layout.findViewById(R.id.tv_weibo)
                val tvDD: TextView = layout.findViewById(R.id.tv_dd)
                val view: View = layout.findViewById(R.id.view)
                val tvDownload: TextView = layout.findViewById(R.id.tv_download)
                val tvReport: TextView = layout.findViewById(R.id.tv_report)
                tvDD.visibility = View.VISIBLE
                view.visibility = View.GONE
                tvDownload.visibility = View.INVISIBLE
                tvReport.visibility = View.INVISIBLE

                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                // A view can have only one parent, so the layout is detached before it becomes the
                // dialog content.
                CommonUtil.removeSelfFromParent(layout)
                dialog.setContentView(layout)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.window?.setGravity(Gravity.BOTTOM)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()

                // One web page object is built per dialog opening and shared by all four platform
                // buttons, using title, shareUrl and content as they stand at that moment.
                val web = UMWeb(shareUrl)
                web.setTitle(title)
                if (content.isEmpty()) {
                    web.setDescription(resources.getString(R.string.slogan))
                } else {
                    web.setDescription(content)
                }

                // Each platform button starts its own share with the same listener, which reports
                // the outcome by toast. The sheet is not dismissed by these handlers.
                tvWeixin.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                            .setCallback(umShareListener).share()
                }
                tvCircle.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                            .setCallback(umShareListener).share()
                }
                tvWeibo.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(web)
                            .setCallback(umShareListener).share()
                }
                tvDD.setOnClickListener {
                    ShareAction(this).setPlatform(SHARE_MEDIA.DINGTALK).withMedia(web)
                            .setCallback(umShareListener).share()
                }
            }
            /*commit*/R.id.tv_commit -> {
                // Request code 2: when the commit screen returns result 2, onActivityResult swaps
                // the commit button for the in-review label without refetching.
                startActivityForResult(Intent(this, CommitToProductsActivity::class.java)
                        .putExtra("good_id", goodsId.toString()), 2)
            }
            /*chat*/R.id.tv_chat -> {
                // Every extra but "id" is fixed. The id comes from chatUser, which stays 0 until a
                // G detail has loaded.
                startActivity(Intent(this, ChatActivity::class.java)
                        .putExtra("bunkId", 0)
                        .putExtra("anchorId", 0)
                        .putExtra("avatar", "/assets/img/avatar.png")
                        .putExtra("name", "产品方")
                        .putExtra("id", chatUser)
                )
            }
            /*上架*/R.id.tv_put_on -> put(goodsId, 1)
            /*下架*/R.id.tv_put_off -> put(goodsId, 2)
            /*通过*/R.id.tv_pass -> check("2", "")
            /*拒绝*/R.id.tv_reject -> {
                // Reject needs a typed reason, and pass sends check("2", "") with no reason.
                val view = View.inflate(this, R.layout.dialog_reject, null)
                val et_reason: EditText = view.findViewById(R.id.et_reason)
                val tv_cancel: TextView = view.findViewById(R.id.tv_cancel)
                val tv_confirm: TextView = view.findViewById(R.id.tv_confirm)

                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                dialog.setCanceledOnTouchOutside(true)
                dialog.window?.setGravity(Gravity.CENTER)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.show()

                tv_cancel.setOnClickListener { dialog.dismiss() }
                tv_confirm.setOnClickListener {
                    val r = et_reason.text.toString()
                    // Returning here keeps the dialog open, so the user can type a reason and
                    // confirm again.
                    if (r.isEmpty()) {
                        "请输入拒绝理由".showToast()
                        return@setOnClickListener
                    }
                    dialog.dismiss()
                    // The dialog is closed before the request, so a failed check leaves only the
                    // toast or error handling on screen.
                    check("3", r)
                }
            }
            /*查看拒绝理由*/R.id.tv_check_reason -> {
                // Shows the reason saved by loadDetailInfoC, and iv_close is the only button that
                // closes it besides a touch outside.
                val view = View.inflate(this, R.layout.dialog_reject_reason, null)
                val tv_reason: TextView = view.findViewById(R.id.tv_reason)
                val iv_close: ImageView = view.findViewById(R.id.iv_close)

                val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
                CommonUtil.removeSelfFromParent(view)
                dialog.setContentView(view)
                dialog.setCanceledOnTouchOutside(true)
                dialog.window?.setGravity(Gravity.CENTER)
                CommonUtil.setDialogWidth(dialog, this)
                dialog.show()

                tv_reason.text = reason
                iv_close.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     *上下架
     */
    private fun put(id: Int, t: Int) {
        // t is 1 to list and 2 to delist, matching the put-on and put-off buttons. On success the
        // buttons and isPut are switched locally without refetching, and any other t value changes
        // nothing on screen.
        RetrofitManager.service.putProducts(id, t)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    if (results.code == 0) {
                        if (t == 1) {
                            "已上架".showToast()
                            isPut = true
                            layout_put_on.visibility = View.GONE
                            layout_put_off.visibility = View.VISIBLE
                        }
                        if (t == 2) {
                            "已下架".showToast()
                            isPut = false
                            layout_put_on.visibility = View.VISIBLE
                            layout_put_off.visibility = View.GONE
                        }

                    } else {
                        results.msg.showToast()
                    }
                }, {
                    ApiErrorHelper.handleCommonError(App.context, it)
                })
    }

    /**
     *审核
     */
    private fun check(t: String, r: String) {
        // t is "2" to approve or "3" to reject, and r carries the reject reason. On success the
        // activity returns result 1 and closes, so the caller can react to the review.
        RetrofitManager.service.checkProducts(goodsId.toString(), t, r)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    if (results.code == 0) {
                        if (t == "2")
                            "已通过".showToast()
                        if (t == "3")
                            "已拒绝".showToast()
                        setResult(1)
                        finish()
                    } else {
                        results.msg.showToast()
                    }
                }, {
                    ApiErrorHelper.handleCommonError(App.context, it)
                })
    }


    /**
     *删除
     */
    private fun delGoods() {
        // On success the screen just closes, without setting a result for the caller.
        RetrofitManager.service.delProductsC(goodsId.toString())
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({ results ->
                    if (results.code == 0) {
                        finish()
                    } else {
                        results.msg.showToast()
                    }
                }, {
                    ApiErrorHelper.handleCommonError(App.context, it)
                })
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    // position starts at zero, so the third of three images shows "3/3".
    override fun onPageSelected(position: Int) {
        tv_shuzi.text = "${position + 1}/${imageList.size}"
    }

    // One listener is shared by all share buttons, and it only reports the outcome by toast, with
    // nothing done on start.
    private val umShareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {
        }

        override fun onResult(p0: SHARE_MEDIA?) {
            "分享成功".showToast()
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            "取消分享".showToast()
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            "分享失败".showToast()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed to the share library first, so share flows that come back through an
        // activity result can finish their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1 && resultCode == 1) {
            // Refetches after an edit. The loaders reset the texts and images, and reveal controls
            // again for the new status.
            doRequest()
        }
        if (requestCode == 2 && resultCode == 2) {
            // The product was submitted for review, so the screen shows the in-review state
            // without asking the server.
            tv_commit.visibility = View.GONE
            tv_check_in.visibility = View.VISIBLE
        }
    }

}
