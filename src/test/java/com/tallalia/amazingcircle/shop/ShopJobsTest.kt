/*
 * Exercises the shop features end to end under Robolectric. Each test registers canned JSON per
 * request path, starts a screen with the intent the app builds, taps through it, and asserts on
 * the recorded requests, toasts and shown texts. A screen reached by a tap is first checked
 * through next and then started by hand with that same intent, and results between screens are
 * handed back with receiveResult. Several tests wrap the mock server's dispatcher to drop, delay
 * or rewrite chosen paths while the rest still get their canned answers. Private helpers at the
 * end open the group home, my center rows and the product review, and the companion holds the
 * shared goods answer.
 */
package com.tallalia.amazingcircle.shop

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.wordsOf
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.ui.activity.circle.ConfirmOrderActivity
import com.tallalia.amazingcircle.ui.activity.circle.ConversationActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateGoodsActivity
import com.tallalia.amazingcircle.ui.activity.circle.EditGoodsActivity
import com.tallalia.amazingcircle.ui.activity.circle.EditGroupGoodsActivity
import com.tallalia.amazingcircle.ui.activity.circle.ChooseCommunityActivity
import com.tallalia.amazingcircle.ui.activity.group.AddProductsActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsPreviewActivity
import com.tallalia.amazingcircle.ui.activity.circle.GoodsTypeActivity
import com.tallalia.amazingcircle.ui.activity.circle.ChooseCertificationGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.MerchantCertificationActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyBuyActivity
import com.tallalia.amazingcircle.ui.activity.group.NewGroupDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.MyFavActivity
import com.tallalia.amazingcircle.ui.activity.circle.MySelloutActivity
import com.tallalia.amazingcircle.ui.activity.circle.OrderDetailsCActivity
import com.tallalia.amazingcircle.ui.activity.circle.ShopSettingActivity
import com.tallalia.amazingcircle.ui.activity.circle.BannerGoodsActivity
import com.tallalia.amazingcircle.ui.activity.circle.WebViewActivity
import com.tallalia.amazingcircle.ui.activity.group.AdminProductsActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupGoodsDetailsActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupGoodsPreviewActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupProductsActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupShopSettingActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupShopManageActivity
import com.tallalia.amazingcircle.ui.activity.group.SelfShopManageActivity
import com.tallalia.amazingcircle.ui.fragment.circle.SelfGroupShopManageFragment
import com.tallalia.amazingcircle.mvp.model.bean.GroupMessageShopBean
import com.tallalia.amazingcircle.ui.activity.group.MyProductsActivity
import com.tallalia.amazingcircle.ui.activity.group.ProductsOptionActivity
import com.tallalia.amazingcircle.ui.fragment.ProductsFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.inputmethod.EditorInfo
import com.tallalia.amazingcircle.ui.activity.circle.MainActivity
import com.tallalia.amazingcircle.ui.activity.circle.OrderDetailsBActivity
import com.tallalia.amazingcircle.ui.activity.group.AddToLiveActivity
import com.tallalia.amazingcircle.ui.activity.group.GroupFunctionSettingActivity
import com.tallalia.amazingcircle.ui.activity.group.ChatActivity
import com.tallalia.amazingcircle.ui.activity.group.TypeSettingActivity
import com.tallalia.amazingcircle.utils.OSSUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.ui.activity.circle.ChooseReleaseTypeActivity
import com.tallalia.amazingcircle.ui.activity.circle.SelectGroupActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.recyclerview.widget.RecyclerView
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.shadows.ShadowContentResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import java.io.File
import com.lzy.okgo.OkGo
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import okhttp3.OkHttpClient

