/*
 * Shows the screen after a group is created, fetches share details for that group, and lets the
 * user share them to WeChat, WeChat Moments or Weibo through the Umeng share SDK. start() reads
 * the group id from the intent and asks the presenter for share info. The presenter calls back
 * loadShareInfo, which stores the url and group name in fields that every share button reads
 * later. Until that callback arrives both fields are empty strings, so a share tapped too early
 * carries empty text and an empty image address. The presenter is attached in initView and
 * detached in onDestroy, and Umeng gets every activity result so it can finish its share flows.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.CreateSuccessContract
import com.tallalia.amazingcircle.mvp.model.bean.CreateSuccessBean
import com.tallalia.amazingcircle.mvp.presenter.CreateSuccessPresenter
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

/**
 *  功能描述：创建成功界面
 */
class CreateSuccessActivity : BaseActivity(), View.OnClickListener,
    CreateSuccessContract.View {
    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_create_success
    }

    private var token: String by Preference("token", "")
    override fun initData() {
    }


    /**
     * Lazily built wait dialog, created on the first showLoading call and reused afterwards, so
     * show and dismiss always act on the same instance.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(
            this,
            ""

        )
    }

    /**
     * Set only by loadShareInfo and used as the image address in each of the three share branches.
     */
    private var url = ""
    private var groupname = ""

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(2131298892)
            .navigationBarColor(R.color.white)              //导航栏颜色，不写默认为黑色
            .statusBarDarkFont(true, 0.2f)  //状态栏字体是深色，不写默认为亮色
            .navigationBarDarkIcon(true, 0.2f) //导航栏图标是深色，不写默认为亮色
            .init()
        mPresenter.attachView(this)
        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_weixin).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_circle).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_weibo).setOnClickListener(this)
    }

    override fun start() {

        // A missing extra yields -1, which is still passed on to getShareInfo.
        val groupId = intent.getIntExtra("groupId", -1)

        mPresenter.getShareInfo(groupId)
    }


    /**
     * Lazy, so attach, the share-info request and detach all use one presenter instance.
     */
    private val mPresenter: CreateSuccessPresenter by lazy {
        CreateSuccessPresenter()
    }

    override fun loadShareInfo(mBean: CreateSuccessBean) {
        url = mBean.data.url
        groupname = mBean.data.groupname
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Each share branch builds a fresh ShareAction with the same text (groupname) and image (url)
     * and differs only in platform. Each reports its outcome to umShareListener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            //关闭界面
            R.id.iv_finish -> finish()
            //分享到微信
            R.id.tv_weixin -> {
                ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText(groupname)
                    .withMedia(UMImage(this, url))
                    .setCallback(umShareListener).share();
            }
            //分享到朋友圈
            R.id.tv_circle -> {
                ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText(groupname)
                    .withMedia(UMImage(this, url))
                    .setCallback(umShareListener).share();
            }
            //分享微博
            R.id.tv_weibo -> {
                ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                    .withText(groupname)
                    .withMedia(UMImage(this, url))
                    .setCallback(umShareListener).share();
            }
        }
    }

    // 分享监听
    val umShareListener: UMShareListener = object : UMShareListener {
        // Turns each share outcome into a toast: success, cancel and error each show their own
        // message, and start does nothing.
        override fun onStart(p0: SHARE_MEDIA?) {

        }

        override fun onResult(p0: SHARE_MEDIA?) {
            showToast("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            showToast("取消分享")
        }

        override fun onError(p0: SHARE_MEDIA?, t: Throwable?) {
            showToast("分享失败")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to Umeng so that shares handed off to another app can report back
        // through umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching keeps the presenter from calling back into this view after it is destroyed.
        mPresenter.detachView()
    }


}
