/*
 * Checks payment and trade-password rules by driving real screens under Robolectric against the
 * mock server from PayTestBase. Each step sets answers in routes before the click that triggers a
 * request. It then reads what went out through sentTo, and what showed through toasts,
 * started-activity intents and finishing state. Screens are chained with open, which asserts the
 * previous screen's launch and builds from that intent, so each step needs the one before it to
 * have started the expected screen.
 */
package com.tallalia.amazingcircle.pay

import android.widget.RadioButton
import cn.beecloud.BCPay
import cn.beecloud.entity.BCPayResult
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rules the PAY jobs rest on: payment checks, verification before trade passwords, form checks. */
@RunWith(RobolectricTestRunner::class)
class PayRulesTest : PayTestBase() {

    @Test
    fun payChecks() {
        // a refused order shows the server's reason and asks no payment
        routes["order/orders"] = """{"code":2,"msg":"商品已下架"}"""
        // payScreen walks the home tab, the ranked group and its join button. order/orders is only
        // requested by the bt_pay click, so the refused answer set above applies to that click.
        val pay = payScreen()
        pay.click(R.id.bt_pay)
        assertToast("商品已下架")
        // nextStartedActivity pops the launch queue, so null means the refused order started
        // nothing.
        assertNull(shadowOf(pay).nextStartedActivity)
        // Alipay is sent as ALI_APP; a cancelled payment leaves the screen as it is
        routes["order/orders"] = ORDER
        // The cancel result is preset so the payment call returns without a real payment;
        // stopServer clears it after the test.
        BCPay.setResultForTesting(BCPayResult.RESULT_CANCEL, "")
        pay.findViewById<RadioButton>(R.id.rb_ali).performClick()
        pay.click(R.id.bt_pay)
        // sentTo settles first, then returns the decoded POST body of the latest order request;
        // good_id 66 comes from the community/info answer set in payScreen.
        assertEquals("type=2&good_id=66&channel=ALI_APP", sentTo("order/orders"))
        assertNull(shadowOf(pay).nextStartedActivity)
        assertFalse(pay.isFinishing)
    }

    @Test
    fun tradePasswordNeedsVerifiedName() {
        // profile(realAuth, transPwd) rewrites the user/profile answer; with is_realauth 0 the
        // account screen shows the unverified label asserted next.
        profile(0, 0)
        val account = start(AccountManageActivity::class.java)
        assertEquals("未认证", account.text(R.id.tv_auth))
        account.click(R.id.ll_pw)
        assertNull("no password screen before verification", shadowOf(account).nextStartedActivity)
        // Instead of a password screen a dialog appears, and its tv_auth view leads to the first
        // verification form.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_auth))
        next(account, AuthBaseInfoActivity::class.java)
        // pending and rejected verifications open the waiting/failed page
        profile(3, 0)
        val rejected = start(AccountManageActivity::class.java)
        assertEquals("认证失败", rejected.text(R.id.tv_auth))
        rejected.click(R.id.ll_auth)
        val failed = open(rejected, AuthWaitingOrFailActivity::class.java)
        assertEquals("审核失败！请重新填写信息。", failed.text(R.id.tv_info))
        // iconWord gathers every text in the icon's parent frame, so the back icon's frame must
        // hold exactly that one word.
        assertEquals(listOf("返回"), failed.iconWord(R.id.iv_finish))
        failed.click(R.id.bt_next)
        next(failed, AuthBaseInfoActivity::class.java)
    }

    @Test
    fun verificationFormChecksEachFieldInOrder() {
        val base = start(AuthBaseInfoActivity::class.java)
        // Each pair is a field and the toast expected once that field is filled and the next one
        // is still empty; the name toast comes first, with nothing filled.
        val steps = listOf(R.id.et_name to "请填写身份证号码", R.id.et_id_num to "请填写银行卡号",
            R.id.et_bank_num to "请填写手机号", R.id.et_phone to "请填写验证码")
        base.click(R.id.tv_next)
        assertToast("请填写姓名")
        // Filling one field per pass moves the first empty field along, so each click must report
        // exactly the next missing field.
        for ((field, message) in steps) {
            base.type(field, "1")
            base.click(R.id.tv_next)
            assertToast(message)
        }
        // Even after the last check, no screen was started, since the code field is still empty.
        assertNull(shadowOf(base).nextStartedActivity)
        // the ID card step asks for both photos before sending anything
        val card = start(AuthIDCardActivity::class.java)
        card.click(R.id.tv_next)
        assertToast("请上传身份证正面照")
        // Setting imageFrontUrl directly marks the front photo as uploaded without the picker,
        // leaving only the back photo missing.
        card.imageFrontUrl = "http://oss/front.jpg"
        card.click(R.id.tv_next)
        assertToast("请上传身份证背面照")
        assertTrue(sent.none { it.first == "realauth_new" })
    }

