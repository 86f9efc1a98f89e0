/*
 * Drives the group profile editor and the certification application through the app's own screens,
 * answered by routes replies. Fields edited on sub-screens come back through roundTrip, which
 * passes each sub-screen's result back the way the system would. The final POST is read back as a
 * map by form() and compared whole. Values that vary from run to run, such as uploaded image URLs,
 * are checked only by their shape and then removed from the compared map. The rules tests check
 * that refused input sends nothing and that server refusals surface as toasts.
 */
package com.tallalia.amazingcircle.group

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.ApplyGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.SetGroupTagActivity
import com.tallalia.amazingcircle.ui.activity.group.SetGroupTypesActivity
import com.tallalia.amazingcircle.ui.activity.group.UpdateGroupDetailActivity
import com.tallalia.amazingcircle.ui.activity.group.UpdateGroupIntroActivity
import com.tallalia.amazingcircle.ui.activity.group.UpdateGroupNameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLDecoder

/** Editing a group's profile (name, intro, type, background, cover, fee, tags) and applying to certify a group. */
@RunWith(RobolectricTestRunner::class)
class GroupProfileTest : GroupFormTestBase() {
    /**
     * This adds mode 1, type_id 1 and is_set_tag 1 ahead of the level key. They prefill the fee
     * mode, the type (读书) and the 已设置 label. If GROUP_INFO has no "level" key, nothing is added.
     */
    private val info = GROUP_INFO.replace("\"level\"", "\"mode\":1,\"type_id\":1,\"is_set_tag\":1,\"level\"")
    /**
     * An empty application with state 0, used as a fresh one. applyRules derives its other states
     * from this text by replace.
     */
    private val newApply = """{"code":0,"msg":"ok","data":{"reminder":"认证后可收会费","setuptime":0,"ischarge":0,"members":"",
      "city":"","industry":"","purpose":"","desc":"","fullname":"","logo":"","license":"","username":"","id_no":"","mobile":"",
      "reason":"","state":0,"typename":""}}"""

    /** The management sheet's 修改资料, on the 圈子 tab of group [info]. */
    private fun detail(info: String) = start(UpdateGroupDetailActivity::class.java, next(home(info, "修改资料"), "UpdateGroupDetailActivity"))

    /** Opens the sub-screen [from] started for a result, lets [act] work on it, and hands its result back. */
    private fun <T : Activity> roundTrip(from: Activity, cls: Class<T>, act: (T) -> Unit) {
        // Takes the next start-for-result that the parent recorded and checks that it targets cls
        // before starting it.
        val req = shadowOf(from).nextStartedActivityForResult
        assertEquals(cls.name, req.intent.component?.className)
        val sub = start(cls, req.intent)
        act(sub)
        // act must end by finishing the sub-screen, or there is no result to return.
        assertTrue(sub.isFinishing)
        // The sub-screen's result code and intent are fed to the parent as if the system returned
        // them. settle() then lets the parent's follow-up work run.
        shadowOf(from).receiveResult(req.intent, shadowOf(sub).resultCode, shadowOf(sub).resultIntent)
        settle()
    }

