/*
 * Exercises the pay, wallet, withdrawal, real-name, bank card, trade password and promotion
 * screens, each reached from where a user would tap. Each test fills routes with canned JSON keyed
 * by endpoint path before opening screens. sentTo then checks the form body a screen posted, and
 * open and next take the activity it started. ORDER and WALLET are shared answers. The ID card
 * test also points OSSUtil.endpoint at the local server, then restores it.
 */
package com.tallalia.amazingcircle.pay

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.beecloud.BCPay
import cn.beecloud.entity.BCPayResult
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.ui.activity.circle.*
import com.tallalia.amazingcircle.ui.activity.group.ApplyWithdrawActivity
import com.tallalia.amazingcircle.ui.activity.group.ApplyWithdrawShowActivity
import com.tallalia.amazingcircle.utils.OSSUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * total_fee 9900 must show as ¥ 99 on the pay screen, i.e. divided by 100.
 */
const val ORDER = """{"code":0,"msg":"ok","data":{"bill_no":"B1001","title":"读书会入群费","total_fee":9900}}"""
/**
 * wallet 12.50 and commission 3.00 feed the two balance rows; mode 0 records must show with + and
 * mode 1 with -.
 */
const val WALLET = """{"code":0,"msg":"ok","data":{"wallet":"12.50","supplywallet":"0","eventincome":"8.00","memberincome":"1.50",
    "meetingincome":"0","commission":"3.00","has_more":false,"list":[
    {"title":"活动报名","fee":"10.00","mode":0,"content":"已到账","createtime":"1600000000"},
    {"title":"提现","fee":"5.00","mode":1,"content":"处理中","createtime":"1600000000"}]}}"""

/** One test per PAY job, reached as a logged-in user reaches it. */
@RunWith(RobolectricTestRunner::class)
class PayJobsTest : PayTestBase() {

    /**
     * type 5 opens MainActivity on the page holding the wallet, settings and promotion entries.
     */
    private fun mine() = start(MainActivity::class.java, intent(MainActivity::class.java).putExtra("type", "5"))

    @Test
    fun payAnOrderAnswersUnpaid() {
        routes["order/orders"] = ORDER
        val pay = payScreen()
        assertEquals("¥ 99", pay.text(R.id.tv_fee))
        pay.click(R.id.bt_pay)
        // With no BCPay result forced, payment fails: the error toast appears, the fail screen
        // opens and the pay screen stays open.
        assertEquals("type=2&good_id=66&channel=WX_APP", sentTo("order/orders"))
        assertToast("支付失败payment service not available")
        val fail = open(pay, PayFailActivity::class.java)
        // Both screens' back icons must carry the word 返回, compared together in one assertion.
        assertEquals(listOf("返回") to listOf("返回"), pay.iconWord(R.id.iv_finish) to fail.iconWord(R.id.iv_finish))
        assertFalse(pay.isFinishing)
    }

