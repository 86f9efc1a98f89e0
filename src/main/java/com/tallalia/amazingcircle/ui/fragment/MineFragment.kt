/*
 * Shows the signed-in user's "Mine" page and routes its entries to their activities. Profile data
 * comes from MinePresenter through the MineContract.View callbacks: lazyLoad attaches the
 * presenter and fetches first, and becoming visible, onResume and RefreshMainProfileEvent each
 * fetch again. Each result in loadProfile updates the Preference-backed fields, the chat user info
 * and the visibility of wallet, promotion and audit entries, and posts the audit count as a
 * red-point event. onClick dispatches every registered view by id, and onActivityResult handles
 * the QR scan result by passing the scanned text to the presenter.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseLazyFragment
import com.tallalia.amazingcircle.event.RefreshMainProfileEvent
import com.tallalia.amazingcircle.event.RefreshRedPointEvent
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.contract.MineContract
import com.tallalia.amazingcircle.mvp.model.bean.HomeUnreadBean
import com.tallalia.amazingcircle.mvp.model.bean.ProfileBean
import com.tallalia.amazingcircle.mvp.presenter.MinePresenter
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyAchievementActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyApplicationActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyAuditActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyBuyActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyFavActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyPromotionActivity
import com.tallalia.amazingcircle.ui.activity.circle.MySelloutActivity
import com.tallalia.amazingcircle.ui.activity.circle.MySignedActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyWalletActivity
import com.tallalia.amazingcircle.ui.activity.circle.PersonalInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.ServiceUpdateWebViewActivity
import com.tallalia.amazingcircle.ui.activity.circle.SettingActivity
import com.tallalia.amazingcircle.ui.activity.group.MyCommunicateActivity
import com.tallalia.amazingcircle.ui.activity.group.MyProductsActivity
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.UMShareAPI
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseLazyFragment(), MineContract.View,View.OnClickListener{
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_mine
    }
    override fun useEventBus(): Boolean = true

    /**
     * Counts profile loads so the incomplete-profile dialog stays hidden for the first two; it
     * lives only as long as this fragment instance.
     */
    private var isFirst: Int= 0
    private var username: String by Preference("username", "")
    private var userId: Int by Preference("userId", 0)
    private var token: String by Preference("token", "")
    private var avatar: String by Preference("avatar", "")
    /**
     * Receives the same value as groupId on every load, but is kept through the Preference
     * delegate under "group_id2", while groupId below is not.
     */
    private var groupId2: Int by Preference("group_id2", -1)
    private var isGroupAuth: Int by Preference("is_group_auth", 0)
    private var isCreateGroup: Int by Preference("is_create_group", 0)
    private var isGroupAdmin: Int by Preference("is_group_admin", 0)
    private var isMaster: Int by Preference("is_master", 0)
    /**
     * Starts at 0 until the first profile arrives, so intents sent before then carry groupId 0.
     */
    private var groupId: Int = 0//小组id
    private var group_auth_state: Int = 0//小组认证状态
    private var isRealauth: Int by Preference("isRealauth", 0)//用户是否实名

    private val mPresenter by lazy {
        MinePresenter()
    }

    /**
     * Built on first use by showDialog, which requires the host activity to be a MainActivity or
     * the cast fails.
     */
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(activity as MainActivity, "loading...")
    }

    override fun initView() {
        // Every entry shares this fragment as its listener; onClick picks the action by view id.
        iv_scan.setOnClickListener(this)
        rl_avatar.setOnClickListener(this)
        rl_service.setOnClickListener(this)
        tv_name.setOnClickListener(this)
        ll_audit.setOnClickListener(this)
        ll_sign.setOnClickListener(this)
        ll_communicate.setOnClickListener(this)
        ll_shenqing.setOnClickListener(this)
        ll_wallet.setOnClickListener(this)
        ll_tuiguang.setOnClickListener(this)
        ll_achievement.setOnClickListener(this)
        iv_setting.setOnClickListener(this)
        iv_help.setOnClickListener(this)
        ll_help.setOnClickListener(this)
        ll_message.setOnClickListener(this)
        iv_certification.setOnClickListener(this)
        tv_mybuy.setOnClickListener(this)
        tv_myfav.setOnClickListener(this)
        tv_mysell.setOnClickListener(this)
        ll_my_goods.setOnClickListener(this)
        ll_buy.setOnClickListener(this)
        ll_my_fav.setOnClickListener(this)
    }

    override fun lazyLoad() {
        // The view must be attached before the first request so the presenter can deliver
        // loadProfile back to this fragment.
        mPresenter.attachView(this)
        mPresenter.getProfile()

    }

    @SuppressLint("SetTextI18n")
    override fun loadProfile(mBean: ProfileBean.DataBean) {
        // The same user id, name and avatar are set as the current chat user and refreshed in the
        // cache; the "" + concatenation gives Uri.parse a non-null string, so a null avatar
        // becomes the text "null".
        RongIM.getInstance().setCurrentUserInfo(UserInfo(mBean.user_id.toString(), mBean.username, Uri.parse("" + mBean.avatar)))
        RongIM.getInstance().refreshUserInfoCache(UserInfo(mBean.user_id.toString(), mBean.username, Uri.parse("" + mBean.avatar)))
        avatar = "" + mBean.avatar
        username = mBean.username
        userId = mBean.user_id
        isGroupAuth = mBean.is_group_auth
        group_auth_state = mBean.group_auth_state
        isCreateGroup = mBean.is_create_group
        isGroupAdmin = mBean.is_group_admin
        isRealauth = mBean.is_realauth
        groupId = mBean.group_id
        groupId2 = mBean.group_id
        // Wallet and promotion entries show only for users in a group, for example group_id 12
        // shows them and 0 hides them.
        if (groupId > 0) {
            ll_wallet.visibility = View.VISIBLE
            ll_tuiguang.visibility = View.VISIBLE
        } else {
            ll_wallet.visibility = View.GONE
            ll_tuiguang.visibility = View.GONE
        }
        //前两次加载不弹窗
        if (isFirst < 2)
            isFirst++
        else if (mBean.isintro != 1 && groupId > 0) {
            context?.let {
                DialogUtil.getMyDialog(it, "请至“我的 - 个人资料”中将带有*的项目填写完整，以便大家对您更好的了解，谢谢。",
                        DialogInterface.OnClickListener { _, _ -> }, DialogInterface.OnClickListener
                { dialog, _ ->
                    dialog.dismiss()
                    startActivity(Intent(activity, PersonalInfoActivity::class.java))
                }).show()
            }
        }
        tv_name.text = username
        GlideApp.with(this).load(avatar).into(civ_avatar)
        // The badge shows only for a positive audit count, and the count itself is posted below
        // whether or not it is zero.
        if (mBean.audit_num > 0) {
            tv_audit_number.visibility = View.VISIBLE
        } else {
            tv_audit_number.visibility = View.GONE
        }
        if (isGroupAdmin == 1) {
            rl_audit.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the audit row's space in the layout for non-admins.
            rl_audit.visibility = View.INVISIBLE
        }
        //通知审核消息数量
        EventBus.getDefault().post(RefreshRedPointEvent(mBean.audit_num))
        iv_certification.visibility = View.GONE

    }

    override fun commitSuccess(msg: String) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun showScanMsg(msg: String) {
        showToast(msg)
    }

    override fun showDialog() {
        mDialog.show()
    }

    override fun hideDialog() {
        mDialog.dismiss()
    }

    override fun showIsSetTag(data: Int) {

    }

    override fun loadIsAuditor(is_auditor: Int) {

    }

    override fun loadUnReadNum(mBean: HomeUnreadBean.DataBean) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_avatar, R.id.tv_name ->
                startActivity(Intent(activity, PersonalInfoActivity::class.java))
            // The request emits one combined result, true only when camera and both storage
            // permissions are all granted.
            R.id.iv_scan -> RxPermissions(this).request(
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe({ granted ->
                        if (granted) {
                            val intent = Intent(activity, CaptureActivity::class.java)
                            val config = ZxingConfig()
                            config.isPlayBeep = false//是否播放扫描声音
                            config.isShake = true//是否震动
                            config.isDecodeBarCode = true//是否扫描条形码
                            config.reactColor = R.color.ip_color_accent//设置扫描框四个角的颜色
                            config.frameLineColor = R.color.color_cc//设置扫描框边框颜色
                            config.scanLineColor = R.color.ip_color_accent//设置扫描线的颜色
                            config.isFullScreenScan = true//是否全屏扫描
                            intent.putExtra("zxingConfig", config)
                            // Request code 20 is the one onActivityResult treats as a scan result.
                            startActivityForResult(intent, 20)
                        } else {
                            showToast("暂未授权")
                        }
                    }) { throwable -> Logger.e("onError :", throwable.toString()) }
            R.id.ll_audit -> startActivity(Intent(activity, MyAuditActivity::class.java).putExtra("isGroupAdmin", isGroupAdmin))
            R.id.ll_communicate -> startActivity(Intent(activity, MyCommunicateActivity::class.java)
                    .putExtra("isGroupAdmin", isGroupAdmin).putExtra("groupId", groupId).putExtra("position", 0))
            // Started for a result with code 119, which onActivityResult accepts without any
            // action.
            R.id.ll_shenqing -> startActivityForResult(Intent(activity, MyApplicationActivity::class.java), 119)
            R.id.ll_sign -> startActivity(Intent(activity, MySignedActivity::class.java))
            R.id.ll_wallet -> startActivity(Intent(activity, MyWalletActivity::class.java))
            R.id.ll_tuiguang -> startActivity(Intent(activity, MyPromotionActivity::class.java))
            R.id.ll_achievement -> startActivity(Intent(activity, MyAchievementActivity::class.java))
            R.id.iv_setting -> startActivity(Intent(activity, SettingActivity::class.java))
            R.id.rl_service -> startActivity(Intent(activity, ServiceUpdateWebViewActivity::class.java).putExtra("type", 4))
            R.id.ll_my_goods -> startActivity(Intent(activity, MyProductsActivity::class.java).putExtra("groupId", groupId))
            R.id.iv_help, R.id.ll_help -> startActivity(Intent(activity, NewGroupDetailActivity::class.java).putExtra("groupId", groupId).putExtra("isOfficialGroup", true))
            // The message entry is registered for clicks but has no action here.
            R.id.ll_message -> {}
            R.id.tv_mybuy, R.id.ll_buy -> startActivity(Intent(activity, MyBuyActivity::class.java))
            R.id.tv_myfav, R.id.ll_my_fav -> startActivity(Intent(activity, MyFavActivity::class.java))
            R.id.tv_mysell -> startActivity(Intent(activity, MySelloutActivity::class.java).putExtra("isGroupAdmin", isGroupAdmin))
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also forwarded to the share SDK before this fragment's own handling.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            20 -> if (data != null) {
                // The scanner returns the decoded text under "codedContent".
                val content = data.getStringExtra("codedContent")
                // The token goes only to the app's own host, which the app's check-in codes name.
                val uri = Uri.parse("" + content)
                val url = if ("https".equals(uri.scheme, true) && "app.example".equals(uri.host, true)) "$content?token=$token" else "$content"
                mPresenter.scan(url)
            }
            119 -> {}
            else -> showToast("尚未报名")
        }
    }
    /**
     * Fetching again each time the page becomes visible keeps the profile current when switching
     * tabs.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            mPresenter.getProfile()
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.getProfile()
        // Uses the userId last stored through the Preference delegate, which may predate the
        // profile request made just above.
        mPresenter.isAuditor(userId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshMainProfileEvent(event: RefreshMainProfileEvent) {
        mPresenter.getProfile()
    }

    /**
     * Shows the badge with the given count as text, including "0"; nothing in this class hides it
     * again.
     */
    fun setUnReadNum(num: Int) {
        tv_red_point.visibility = View.VISIBLE
        tv_red_point.text = num.toString()
    }
}