/** One test per SHOP job, each starting its screen with the intent the app uses. */
@RunWith(RobolectricTestRunner::class)
class ShopJobsTest : ShopTestBase() {
    /**
     * Application context used to build explicit intents for screens that the tests start
     * directly, without a tap.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun viewGoodsFavouriteContactAndBuy() {
        // GOODS is the shared goods answer; its vip price 15, plain price 20, group 3 and pay_url
        // are what the assertions below expect.
        answers["/maipu/goods_info"] = GOODS
        answers["/message/comments"] = """{"code":0,"data":{"has_more":false,"commentlist":[{"comment_id":1,"username":"Ann",
            |"content":"Fresh?","createtime":1600000000,"avatar":"a"}]}}""".trimMargin()
        answers["/community/group_members_info"] = """{"code":0,"data":{"group":{"user_id":9,"username":"Wang","user_avatar":"a",
            |"managers":[{"username":"Li"},{"username":"Zhou"}],"goods":[]}}}""".trimMargin()
        // the goods card of the home feed
        answers["/message/messages"] = """{"code":0,"data":{"has_more":false,"messagelist":[{"itemType":6,"category":6,"gmid":5,"message_id":7,
            |"subject":"Oolong","username":"TeaClub","company":"","position":"","goods_images":"","goods_price":"20","goods_vip_price":"15","labels":""}]}}""".trimMargin()
        // The type extra picks the tab the main screen opens on: 0 here, 1 in groupHome and 5 in
        // fromMine.
        val main = start(MainActivity::class.java, Intent().putExtra("type", "0"))
        val feed = main.findViewById<RecyclerView>(R.id.recyclerView)
        // The feed loads asynchronously, so the test waits until the adapter holds data before it
        // looks up rows.
        waitFor { (feed.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        click(row(main.window.decorView, R.id.recyclerView, 1).findViewById(R.id.ll_title))
        val goods = start(GoodsDetailsActivity::class.java, next(main, GoodsDetailsActivity::class.java))
        val paths = requests.map { it.path }
        // gmid 5 and message_id 7 come from the feed card, so these two paths show that the card's
        // ids reached the details screen.
        assertTrue(paths.toString(), paths.containsAll(listOf("/maipu/goods_info?gmid=5", "/message/comments?message_id=7&page=1")))
        // The vip price 15 is shown as the main price and the plain price 20 as the non-member
        // price; the manager names are joined with commas in answer order.
        assertTrue(texts(goods).toString(), texts(goods).containsAll(listOf("¥15", "非会员价：¥20", "TeaClub", "群主：Wang", "管理员：Li,Zhou", "咨询与评论  (1)")))
        assertTrue(texts(row(goods.window.decorView, R.id.rv_comment)).containsAll(listOf("Ann", "Fresh?")))

        click(goods.findViewById(R.id.layout_fav))
        // single also fails if the favourite was posted twice.
        assertEquals("gmid=5", form(sent("/maipu/goods_favorite").single()))
        assertEquals("已收藏", toast())
        click(goods.findViewById(R.id.tv_chat))
        // The chat target is the group's user_id 9 from group_members_info, passed as a string
        // extra.
        assertEquals("9", next(goods, ConversationActivity::class.java).getStringExtra("userId"))
        click(goods.findViewById(R.id.tv_now_buy))
        val pay = next(goods, WebViewActivity::class.java)
        // The web screen gets the int extra 7 and the pay_url of GOODS; the deposit test below
        // expects the same type value.
        assertEquals(7, pay.getIntExtra("type", 0))
        assertEquals("https://pay.example/o/7", pay.getStringExtra("url"))
    }

    @Test
    fun publishGoodsToMyGroupShop() {
        // Points the object storage endpoint at the mock server, so the photo upload lands there
        // as a PUT, which the test waits for further down.
        OSSUtil.endpoint = server.url("/").toString().trimEnd('/')
        answers["/group/group_labels"] = """{"code":0,"data":[{"glid":4,"name":"茶叶"},{"glid":6,"name":"茶具"}]}"""
        answers["/maipu/publish_goods"] = """{"code":0,"data":{"message_id":77}}"""
        // The main screen fetches this profile and stores is_group_auth; the wait below polls that
        // stored value.
        answers["/user/profile"] = """{"code":0,"data":{"avatar":"a","username":"Li","mobile":"138","is_group_admin":1,"is_group_auth":1}}"""
        answers["/trade/groups"] = """{"code":0,"data":{"groups":[{"group_id":3,"group_name":"TeaClub","members":"12","group_avatar":"a"}]}}"""
        // the home tab's publish menu, once the profile has told the app the user is a certified group admin
        val main = start(MainActivity::class.java, Intent().putExtra("type", "0"))
        // Delegated to the preference store under the key the app writes, so waitFor can poll it
        // until the profile answer has been applied.
        val groupAuth by Preference("is_group_auth", 0)
        waitFor { groupAuth == 1 }
        click(main.findViewById(R.id.iv_add))
        val choose = start(ChooseReleaseTypeActivity::class.java, next(main, ChooseReleaseTypeActivity::class.java))
        click(choose.findViewById(R.id.iv_goods))
        val create = start(CreateGoodsActivity::class.java, next(choose, CreateGoodsActivity::class.java))
        // picks the group
        click(create.findViewById(R.id.ll_getGroups))
        // The intent is kept because receiveResult must be given the launch it answers.
        val groupIntent = next(create, SelectGroupActivity::class.java)
        val groups = start(SelectGroupActivity::class.java, groupIntent)
        waitFor { (groups.findViewById<RecyclerView>(R.id.rv_group).adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        click(row(groups.window.decorView, R.id.rv_group))
        // The picker's result code and intent are copied to the create screen by hand, since
        // Robolectric does not deliver them.
        shadowOf(create).receiveResult(groupIntent, shadowOf(groups).resultCode, shadowOf(groups).resultIntent)
        // picks a photo of the gallery: the add tile, then "相册", then the photo in the app's picker
        val photo = File(app.cacheDir, "tea.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Registers a fake provider for the media authority; every query returns one row whose
        // data column holds the temp file's path, so the app's picker lists exactly that photo.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(photo.path)) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        click(row(create.window.decorView, R.id.recyclerView, 0))
        tapDialog("相册")
        val pickerIntent = next(create, ImageGridActivity::class.java)
        val picker = start(ImageGridActivity::class.java, pickerIntent)
        click(row(picker.window.decorView, R.id.ip_recycler, 0))
        click(picker.findViewById(R.id.ip_done))
        shadowOf(create).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Picking the photo starts its upload; the wait ends at the first PUT reaching the mock
        // server, and settle lets the rest of the callbacks run before the form is filled.
        waitFor { requests.any { it.method == "PUT" } }
        settle()
        // picks the category
        click(create.findViewById(R.id.ll_type))
        val typeIntent = next(create, GoodsTypeActivity::class.java)
        val types = start(GoodsTypeActivity::class.java, typeIntent)
        // Child 0 of the flow layout is the first label of group_labels, glid 4, which is why the
        // type text shows 茶叶 and the form later carries group_label_ids=4.
        click(types.findViewById<android.view.ViewGroup>(R.id.flowlayout).getChildAt(0))
        click(types.findViewById(R.id.tv_comfirm))
        shadowOf(create).receiveResult(typeIntent, shadowOf(types).resultCode, shadowOf(types).resultIntent)
        assertEquals("茶叶", create.findViewById<TextView>(R.id.tv_type).text.toString())

        create.findViewById<EditText>(R.id.et_goods_title).setText("Oolong")
        create.findViewById<EditText>(R.id.et_not_vip_price).setText("20")
        create.findViewById<EditText>(R.id.et_vip_price).setText("15")
        create.findViewById<EditText>(R.id.et_kc).setText("8")
        click(create.findViewById(R.id.tv_submit))
        // The form is still URL-encoded, so the image array key appears as images%5B%5D; its value
        // starts with http because the stored image address is built from the mock server endpoint
        // set above.
        val body = form(sent("/maipu/publish_goods").single())
        assertTrue(body, body.contains("title=Oolong") && body.contains("price=20") && body.contains("vip_price=15") &&
            body.contains("amount=8") && body.contains("group_id=3") && body.contains("group_label_ids=4") && body.contains("images%5B%5D=http"))
        assertEquals("商品发布成功", toast())
        val previewIntent = next(create, GroupGoodsPreviewActivity::class.java)
        // message_id 77 comes from the publish answer and is what the preview loads the goods by.
        assertEquals(77, previewIntent.getIntExtra("message_id", 0))

        // the preview's 编辑 keeps the goods' commission
        answers["/maipu/manage_goods_info"] = GOODS
        // The preview loads manage_goods_info, which returns GOODS with distribution_rate 2; the
        // edit form must carry that rate into its re-publish.
        val preview = start(GroupGoodsPreviewActivity::class.java, previewIntent)
        click(preview.findViewById(R.id.layout_edit))
        val edit = start(EditGroupGoodsActivity::class.java, next(preview, EditGroupGoodsActivity::class.java))
        assertEquals("2", edit.findViewById<EditText>(R.id.et_bl).text.toString())
        click(edit.findViewById(R.id.tv_submit))
        // last picks the edit request, since the first publish is also recorded on this path.
        val edited = form(sent("/maipu/publish_goods").last())
        assertTrue(edited, edited.contains("message_id=77") && edited.contains("distribution_rate=2"))
    }

    @Test
    fun editPlatformGoodsFromItsPreview() {
        answers["/maipu/goods_info"] = GOODS
        answers["/maipu/publish_goods"] = """{"code":0,"data":{"message_id":7}}"""
        // Started directly with message id 7; the same goods_info answer fills both the preview
        // and the edit form.
        val preview = start(GoodsPreviewActivity::class.java, Intent(app, GoodsPreviewActivity::class.java).putExtra("message_id", 7))
        assertTrue(texts(preview).containsAll(listOf("¥15", "Oolong")))
        click(preview.findViewById(R.id.layout_edit))
        val edit = start(EditGoodsActivity::class.java, next(preview, EditGoodsActivity::class.java))
        assertEquals("Oolong", edit.findViewById<EditText>(R.id.et_goods_title).text.toString())
        click(edit.findViewById(R.id.ll_my_community))
        // Only checks that the community chooser launches; nothing is picked, so group_id=3 below
        // is the value loaded with the goods.
        next(edit, ChooseCommunityActivity::class.java)
        edit.findViewById<EditText>(R.id.et_vip_price).setText("12")
        click(edit.findViewById(R.id.tv_submit))
        val body = form(sent("/maipu/publish_goods").single())
        // Untouched fields keep their loaded values: amount 5, and the two images split from the
        // comma-separated images string of GOODS.
        assertTrue(body, body.contains("message_id=7") && body.contains("vip_price=12") && body.contains("amount=5") &&
            body.contains("images%5B%5D=a.png&images%5B%5D=b.png") && body.contains("group_id=3"))
        assertEquals("商品编辑成功", toast())
        next(edit, GoodsPreviewActivity::class.java)
    }

    @Test
    fun myPurchasesPayAndOrderDetails() {
        // This one order drives every button tapped below: pay uses its pay_url, the group link
        // its group_id 3, and details its order_id 61.
        answers["/maipu/my_buyed"] = """{"code":0,"data":{"has_more":false,"list":[{"order_id":61,"gmid":5,"message_id":7,"status":1,
            |"subject":"Oolong","group_name":"TeaClub","headimg":"h","images":"i","base_price":"15","amount":"2","createtime":"1600000000",
            |"invoice_status":0,"pay_url":"https://pay.example/o/61","isvip":1,"group_id":3}]}}""".trimMargin()
        // order_info and wuliu feed the details screen opened last, including its logistics list.
        answers["/trade/order_info"] = """{"code":0,"data":{"order":{"order_no":"NO61","express_no":"SF1","express_name":"SF",
            |"group_name":"TeaClub","subject":"Oolong","base_price":"15","amount":"2","buyer_address":"1 Road","buyer_name":"Ann","buyer_mobile":"139","seller_mobile":"138",
            |"shop_url":"u","share_url":"s","content":"c","images":"i","headimg":"h",
            |"status":4,"paytype":1,"createtime":"1600000000","sendtime":1600000100,"deal_lasttime":0}}}""".trimMargin()
        answers["/trade/wuliu"] = """{"code":0,"data":{"result":{"list":[{"status":"已签收","time":"2020-09-14"}]}}}"""
        // fromMine opens my center and taps the row; next returns the intent that the tap started,
        // which is then run.
        val buy = start(MyBuyActivity::class.java, next(fromMine(R.id.ll_buy), MyBuyActivity::class.java))
        val order = row(buy.window.decorView, R.id.rv_orders)
        assertTrue(texts(order).containsAll(listOf("交易进行中", "Oolong", "TeaClub", "¥15", "×2件")))
        click(order.findViewById(R.id.tv_order_pay))
        assertEquals("https://pay.example/o/61", next(buy, WebViewActivity::class.java).getStringExtra("url"))
        click(order.findViewById(R.id.tv_fans_group))
        assertEquals(3, next(buy, NewGroupDetailActivity::class.java).getIntExtra("groupId", 0))
        click(order.findViewById(R.id.tv_order_details))
        val details = start(OrderDetailsCActivity::class.java, next(buy, OrderDetailsCActivity::class.java))
        assertTrue(requests.any { it.path == "/trade/order_info?order_id=61" })
        // Each value is shown with its label in front, so the texts are matched with the labels
        // included.
        assertTrue(texts(details).toString(), texts(details).containsAll(listOf("订单单号：NO61", "快递单号：SF1", "收货地址：1 Road")))
        // The logistics list shows the status of each wuliu entry.
        assertTrue(texts(row(details.window.decorView, R.id.rv_logistics_info)).contains("已签收"))
    }

    @Test
    fun mySalesShipAnOrder() {
        // The owner's sales list holds one order, 62; express lists the one carrier that the ship
        // dialog offers.
        answers["/maipu/my_selled"] = """{"code":0,"data":{"has_more":false,"list":[{"order_id":62,"gmid":5,"message_id":7,"status":2,
            |"subject":"Oolong","group_name":"TeaClub","group_headimg":"h","images":"i","base_price":"15","amount":"1","createtime":"1600000000",
            |"buyer_name":"Ann","buyer_mobile":"139","buyer_address":"1 Road","lasttime":"0"}]}}""".trimMargin()
        answers["/trade/express"] = """{"code":0,"data":{"expressses":[{"express_id":2,"express_name":"SF"}]}}"""
        // the owner's management sheet on the group home: 售出
        val home = groupHome(1)
        click(home.findViewById(R.id.rl_setting))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_sold_out))
        val sales = start(MySelloutActivity::class.java, next(home, MySelloutActivity::class.java))
        // The sales list lives in the screen's first fragment, so rows are looked up in that
        // fragment's view.
        val page = (sales as FragmentActivity).supportFragmentManager.fragments.first().requireView()
        val order = row(page, R.id.rv_orders)
        assertTrue(texts(order).containsAll(listOf("支付成功", "买家：Ann", "Oolong")))
        click(order.findViewById(R.id.tv_send_goods))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("收货地址：1 Road"))
        var edit: EditText? = null
        // Walks the dialog's view tree depth first and keeps the last EditText it meets, so the
        // number field is found without its id.
        fun find(v: android.view.View) { if (v is EditText) edit = v else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) } }
        find(dialog.window!!.decorView)
        edit!!.setText("SF123")
        tapDialog("确认发货")
        // express_id 2 is the only carrier in the express answer, so it is sent without a pick.
        assertEquals("order_id=62&express_id=2&express_no=SF123", form(sent("/trade/goods_ship").single()))
        assertEquals("发货成功", toast())

        // the order's goods link opens the goods by its message id
        answers["/trade/order_info"] = """{"code":0,"data":{"order":{"order_no":"NO62","message_id":7,"express_no":"SF1","express_name":"SF",
            |"group_name":"TeaClub","subject":"Oolong","base_price":"15","amount":"1","buyer_address":"1 Road","buyer_name":"Ann","buyer_mobile":"139",
            |"seller_mobile":"138","shop_url":"u","share_url":"s","content":"c","images":"i","headimg":"h","group_avatar":"g",
            |"status":3,"paytype":1,"createtime":"1600000000","sendtime":1600000100,"deal_lasttime":0}}}""".trimMargin()
        answers["/maipu/goods_info"] = GOODS
        click(row(page, R.id.rv_orders).findViewById(R.id.tv_order_details))
        // OrderDetailsBActivity is the seller's details screen, started from the sales list row.
        val details = start(OrderDetailsBActivity::class.java, next(sales, OrderDetailsBActivity::class.java))
        click(details.findViewById(R.id.layout_to_good_d))
        start(GoodsDetailsActivity::class.java, next(details, GoodsDetailsActivity::class.java))
        // The goods request must use gmid 7, the order's message_id, and not the list's gmid 5.
        assertTrue(requests.map { it.path }.toString(), requests.any { it.path == "/maipu/goods_info?gmid=7" })
    }

    @Test
    fun aShipmentThatFailsIsReported() {
        answers["/trade/order_info"] = """{"code":0,"data":{"order":{"order_no":"NO62","images":"i","buyer_name":"Ann","buyer_mobile":"139",
            |"buyer_address":"1 Road","status":2,"createtime":"1600000000"}}}""".trimMargin()
        answers["/trade/express"] = """{"code":0,"data":{"expressses":[{"express_id":2,"express_name":"SF"}]}}"""
        // The normal dispatcher is kept and wrapped, so only the ship path disconnects at once and
        // every other path still gets its canned answer.
        val backend = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path == "/trade/goods_ship") MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) else backend.dispatch(request)
        }
        // the order the sales list opens, shipped from its details
        val details = start(OrderDetailsBActivity::class.java, Intent(app, OrderDetailsBActivity::class.java).putExtra(OrderDetailsBActivity.ORDER_ID, 62))
        click(details.findViewById(R.id.tv_updata))
        // Returns the first EditText found depth first, or null if the tree has none, in which
        // case the !! below fails the test.
        fun edit(v: android.view.View): EditText? = v as? EditText ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(ShadowDialog.getLatestDialog().window!!.decorView)!!.setText("SF123")
        tapDialog("确认发货")
        // The failure toast comes from the network callback, so the test waits for it rather than
        // asserting at once.
        waitFor { toast() == "请求失败，请稍后重试" }
    }

    @Test
    fun myFavouriteProductsUnfavourite() {
        answers["/goods/my_favorite"] = """{"code":0,"data":[{"group_name":"TeaClub","goods_list":[{"group_goods_id":31,"image":"i",
            |"title":"Oolong","min_price":"10","max_price":"30"}]}]}""".trimMargin()
        val fav = start(MyFavActivity::class.java, next(fromMine(R.id.ll_my_fav), MyFavActivity::class.java))
        val group = row(fav.window.decorView, R.id.rv_fav)
        // The reference price joins min_price and max_price into one range.
        assertTrue(texts(group).containsAll(listOf("TeaClub", "Oolong", "参考价：¥10-30")))
        // the favourite's picture, title and price are what a tap opens the goods from
        val content = group.findViewById<android.view.View>(R.id.content)
        assertTrue(texts(content).containsAll(listOf("Oolong", "参考价：¥10-30")) && content.findViewById<android.view.View>(R.id.iv_goods_icon) != null)
        click(content)
        // group_goods_id 31 becomes the goods_id extra of the product screen.
        assertEquals(31, next(fav, ProductsOptionActivity::class.java).getIntExtra("goods_id", 0))
        click(group.findViewById(R.id.tv_cancel_fav))
        // The cancel posts the favourite's group_goods_id under the plain key id.
        assertEquals("id=31", form(sent("/groupgoods/favorite_cancel").single()))
        assertEquals("已取消", toast())
        // The list is looked up again, so the check sees the rows after the cancel.
        assertFalse(texts(row(fav.window.decorView, R.id.rv_fav)).contains("Oolong"))
    }

    @Test
    fun twoFavouritesOfAGroupCancelledBeforeAnAnswerBothGo() {
        answers["/goods/my_favorite"] = """{"code":0,"data":[{"group_name":"TeaClub","goods_list":[{"group_goods_id":31,"title":"Oolong"},
            |{"group_goods_id":32,"title":"Puer"}]}]}""".trimMargin()
        val backend = server.dispatcher
        server.dispatcher = object : Dispatcher() { // the second cancel is answered after the first
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Sleeping on the dispatcher thread holds back only the id 32 answer, so both taps
                // go out before either answer arrives and the answers come back in order 31, then
                // 32.
                if (request.path == "/groupgoods/favorite_cancel" && form(request) == "id=32") Thread.sleep(300)
                return backend.dispatch(request)
            }
        }
        val fav = start(MyFavActivity::class.java, next(fromMine(R.id.ll_my_fav), MyFavActivity::class.java))
        val group = row(fav.window.decorView, R.id.rv_fav)
        // performClick is called straight on each child row, so both cancels are sent back to
        // back.
        row(group, R.id.rv_child_fav, 0).findViewById<android.view.View>(R.id.tv_cancel_fav).performClick()
        row(group, R.id.rv_child_fav, 1).findViewById<android.view.View>(R.id.tv_cancel_fav).performClick()
        // Both requests must have reached the server, and settle lets both answers apply before
        // the list is read.
        waitFor { sent("/groupgoods/favorite_cancel").size == 2 }
        settle()
        val left = texts(row(fav.window.decorView, R.id.rv_fav))
        assertFalse(left.toString(), left.contains("Oolong") || left.contains("Puer"))
    }

    @Test
    fun manageMyProductsPutOnSale() {
        answerMyProduct(status = 2)
        val mine = start(MyProductsActivity::class.java, next(fromMine(R.id.ll_my_goods), MyProductsActivity::class.java))
        val product = row(mine.window.decorView, R.id.recyclerView)
        // The row joins min and max price into a range and shows the tags.
        assertTrue(texts(product).containsAll(listOf("Speaker", "¥100-200", "audio")))
        click(product.findViewById(R.id.btn_manager))
        val option = start(ProductsOptionActivity::class.java, next(mine, ProductsOptionActivity::class.java))
        // The option screen loads the product by its id 21.
        assertTrue(requests.any { it.path == "/goods/goods_info?goods_id=21" })
        assertTrue(texts(option).containsAll(listOf("产品管理", "100-200", "产品类型：audio", "Loud")))
        click(option.findViewById(R.id.tv_put_on))
        // The put on request carries the goods id and type 1 in the query string.
        assertTrue(requests.any { it.path == "/goods/upgoods?goods_id=21&type=1" })
        assertEquals("已上架", toast())
    }

    @Test
    fun manageMyProductsSponsorASample() {
        // Status 0 with is_sponsor 1 is the state in which the edit form opens not yet sponsored.
        answerMyProduct(status = 0)
        val mine = start(MyProductsActivity::class.java, next(fromMine(R.id.ll_my_goods), MyProductsActivity::class.java))
        click(row(mine.window.decorView, R.id.recyclerView).findViewById(R.id.btn_manager))
        val option = start(ProductsOptionActivity::class.java, next(mine, ProductsOptionActivity::class.java))
        click(option.findViewById(R.id.layout_edit))
        val edit = start(AddProductsActivity::class.java, next(option, AddProductsActivity::class.java))
        assertEquals("Speaker", edit.findViewById<EditText>(R.id.et_goods_title).text.toString())
        assertFalse(edit.findViewById<android.view.View>(R.id.rb_sample).isShown) // the kinds show once it is sponsored
        assertEquals("赞助", wordsOf(edit.findViewById(R.id.toggle)))
        click(edit.findViewById(R.id.toggle))
        // Opening the sponsor toggle selects the entity kind by default.
        assertTrue(edit.findViewById<android.widget.RadioButton>(R.id.rb_entity).isChecked) // 实物 unless another kind is picked
        click(edit.findViewById(R.id.rb_sample))
        click(edit.findViewById(R.id.tv_publish))
        val body = form(sent("/goods/publish_goods").single())
        // The body must begin with the edited id 21 and end with the sponsor fields: is_sponsor 2
        // after the toggle and sponsor_type 2 for the sample kind.
        assertTrue(body, body.startsWith("id=21&") && body.endsWith("is_sponsor=2&sponsor_type=2"))
    }

    @Test
    fun mySalesFromMineChoosesTheGroup() {
        // The profile marks the user as group admin before my center loads.
        answers["/user/profile"] = """{"code":0,"data":{"avatar":"a","username":"Li","mobile":"138","is_group_admin":1}}"""
        val sales = start(MySelloutActivity::class.java, next(fromMine(R.id.tv_mysell), MySelloutActivity::class.java))
        val page = (sales as FragmentActivity).supportFragmentManager.fragments.first().requireView()
        assertEquals("社群", page.findViewById<TextView>(R.id.tv_sq).text.toString())
        click(page.findViewById(R.id.layout_sq))
        // This answer is registered after the tap but before the chooser is started, because the
        // test runs the chooser by hand.
        answers["/user/groups"] = """{"code":0,"data":[{"group_id":12,"groupname":"TeaClub","poster":"","ismaster":1,"isadmin":0,"secondlist":[]}]}"""
        val choose = start(ChooseCommunityActivity::class.java, next(sales, ChooseCommunityActivity::class.java))
        click(row(choose.window.decorView, R.id.recyclerView).findViewById(R.id.checkbox))
        // Ticking a community finishes the chooser, and the sales list then reloads for group 12;
        // the trailing & allows any further query fields.
        assertTrue(choose.isFinishing)
        assertTrue(requests.map { it.path }.toString(), requests.any { it.path!!.startsWith("/maipu/my_selled?group_id=12&") })
    }

    @Test
    fun browseGroupProductsAndFavourite() {
        answers["/groupgoods/goods_list"] = """{"code":0,"data":{"has_more":false,"list":[{"id":41,"title":"Honey","username":"Zhao",
            |"min_price":"5","max_price":"9","images":"i","avatar":"a","isfavorite":"2","status":2,"type_id":1,"chat_user":"8"}]}}""".trimMargin()
        val home = groupHome(0)
        click(home.findViewById(R.id.tv_shop))
        val shop = start(GroupProductsActivity::class.java, next(home, GroupProductsActivity::class.java))
        // The first load asks for group 3 with empty title and type filters, page 1.
        assertTrue(requests.any { it.path == "/groupgoods/goods_list?group_id=3&title=&type_id=&page=1" })
        val item = row(shop.window.decorView, R.id.recyclerView)
        assertTrue(texts(item).containsAll(listOf("Honey", "Zhao", "¥5-9")))
        click(item.findViewById<CheckBox>(R.id.cb_like))
        assertEquals("id=41", form(sent("/groupgoods/goods_favorite").single()))
        assertEquals("已收藏", toast())

        click(item.findViewById(R.id.iv_chat))
        // The chat extra is chat_user 8, parsed from its string value to an int.
        assertEquals(8, next(shop, ChatActivity::class.java).getIntExtra("id", 0))

        val search = shop.findViewById<EditText>(R.id.et_search)
        search.setText("Honey")
        // The search runs from the keyboard's search action, not from a button; settle lets the
        // new request go out.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        // Only the title changes in the query; group, type and page stay as in the first load.
        assertTrue(requests.map { it.path }.toString(), requests.any { it.path == "/groupgoods/goods_list?group_id=3&title=Honey&type_id=&page=1" })

        // a member reads the product: chat is offered, not the admin's review or the owner's shelf buttons
        answers["/groupgoods/goods_info"] = """{"code":0,"data":{"title":"Honey","content":"Raw","images":["i"],"min_price":"5",
            |"max_price":"9","tags":"food","status":1,"remarks":"","chat_user":8,"updatetime":"1600000000"}}""".trimMargin()
        click(row(shop.window.decorView, R.id.recyclerView))
        val product = start(ProductsOptionActivity::class.java, next(shop, ProductsOptionActivity::class.java))
        assertTrue(product.findViewById<android.view.View>(R.id.tv_chat).isShown)
        // Each button's resource name is the failure message, so the one still shown is named.
        for (id in listOf(R.id.tv_pass, R.id.tv_reject, R.id.tv_put_on, R.id.tv_put_off, R.id.layout_del, R.id.layout_edit))
            assertFalse(product.resources.getResourceEntryName(id), product.findViewById<android.view.View>(id).isShown)
    }

    @Test
    fun adminApprovesAGroupProduct() {
        answers["/groupgoods/type_list"] = """{"code":0,"data":[{"id":1,"name":"Food"}]}"""
        answers["/groupgoods/admin_goods_list"] = """{"code":0,"data":{"has_more":false,"list":[{"id":41,"title":"Honey","username":"Zhao",
            |"min_price":"5","max_price":"9","images":"i","avatar":"a","status":1,"type_id":1,"chat_user":"8","createtime":"1600000000"}]}}""".trimMargin()
        answers["/groupgoods/goods_info"] = """{"code":0,"data":{"title":"Honey","content":"Raw","images":["i"],"min_price":"5",
            |"max_price":"9","tags":"food","status":1,"remarks":"new stock","chat_user":8,"updatetime":"1600000000"}}""".trimMargin()
        val admin = adminProducts()
        // The screen holds more than one fragment, so the products fragment is picked by type.
        val page = (admin as FragmentActivity).supportFragmentManager.fragments.first { it is ProductsFragment }.requireView()
        val item = row(page, R.id.recyclerView)
        assertTrue(texts(item).containsAll(listOf("Honey", "Zhao")))
        // createtime is a Unix timestamp shown in local time, so the pattern admits two adjacent
        // days and any hour and minute, which keeps the test independent of the machine's time
        // zone.
        assertTrue(texts(item).toString(), texts(item).any { Regex("时间：2020/09/1[34] \\d\\d:\\d\\d").matches(it) })
        click(item.findViewById(R.id.linear_layout))
        val check = start(ProductsOptionActivity::class.java, next(admin, ProductsOptionActivity::class.java))
        assertTrue(texts(check).containsAll(listOf("产品审核", "Honey", "new stock")))
        click(check.findViewById(R.id.tv_pass))
        // Passing sends status 2 with an empty reason.
        assertEquals("id=41&status=2&reason=", form(sent("/groupgoods/audit").single()))
        assertEquals("已通过", toast())

        // The delete icon sits on the list row, looked up again in the review page.
        click(row(page, R.id.recyclerView).findViewById(R.id.iv_delete))
        assertEquals("id=41", form(sent("/groupgoods/del").single()))
        assertEquals("已删除", toast())

        // A second type is added so that the delete targets row 1, which is id 2.
        answers["/groupgoods/type_list"] = """{"code":0,"data":[{"id":1,"name":"Food"},{"id":2,"name":"Tea"}]}"""
        click(admin.findViewById(R.id.tv_typ_setting))
        val types = start(TypeSettingActivity::class.java, next(admin, TypeSettingActivity::class.java))
        click(row(types.window.decorView, R.id.recyclerView, 1).findViewById(R.id.tv_del))
        assertEquals("id=2", form(sent("/groupgoods/del_type").single()))
        assertEquals("已删除", toast())
    }

    @Test
    fun backFromTypeSettingsReloadsTheTypes() {
        answers["/groupgoods/type_list"] = """{"code":0,"data":[{"id":1,"name":"Food"}]}"""
        val admin = start(AdminProductsActivity::class.java, Intent(app, AdminProductsActivity::class.java).putExtra("groupId", 3))
        click(admin.findViewById(R.id.tv_typ_setting))
        val settings = shadowOf(admin).nextStartedActivityForResult
        // A negative request code means a plain start, after which no back result could reach the
        // admin screen.
        assertTrue("started without asking for its result", settings.requestCode >= 0)
        val types = start(TypeSettingActivity::class.java, settings.intent)
        types.onBackPressed()
        // Counted after going back and before the result is delivered, so only the reloads caused
        // by the result are measured.
        val asked = sent("/groupgoods/type_list").size
        shadowOf(admin).receiveResult(settings.intent, shadowOf(types).resultCode, shadowOf(types).resultIntent)
        settle()
        // the types are asked again: for the screen's sort sheet and for each of its three tabs
        assertEquals(asked + 4, sent("/groupgoods/type_list").size)
    }

    @Test
    fun aProductListThatFailsToLoadStopsItsSpinner() {
        val backend = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            // Only the admin list disconnects; the type lists and other calls still get answers,
            // so the page builds.
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.startsWith("/groupgoods/admin_goods_list")) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                else backend.dispatch(request)
        }
        val admin = adminProducts()
        waitFor { toast() == "请求失败，请稍后重试" }
        val page = (admin as FragmentActivity).supportFragmentManager.fragments.first { it is ProductsFragment }.requireView()
        // The refresh spinner must be cleared on the failure path too, not only after a successful
        // load.
        assertFalse("still spinning", page.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
    }

    @Test
    fun addMyProductsToTheLive() {
        answers["/goods/goods_list"] = """{"code":0,"data":[{"id":21,"title":"Speaker","images":"i","min_price":"100","max_price":"200",
            |"tags":"audio","is_live":0}]}""".trimMargin()
        answers["/goods/add_live_goods"] = """{"code":0,"msg":"ok"}"""
        val mine = start(MyProductsActivity::class.java, next(fromMine(R.id.ll_my_goods), MyProductsActivity::class.java))
        click(mine.findViewById(R.id.tv_add))
        // The add button leads to the live picker, which lists the same goods_list answer.
        val live = start(AddToLiveActivity::class.java, next(mine, AddToLiveActivity::class.java))
        val product = row(live.window.decorView, R.id.recyclerView)
        assertTrue(texts(product).contains("Speaker"))
        click(product.findViewById(R.id.iv_select))
        click(live.findViewById(R.id.tv_sure))
        // The picked ids are each followed by a comma, encoded as %2C, so one pick sends 21 and a
        // trailing comma.
        assertEquals("ids=21%2C", form(sent("/goods/add_live_goods").single()))
        assertEquals("已添加", toast())
    }

    @Test
    fun askForAnInvoiceOfAPurchase() {
        answers["/maipu/my_buyed"] = """{"code":0,"data":{"has_more":false,"list":[{"order_id":61,"status":5,"subject":"Oolong",
            |"group_name":"TeaClub","headimg":"h","images":"i","base_price":"15","amount":"2","createtime":"1600000000","invoice_status":0}]}}""".trimMargin()
        val buy = start(MyBuyActivity::class.java, next(fromMine(R.id.ll_buy), MyBuyActivity::class.java))
        click(row(buy.window.decorView, R.id.rv_orders).findViewById(R.id.tv_tickets_info))
        val dialog = ShadowDialog.getLatestDialog()
        // Each invoice field must accept typing before it is filled, and the three values are then
        // posted.
        mapOf(R.id.tv_company_name to "TeaCo", R.id.tv_tax to "9133", R.id.tv_tickets_name to "a@b.cn").forEach { (id, v) ->
            val field = dialog.findViewById<TextView>(id)
            assertTrue("typable", field.onCheckIsTextEditor())
            field.setText(v)
        }
        click(dialog.findViewById(R.id.tv_tickets_go))
        // The @ is encoded as %40, and the fields go in the order order id, email, company, tax
        // code.
        assertEquals("order_id=61&email=a%40b.cn&company=TeaCo&code=9133", form(sent("/trade/invoice_apply").single()))
    }

    /** An invoice request, a cancel and a load of my purchases that fail on the network are each reported. */
    @Test
    fun myPurchasesRequestsThatFailAreReported() {
        answers["/maipu/my_buyed"] = """{"code":0,"data":{"has_more":false,"list":[{"order_id":60,"status":1,"subject":"Green",
            |"group_name":"TeaClub","headimg":"h","images":"i","base_price":"9","amount":"1","createtime":"1600000000"},{"order_id":61,"status":5,"subject":"Oolong",
            |"group_name":"TeaClub","headimg":"h","images":"i","base_price":"15","amount":"2","createtime":"1600000000","invoice_status":0}]}}""".trimMargin()
        val backend = server.dispatcher
        // A var read on each request, so reassigning it later switches which paths fail without
        // replacing the dispatcher.
        var failing = listOf("/trade/invoice_apply", "/trade/order_cancel")
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.substringBefore('?') in failing) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) else backend.dispatch(request)
        }
        val buy = start(MyBuyActivity::class.java, next(fromMine(R.id.ll_buy), MyBuyActivity::class.java))
        // Row 1 is order 61 with status 5, the one offering an invoice.
        click(row(buy.window.decorView, R.id.rv_orders, 1).findViewById(R.id.tv_tickets_info))
        val dialog = ShadowDialog.getLatestDialog()
        mapOf(R.id.tv_company_name to "TeaCo", R.id.tv_tax to "9133", R.id.tv_tickets_name to "a@b.cn").forEach { (id, v) -> dialog.findViewById<TextView>(id).text = v }
        click(dialog.findViewById(R.id.tv_tickets_go))
        waitFor { toast() == "请求失败，请稍后重试" }
        // The toast record is cleared between steps so each wait sees only the new failure.
        ShadowToast.reset()
        // Row 0 is order 60 with status 1, the one offering a cancel; the confirm dialog must be
        // tapped before the request goes out.
        click(row(buy.window.decorView, R.id.rv_orders).findViewById(R.id.tv_order_cancel))
        tapDialog("确定")
        waitFor { toast() == "请求失败，请稍后重试" }
        ShadowToast.reset()
        failing = listOf("/maipu/my_buyed")
        // A fresh screen reloads the purchases, now the only failing path.
        start(MyBuyActivity::class.java, Intent(app, MyBuyActivity::class.java))
        waitFor { toast() == "请求失败，请稍后重试" }
    }

    @Test
    fun setUpTheGroupShop() {
        // The info answer serves both the GET that fills the form and the POST reply, whose msg
        // becomes the success toast.
        answers["/store/info"] = """{"code":0,"msg":"保存成功","data":{"logo":"","slogan":"Best tea","mobile":"138",
            |"ads":[{"adid":51,"img":"b.png","title":"Spring tea"}],"rights":[{"logo":"r.png","desc":"Free delivery"}]}}""".trimMargin()
        val settings = start(GroupShopSettingActivity::class.java, Intent(app, GroupShopSettingActivity::class.java)
            .putExtra("groupId", 3).putExtra("isMaster", 1).putExtra("groupName", "TeaClub"))
        click(settings.findViewById(R.id.ll_shop_wechat))
        val shop = start(ShopSettingActivity::class.java, next(settings, ShopSettingActivity::class.java))
        assertEquals("Best tea", shop.findViewById<EditText>(R.id.et_slogon).text.toString())
        // The first ad's title is shown as the first banner's link text.
        assertEquals("Spring tea", shop.findViewById<TextView>(R.id.tv_link1).text.toString())
        // the first banner's goods picker lists the shop's goods, a new one still without images
        answers["/maipu/manage_goods"] = """{"code":0,"data":{"has_more":false,"list":[{"message_id":61,"subject":"Oolong",
            |"vip_price":"9","price":"12","images":[]}]}}""".trimMargin()
        click(shop.findViewById(R.id.iv_banner1))
        val pick = start(BannerGoodsActivity::class.java, next(shop, BannerGoodsActivity::class.java))
        assertTrue(texts(row(pick.window.decorView, R.id.recyclerView)).contains("Oolong"))
        click(row(pick.window.decorView, R.id.recyclerView))
        // Picking a goods finishes the picker; its result is not handed back, so the banner keeps
        // the loaded ad 51.
        assertTrue(pick.isFinishing)
        shop.findViewById<EditText>(R.id.et_slogon).setText("Fresh tea")
        click(shop.findViewById(R.id.tv_comfirm))
        // Decoded so the JSON parts of the form can be matched literally; single with the POST
        // filter skips the GET that loaded the form.
        val body = java.net.URLDecoder.decode(form(sent("/store/info").single { it.method == "POST" }), "UTF-8")
        // ads goes out as a JSON object of ad id to image, the rights keep their loaded text, and
        // the unchanged mobile is sent again.
        assertTrue(body, body.contains("group_id=3") && body.contains("slogan=Fresh tea") && body.contains("ads={\"51\":\"b.png\"}") &&
            body.contains("Free delivery") && body.contains("mobile=138"))
        assertEquals("保存成功", toast())
        assertTrue(shop.isFinishing)
    }

    /** The shop's own goods open their details, which recommend the group's other goods; one of those opens its details. */
    @Test
    fun groupGoodsDetailsRecommendTheGroupsGoods() {
        // community/goods lists the shop's own goods, and group_members_info carries the three
        // recommended goods.
        answers["/community/goods"] = """{"code":0,"data":{"has_more":false,"list":[{"message_id":7,"title":"Oolong","vip_price":"15","price":"20","images":[]}]}}"""
        answers["/maipu/manage_goods_info"] = GOODS
        answers["/community/group_members_info"] = """{"code":0,"data":{"group":{"user_id":9,"username":"Wang","managers":[],"goods":[
            |{"message_id":71,"subject":"Puer","vip_price":"8","price":"10","images":"p.png"},{"message_id":72,"subject":"Jasmine","vip_price":"6","price":"9","images":"j.png"},
            |{"message_id":73,"subject":"Longjing","vip_price":"9","price":"12","images":"l.png"}]}}}""".trimMargin()
        val settings = start(GroupShopSettingActivity::class.java, Intent(app, GroupShopSettingActivity::class.java)
            .putExtra("groupId", 3).putExtra("isMaster", 1).putExtra("groupName", "TeaClub"))
        click(settings.findViewById(R.id.ll_shop_self))
        val self = start(SelfShopManageActivity::class.java, next(settings, SelfShopManageActivity::class.java))
        click(row(self.window.decorView, R.id.recyclerView))
        val goods = start(GroupGoodsDetailsActivity::class.java, next(self, GroupGoodsDetailsActivity::class.java))
        // The details load asynchronously; the owner line shows that group_members_info has been
        // applied.
        waitFor { texts(goods).contains("群主：Wang") }
        // Each recommendation row shows subject, vip price and plain price, in that order.
        assertEquals(listOf("Puer", "¥8", "¥10"), texts(row(goods.window.decorView, R.id.rv_goods_tj, 0)))
        click(row(goods.window.decorView, R.id.rv_goods_tj, 2))
        // Row 2 is the third recommendation, message_id 73, and opens its own details screen.
        assertEquals(73, next(goods, GroupGoodsDetailsActivity::class.java).getIntExtra("message_id", 0))
    }

    @Test
    fun sortingTheShopGoodsListsTheFirstPageAnew() {
        // the shop's own goods (type 1): page 1 holds A and has more, page 2 holds B; sorted by sales (order 3) there is only C
        val backend = server.dispatcher
        // Rewrites only manage_goods answers, choosing the body by the posted form fields: a list
        // without type=1 gets an empty list, order=3 gets C, page=2 gets B, anything else A with
        // more to load.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val answer = backend.dispatch(request)
                if (request.path != "/maipu/manage_goods") return answer
                val fields = form(request).split('&')
                val (title, more) = when {
                    "type=1" !in fields -> null to false
                    "order=3" in fields -> "C" to false
                    "page=2" in fields -> "B" to false
                    else -> "A" to true
                }
                // message_id is the code of the title's first character, so each title has its own
                // id; A gives 65. With no title the list stays empty.
                val list = title?.let { """{"message_id":${it[0].code},"title":"$it","vip_price":"9","price":"12","amount":"5","remarks":"","in_maipu":0,"images":[]}""" } ?: ""
                // Only the body of the backend answer is replaced; its status and headers stay.
                return answer.setBody("""{"code":0,"data":{"has_more":$more,"list":[$list]}}""")
            }
        }
        val settings = start(GroupShopSettingActivity::class.java, Intent(app, GroupShopSettingActivity::class.java)
            .putExtra("groupId", 3).putExtra("isMaster", 1).putExtra("groupName", "TeaClub"))
        click(settings.findViewById(R.id.ll_shop_manage))
        val manage = start(GroupShopManageActivity::class.java, next(settings, GroupShopManageActivity::class.java))
        // The self-managed fragment is picked by type among the screen's fragments.
        val self = (manage as FragmentActivity).supportFragmentManager.fragments.first { it is SelfGroupShopManageFragment }.requireView()
        val goods = self.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        // Reads titles straight from the adapter data, not from rendered rows.
        fun shown() = goods.data.map { (it as GroupMessageShopBean.DataBean.ListBean).title }
        waitFor { shown() == listOf("A") }
        // scrolled to its end, the list loads page 2
        row(self, R.id.recyclerView, goods.itemCount - 1)
        waitFor { shown() == listOf("A", "B") }
        click(self.findViewById(R.id.tvSort))
        tapDialog("销量")
        waitFor { shown().contains("C") }
        // Exactly C must remain: the sorted page 1 replaces A and B instead of being appended to
        // them.
        assertEquals(listOf("C"), shown())
        val asked = sent("/maipu/manage_goods").map { form(it) }.last { it.contains("type=1") }
        // The last shop request must be the sorted first page, not page 3 of the old list.
        assertTrue(asked, asked.contains("type=1&order=3") && asked.endsWith("page=1"))
    }

    @Test
    fun merchantCertificationGoesToDepositPayment() {
        answers["/user/groups"] = """{"code":0,"data":[{"group_id":3,"groupname":"TeaClub","membercount":12,"poster":"p"}]}"""
        answers["/account/groupauth"] = """{"code":0,"msg":"提交成功","data":{"state":0,"pay_url":"https://pay.example/deposit/3","others":[]}}"""
        val choose = start(ChooseCertificationGroupActivity::class.java, Intent(app, ChooseCertificationGroupActivity::class.java))
        click(row(choose.window.decorView, R.id.recyclerView).findViewById(R.id.checkbox))
        click(choose.findViewById(R.id.tv_comfirm))
        // The chosen group 3 is what the certification form posts first.
        val cert = start(MerchantCertificationActivity::class.java, next(choose, MerchantCertificationActivity::class.java))
        mapOf(R.id.et_title to "TeaCo", R.id.et_bank_account to "TeaCo", R.id.et_bank_name to "Bank", R.id.et_bank_num to "6222",
            R.id.et_name to "Wang", R.id.et_no to "110", R.id.et_phone to "13800000000").forEach { (id, v) -> cert.findViewById<EditText>(id).setText(v) }
        click(cert.findViewById(R.id.tv_send))
        // The code request sends the typed phone and the auth event.
        assertEquals("mobile=13800000000&event=auth", form(sent("/sms/send").single()))
        cert.findViewById<EditText>(R.id.et_yzm).setText("1234")
        click(cert.findViewById(R.id.bt_pay))
        val body = form(sent("/account/groupauth").single { it.method == "POST" })
        // The posted form starts with the chosen group 3 and the company name, and ends with the
        // typed code.
        assertTrue(body, body.startsWith("group_id=3&fullname=TeaCo") && body.contains("card_no=6222") && body.endsWith("captcha=1234"))
        assertEquals("提交成功", toast())
        // the deposit is paid on the H5 page
        val pay = next(cert, WebViewActivity::class.java)
        assertEquals(7, pay.getIntExtra("type", 0))
        assertEquals("https://pay.example/deposit/3", pay.getStringExtra("url"))
    }

    @Test
    fun merchantCertificationUploadsTheCompressedPhotos() {
        // Replaces OkGo's client with one that rewrites every request URL to the mock server while
        // keeping its path, so the upload made through OkGo is recorded there.
        OkGo.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { it.proceed(it.request().newBuilder().url(server.url(it.request().url().encodedPath())).build()) }.build())
        // a black 400x400 bitmap (BMP, 469 KB), which is compressed before it is sent
        val photo = File(app.cacheDir, "shopfront.bmp").apply { writeBytes(byteArrayOf(66, 77, 54, 83, 7, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0,
            -112, 1, 0, 0, -112, 1, 0, 0, 1, 0, 24, 0) + ByteArray(480_024)) }
        val cert = start(MerchantCertificationActivity::class.java, Intent(app, MerchantCertificationActivity::class.java).putExtra("groupId", 3))
        // The photo goes into the screen's second image list directly, bypassing the picker.
        cert.selImageList2.add(ImageItem().apply { path = photo.path })
        click(cert.findViewById(R.id.bt_pay))
        waitFor { sent("/api/common/upload_images").isNotEmpty() }
        // The original file name must not appear, so what was sent is a compressed copy and not
        // the file itself.
        assertFalse(form(sent("/api/common/upload_images").single()).contains("shopfront.bmp"))
    }

    @Test
    fun confirmOrderChoosesThePayChannel() {
        // Started without extras; only the pay channel toggles are exercised.
        val confirm = start(ConfirmOrderActivity::class.java, Intent(app, ConfirmOrderActivity::class.java))
        click(confirm.findViewById(R.id.layout_zfb))
        // The two channels act as a pair: choosing one clears the other.
        assertTrue(confirm.findViewById<CheckBox>(R.id.cb_zfb).isChecked)
        assertFalse(confirm.findViewById<CheckBox>(R.id.cb_wx).isChecked)
        click(confirm.findViewById(R.id.layout_wx))
        assertTrue(confirm.findViewById<CheckBox>(R.id.cb_wx).isChecked)
        assertFalse(confirm.findViewById<CheckBox>(R.id.cb_zfb).isChecked)
    }

    /** 圈子 tab showing the user's current group 3 (TeaClub), of which the user is the owner when [master] is 1. */
    private fun groupHome(master: Int): MainActivity {
        // Stores group 3 as the current group before the main screen starts, so the group tab
        // loads it.
        var current by Preference("groupId", -1)
        current = 3
        answers["/community/info"] = """{"code":0,"data":{"group_id":3,"groupname":"TeaClub","master":"Wang","membernum":12,"groupdesc":"Tea",
            |"ismaster":$master,"isadmin":0,"is_auth":2,"poster":2,"headimg":"","shareimg":"","shareurl":"","level":"1"}}""".trimMargin()
        answers["/group/messages"] = """{"code":0,"data":{"has_more":false,"list":[]}}"""
        answers["/community/broadcast"] = """{"code":0,"data":{"list":[]}}"""
        answers["/news/group_unread"] = """{"code":0,"data":{"auditnum":0,"cornernum":0,"soldnum":0}}"""
        // The group tab loads community/info, messages, broadcast and unread counts, all answered
        // above.
        val main = start(MainActivity::class.java, Intent().putExtra("type", "1"))
        // Waits until the group name from community/info is shown, so callers get a loaded group
        // tab.
        waitFor { main.findViewById<TextView>(R.id.tv_group_name).text.toString() == "TeaClub" }
        return main
    }

    /** 我的 tab with the row [id] tapped. */
    /** My products holds one product, Speaker (id 21), whose details have the given status. */
    private fun answerMyProduct(status: Int) {
        answers["/goods/goods_list"] = """{"code":0,"data":[{"id":21,"title":"Speaker","images":"i","min_price":"100","max_price":"200",
            |"tags":"audio","is_live":0}]}""".trimMargin()
        answers["/goods/goods_info"] = """{"code":0,"data":{"title":"Speaker","content":"Loud","images":["i"],"min_price":"100",
            |"max_price":"200","tags":"audio","status":$status,"isup":0,"is_sponsor":"1"}}""".trimMargin()
    }

    /**
     * Opens the main screen on tab 5 and taps the given row, returning the main screen for next.
     */
    private fun fromMine(id: Int) = start(MainActivity::class.java, Intent().putExtra("type", "5")).also { click(it.findViewById(id)) }

    companion object {
        /**
         * The shared goods answer: message id 7, prices 20 and 15, group 3, label 4, amount 5 and
         * distribution rate 2 are the values the goods tests assert.
         */
        const val GOODS = """{"code":0,"data":{"is_favorite":0,"goods":{"message_id":7,"subject":"Oolong","content":"Spring picked",
            "images":"a.png,b.png","price":"20","vip_price":"15","group_id":3,"group_name":"TeaClub","pay_url":"https://pay.example/o/7",
            "share_url":"https://share.example/7","shop_url":"https://shop.example/3","mobile":"138","ismaster":0,"isadmin":0,
            "is_open_senior":0,"is_group_senior":0,"isvip":1,"platform_state":0,"ispromote":0,"amount":"5","distribution_rate":"2",
            "group_label_ids":"4","group_label_names":"茶叶","group_senior_name":"VIP"}}}"""
    }

    /** The group's function settings (the owner's management sheet on the 圈子 tab) lead to the product review. */
    private fun adminProducts(): AdminProductsActivity {
        // Goes through the owner's sheet and the function settings, the way the owner reaches it,
        // rather than starting the review screen directly.
        val home = groupHome(1)
        click(home.findViewById(R.id.rl_setting))
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_function_manage))
        val settings = start(GroupFunctionSettingActivity::class.java, next(home, GroupFunctionSettingActivity::class.java))
        click(settings.findViewById(R.id.ll_shop))
        return start(AdminProductsActivity::class.java, next(settings, AdminProductsActivity::class.java))
    }
}
