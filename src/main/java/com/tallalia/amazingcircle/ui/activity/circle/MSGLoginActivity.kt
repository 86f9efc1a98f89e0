/*
 * Phone-number and SMS-code login screen that passes input to LoginPresenter and reacts through
 * the LoginContract.View callbacks. A send-code click calls getCode, guarded by isWait, and
 * countDown then drives a Handler loop that ticks once a second and re-enables the button at zero.
 * A login click validates both fields, shows the wait dialog and calls login. loginSuccess stores
 * the returned user data through Preference-backed properties, registers a push alias and the chat
 * user cache, then opens MainActivity and finishes. A FinishEvent from the event bus also closes
 * the screen.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.Toolbar

import cn.jpush.android.api.JPushInterface

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.mvp.contract.LoginContract
import com.tallalia.amazingcircle.mvp.model.bean.LoginBean
import com.tallalia.amazingcircle.mvp.presenter.LoginPresenter
import com.tallalia.amazingcircle.receiver.PhoneCode
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.KeyBordUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.StatusBarUtil
import com.tallalia.amazingcircle.utils.showToast
import com.tbruyelle.rxpermissions2.RxPermissions

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.orhanobut.logger.Logger

class MSGLoginActivity : BaseActivity(), LoginContract.View {
    override fun useEventBus(): Boolean = true
    /**
     * Blocks repeat code requests: set on a send click and on each countdown tick, and cleared
     * when the countdown ends or when setMessageCanClick is called.
     */
    private var isWait = false

    /**
     * Reads and writes of these properties go through the Preference delegate under the quoted
     * key, with the second argument as the default, so the assignments in loginSuccess are stored
     * there rather than only in this activity.
     */
    private var token: String by Preference("token", "")
    private var groupId: Int by Preference("groupId", -1)
    private var imToken: String by Preference("imToken", "")
    private var chatUser: String by Preference("chat_user", "")
    private var chatToken: String by Preference("chat_token", "")
    private var avatar: String by Preference("avatar", "")
    private var username: String by Preference("username", "")
    /**
     * The JvmName annotations make the generated accessors getUserIdPref and setUserIdPref instead
     * of getUserId and setUserId.
     */
    @get:JvmName("getUserIdPref") @set:JvmName("setUserIdPref") private var userId: Int by Preference("userId", 0)
    private var isCreate: Int by Preference("isCreate", 0)
    private var isMaster: Int by Preference("ismaster", 0)
    private var isBinded: Boolean by Preference("isBinded", false)

    /**
     * Built lazily on first use; bt_login shows it, and loginSuccess or loginFail dismisses it.
     */
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "登录中...") }
    override fun attachLayoutRes(): Int = R.layout.activity_login
    private val mPresenter: LoginPresenter by lazy { LoginPresenter() }

    override fun initData() {
        // 当输满11位自动将键盘隐藏
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Hides the keyboard only when the length is exactly 11, so a 12th character does
                // nothing and deleting back to 11 hides it again.
                if (s?.length == 11) {
                    KeyBordUtil.closeKeyBord(et_phone, this@MSGLoginActivity)
                }

            }
        })
    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        StatusBarUtil.setPadding(this, toolbar)
        //绑定view
        mPresenter.attachView(this)
        bt_login.setOnClickListener(onClickListener)
        tv_send.setOnClickListener(onClickListener)
        iv_finish.setOnClickListener(onClickListener)
    }

    /**
     * 请求运行时权限
     */
    @SuppressLint("CheckResult")
    override fun start() {
        // A denial only shows a toast; login stays usable without the permission.
        val mRxPermissions = RxPermissions(this@MSGLoginActivity)
        mRxPermissions
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe({ granted ->
                    if (!granted) {
                        showToast("暂未授权")
                    }
                }, { t -> Logger.e("onError :", t.toString()) }, { })
    }

    /**
     * 开启倒计时
     */
    override fun countDown() {
        // The handler decrements before displaying, so the button shows 59s down to 1s and is
        // re-enabled on the tick after 1s, about 59 seconds after this call.
        time = 60
        handler.sendEmptyMessage(1)
        et_message.requestFocus()
    }

    /**
     * Releases the send guard without stopping a running countdown, so another code request can be
     * made.
     */
    override fun setMessageCanClick() {
        isWait = false
    }

    /**
     * 登录成功
     */
    override fun loginSuccess(data: LoginBean.DataBean) {
        groupId = data.group_id
        // The !! operators throw if userinfo or that field is null, which stops before the
        // remaining fields are saved and before navigation; chatUser and chatToken fall back to an
        // empty string instead.
        token = data.userinfo?.token!!     //保存token
        imToken = data.userinfo?.rongyun_token!!     //保存融云token
        chatUser = data.userinfo?.chat_user ?: ""
        chatToken = data.userinfo?.chat_token ?: ""
        avatar = "${data.userinfo?.avatar!!}"
        username = data.userinfo?.username!!
        userId = data.userinfo?.user_id!!
        isCreate = data.iscreategroup
        isMaster = data.ismaster
        //设置推送的别名
        JPushInterface.setAlias(applicationContext, 1, data.userinfo.user_id.toString())
        isBinded = true
        //设置缓存
        RongIM.getInstance().refreshUserInfoCache(UserInfo(data.userinfo?.user_id.toString(),
                data.userinfo?.username, Uri.parse("${data.userinfo?.avatar}")))
        //去主页
        mDialog.dismiss()
        // Passes "type" as "0" to MainActivity; finishing removes the login screen from the back
        // stack.
        startActivity(Intent(this, MainActivity::class.java).putExtra("type", "0"))
        finish()
    }

    override fun loginFail() {
        mDialog.dismiss()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun bindSuccess() {

    }

    /**
     * 参数校验
     */
    private fun validate(): Boolean {
        val mobile = et_phone.text.toString()
        val code = et_message.text.toString()
        // Only emptiness is checked here; the phone number's length and format are not.
        if (mobile.isEmpty()) {
            showToast("请填写手机号")
            return false
        }
        if (code.isEmpty()) {
            showToast("请填写验证码")
            return false
        }
        return true
    }

    //点击事件
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.tv_send -> { //发送验证码（显示验证码）
                if (et_phone.text.toString().isEmpty()) {
                    showToast("请填写手机号")
                } else {
                    // isWait is set right after getCode, so a second tap before countDown runs
                    // does not send another request.
                    if (!isWait) {
                        mPresenter.getCode(et_phone.text.toString(), "login")
                        isWait = true
                    }
                }
            }
            R.id.iv_finish -> {  //切换到微信登录页面
                // Switching to the WeChat login screen also closes this one.
                startActivity(Intent(this, WXLoginActivity::class.java))
                finish()
            }
            R.id.bt_login -> {  //登录
                if (validate()) {
                    mDialog.show()
                    mPresenter.login(et_phone.text.toString(), et_message.text.toString())
                }
            }
        }
    }

    /**
     * 验证码倒计时Handler
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Only message 1 is handled; while time is positive, each tick posts the next one 1000
            // ms later.
            when (msg.what) {
                1 -> {
                    time--
                    if (time > 0) {
                        isWait = true
                        sendEmptyMessageDelayed(1, 1000)
                        tv_send.text = time.toString() + "s"
                        tv_send.isClickable = false
                    } else {
                        isWait = false
                        tv_send.text = "发送验证码"
                        tv_send.isClickable = true
                    }
                }
            }

        }
    }

    //倒计时剩余秒数
    private var time = 0

    /**
     * 自动填入验证码
     */
    private fun fixedPhone() {
        // Listens on the SMS content URI with its subtree included and writes each result into the
        // code field.
        val mPhoneCode = PhoneCode(this, Handler(), object : PhoneCode.SmsListener {
            override fun onResult(result: String) {
                et_message.setText(result)
            }
        })
        contentResolver.registerContentObserver(Uri.parse("content://sms/"), true, mPhoneCode)
    }

    //销毁使用的资源
    override fun onDestroy() {
        super.onDestroy()
        // Drops pending countdown ticks so the handler does not update views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 收到结束事件后关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishEvent) {
        finish()
    }
}
