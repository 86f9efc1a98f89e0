/*
 * Robolectric tests of the account screens a logged-in user reaches from the 我的 tab: changing the
 * bound mobile number, logging out and deregistering, push settings, and the blocked-posts and
 * blocked-users lists. Each step queues the server's answer before the tap or start that sends the
 * request. It then takes that request with request to check its path and form body, which also
 * lets the screen handle the reply. JUnit runs loggedIn after the base class has cleared
 * preferences, so every test starts as user 7 with a token and the master flag set.
 */
package com.tallalia.amazingcircle.start

import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.bean.BlackEventListBean
import com.tallalia.amazingcircle.ui.activity.circle.BindMobileActivity
import com.tallalia.amazingcircle.ui.activity.circle.BindMobileChangeActivity
import com.tallalia.amazingcircle.ui.activity.circle.MessageSettingActivity
import com.tallalia.amazingcircle.ui.activity.circle.PersonalInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.ShieldListActivity
import com.tallalia.amazingcircle.ui.activity.circle.XieYiWebViewActivity
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.widget.togglebutton.ToggleButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest : StartTestBase() {
    /**
     * Defaults to true, so reading false after logout shows that logout wrote it.
     */
    private var isFirstLogin by Preference("isFirstLogin", true)
    /**
     * The key is lower-case ismaster; logout is expected to reset it to 0.
     */
    private var isMaster by Preference("ismaster", 0)

    @Before
    fun loggedIn() {
        token = "tk-7"
        userId = 7
        isMaster = 1
    }

    @Test
    fun changeMobile() {
        val main = mine()
        click(main, R.id.rl_avatar)
        // The tap only starts an intent; the profile request is sent when start builds
        // PersonalInfoActivity, so queuing the answer here is early enough.
        answer(profile)
        val info = start(PersonalInfoActivity::class.java, next(main, PersonalInfoActivity::class.java))
        assertEquals("/user/profile", request().path)
        click(info, R.id.ll_bind)
        val change = start(BindMobileChangeActivity::class.java, next(info, BindMobileChangeActivity::class.java))
        assertEquals("您的手机号:  13800000000", text(change, R.id.tv_number))
        click(change, R.id.bt_change)
        val bindIntent = next(change, BindMobileActivity::class.java)
        val bind = start(BindMobileActivity::class.java, bindIntent)
        assertEquals("更换手机号", text(bind, R.id.tv_title))
        // Pairs let one assertion compare the back labels of both screens.
        assertEquals("返回" to "返回", words(change, R.id.iv_finish) to words(bind, R.id.iv_finish))

        bind.findViewById<EditText>(R.id.et_phone).setText("13900000000")
        answer("""{"code":0,"msg":"验证码已发送"}""")
        click(bind, R.id.tv_send)
        // Form-encoded body; event=bind is what separates this code request from the login page's
        // event=login.
        assertEquals("mobile=13900000000&event=bind", request().body.readUtf8())
        // The countdown label appears at once after a successful send, starting at 59s.
        assertEquals("59s", text(bind, R.id.tv_send))

        bind.findViewById<EditText>(R.id.et_message).setText("654321")
        answer("""{"code":0,"msg":"绑定成功"}""")
        click(bind, R.id.bt_login)
        val post = request()
        assertEquals("/user/bindmobile", post.path)
        // user_id comes from the userId preference set in loggedIn.
        assertEquals("mobile=13900000000&captcha=654321&user_id=7", post.body.readUtf8())
        assertEquals("绑定成功", toast())
        // Result code 3 is the one handed back to the change screen below.
        assertEquals(3, shadowOf(bind).resultCode)
        // Advancing the main looper clock by one second runs work posted with a delay, and only
        // after that is the screen finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(bind.isFinishing)

        // Robolectric does not pass results between activities, so the bind screen's result is
        // given to the change screen by hand, with the same intent that started it.
        shadowOf(change).receiveResult(bindIntent, 3, shadowOf(bind).resultIntent)
        assertEquals("13900000000", text(change, R.id.tv_number))
        // The change screen passes the new number on in its own result under the extra mobile.
        assertEquals("13900000000", shadowOf(change).resultIntent.getStringExtra("mobile"))
    }

    @Test
    fun logOutAndDeregister() {
        val settings = settings()
        click(settings, R.id.iv_logout)
        // Logout sends nothing to the server: no answer is queued, and the stored values are
        // checked right after the dialog tap.
        tapDialog("确认退出")
        val agreement = next(settings, XieYiWebViewActivity::class.java)
        assertEquals(1, agreement.getIntExtra("type", 0))
        // The agreement screen is started with FLAG_ACTIVITY_CLEAR_TASK, so the old back stack is
        // dropped.
        assertTrue(agreement.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", token)
        assertFalse(isFirstLogin)
        assertEquals(0, isMaster)

        // The token is restored so the second settings screen opens as logged in; mine queues its
        // own answers.
        token = "tk-7"
        val again = settings()
        click(again, R.id.ll_zhuxiao)
        // Code 2 is a refusal: its msg is shown as a toast and the token is kept, as the next
        // asserts check.
        answer("""{"code":2,"msg":"请先退出社群"}""")
        tapDialog("确定注销")
        assertEquals("/user/logout_id", request().path)
        assertEquals("请先退出社群", toast())
        assertEquals("tk-7", token)

        click(again, R.id.ll_zhuxiao)
        answer("""{"code":0,"msg":"注销成功"}""")
        tapDialog("确定注销")
        // Taken only so the screen handles the success answer before the token is checked.
        request()
        assertEquals("", token)
        assertEquals(1, next(again, XieYiWebViewActivity::class.java).getIntExtra("type", 0))
    }

    @Test
    fun pushSettings() {
        val settings = settings()
        click(settings, R.id.ll_message)
        // zanpush 1, commentpush 0 and replypush 1 map to toggle1 on, toggle2 off and toggle3 on.
        answer("""{"code":0,"msg":"","data":{"user_id":7,"zanpush":1,"commentpush":0,"replypush":1}}""")
        val screen = start(MessageSettingActivity::class.java, next(settings, MessageSettingActivity::class.java))
        assertEquals("/push/index", request().path)
        assertEquals(listOf("返回", "点赞通知", "评论通知", "回复通知"),
            listOf(R.id.iv_finish, R.id.toggle1, R.id.toggle2, R.id.toggle3).map { words(screen, it) })
        val likes = screen.findViewById<ToggleButton>(R.id.toggle1)
        assertTrue(likes.isToggleOn)
        assertFalse(screen.findViewById<ToggleButton>(R.id.toggle2).isToggleOn)
        assertTrue(screen.findViewById<ToggleButton>(R.id.toggle3).isToggleOn)

        answer("""{"code":0,"msg":"","data":{"user_id":7,"zanpush":0,"commentpush":0,"replypush":1}}""")
        // Tapping one toggle sends all three flags, with the tapped one flipped: zanpush 1 becomes
        // 0 while the others keep their loaded values.
        likes.performClick()
        val save = request()
        assertEquals("POST", save.method)
        assertEquals("user_id=7&zanpush=0&commentpush=0&replypush=1", save.body.readUtf8())
        // After the answer the toggle shows off.
        assertFalse(likes.isToggleOn)
    }

    @Test
    fun blockedPostsAndUsers() {
        val settings = settings()
        click(settings, R.id.ll_shieldlist)
        // has_more is false, so one page holds both posts; only the first has images.
        answer("""{"code":0,"msg":"","data":{"has_more":false,"list":[
            {"message_id":31,"title":"周末读书会","username":"李四","avatar":"a.png","images":[{"url":"p.png"}]},
            {"message_id":32,"title":"城市徒步","username":"王五","avatar":"b.png"}]}}""")
        val screen = start(ShieldListActivity::class.java, next(settings, ShieldListActivity::class.java))
        assertEquals("/user/black_events?page=1", request().path)
        assertEquals("返回", words(screen, R.id.iv_finish))
        // ViewPager child 0 is the posts page; measuring with unspecified specs and laying out at
        // 1080 by 1920 gives the rows view holders.
        val events = screen.findViewById<ViewPager>(R.id.viewPager).getChildAt(0).findViewById<RecyclerView>(R.id.recyclerView)
        events.measure(0, 0); events.layout(0, 0, 1080, 1920)
        assertEquals(2, (events.adapter as BaseQuickAdapter<*, *>).data.size)
        val first = events.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("周末读书会", first.findViewById<android.widget.TextView>(R.id.tv_title).text.toString())

        answer("""{"code":0,"msg":"已取消屏蔽"}""")
        first.findViewById<android.view.View>(R.id.tv_shield).performClick()
        val unblock = request()
        // Unblocking uses the same path as the list, but as a POST.
        assertEquals("POST /user/black_events", "${unblock.method} ${unblock.path}")
        assertEquals("event_id=31", unblock.body.readUtf8())
        assertEquals("已取消屏蔽", toast())
        // The unblocked post is removed from the adapter's data, leaving only message 32.
        assertEquals(listOf(32), (events.adapter as BaseQuickAdapter<*, *>).data.map { (it as BlackEventListBean.DataBean.ListBean).message_id })

        answer("""{"code":0,"msg":"","data":{"has_more":false,"list":[{"user_id":41,"username":"赵六","avatar":"c.png","is_identified":1}]}}""")
        // Switching to page 1 loads the users list; idle lets the switch and its request run
        // before the request is taken.
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        idle()
        assertEquals("/user/black_users?page=1", request().path)
        answer("""{"code":0,"msg":"已取消屏蔽"}""")
        val users = screen.findViewById<ViewPager>(R.id.viewPager).getChildAt(1).findViewById<RecyclerView>(R.id.recyclerView)
        users.measure(0, 0); users.layout(0, 0, 1080, 1920)
        users.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tv_shield).performClick()
        assertEquals("user_id=41", request().body.readUtf8())
        // Unblocking the only user leaves the list empty.
        assertEquals(0, (users.adapter as BaseQuickAdapter<*, *>).data.size)
    }
}
