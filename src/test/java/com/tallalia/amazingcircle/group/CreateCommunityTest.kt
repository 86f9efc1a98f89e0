/*
 * Covers the group form screens: the derivative-group list, creating a free or fee-charging
 * community, the success page and the form's refusals. GroupFormTestBase points the app's OSS
 * endpoint at the mock server, grants the permissions the form uses and serves the type list. It
 * restores the endpoint after each test. Its helpers answer the photo picker and the map screen
 * with results and decode the posted form. A typical test opens the form, agrees to the rules
 * dialog, fills the fields and submits. It then checks the decoded body, the toast and which
 * screens finish.
 */
package com.tallalia.amazingcircle.group

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem
import com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateAndEditCommunityActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateCommunityPayTypeActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateCommunityToChooseCommunityActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateSuccessActivity
import com.tallalia.amazingcircle.ui.activity.circle.ExtendGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupLocationActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupSettingActivity
import com.tallalia.amazingcircle.utils.OSSUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URLDecoder

/**
 * Two group types; tapping the tag at index 1 gives type_id 2 in the create tests.
 */
const val GROUP_TYPES = """{"code":0,"msg":"ok","data":[{"id":1,"name":"读书"},{"id":2,"name":"运动"}]}"""

/** Shared by the group form tests: OSS uploads go to the test server, permissions granted, the type list served. */
abstract class GroupFormTestBase : GroupTestBase() {
    /**
     * Read when the test instance is built, before ossToServer changes it, and put back by ossBack
     * so later tests see the original endpoint.
     */
    private val savedOss = OSSUtil.endpoint

    @Before
    fun ossToServer() {
        // With the endpoint on the mock server, cover uploads arrive there as PUT requests, which
        // pickPhoto waits for.
        OSSUtil.endpoint = "http://${server.hostName}:${server.port}"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        routes["group/types"] = GROUP_TYPES
    }

    @After
    fun ossBack() {
        OSSUtil.endpoint = savedOss
    }

    /**
     * Decodes the recorded request's form body into a map. The body is cloned first so reading it
     * does not consume the recorded buffer and it can be read again. Each pair splits at its first
     * '=', so "a=1&b=x%3Dy" gives a to 1 and b to x=y; a repeated key keeps its last value.
     */
    fun form(path: String): Map<String, String> = request(path).body.clone().readUtf8().split('&')
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    /**
     * Clicks the i-th child of the flow layout that holds the type tags.
     */
    fun tapTag(screen: Activity, i: Int) = click(screen.findViewById<ViewGroup>(R.id.flowlayout).getChildAt(i))

    /** Answers the app's picker with one photo; the screen uploads it to OSS (the server's PUT). */
    fun pickPhoto(screen: Activity) {
        // The avatar click must have started ImageGridActivity for a result; its intent is reused
        // to deliver the answer.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ImageGridActivity::class.java.name, picker.intent.component?.className)
        // A 64-byte temporary .jpg in the cache directory is the picked image.
        val photo = File.createTempFile("photo", ".jpg", screen.cacheDir).apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // PUTs are counted before the result so that only a new upload ends the wait.
        val puts = sent.count { it.method == "PUT" }
        // 1004 is passed as the result code, with the picked item list under extra_result_items.
        shadowOf(screen).receiveResult(picker.intent, 1004,
            Intent().putExtra("extra_result_items", arrayListOf(ImageItem().apply { path = photo.path })))
        // Waits up to 10 s of wall time for the upload; if none arrives the loop ends without
        // failing.
        val deadline = System.currentTimeMillis() + 10_000
        while (sent.count { it.method == "PUT" } == puts && System.currentTimeMillis() < deadline) settle()
        settle()
    }

    /** The place the map screen (opened for a result) hands back. */
    fun pickPlace(screen: Activity, address: String) {
        val map = shadowOf(screen).nextStartedActivityForResult
        assertEquals(GroupLocationActivity::class.java.name, map.intent.component?.className)
        // latitude 31.2 and longtitude 121.4 come back in the saved form as lat and lng, and
        // address as map_address.
        shadowOf(screen).receiveResult(map.intent, 2, Intent().putExtra("address", address)
            .putExtra("latitude", 31.2).putExtra("longtitude", 121.4))
    }
}