    /** 修改资料: prefilled from /community/info; each field edited on its own screen; saved in one POST. */
    @Test
    fun editGroupProfile() {
        routes["community/save_group"] = """{"code":0,"msg":"ok"}"""
        val screen = detail(info)
        // Loading the profile is the screen's first request, with group_id 5.
        assertEquals("/community/info?group_id=5", request("community/info").path)
        assertEquals(listOf("读书会", "每周读一本书", "读书", "上海", "已设置"),
            listOf(R.id.tv_name, R.id.tv_intro, R.id.tv_types, R.id.tv_location, R.id.tv_label).map { screen.text(it) })
        // The fee rows stay hidden while the loaded mode is 1.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_bottom).visibility)

        screen.click(R.id.ll_name)
        roundTrip(screen, UpdateGroupNameActivity::class.java) { it.type(R.id.et_name, "书虫会"); it.click(R.id.tv_comfirm) }
        screen.click(R.id.ll_intro)
        roundTrip(screen, UpdateGroupIntroActivity::class.java) {
            assertEquals("每周读一本书", it.text(R.id.et_content))
            it.type(R.id.et_content, "每月两本书"); it.click(R.id.tv_commit)
        }
        screen.click(R.id.ll_types)
        roundTrip(screen, SetGroupTypesActivity::class.java) {
            // type_id 1 prefills tag position 0. Unpicking 0 and picking 1 later saves type_id 2
            // and shows 运动.
            assertEquals(setOf(0), it.findViewById<com.zhy.view.flowlayout.TagFlowLayout>(R.id.flowlayout).selectedList)
            tapTag(it, 0); tapTag(it, 1); it.click(R.id.tv_save)
        }
        assertEquals(listOf("书虫会", "每月两本书", "运动"), listOf(R.id.tv_name, R.id.tv_intro, R.id.tv_types).map { screen.text(it) })

        screen.click(R.id.ll_background)
        val backgrounds = ShadowDialog.getLatestDialog()
        // The third background is picked, and it is later sent as poster 3.
        click(backgrounds.findViewById(R.id.iv_bg3))
        click(backgrounds.findViewById(R.id.tv_save))
        screen.click(R.id.civ_avatar)
        pickPhoto(screen)
        // Turning the fee toggle on shows the fee rows and changes the saved mode from 1 to 3.
        screen.click(R.id.toggle)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_bottom).visibility)
        screen.click(R.id.ll_pay_year)
        // 1.9.9 is not a number, so the save is refused with a toast before anything is posted.
        screen.type(R.id.et_year, "1.9.9")
        screen.click(R.id.tv_save)
        assertEquals("请输入正确的价格", toast())
        screen.type(R.id.et_year, "199")
        // 199 is accepted and sent as price 199.0.
        screen.click(R.id.tv_save)

        val sentForm = form("community/save_group")
        // The uploaded avatar URL is checked only by its scheme and extension, then left out of
        // the exact comparison below.
        assertTrue(sentForm["headimg"], sentForm["headimg"]!!.startsWith("http://") && sentForm["headimg"]!!.endsWith(".jpg"))
        assertEquals(mapOf("group_id" to "5", "name" to "书虫会", "desc" to "每月两本书", "poster" to "3", "mode" to "3",
            "price" to "199.0", "lat" to "31.2", "lng" to "121.5", "map_address" to "上海", "type_id" to "2"), sentForm - "headimg")
        assertEquals("保存成功~", toast())
        assertTrue(screen.isFinishing)
    }

    /** 标签: the group's tags from /group/group_tags; add one, remove one, then save the set. */
    @Test
    fun editGroupTags() {
        routes["group/group_tags"] = """{"code":0,"msg":"ok","data":{"list":[{"name":"读书","tag_id":11},{"name":"电影","tag_id":12}]}}"""
        routes["group/delete_group_tag"] = """{"code":0,"msg":"已删除"}"""
        routes["user/groups"] = """{"code":0,"msg":"ok"}"""
        val detail = detail(info)
        detail.click(R.id.ll_tags)
        val tags = start(SetGroupTagActivity::class.java, next(detail, "SetGroupTagActivity"))
        assertEquals("/group/group_tags?group_id=5", request("group/group_tags").path)
        val flow = tags.findViewById<ViewGroup>(R.id.flowlayout)
        assertEquals(2, flow.childCount)

        // The reply is changed before adding, so the list reloaded after the POST holds a third
        // tag, 13. "}]}" occurs only once in this reply, so the new entry lands at the end of the
        // list.
        routes["group/group_tags"] = routes["group/group_tags"]!!.replace("}]}", "},{\"name\":\"旅行\",\"tag_id\":13}]}")
        tags.click(R.id.ll_add)
        val add = ShadowDialog.getLatestDialog()
        // The typed name has spaces at both ends. The POST below carries it trimmed.
        add.findViewById<TextView>(R.id.et_content).text = " 旅行 "
        click(add.findViewById(R.id.tv_confirm))
        // clone() reads a copy, so the recorded body is not used up. The form is URL-encoded, so
        // it is decoded before comparing.
        val added = sent.last { it.method == "POST" && it.path == "/group/group_tags" }.body.clone().readUtf8()
        assertEquals("name=旅行&group_id=5", URLDecoder.decode(added, "UTF-8"))
        assertEquals(3, flow.childCount)

        // Tapping the first tag deletes tag 11 by id.
        click(flow.getChildAt(0))
        assertEquals("tag_id=11", body("group/delete_group_tag"))
        assertEquals("已删除", toast())
        tags.click(R.id.bt_ok)
        // The save posts the ids as one comma-joined list and is expected to still list 11, 12 and
        // 13. It sets result code 1 for the detail screen.
        assertEquals("group_id=5&tag_ids=11,12,13", body("user/groups"))
        assertEquals(1, shadowOf(tags).resultCode)
        assertTrue(tags.isFinishing)
    }

    /** Profile rules: a type is required, the fee rows stay locked while the fee is off, at most five tags, server refusals shown. */
    @Test
    fun profileRules() {
        routes["community/save_group"] = """{"code":2,"msg":"名称已被占用"}"""
        // type_id 0 means no type is chosen, so saving is refused until one is picked.
        val screen = detail(info.replace("\"type_id\":1", "\"type_id\":0"))
        screen.click(R.id.ll_pay_year)
        // With the fee off, tapping the yearly row leaves its checkbox unticked.
        assertFalse(screen.findViewById<android.widget.CheckBox>(R.id.cb_year).isChecked)
        screen.click(R.id.tv_save)
        assertEquals("请选择所属类型", toast())
        // No save_group request was sent for the refused save.
        assertTrue(sent.none { it.path!!.contains("save_group") })
        screen.click(R.id.ll_types)
        roundTrip(screen, SetGroupTypesActivity::class.java) { tapTag(it, 0); it.click(R.id.tv_save) }
        screen.click(R.id.tv_save)
        // With the fee still off, the body carries mode 1 and price 0.0.
        assertTrue(body("community/save_group").contains("&mode=1&price=0.0&"))
        assertEquals("名称已被占用", toast())
        // A refusal (code 2) shows its msg and keeps the screen open.
        assertFalse(screen.isFinishing)

        // Five tags, the most allowed, so adding a sixth is refused.
        routes["group/group_tags"] = """{"code":0,"msg":"ok","data":{"list":[""" +
            (1..5).joinToString(",") { """{"name":"t$it","tag_id":$it}""" } + "]}}"
        screen.click(R.id.ll_tags)
        val tags = start(SetGroupTagActivity::class.java, next(screen, "SetGroupTagActivity"))
        // The dialog count is taken first, so an equal count afterwards proves the add dialog
        // never opened.
        val dialogs = ShadowDialog.getShownDialogs().size
        tags.click(R.id.ll_add)
        assertEquals("最多选择五个", toast())
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        // A reply that is not JSON shows 数据解析异常 and keeps the tag screen open.
        routes["user/groups"] = "<html>502 Bad Gateway</html>"
        tags.click(R.id.bt_ok)
        assertEquals("数据解析异常", toast())
        assertFalse(tags.isFinishing)
    }

    /** 申请认证: a new application filled in (type, place, fee choice, logo and licence to OSS, SMS code) and sent. */
    @Test
    fun applyToCertifyGroup() {
        routes["community/get_group_apply"] = newApply
        routes["sms/send"] = """{"code":0,"msg":"验证码已发送"}"""
        routes["community/save_group_apply"] = """{"code":0,"msg":"提交成功，请等待审核"}"""
        val main = home()
        main.click(R.id.iv_auth) // the owner's certification badge
        val screen = start(ApplyGroupActivity::class.java, next(main, "ApplyGroupActivity"))
        request("community/get_group_apply")
        // Reading these requests confirms the application and the type list were both fetched on
        // start.
        request("group/types")
        assertEquals("读书会", screen.text(R.id.tv_group_name))
        // tv_pro shows the reply's reminder text.
        assertEquals("认证后可收会费", screen.text(R.id.tv_pro))

        screen.type(R.id.et_number, "30")
        tapTag(screen, 1)
        screen.click(R.id.tv_location)
        // The place picked here fills map_address with 上海市, while city stays empty in the sent
        // form.
        pickPlace(screen, "上海市")
        screen.type(R.id.et_address_detail, "出版")
        screen.click(R.id.rb2)
        screen.type(R.id.et_pro, "每周读一本书")
        screen.click(R.id.iv_logo)
        tapDialog("相册")
        // Each photo source is chosen from the 相册 dialog item before the pick.
        pickPhoto(screen)
        screen.type(R.id.et_org, "上海读书会")
        screen.click(R.id.iv_photo)
        tapDialog("相册")
        pickPhoto(screen)
        screen.type(R.id.et_name, "王明")
        screen.type(R.id.et_no, "310101199001011234")
        screen.type(R.id.et_phone, "13800000000")
        assertEquals("发送验证码", screen.text(R.id.tv_send))
        screen.click(R.id.tv_send)
        assertEquals("mobile=13800000000&event=auth", body("sms/send"))
        // Sending the code starts a countdown that shows 59s right after the send.
        assertEquals("59s", screen.text(R.id.tv_send))
        screen.type(R.id.et_yzm, "4321")
        screen.click(R.id.checkbox)
        screen.click(R.id.bt_commit)

        val sentForm = form("community/save_group_apply")
        listOf("logo", "license").forEach { assertTrue(sentForm[it], sentForm[it]!!.startsWith("http://")) }
        // The logo and the licence are uploaded separately, so their URLs must differ.
        assertTrue(sentForm["logo"] != sentForm["license"])
        // ischarge 1 comes from rb2, type_id 2 from tag 1, and setuptime and purpose_id stay 0.
        assertEquals(mapOf("name" to "读书会", "setuptime" to "0", "members" to "30", "city" to "", "map_address" to "上海市",
            "address" to "出版", "lat" to "31.2", "lng" to "121.4", "type_id" to "2", "purpose_id" to "0", "ischarge" to "1",
            "desc" to "每周读一本书", "fullname" to "上海读书会", "username" to "王明", "id_no" to "310101199001011234",
            "mobile" to "13800000000", "captcha" to "4321"), sentForm - "logo" - "license")
        assertEquals("提交成功，请等待审核", toast())
        assertTrue(screen.isFinishing)
    }

    /** Application rules: under review locks the form; a rejection shows its reason; agreement, type and phone are required. */
    @Test
    fun applyRules() {
        // state 2 is the under-review case: the form is locked and its details stay folded until
        // tv_check is tapped.
        routes["community/get_group_apply"] = newApply.replace("\"state\":0", "\"state\":2")
        val main = home()
        main.click(R.id.iv_auth) // the owner's certification badge
        val waiting = start(ApplyGroupActivity::class.java, next(main, "ApplyGroupActivity"))
        assertEquals(View.GONE, waiting.findViewById<View>(R.id.bt_commit).visibility)
        assertFalse(waiting.findViewById<View>(R.id.et_name).isEnabled)
        assertEquals(View.GONE, waiting.findViewById<View>(R.id.layout_info).visibility)
        waiting.click(R.id.tv_check)
        assertEquals(View.VISIBLE, waiting.findViewById<View>(R.id.layout_info).visibility)

        // state 3 is a rejection: its reason shows in et_reason, the form can be edited again and
        // typename 运动 prefills the type.
        routes["community/get_group_apply"] = newApply.replace("\"state\":0", "\"state\":3")
            .replace("\"reason\":\"\"", "\"reason\":\"营业执照不清晰\"").replace("\"typename\":\"\"", "\"typename\":\"运动\"")
        main.click(R.id.iv_auth)
        val rejected = start(ApplyGroupActivity::class.java, next(main, "ApplyGroupActivity"))
        assertEquals(View.VISIBLE, rejected.findViewById<View>(R.id.et_reason).visibility)
        assertEquals("营业执照不清晰", rejected.text(R.id.et_reason))
        assertTrue(rejected.findViewById<View>(R.id.et_name).isEnabled)
        // With no phone typed, the code request is refused before any SMS is sent.
        rejected.click(R.id.tv_send)
        assertEquals("请填写手机号", toast())
        rejected.click(R.id.bt_commit)
        assertEquals("请阅读并勾选协议内容", toast())
        rejected.click(R.id.checkbox)
        // The prefilled 运动 sits at tag 1, so tapping it clears the type.
        tapTag(rejected, 1) // un-picks the prefilled type
        rejected.click(R.id.bt_commit)
        assertEquals("请选择所属类型", toast())
        // None of the refused steps sent an SMS or an application.
        assertTrue(sent.none { it.path!!.contains("save_group_apply") || it.path!!.contains("sms/send") })
    }
}
