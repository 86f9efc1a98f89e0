/*
 * Checks the shop screens' rules and error paths under Robolectric, using canned server replies.
 * Each test first puts a JSON body into answers under a request path, then starts an activity with
 * an Intent and taps its views. It then checks the toast that was shown and the requests listed by
 * sent, whose bodies form renders as a query string. A reply must be set before start for that
 * screen to load it, and a later change only affects screens started after it. tapTargetsShowAWord
 * uses word to find the label a tap target shows.
 */
package com.tallalia.amazingcircle.shop

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.CreateGoodsActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyBuyActivity
import com.tallalia.amazingcircle.ui.activity.circle.MySelloutActivity
import com.tallalia.amazingcircle.ui.activity.group.ProductsOptionActivity
import com.tallalia.amazingcircle.ui.activity.circle.ChooseReleaseTypeActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsPreviewActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.ShopSettingActivity
import com.tallalia.amazingcircle.ui.activity.group.AdminProductsActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupFunctionSettingActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupShopSettingActivity
import com.tallalia.amazingcircle.ui.fragment.ProductsFragment
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules and error paths the SHOP jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class ShopRulesTest : ShopTestBase() {
    /**
     * The Robolectric application, used as the Context for every explicit Intent below.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Carries both gmid 5 and message_id 7, so tests using it expect gmid 5 to be the id sent
     * whenever both extras are present.
     */
    private fun goodsIntent() = Intent(app, GoodsDetailsActivity::class.java).putExtra("gmid", 5).putExtra("message_id", 7)

    @Test
    fun goodsRefusedByTheServerClosesAndAFavouriteIsCancelled() {
        // A non-zero code with a msg: the screen is expected to toast that msg as given and finish
        // itself.
        answers["/maipu/goods_info"] = """{"code":2,"msg":"商品已下架"}"""
        val gone = start(GoodsDetailsActivity::class.java, goodsIntent())
        assertEquals("商品已下架", toast())
        assertTrue(gone.isFinishing)

        // Flips is_favorite in the shared GOODS sample so the screen opens already favourited; if
        // GOODS stops containing exactly "is_favorite":0, replace changes nothing and the cancel
        // assertions below fail.
        answers["/maipu/goods_info"] = ShopJobsTest.GOODS.replace("\"is_favorite\":0", "\"is_favorite\":1")
        val goods = start(GoodsDetailsActivity::class.java, goodsIntent())
        click(goods.findViewById(R.id.layout_fav))
        // Tapping a favourited goods sends only gmid to favorite_cancel and never calls
        // goods_favorite.
        assertEquals("gmid=5", form(sent("/maipu/favorite_cancel").single()))
        assertEquals("已取消收藏", toast())
        assertTrue(sent("/maipu/goods_favorite").isEmpty())
    }

    @Test
    fun aFavouriteFromAMessageOnlyLinkNamesTheGoodsItLoaded() {
        answers["/maipu/goods_info"] = ShopJobsTest.GOODS
        // Only message_id is given, with no gmid extra.
        val goods = start(GoodsDetailsActivity::class.java, Intent(app, GoodsDetailsActivity::class.java).putExtra("message_id", 7))
        // With no gmid, the load uses message_id 7 as the gmid in its query string.
        assertEquals("/maipu/goods_info?gmid=7", sent("/maipu/goods_info").single().path)
        click(goods.findViewById(R.id.layout_fav))
        // The favourite reuses the id the load used, 7, rather than an unset gmid.
        assertEquals("gmid=7", form(sent("/maipu/goods_favorite").single()))
    }

    @Test
    fun publishingNeedsATitleAndPictures() {
        // Submit checks the title before the pictures, so the first tap reports the title and the
        // second, once a title is set, reports the pictures.
        val create = start(CreateGoodsActivity::class.java, Intent(app, CreateGoodsActivity::class.java).putExtra("groupId", 3))
        click(create.findViewById(R.id.tv_submit))
        assertEquals("请输入商品标题", toast())
        create.findViewById<EditText>(R.id.et_goods_title).setText("Oolong")
        click(create.findViewById(R.id.tv_submit))
        assertEquals("请上传商品图片", toast())
        // Neither failed check may reach the publish request.
        assertTrue(sent("/maipu/publish_goods").isEmpty())
    }

    @Test
    fun anUnpaidSaleCountsDownToItsClosing() {
        // One unpaid order (status 1) with lasttime "90", which feeds the closing countdown
        // checked below.
        answers["/maipu/my_selled"] = """{"code":0,"data":{"has_more":false,"list":[{"order_id":63,"status":1,"subject":"Oolong",
            |"group_name":"TeaClub","group_headimg":"h","images":"i","base_price":"15","amount":"1","createtime":"1600000000",
            |"buyer_name":"Ann","lasttime":"90"}]}}""".trimMargin()
        val sales = start(MySelloutActivity::class.java, Intent(app, MySelloutActivity::class.java)
            .putExtra("isGroupAdmin", 1).putExtra("groupId", 3).putExtra("groupName", "TeaClub"))
        // The order list lives in the activity's first fragment, so the row is read from that
        // fragment's view and not from the window.
        val order = row((sales as FragmentActivity).supportFragmentManager.fragments.first().requireView(), R.id.rv_orders)
        settle(2)
        assertTrue(texts(order).contains("等待买家付款"))
        // matches needs the whole text to fit: the pattern accepts 1 minute 20 to 39 seconds, i.e.
        // 80 to 99 seconds, a window around the 90 in lasttime so the settle delay does not make
        // the check flaky.
        assertTrue(Regex("0天0时1分[23]\\d秒后自动关闭").matches(order.findViewById<TextView>(R.id.tv_time_close).text))
    }

    @Test
    fun aProductOnSaleCannotBeDeleted() {
        // The reply marks the product with status 2 and isup 1, which this test treats as on sale.
        answers["/goods/goods_info"] = """{"code":0,"data":{"title":"Speaker","content":"Loud","images":["i"],"min_price":"1",
            |"max_price":"2","tags":"audio","status":2,"isup":1,"is_sponsor":"1"}}""".trimMargin()
        val option = start(ProductsOptionActivity::class.java, Intent(app, ProductsOptionActivity::class.java)
            .putExtra("type", "c").putExtra("goods_id", 21))
        // Delete must be refused with a toast and must send no del_goods request.
        click(option.findViewById(R.id.layout_del))
        assertEquals("请先下架该产品", toast())
        assertTrue(sent("/goods/del_goods").isEmpty())
    }

    @Test
    fun aBuyerCancelsAnUnpaidOrderAfterConfirming() {
        answers["/maipu/my_buyed"] = """{"code":0,"data":{"has_more":false,"list":[{"order_id":61,"status":1,"subject":"Oolong",
            |"group_name":"TeaClub","headimg":"h","images":"i","base_price":"15","amount":"2","createtime":"1600000000"}]}}""".trimMargin()
        val buy = start(MyBuyActivity::class.java, Intent(app, MyBuyActivity::class.java))
        // The row is looked up again before each tap; dismissing with 再想想 must send nothing.
        click(row(buy.window.decorView, R.id.rv_orders).findViewById(R.id.tv_order_cancel))
        tapDialog("再想想")
        assertTrue(sent("/trade/order_cancel").isEmpty())
        click(row(buy.window.decorView, R.id.rv_orders).findViewById(R.id.tv_order_cancel))
        // Only 确定 sends the cancel, carrying order_id 61 from the reply.
        tapDialog("确定")
        assertEquals("order_id=61", form(sent("/trade/order_cancel").single()))
    }

    /** A goods comment's reply is sent with the dialog's 发送 button. */
    @Test
    fun aReplyIsSentWithTheSendButton() {
        answers["/maipu/goods_info"] = ShopJobsTest.GOODS
        answers["/message/comments"] = """{"code":0,"data":{"has_more":false,"commentlist":[{"comment_id":1,"username":"Ann",
            |"content":"Fresh?","createtime":1600000000,"avatar":"a"}]}}""".trimMargin()
        val goods = start(GoodsDetailsActivity::class.java, goodsIntent())
        // Tapping the first comment row opens the reply dialog read below.
        click(row(goods.window.decorView, R.id.rv_comment))
        // The send button has the id btn_cancel, so its text is asserted to make sure the right
        // button is tapped.
        val send = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_cancel)
        assertEquals("发送", send.text.toString())
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_comment).setText("Yes")
        click(send)
        // The comment list is also loaded from this path, so the POST is picked out; single fails
        // if there is none or more than one.
        assertTrue(form(sent("/message/comments").single { it.method == "POST" }).contains("content=Yes"))
    }

    /** Every tap target of the shop screens shows its word: a row its text, an icon or switch the word beside it. */
    @Test
    fun tapTargetsShowAWord() {
        // One admin product, so ProductsFragment has a row whose buttons can be checked.
        answers["/groupgoods/admin_goods_list"] = """{"code":0,"data":{"has_more":false,"list":[{"id":41,"title":"Honey","status":1,"createtime":"1600000000"}]}}"""
        answers["/maipu/goods_info"] = ShopJobsTest.GOODS
        answers["/goods/goods_info"] = """{"code":0,"data":{"title":"Speaker","content":"Loud","images":["i"],"min_price":"1",
            |"max_price":"2","tags":"audio","status":2,"isup":1,"is_sponsor":"1"}}""".trimMargin()
        val admin = start(AdminProductsActivity::class.java, Intent(app, AdminProductsActivity::class.java).putExtra("groupId", 3))
        // first throws if no ProductsFragment is attached, which fails the test before any check.
        val adminRow = row((admin as FragmentActivity).supportFragmentManager.fragments.first { it is ProductsFragment }.requireView(), R.id.recyclerView)
        // Each pair is a root view and the ids looked up inside it, so equal ids on different
        // screens never collide.
        val screens: List<Pair<android.view.View, List<Int>>> = listOf(
            start(MainActivity::class.java, Intent().putExtra("type", "5")).window.decorView to listOf(R.id.ll_my_goods, R.id.ll_buy, R.id.ll_my_fav),
            start(ChooseReleaseTypeActivity::class.java, Intent(app, ChooseReleaseTypeActivity::class.java).putExtra("isMaster", 1)).window.decorView to
                listOf(R.id.iv_activity, R.id.iv_goods, R.id.iv_live, R.id.iv_talk, R.id.iv_vote, R.id.iv_meeting),
            start(CreateGoodsActivity::class.java, Intent(app, CreateGoodsActivity::class.java).putExtra("groupId", 3)).window.decorView to
                listOf(R.id.ll_getGroups, R.id.ll_type, R.id.toggle, R.id.toggle1, R.id.tv_submit),
            start(GoodsDetailsActivity::class.java, goodsIntent()).window.decorView to listOf(R.id.layout_fav, R.id.layout_push, R.id.layout_sevice),
            start(GoodsPreviewActivity::class.java, Intent(app, GoodsPreviewActivity::class.java).putExtra("message_id", 7)).window.decorView to
                listOf(R.id.layout_edit, R.id.layout_delete, R.id.layout_push),
            start(ProductsOptionActivity::class.java, Intent(app, ProductsOptionActivity::class.java).putExtra("type", "c").putExtra("goods_id", 21)).window.decorView to
                listOf(R.id.layout_edit, R.id.layout_del, R.id.layout_share, R.id.tv_put_on, R.id.tv_put_off, R.id.tv_pass, R.id.tv_reject, R.id.tv_chat),
            adminRow to listOf(R.id.linear_layout, R.id.iv_chat, R.id.iv_delete),
            start(GroupFunctionSettingActivity::class.java, Intent(app, GroupFunctionSettingActivity::class.java).putExtra("isMaster", 1)).window.decorView to
                listOf(R.id.toggle1, R.id.toggle2, R.id.toggle3, R.id.toggle4, R.id.ll_shop),
            start(GroupShopSettingActivity::class.java, Intent(app, GroupShopSettingActivity::class.java).putExtra("groupId", 3)).window.decorView to
                listOf(R.id.ll_shop_self, R.id.ll_shop_manage, R.id.ll_shop_wechat, R.id.ll_shop_sold, R.id.toggle1),
            start(ShopSettingActivity::class.java, Intent(app, ShopSettingActivity::class.java).putExtra("groupId", 3)).window.decorView to
                listOf(R.id.iv_logo, R.id.relativelayout1, R.id.relativelayout2, R.id.relativelayout3, R.id.iv_banner1, R.id.iv_banner2, R.id.iv_banner3))
        for ((root, ids) in screens) for (id in ids)
            // The resource entry name is the failure message, so a failure names the target that
            // has no word.
            assertTrue(root.resources.getResourceEntryName(id), word(root.findViewById(id)).isNotBlank())
    }

    /** A view's own words, or those of the small row (icon + word, switch + word) it sits in. */
    private fun word(v: android.view.View): String {
        // Climbs from the view toward the root until some words are found.
        var view = v
        var words = texts(view).joinToString("").trim()
        // A TextView stops the climb even when blank, so an empty label fails instead of borrowing
        // a neighbour's text.
        while (words.isEmpty() && view !is TextView) {
            val parent = view.parent as? android.view.ViewGroup ?: break
            // A parent with more than three children is taken as a larger layout rather than an
            // icon+word row, so its other labels are not counted. Example: an ImageView whose
            // parent holds it and one TextView (two children) takes that TextView's text.
            if (parent.childCount > 3) break
            view = parent
            words = texts(view).joinToString("").trim()
        }
        return words
    }
}