    @Test
    fun changeOrResetTradePassword() {
        // a wrong old password keeps the screen open with the server's reason
        routes["account/change_transpwd"] = """{"code":2,"msg":"原密码错误"}"""
        // name, id_no and user_id travel on to the reset screens: id_no shows on the second one
        // and user_id goes into the SMS request.
        val update = start(UpdateTradePWDActivity::class.java, intent(UpdateTradePWDActivity::class.java)
            .putExtra("name", "张三").putExtra("id_no", "330102199001011234").putExtra("user_id", 7))
        assertEquals(listOf("返回"), update.iconWord(R.id.iv_finish))
        update.type(R.id.et_old, "111111")
        // setText still passes through the field's input filter, so 1234567 is cut to 123456, as
        // the sent body confirms.
        update.type(R.id.et_pwd1, "1234567") // six digits at most
        update.type(R.id.et_pwd2, "123456")
        update.click(R.id.tv_comfirm)
        assertEquals("oldpwd=111111&transpwd=123456&retranspwd=123456", sentTo("account/change_transpwd"))
        assertToast("原密码错误")
        assertFalse(update.isFinishing)
        // an answer that is not one (a gateway page) closes the loading dialog too
        routes["account/change_transpwd"] = "502 Bad Gateway"
        update.click(R.id.tv_comfirm)
        // The failing request completes off the main thread, so the test waits until the server
        // has seen a second change request before checking the dialog.
        until { sent.count { it.first == "account/change_transpwd" } == 2 }
        // The latest dialog is the loading dialog shown for the request; it must be dismissed on
        // this failure path as well.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // forgotten: an SMS code for the user, checked, then a new password; every step closes
        update.click(R.id.tv_forget)
        val reset = open(update, ResetTradePWDActivity::class.java)
        assertEquals("发送验证码", reset.text(R.id.tv_send))
        // With the phone field empty, sending is refused locally and nothing reaches sms/send.
        reset.click(R.id.tv_send)
        assertToast("请填写手机号")
        reset.type(R.id.et_phone, "13800000000")
        routes["sms/send"] = """{"code":2,"msg":"发送太频繁"}"""
        reset.click(R.id.tv_send)
        assertToast("发送太频繁")
        routes["sms/send"] = """{"code":0,"msg":"已发送"}"""
        reset.click(R.id.tv_send) // a refused send may be retried at once
        // Two sends are counted: the refused one and this one. The empty-phone click sent nothing.
        assertEquals(2, sent.count { it.first == "sms/send" })
        assertEquals("mobile=13800000000&event=reset&user_id=7", sentTo("sms/send"))
        // A successful send starts a countdown, and after settling the button reads 59s.
        assertEquals("59s", reset.text(R.id.tv_send))
        reset.type(R.id.et_yzm, "4321")
        reset.click(R.id.tv_next)
        // The check sends the same mobile and event together with the typed captcha; only after it
        // does the second reset screen open.
        assertEquals("mobile=13800000000&event=reset&captcha=4321", sentTo("sms/check"))
        val reset2 = open(reset, ResetTradePwd2Activity::class.java)
        assertEquals("330102199001011234", reset2.text(R.id.tv_id_no))
        // Both reset screens show the back word beside their back icon.
        assertEquals(listOf("返回") to listOf("返回"), reset.iconWord(R.id.iv_finish) to reset2.iconWord(R.id.iv_finish))
        reset2.type(R.id.et_pwd1, "654321")
        reset2.type(R.id.et_pwd2, "654321")
        reset2.click(R.id.tv_comfirm)
        assertEquals("name=张三&id_no=330102199001011234&transpwd=654321&retranspwd=654321", sentTo("account/transpwd"))
        // Saving the new password finishes the whole chain of three screens, not only the last
        // one.
        assertTrue(reset2.isFinishing && reset.isFinishing && update.isFinishing)
    }
}