    @Test
    fun payAnOrderPaidOnlyWhenTheServiceSaysSo() {
        // Only with a success result forced into BCPay does the success screen open and the pay
        // screen finish.
        BCPay.setResultForTesting(BCPayResult.RESULT_SUCCESS, "")
        routes["order/orders"] = ORDER
        val pay = payScreen()
        pay.click(R.id.bt_pay)
        // (no toast check: screens other tests leave on EventBus answer the refresh event with toasts of their own)
        next(pay, PaySuccessActivity::class.java)
        assertTrue(pay.isFinishing)
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp") // room for every record
    fun viewWalletBalanceAndRecords() {
        routes["user/wallet"] = WALLET
        val main = mine()
        main.click(R.id.ll_wallet)
        val wallet = open(main, MyWalletActivity::class.java)
        // Opening the wallet requests the first page of records.
        assertEquals("page=1", sentTo("user/wallet"))
        assertEquals("¥12.50", wallet.text(R.id.tv_left))
        assertEquals("¥3.00", wallet.text(R.id.tv_share_income))
        // each balance shows beside its name
        assertEquals(listOf("钱包余额", "¥12.50"), texts(wallet.findViewById<View>(R.id.tv_left).parent as View))
        assertEquals(listOf("推广佣金", "¥3.00"), texts(wallet.findViewById<View>(R.id.tv_share_income).parent as View))
        // Signs follow mode: 0 gives + 10.00, 1 gives - 5.00.
        assertTrue(wallet.texts().toString(), wallet.texts().containsAll(listOf("活动报名", "+ 10.00", "提现", "- 5.00")))
    }

    @Test
    fun withdrawFromWallet() {
        routes["user/wallet"] = WALLET
        routes["account/apply_withdraw"] = """{"code":0,"msg":"申请已提交"}"""
        val main = mine()
        main.click(R.id.ll_wallet)
        val wallet = open(main, MyWalletActivity::class.java)
        // Waits for the wallet to load so the withdraw screen gets 12.50, shown as 可提现金额12.50元.
        until { wallet.text(R.id.tv_left) == "¥12.50" }
        wallet.click(R.id.tv_withdraw)
        val apply = open(wallet, ApplyWithdrawActivity::class.java)
        assertEquals("可提现金额12.50元", apply.text(R.id.tv_pro))
        assertEquals(listOf("绑定微信"), texts(apply.findViewById(R.id.layout_bind)))
        assertEquals(listOf("返回"), apply.iconWord(R.id.iv_finish))
        apply.type(R.id.et_true_name, "张三")
        apply.type(R.id.et_name, "张三")
        apply.type(R.id.et_bank_account, "wx_zs")
        apply.type(R.id.et_money, "10")
        apply.click(R.id.bt_apply)
        // The body holds exactly type, name and fee; the typed account reappears on
        // ApplyWithdrawShowActivity instead.
        assertEquals("type=1&name=张三&fee=10", sentTo("account/apply_withdraw"))
        assertToast("申请已提交")
        val shown = open(apply, ApplyWithdrawShowActivity::class.java)
        assertEquals("10", shown.text(R.id.tv_money))
        assertEquals("wx_zs", shown.text(R.id.tv_bank_account))
        assertEquals(listOf("返回"), shown.iconWord(R.id.iv_finish))
    }

    @Test
    fun verifyRealNameWithIdCard() {
        routes["account/get_bank_info"] = """{"code":0,"msg":"ok","data":{"bankname":"工商银行","icon15":""}}"""
        routes["account/get_idno"] = """{"code":0,"msg":"ok","data":{"name":"张三","idno":"330102199001011234"}}"""
        routes["realauth_new"] = """{"code":0,"msg":"提交成功"}"""
        val main = start(MainActivity::class.java, Intent().putExtra("type", "3")) // the live tab, for an unverified user
        main.click(R.id.iv_add)
        val base = open(main, AuthBaseInfoActivity::class.java)
        base.type(R.id.et_name, "张三")
        base.type(R.id.et_id_num, "330102199001011234")
        base.type(R.id.et_bank_num, "6222020200112233")
        // Entering the card number alone triggers the bank lookup, whose bankname fills tv_bank.
        assertEquals("card_no=6222020200112233", sentTo("account/get_bank_info"))
        assertEquals("工商银行", base.text(R.id.tv_bank))
        base.type(R.id.et_phone, "13800000000")
        base.click(R.id.tv_send)
        assertEquals("mobile=13800000000&event=auth", sentTo("sms/send"))
        base.type(R.id.et_yzm, "123456")
        base.click(R.id.tv_next)
        val card = open(base, AuthIDCardActivity::class.java)
        assertEquals(listOf("身份证正面", "身份证背面", "返回"), listOf(R.id.iv_font, R.id.iv_back, R.id.iv_finish).flatMap { card.iconWord(it) })
        // OSSUtil.endpoint is a shared static, so it is restored in finally even if a pick fails,
        // keeping later tests off this server.
        val saved = OSSUtil.endpoint
        OSSUtil.endpoint = "http://${server.hostName}:${server.port}"
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            // Request codes 1000 and 1002 and ocr types type=1 and type=2 tie each side to its own
            // get_idno call.
            pickPhoto(card, R.id.iv_font, 1000, "type=1")
            pickPhoto(card, R.id.iv_back, 1002, "type=2")
        } finally {
            OSSUtil.endpoint = saved
        }
        assertEquals("张三", card.text(R.id.tv_name))
        card.click(R.id.tv_next)
        val body = sentTo("realauth_new")
        // Only the prefix is checked, because id_front is an upload url built from the local
        // server's address.
        assertTrue(body, body.startsWith("name=张三&id_no=330102199001011234&id_front=http://"))
        next(card, AuthWaitingOrFailActivity::class.java)
        assertTrue(card.isFinishing)
        assertTrue("the first step closes too", base.isFinishing)
    }