/** Derivative groups, and creating / editing a community (free or with a fee) from there. */
@RunWith(RobolectricTestRunner::class)
class CreateCommunityTest : GroupFormTestBase() {

    /**
     * Lays the list out at 1000 by 4000 so every row gets a view holder, then settles.
     */
    private fun rows(screen: Activity): RecyclerView = screen.findViewById<RecyclerView>(R.id.recyclerView).apply {
        measure(0, 0); layout(0, 0, 1000, 4000); settle()
    }

    /**
     * Fails through !! when position i was not laid out.
     */
    private fun row(list: RecyclerView, i: Int): View = list.findViewHolderForAdapterPosition(i)!!.itemView

    /** The create form as the user first meets it: the rules dialog, agreed to. */
    private fun openForm(intent: Intent): CreateAndEditCommunityActivity {
        // Starting the create form shows the rules dialog; checking its box and pressing next
        // dismisses it.
        val form = start(CreateAndEditCommunityActivity::class.java, intent)
        val rules = ShadowDialog.getLatestDialog()
        click(rules.findViewById(R.id.checkbox))
        click(rules.findViewById(R.id.bt_next))
        assertFalse(rules.isShowing)
        return form
    }

    /** The management sheet's 衍生群 on the 圈子 tab, as the owner ([isMaster] 1) or an admin; [open]: set_extend_public. */
    private fun extendList(isMaster: Int, open: Int = 0) = start(ExtendGroupActivity::class.java, next(home(GROUP_INFO.replace(
        "\"ismaster\":1,\"isadmin\":0", "\"ismaster\":$isMaster,\"isadmin\":${1 - isMaster},\"set_extend_public\":$open"), "衍生群"), "ExtendGroupActivity"))

    /** The create form from the owner's empty 衍生群 list. */
    private fun createForm(): CreateAndEditCommunityActivity {
        // An empty secondlist shows the owner's empty state with its create button.
        routes["group/extends"] = """{"code":0,"msg":"ok","data":{"secondlist":[]}}"""
        val list = extendList(1)
        list.click(R.id.bt_create)
        return openForm(next(list, "CreateAndEditCommunityActivity"))
    }

