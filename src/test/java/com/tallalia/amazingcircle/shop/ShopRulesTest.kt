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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules and error paths the SHOP jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class ShopRulesTest : ShopTestBase() {
    private val app = RuntimeEnvironment.getApplication()
    private fun goodsIntent() = Intent(app, GoodsDetailsActivity::class.java).putExtra("gmid", 5).putExtra("message_id", 7)

    @Test
    fun goodsRefusedByTheServerClosesAndAFavouriteIsCancelled() {
        answers["/maipu/goods_info"] = """{"code":2,"msg":"商品已下架"}"""
        val gone = start(GoodsDetailsActivity::class.java, goodsIntent())
        assertEquals("商品已下架", toast())
        assertTrue(gone.isFinishing)

        answers["/maipu/goods_info"] = ShopJobsTest.GOODS.replace("\"is_favorite\":0", "\"is_favorite\":1")
        val goods = start(GoodsDetailsActivity::class.java, goodsIntent())
        click(goods.findViewById(R.id.layout_fav))
        assertEquals("gmid=5", form(sent("/maipu/favorite_cancel").single()))
        assertEquals("已取消收藏", toast())
        assertTrue(sent("/maipu/goods_favorite").isEmpty())
    }

    @Test
    fun publishingNeedsATitleAndPictures() {
        val create = start(CreateGoodsActivity::class.java, Intent(app, CreateGoodsActivity::class.java).putExtra("groupId", 3))
        click(create.findViewById(R.id.tv_submit))
        assertEquals("请输入商品标题", toast())
        create.findViewById<EditText>(R.id.et_goods_title).setText("Oolong")
        click(create.findViewById(R.id.tv_submit))
        assertEquals("请上传商品图片", toast())
        assertTrue(sent("/maipu/publish_goods").isEmpty())
    }

    @Test
    fun anUnpaidSaleCountsDownToItsClosing() {
        answers["/maipu/my_selled"] = """{"code":0,"data":{"has_more":false,"list":[{"order_id":63,"status":1,"subject":"Oolong",
            |"group_name":"TeaClub","group_headimg":"h","images":"i","base_price":"15","amount":"1","createtime":"1600000000",
            |"buyer_name":"Ann","lasttime":"90"}]}}""".trimMargin()
        val sales = start(MySelloutActivity::class.java, Intent(app, MySelloutActivity::class.java)
            .putExtra("isGroupAdmin", 1).putExtra("groupId", 3).putExtra("groupName", "TeaClub"))
        val order = row((sales as FragmentActivity).supportFragmentManager.fragments.first().requireView(), R.id.rv_orders)
        settle(2)
        assertTrue(texts(order).contains("等待买家付款"))
        assertTrue(Regex("0天0时1分[23]\\d秒后自动关闭").matches(order.findViewById<TextView>(R.id.tv_time_close).text))
    }

    @Test
    fun aProductOnSaleCannotBeDeleted() {
        answers["/goods/goods_info"] = """{"code":0,"data":{"title":"Speaker","content":"Loud","images":["i"],"min_price":"1",
            |"max_price":"2","tags":"audio","status":2,"isup":1,"is_sponsor":"1"}}""".trimMargin()
        val option = start(ProductsOptionActivity::class.java, Intent(app, ProductsOptionActivity::class.java)
            .putExtra("type", "c").putExtra("goods_id", 21))
        click(option.findViewById(R.id.layout_del))
        assertEquals("请先下架该产品", toast())
        assertTrue(sent("/goods/del_goods").isEmpty())
    }

    @Test
    fun aBuyerCancelsAnUnpaidOrderAfterConfirming() {
        answers["/maipu/my_buyed"] = """{"code":0,"data":{"has_more":false,"list":[{"order_id":61,"status":1,"subject":"Oolong",
            |"group_name":"TeaClub","headimg":"h","images":"i","base_price":"15","amount":"2","createtime":"1600000000"}]}}""".trimMargin()
        val buy = start(MyBuyActivity::class.java, Intent(app, MyBuyActivity::class.java))
        click(row(buy.window.decorView, R.id.rv_orders).findViewById(R.id.tv_order_cancel))
        tapDialog("再想想")
        assertTrue(sent("/trade/order_cancel").isEmpty())
        click(row(buy.window.decorView, R.id.rv_orders).findViewById(R.id.tv_order_cancel))
        tapDialog("确定")
        assertEquals("order_id=61", form(sent("/trade/order_cancel").single()))
    }
}
