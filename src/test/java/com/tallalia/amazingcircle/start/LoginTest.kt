/*
 * Robolectric tests of signing in. They cover the SMS login reached through splash, agreement and
 * WeChat login page, its input checks and refusals, the login started by the WeChat SDK callback,
 * the manifest's declared permissions, and the forced relogin a server code triggers. A successful
 * login is judged by the preferences it leaves: token, IM token, chat user and chat token, user id
 * and group id. Each is read through a Preference delegate on the same key. Every test first
 * grants READ_PHONE_STATE if the manifest declares it, after the base class has cleared
 * preferences.
 */
package com.tallalia.amazingcircle.start

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.MSGLoginActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.MessageSettingActivity
import com.tallalia.amazingcircle.ui.activity.circle.SplashActivity
import com.tallalia.amazingcircle.ui.activity.circle.WXLoginActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.circle.XieYiWebViewActivity
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest : StartTestBase() {
    /**
     * Read-only delegates: the tests only check what login stored.
     */
    private val imToken by Preference("imToken", "")
    private val chatUser by Preference("chat_user", "")
    private val chatToken by Preference("chat_token", "")
    /**
     * The default -1 tells a missing group id apart from any stored one.
     */
    private val groupId by Preference("groupId", -1)

    /**
     * Shared by the SMS and WeChat logins; both are expected to store token tk-7, IM token rc-7,
     * chat cu-7 and ct-7, user 7 and group 12.
     */
    private val loginAnswer = """{"code":0,"msg":"登录成功","data":{"group_id":12,"iscreategroup":1,"ismaster":0,
        "userinfo":{"token":"tk-7","rongyun_token":"rc-7","chat_user":"cu-7","chat_token":"ct-7",
        "avatar":"https://img.example/7.png","username":"张三","user_id":7}}}"""

    @Before
    fun phoneStateAllowed() = allow(Manifest.permission.READ_PHONE_STATE)

    private var isFirstLogin by Preference("isFirstLogin", true)
    /**
     * Set by smsScreen; smsLoginChecks uses it later to tap the agreement link. Reading it before
     * smsScreen runs throws.
     */
    private lateinit var wx: WXLoginActivity

    /** The app's launch as a logged-out user who has seen the guide: splash, agreement, WeChat login page -> SMS login. */
    private fun smsScreen(): MSGLoginActivity {
        // Written before the splash is built, so the splash sees a user who is not logging in for
        // the first time.
        isFirstLogin = false
        val splash = start(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // its fade-in
        val agreement = start(XieYiWebViewActivity::class.java, next(splash, XieYiWebViewActivity::class.java))
        click(agreement, R.id.tv_agree)
        wx = start(WXLoginActivity::class.java, next(agreement, WXLoginActivity::class.java))
        assertEquals("微信登录", words(wx, R.id.iv_wx))
        click(wx, R.id.tv_msglogin)
        return start(MSGLoginActivity::class.java, next(wx, MSGLoginActivity::class.java))
    }

    @Test
    fun smsLogin() {
        val screen = smsScreen()
        assertEquals("返回", words(screen, R.id.iv_finish))
        screen.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        answer("""{"code":0,"msg":"验证码已发送"}""")
        click(screen, R.id.tv_send)
        val send = request()
        assertEquals("/sms/send", send.path)
        assertEquals("mobile=13800000000&event=login", send.body.readUtf8())
        assertEquals("验证码已发送", toast())
        // A successful send starts the countdown at 59s.
        assertEquals("59s", text(screen, R.id.tv_send))
        // The send button cannot be tapped while the countdown runs.
        assertFalse(screen.findViewById<android.view.View>(R.id.tv_send).isClickable)
        // Advancing 60 seconds of main-looper time runs the whole countdown, and the label returns
        // to its initial text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("发送验证码", text(screen, R.id.tv_send))

        screen.findViewById<EditText>(R.id.et_message).setText("123456")
        answer(loginAnswer)
        click(screen, R.id.bt_login)
        val login = request()
        // The SMS login posts mobile and captcha to /user/register.
        assertEquals("/user/register", login.path)
        assertEquals("mobile=13800000000&captcha=123456", login.body.readUtf8())
        assertEquals("tk-7", token)
        assertEquals("rc-7", imToken)
        assertEquals("cu-7" to "ct-7", chatUser to chatToken)
        assertEquals(7 to 12, userId to groupId)
        // MainActivity is opened with the type extra as the string 0.
        assertEquals("0", next(screen, MainActivity::class.java).getStringExtra("type"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun smsLoginChecks() {
        val screen = smsScreen()
        click(screen, R.id.tv_send)
        // An empty phone number only shows a toast, and no request is made.
        assertEquals("请填写手机号", toast())
        screen.findViewById<EditText>(R.id.et_phone).setText("13800000000")
        click(screen, R.id.bt_login)
        assertEquals("请填写验证码", toast())
        // The request count of zero proves both checks stopped before the network.
        assertEquals(0, server.requestCount)

        // refused code request: the send button works again at once
        answer("""{"code":2,"msg":"发送太频繁"}""")
        click(screen, R.id.tv_send)
        // Taken so the screen handles the refusal before its toast and label are read.
        request()
        assertEquals("发送太频繁", toast())
        assertEquals("发送验证码", text(screen, R.id.tv_send))
        answer("""{"code":0,"msg":"验证码已发送"}""")
        click(screen, R.id.tv_send)
        assertEquals("/sms/send", request().path)

        // wrong code: message shown, nothing stored, still on the login page
        screen.findViewById<EditText>(R.id.et_message).setText("000000")
        answer("""{"code":2,"msg":"验证码错误"}""")
        click(screen, R.id.bt_login)
        request()
        assertEquals("验证码错误", toast())
        // The token stays at the empty value left by the cleared preferences.
        assertEquals("", token)
        // nextStartedActivity is null, so the screen started nothing after the wrong code.
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)

        // the agreement link of the login page
        click(wx, R.id.tv_xieyi)
        // The agreement link on the WeChat login page opens WebViewActivity with type 1.
        assertEquals(1, next(wx, WebViewActivity::class.java).getIntExtra("type", 0))
    }

    /** WeChat answers the auth request through the SDK's channel; WXEntryActivity logs in with the code. */
    @Test
    fun weChatLogin() {
        val app = RuntimeEnvironment.getApplication()
        // A successful auth response carrying the code that the app is expected to send to the
        // server.
        val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-1"; state = "wechat_sdk_demo_test" }
        // toBundle writes the response's fields into the bundle that the SDK channel delivers.
        val bundle = Bundle().also { resp.toBundle(it) }
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        // send starts an activity in targetPkgName; Robolectric records it instead of launching
        // it, so the intent is read from the application's shadow.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
            this.bundle = bundle
        })
        val delivered = shadowOf(app).nextStartedActivity
        // The SDK's delivery resolves to WXEntryActivity in the app's package.
        assertEquals(WXEntryActivity::class.java.name, delivered.component?.className)

        answer(loginAnswer)
        // WXEntryActivity sends its login request while it is built, so the answer is queued
        // first.
        val entry = start(WXEntryActivity::class.java, delivered)
        val third = request()
        // The WeChat code is sent as a query parameter of /user/third.
        assertEquals("/user/third?code=wx-code-1", third.path)
        assertEquals("tk-7", token)
        assertEquals("rc-7", imToken)
        assertEquals("cu-7" to "ct-7", chatUser to chatToken)
        assertEquals(7 to 12, userId to groupId)
        assertEquals("0", next(entry, MainActivity::class.java).getStringExtra("type"))
        assertTrue(entry.isFinishing)
    }

    /** Android grants only what the manifest declares: each permission the app asks for at run time is there. */
    @Test
    fun askedPermissionsAreDeclared() {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test if the manifest requests no permissions at all.
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!.toList()
        val asked = listOf(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Subtracting the declared list leaves only the undeclared permissions, so a failure lists
        // exactly those.
        assertEquals(emptyList<String>(), asked - declared)
    }

    /** A logged-in screen gets the server's relogin answer (code 1): token dropped, back to the login page. */
    @Test
    fun forcedRelogin() {
        // Set after preferences were cleared, so the first request carries the old token.
        token = "old-token"
        val settings = settings()
        click(settings, R.id.ll_message)
        // Code 1 is the server's relogin answer.
        answer("""{"code":1,"msg":"请重新登录"}""")
        val screen = start(MessageSettingActivity::class.java, next(settings, MessageSettingActivity::class.java))
        // The request still carried the old token; only the reply makes the app drop it.
        assertEquals("old-token", request().getHeader("token"))
        assertEquals("", token)
        assertEquals("您的账号已在其他设备登录", toast())
        // The login page is started from the application context, not from the screen, so it is
        // read from the application's shadow.
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WXLoginActivity::class.java.name, login.component?.className)
        // The login page gets reLogin 1 and a clear-task flag, so the old task is replaced.
        assertEquals(1, login.getIntExtra("reLogin", 0))
        assertTrue(login.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The message settings screen does not finish itself; the clear-task start replaces it.
        assertFalse(screen.isFinishing)
    }
}