    /** 衍生群 list: second-level groups with their children, each with its join state; join or pay. */
    @Test
    fun browseAndJoinDerivativeGroups() {
        // Three second-level groups, the first with one child; gmstate -1, 2, 1 and 0 give the
        // four join labels the test checks.
        routes["group/extends"] = """{"code":0,"msg":"ok","data":{"secondlist":[
          {"group_id":21,"groupname":"南区","membercount":"8","gmstate":-1,"thirdlist":[{"group_id":31,"groupname":"南区夜读","membercount":"3","gmstate":2}]},
          {"group_id":22,"good_id":77,"groupname":"北区","membercount":"5","gmstate":1,"price2":"30"},
          {"group_id":23,"groupname":"东区","membercount":"2","gmstate":0}]}}"""
        // Opened with ismaster 0, isadmin 1 and set_extend_public 1.
        val screen = extendList(0, 1)
        assertEquals("/group/extends?group_id=5", request("group/extends").path)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_empty).visibility)
        val list = rows(screen)
        // A child row follows its parent, so three groups make four rows; each row's name, count
        // and join label are joined with spaces.
        val shown = (0 until 4).map { row(list, it) }.map { v ->
            listOf(R.id.tv_name, R.id.tv_num, R.id.btn_join).joinToString(" ") { v.findViewById<TextView>(it).text }
        }
        assertEquals(listOf("南区 ﹙8﹚ 申请加入", "南区夜读 ﹙3﹚ 已加入", "北区 ﹙5﹚ 去付款", "东区 ﹙2﹚ 审核中"), shown)

        // Join on a group not yet joined opens SearchGroupDetailActivity with that group's id.
        click(row(list, 0).findViewById(R.id.btn_join))
        assertEquals(21, next(screen, "SearchGroupDetailActivity").getIntExtra("groupId", 0))
        // The pay row starts PayActivity with price2 and good_id as strings, then
        // SearchGroupDetailActivity for the same group; the intents are taken in that order.
        click(row(list, 2).findViewById(R.id.btn_join))
        val pay = next(screen, "PayActivity")
        assertEquals("30", pay.getStringExtra("fee"))
        assertEquals("77", pay.getStringExtra("good_id"))
        assertEquals(22, next(screen, "SearchGroupDetailActivity").getIntExtra("groupId", 0))
    }

    /** A master with no derivative group yet creates a free one: cover to OSS, type, place; OkGo posts the form. */
    @Test
    fun createFreeCommunity() {
        routes["group/extends"] = """{"code":0,"msg":"ok","data":{"secondlist":[]}}"""
        routes["community/save_group"] = """{"code":0,"msg":"ok"}"""
        val list = extendList(1)
        // With no derivative group yet, the empty view shows.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_empty).visibility)
        list.click(R.id.bt_create)
        val form = openForm(next(list, "CreateAndEditCommunityActivity"))
        assertEquals("创建社群", form.text(R.id.tv_title))
        // The parent shown is the current group's name.
        assertEquals("读书会", form.text(R.id.tv_from))
        // The form loads group/types, which fills the tags tapped below.
        request("group/types")

        form.click(R.id.iv_avatar)
        pickPhoto(form)
        form.type(R.id.et_name, "夜读会")
        form.type(R.id.et_pro, "每晚读书")
        tapTag(form, 1)
        form.click(R.id.ll_location)
        pickPlace(form, "上海图书馆")
        form.type(R.id.et_location_detail, "淮海中路1555号")
        form.click(R.id.bt_commit)

        val sentForm = form("community/save_group")
        assertTrue(sentForm["headimg"], sentForm["headimg"]!!.startsWith("http://") && sentForm["headimg"]!!.endsWith(".jpg"))
        // group_id 0 marks a new group and parent_id 5 is the current group; type_id 2 is the
        // tapped tag. lat and lng come from the picked place, address from the typed detail and
        // map_address from the map's name. A free community posts mode 1 and price 0.
        assertEquals(mapOf("group_id" to "0", "name" to "夜读会", "parent_id" to "5", "type_id" to "2", "desc" to "每晚读书",
            "lat" to "31.2", "lng" to "121.4", "address" to "淮海中路1555号", "map_address" to "上海图书馆",
            "mode" to "1", "price" to "0"), sentForm - "headimg")
        assertEquals("创建成功", toast())
        assertTrue(form.isFinishing)
    }

    /** A fee-charging community: parent picked from my groups, then the fee screen posts it, then the success page. */
    @Test
    fun createPaidCommunity() {
        routes["user/groups"] = """{"code":0,"msg":"ok","data":[{"group_id":8,"groupname":"跑步团","poster":"","membercount":3,
          "ismaster":1,"isadmin":0,"sendnotice_last_times":0,"secondlist":[]}]}"""
        // The saved group's id 31 is what the success page later passes to group/share.
        routes["community/save_group"] = """{"code":0,"msg":"ok","data":{"group_id":31}}"""
        routes["group/share"] = """{"code":0,"msg":"ok","data":{"groupname":"晨跑会","url":"https://img.example/share.png"}}"""
        val form = createForm()

        // Choosing the parent from my groups replaces the default one.
        form.click(R.id.ll_message)
        val choose = start(CreateCommunityToChooseCommunityActivity::class.java, next(form, "CreateCommunityToChooseCommunityActivity"))
        assertEquals("/user/groups?type=1&third_show=0", request("user/groups").path)
        // Checking a group's box both picks it and closes the chooser.
        click(row(rows(choose), 0).findViewById(R.id.checkbox))
        assertTrue(choose.isFinishing)
        assertEquals("跑步团", form.text(R.id.tv_from))

        form.click(R.id.iv_avatar)
        pickPhoto(form)
        form.type(R.id.et_name, "晨跑会")
        tapTag(form, 1)
        // The fee option turns the commit button into a next step that opens the fee screen
        // instead of posting.
        form.click(R.id.ll_pay)
        assertEquals("下一步", form.text(R.id.bt_commit))
        form.click(R.id.bt_commit)
        val fee = start(CreateCommunityPayTypeActivity::class.java, next(form, "CreateCommunityPayTypeActivity"))
        fee.click(R.id.ll_pay_ever)
        // The fee field accepts decimal numbers.
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, fee.findViewById<TextView>(R.id.et_ever).inputType)
        fee.type(R.id.et_ever, "9.9")
        fee.click(R.id.bt_commit)

        // The fee screen posts the whole form: parent 8 from the chooser, type 2, mode 2 and the
        // typed price 9.9.
        val sentForm = form("community/save_group")
        assertEquals(listOf("0", "晨跑会", "8", "2", "2", "9.9"),
            listOf("group_id", "name", "parent_id", "type_id", "mode", "price").map { sentForm[it] })
        assertTrue("the uploaded cover, not the local file: ${sentForm["headimg"]}", sentForm["headimg"]!!.startsWith("http://"))
        assertEquals("创建成功", toast())
        // Both the fee screen and the form close, and the fee screen starts CreateSuccessActivity.
        assertTrue(fee.isFinishing)
        assertTrue("the create form closes too", form.isFinishing)
        start(CreateSuccessActivity::class.java, next(fee, "CreateSuccessActivity"))
        assertEquals("/group/share?group_id=31", request("group/share").path)
    }

    @Test
    fun aFailedShareLoadClosesTheLoadingDialog() {
        // The share route answers with a body that is not JSON.
        routes["group/share"] = "502 Bad Gateway"
        start(CreateSuccessActivity::class.java, intent(CreateSuccessActivity::class.java).putExtra("groupId", 31))
        request("group/share")
        // The loading dialog is no longer showing once the failed share request has been made.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** Rules: what the form refuses, the edit mode, a server refusal, a closed list. */
    @Test
    fun communityFormRules() {
        val create = createForm()
        create.type(R.id.et_name, "夜读会")
        // With a name but no cover, commit stops at the cover toast.
        create.click(R.id.bt_commit)
        assertEquals("请选择封面", toast())

        // editing (from the group settings): prefilled, no rules dialog; name and type are required
        routes["community/save_group"] = """{"code":20008,"msg":"请升级服务后再修改"}"""
        // the group settings menu (nothing in the app opens it: started by hand), its 编辑 row
        routes["community/info"] = GROUP_INFO.replace("\"headimg\":\"\"", "\"headimg\":\"https://img.example/p.png\",\"mode\":1")
        val settings = start(GroupSettingActivity::class.java, intent(GroupSettingActivity::class.java).putExtra("groupId", 5).putExtra("ismain", 1))
        settings.click(R.id.ll_edit)
        // The dialog count is taken before the edit form starts; an equal count afterwards shows
        // the edit form opens without the rules dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        val edit = start(CreateAndEditCommunityActivity::class.java, next(settings, "CreateAndEditCommunityActivity"))
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals("修改社群资料", edit.text(R.id.tv_title))
        // Edit mode hides the parent row.
        assertEquals(View.GONE, edit.findViewById<View>(R.id.ll_message).visibility)
        assertEquals("读书会", edit.text(R.id.et_name))
        // An empty name is refused first, then a missing type; neither refusal sends save_group.
        edit.type(R.id.et_name, "")
        edit.click(R.id.bt_commit)
        assertEquals("请输入名称", toast())
        edit.type(R.id.et_name, "读书会")
        tapTag(edit, 0) // un-picks the prefilled type
        edit.click(R.id.bt_commit)
        assertEquals("请选择所属类型", toast())
        assertTrue(sent.none { it.path!!.contains("save_group") })
        // Tapping the same tag again picks it back.
        tapTag(edit, 0)
        edit.click(R.id.bt_commit)
        // The edit post starts with the existing group's id 5 instead of 0.
        assertEquals("group_id=5", body("community/save_group").substringBefore('&'))
        // Code 20008 opens the upgrade dialog with the server's message, and the edit form stays
        // open.
        val upgrade = ShadowDialog.getLatestDialog()
        assertEquals("请升级服务后再修改", upgrade.findViewById<TextView>(R.id.tv_info).text.toString())
        assertFalse(edit.isFinishing)

        // a member may not see derivative groups of a group that keeps them private
        routes["group/extends"] = """{"code":0,"msg":"ok","data":{"secondlist":[]}}"""
        // Opened with ismaster 0 and set_extend_public 0, the list shows the no-permission text
        // and hides the create button.
        val closed = extendList(0)
        assertEquals("您暂时无权查看衍生群~", closed.text(R.id.tv_pro))
        assertEquals(View.GONE, closed.findViewById<View>(R.id.bt_create).visibility)
    }
}