    /** Picks a photo for one side in the app's picker (the device holds just that photo): it is uploaded to OSS, then the server reads it. */
    private fun pickPhoto(card: Activity, id: Int, request: Int, ocrType: String) {
        // A 64-byte file stands as the photo; its path is what the media provider below reports.
        val photo = File(card.cacheDir, "card$request.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The provider answers every query with one row whose DATA column is this file, so the
        // picker's grid holds exactly this photo.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf<Any>(photo.path)) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        card.click(id)
        // The for-result record keeps the request code, so the code can be checked and the result
        // fed back.
        val picker = shadowOf(card).nextStartedActivityForResult
        assertEquals(ImageGridActivity::class.java.name, picker.intent.component?.className)
        assertEquals(request, picker.requestCode)
        val grid = start(ImageGridActivity::class.java, picker.intent)
        val photos = grid.findViewById<RecyclerView>(R.id.ip_recycler)
        photos.measure(0, 0); photos.layout(0, 0, 1080, 1920)
        click(photos.findViewHolderForAdapterPosition(0)!!.itemView)
        // Robolectric does not pass results between activities on its own, so the grid's result
        // code and intent are handed to the card screen by hand.
        shadowOf(card).receiveResult(picker.intent, shadowOf(grid).resultCode, shadowOf(grid).resultIntent)
        // Polls for up to 10 seconds, calling settle on each pass, until get_idno was sent with
        // this side's type; the upload to the local server comes first.
        val deadline = System.currentTimeMillis() + 10_000
        while (sent.none { it.first == "account/get_idno" && it.second.endsWith(ocrType) } && System.currentTimeMillis() < deadline) settle()
        // The last body is used as the failure message, so a timeout shows what was actually sent.
        assertTrue(sentTo("account/get_idno"), sentTo("account/get_idno").endsWith(ocrType))
    }

    @Test
    fun bindAndRemoveBankCard() {
        // One bound card, ubid 31; the long-press removal later must post ubid=31.
        routes["account/realauth"] = """{"code":0,"msg":"ok","data":{"name":"张三","mobile":"13800000000",
            "id_no":"330102199001011234","banklist":[{"ubid":31,"bankname":"招商银行","card_no":"**** 8888","icon25":""}]}}"""
        routes["account/get_bank_info"] = """{"code":0,"msg":"ok","data":{"bankname":"工商银行","icon15":""}}"""
        routes["account/bindbank"] = """{"code":0,"msg":"绑定成功"}"""
        val main = mine()
        main.click(R.id.iv_setting)
        val setting = open(main, SettingActivity::class.java)
        setting.click(R.id.ll_account)
        val account = open(setting, AccountManageActivity::class.java)
        // The account screen fills in asynchronously, so the test waits for 已认证 before reading the
        // row.
        until { account.text(R.id.tv_auth) == "已认证" }
        assertEquals(listOf("实名认证", "已认证"), texts(account.findViewById(R.id.ll_auth)))
        account.click(R.id.ll_auth)
        val passed = open(account, AuthPassedActivity::class.java)
        assertEquals(listOf("添加银行卡"), texts(passed.findViewById(R.id.ll_add)))
        // Mobile and ID number are masked: the phone keeps its first three and last four digits,
        // and the ID keeps only its first and last characters.
        assertEquals("138****0000", passed.text(R.id.tv_mobile))
        assertEquals("3*****************4", passed.text(R.id.tv_id_no))
        assertTrue(passed.texts().contains("招商银行"))

        passed.click(R.id.ll_add)
        val add = open(passed, AddBankActivity::class.java)
        assertEquals("张三", add.text(R.id.tv_name))
        assertEquals("发送验证码", add.text(R.id.tv_send))
        add.type(R.id.et_bank_num, "6222020200112233")
        // settle lets the bank lookup finish before tv_bank is read.
        settle()
        assertEquals("工商银行", add.text(R.id.tv_bank))
        add.type(R.id.et_phone, "13800000000")
        add.click(R.id.tv_send)
        add.type(R.id.et_yzm, "1234")
        add.click(R.id.tv_comfirm)
        assertEquals("name=张三&card_no=6222020200112233&mobile=13800000000&captcha=1234", sentTo("account/bindbank"))
        assertToast("绑定成功")
        assertTrue(add.isFinishing)
        // Two realauth requests: the first load and the reload after binding.
        assertEquals("the card list reloads", 2, sent.count { it.first == "account/realauth" })

        // Read from passed, which stays open beneath the finished add screen.
        val row = passed.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        row.performLongClick()
        // Only the dialog's positive button sends the removal.
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("ubid=31", sentTo("account/removebank"))
    }

    @Test
    fun setTradePasswordFromSettings() {
        profile(2, 0)
        val main = mine()
        main.click(R.id.iv_setting)
        val setting = open(main, SettingActivity::class.java)
        setting.click(R.id.ll_account)
        val account = open(setting, AccountManageActivity::class.java)
        // With the first profile the row reads 未设置.
        assertEquals(listOf("交易密码", "未设置"), texts(account.findViewById(R.id.ll_pw)))
        account.click(R.id.ll_pw)
        val set = open(account, SetTradePWDActivity::class.java)
        assertEquals("张三", set.text(R.id.tv_name))
        assertEquals(listOf("返回"), set.iconWord(R.id.iv_finish))
        set.type(R.id.et_pwd1, "123456")
        set.type(R.id.et_pwd2, "123456")
        // The route is added only once the form is filled, just before the tap that posts it.
        routes["account/transpwd"] = """{"code":0,"msg":"设置成功"}"""
        // The profile is switched before confirming, so the reload after saving sees the password
        // as set and tv_pw reads 已设置.
        profile(2, 1)
        set.click(R.id.tv_comfirm)
        // Name and ID number come from the profile; only the two passwords were typed on this
        // screen.
        assertEquals("name=张三&id_no=330102199001011234&transpwd=123456&retranspwd=123456", sentTo("account/transpwd"))
        assertToast("设置成功")
        assertTrue(set.isFinishing)
        assertEquals("account screen reloads", "已设置", account.text(R.id.tv_pw))
    }

    @Test
    fun seePromotionEarnings() {
        routes["message/user_promotes"] = """{"code":0,"msg":"ok","data":{"has_more":false,"list":[{"message_id":41,
            "title":"周末徒步","price":"99","num":3,"commission":"30.00","image":"","labels":"户外","shareurl":"","share_cover_url":"","thumbs":[]}]}}"""
        val main = mine()
        main.click(R.id.ll_tuiguang)
        val promo = open(main, MyPromotionActivity::class.java)
        // Opening the screen requests the first page.
        assertEquals("page=1", sentTo("message/user_promotes"))
        // price 99 and commission 30.00 are formatted into the card's lines.
        assertTrue(promo.texts().containsAll(listOf("周末徒步", "原价 ¥ 99/人", "累计推广：3人", "获得总佣金：￥30.00")))
        val card = promo.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        assertTrue(texts(card.findViewById(R.id.linearlayout)).contains("周末徒步"))
        // the list screen shows no stray words of other screens
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.tv_comfirm, R.id.tv_fenxiang).map { promo.findViewById<View>(it).visibility })
        click(promo.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.tv_check_detail))
        // The detail screen must receive message_id 41 as its messageId extra.
        assertEquals(41, next(promo, CommissionDetailActivity::class.java).getIntExtra("messageId", 0))
    }
}
