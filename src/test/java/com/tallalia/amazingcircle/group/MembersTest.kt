/*
 * Robolectric tests that drive the group member screens against canned server answers. Each test
 * fills routes with JSON keyed by request path and opens a screen from the Intent the previous
 * screen started. It then taps views and checks the recorded requests, form bodies, toasts and
 * started screens. The helpers splice the viewer's role flags into a directory page, lay out a
 * RecyclerView so a row's view holder exists, and read back the last POST to a path. Several
 * screens read and write the same path, so tests swap a route's answer between steps, and the
 * order of route updates and taps matters.
 */
package com.tallalia.amazingcircle.group

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.wordsOf
import com.tallalia.amazingcircle.ui.activity.circle.IntroDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.IntroListActivity
import com.tallalia.amazingcircle.ui.activity.circle.MemberDetailActivity
import com.tallalia.amazingcircle.ui.activity.circle.MemberManageActivity
import com.tallalia.amazingcircle.ui.activity.circle.MemberManageChooseCommunityActivity
import com.tallalia.amazingcircle.ui.activity.circle.UpdateNickActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MembersTest : GroupTestBase() {

    /** Member directory page: me (row 0) and 王五 (user 12); [me] gives the viewer's role flags. */
    private fun members(me: String) = """{"code":0,"msg":"ok","data":{"total":"2","has_more":false,"pay_url":"",$me,"list":[
      {"user_id":7,"username":"老王","isself":1,"isshow":1,"ismaster":1,"isadmin":1,"login_ismaster":1,"login_isadmin":1,
       "isintro":1,"chat_user":"70","company":"书店","position":"老板","jointime":1600000000000,"group_senior_name":""},
      {"user_id":12,"username":"王五","isself":0,"isshow":1,"ismaster":0,"isadmin":0,"login_ismaster":1,"login_isadmin":1,
       "isintro":1,"chat_user":"120","company":"出版社","position":"编辑","jointime":1600000000000,"group_senior_name":""}]}}"""

    /**
     * Role fields spliced into members(): the viewer is master and admin and ischat is 0.
     * memberRules passes a copy with ismaster and isadmin 0 to get an ordinary member.
     */
    private val owner = """"ismaster":1,"isadmin":1,"issuper":1,"ischat":0"""

    /** 圈子 tab's 通讯录 entry, for a viewer whose intro is complete ([isIntro] 1) or not. */
    private fun directory(isIntro: Int): IntroListActivity {
        // The home screen's group JSON gets show_members changed from 1 to 2 and isintro appended.
        // directory(0) therefore gives the incomplete-intro viewer that memberRules needs.
        val main = home(GROUP_INFO.replace("\"show_members\":1", "\"show_members\":2,\"isintro\":$isIntro"))
        main.click(R.id.tv_contacts)
        // The directory is built from the Intent the home screen sent, so it sees the same extras
        // the app passed.
        return start(IntroListActivity::class.java, next(main, "IntroListActivity"))
    }

    /** 圈子 tab's management sheet, 成员管理. */
    private fun manage() = start(MemberManageActivity::class.java, next(home(row = "成员管理"), "MemberManageActivity"))

    private fun row(screen: Activity, id: Int, pos: Int): View {
        val list = screen.findViewById<RecyclerView>(id)
        // A freshly built RecyclerView has no size and binds no rows. Measuring it and laying it
        // out over a 1000 by 4000 box makes the holder at pos exist; otherwise the !! below
        // throws.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** Body of the last POST to [path] (the same path may also be read by GET). */
    private fun posted(path: String): String {
        // settle() runs first so that a POST still in flight is recorded before the search.
        settle()
        // The leading slash is trimmed before comparing and GETs are skipped, so a list reload
        // after an action does not hide the action's body. last throws if no such POST was sent.
        val r = sent.last { it.method == "POST" && it.path!!.trimStart('/') == path }
        // The form body is URL-decoded so asserts can compare Chinese text and commas as written.
        return java.net.URLDecoder.decode(r.body.readUtf8(), "UTF-8")
    }

    /**
     * Reads the most recently shown dialog, so call it right after the tap that opens the sheet.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** Directory: list, search, a member's card with chat, and removal from the card. */
    @Test
    fun browseDirectoryAndMemberCard() {
        routes["group/members"] = members(owner)
        val screen = directory(1)
        // The first load asks for page 1 with an empty name.
        assertEquals("/group/members?group_id=5&page=1&name=", request("group/members").path)
        assertEquals("社群通讯录(2)", screen.text(R.id.tv_title))
        // Row 1 is user 12, and its label joins company and position with a hyphen: 出版社 and 编辑
        // give 出版社-编辑.
        assertEquals("出版社-编辑", (row(screen, R.id.recyclerView, 1).findViewById<android.widget.TextView>(R.id.tv_lables)).text.toString())

        screen.type(R.id.et_search, "王")
        // Only the IME search action starts the search; typing alone sends nothing.
        screen.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle() // (the list's load-more footer may then ask for page 2)
        // any is used instead of a last-request check because a page-2 request may follow the
        // search. The name parameter is the typed keyword, URL-encoded.
        assertTrue(sent.any { it.path == "/group/members?group_id=5&page=1&name=%E7%8E%8B" })

        click(row(screen, R.id.recyclerView, 1))
        val card = next(screen, "MemberDetailActivity")
        // Tapping user 12's row passes its user_id to the card as userId.
        assertEquals(12, card.getIntExtra("userId", 0))
        // group/members now answers with one member's card. The card reads the same path, this
        // time with user_id in the query.
        routes["group/members"] = """{"code":0,"msg":"ok","data":{"username":"王五","avatar":"","chat_user":"120","ischat":1,
          "user_isadmin":0,"user_ismaster":0,"jointime":"2020/09/13","expiretime":"永久","payfee":"0","auditor":"老王","labels":"",
          "tags":[],"phone":"138****0000","city":"上海","company":"出版社","position":"编辑","company_intro":"","tobring":"好书","toknow":"书友",
          "grouplist":[{"groupname":"读书会","membercount":12,"poster":""},{"groupname":"跑步团","membercount":3,"poster":""}]}}"""
        routes["group/delete_user"] = """{"code":0,"msg":"ok"}"""
        val detail = start(MemberDetailActivity::class.java, card)
        assertEquals("/group/members?group_id=5&user_id=12", request("group/members").path)
        assertEquals("王五", detail.text(R.id.tv_name))
        assertEquals("出版社", detail.text(R.id.tv_companyName))
        // each value sits in a row beside its word
        assertEquals(listOf("昵称王五", "入群时间2020/09/13", "手机号138****0000"),
            listOf(R.id.tv_name, R.id.tv_begin, R.id.tv_phone).map { wordsOf(detail.findViewById<View>(it).parent as View) })
        // the member's groups on the card, each laid out within the list
        val groups = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // The two entries in grouplist give two rows.
        assertEquals(2, groups.adapter!!.itemCount)
        // ?.let passes a null holder to the assert as false, so an unbound row fails with its
        // position in the message instead of throwing.
        for (pos in 0..1) groups.findViewHolderForAdapterPosition(pos)?.itemView.let {
            assertTrue("group $pos", it != null && it.right <= groups.width && it.bottom <= groups.height)
        }
        assertEquals("读书会", (row(detail, R.id.recyclerView, 0).findViewById<android.widget.TextView>(R.id.tv_name)).text.toString())
        detail.click(R.id.bt_chat)
        // The string chat_user "120" reaches the chat screen as the int extra id 120.
        assertEquals(120, next(detail, "ChatActivity").getIntExtra("id", 0))
        detail.click(R.id.bt_remove)
        tapDialog("确定")
        // Removal sends group and user as a POST form, and the card closes afterwards.
        assertEquals("group_id=5&user_id=12", body("group/delete_user"))
        assertTrue(detail.isFinishing)
    }

    /** Owner's member sheet: make admin, hand over the group, set a remark name; own row toggles visibility. */
    @Test
    fun ownerManagesRoles() {
        routes["group/members"] = members(owner)
        routes["group/admins"] = """{"code":0,"msg":"已设为管理员"}"""
        routes["group/makeover"] = """{"code":0,"msg":"ok"}"""
        routes["group/show_in_members"] = """{"code":0,"msg":"ok"}"""
        routes["user/set_remark_name"] = """{"code":0,"msg":"ok"}"""
        val screen = directory(1)

        // iv_delete on user 12's row opens the action sheet as a dialog. For the owner it offers
        // 设置管理员 and a visible remove entry.
        click(row(screen, R.id.recyclerView, 1).findViewById(R.id.iv_delete))
        assertEquals("设置管理员", (dialogView(R.id.tv_admin) as android.widget.TextView).text.toString())
        assertEquals(View.VISIBLE, dialogView(R.id.tv_remove).visibility)
        click(dialogView(R.id.tv_admin))
        tapDialog("确定")
        // The admin call is a GET with query parameters, and its msg is shown as the toast.
        assertEquals("/group/admins?group_id=5&user_id=12", request("group/admins").path)
        assertEquals("已设为管理员", toast())

        // Each action starts from a newly opened sheet, because dialogView reads only the latest
        // dialog.
        click(row(screen, R.id.recyclerView, 1).findViewById(R.id.iv_delete))
        click(dialogView(R.id.tv_master))
        tapDialog("确定")
        // Handing over the group sends the member as member_id, not user_id.
        assertEquals("/group/makeover?group_id=5&member_id=12", request("group/makeover").path)

        // Row 0 is the viewer (isself 1), and its toggle posts only the group id, with no user id.
        click(row(screen, R.id.recyclerView, 0).findViewById(R.id.tb_qq))
        assertEquals("group_id=5", body("group/show_in_members"))

        click(row(screen, R.id.recyclerView, 1).findViewById(R.id.iv_delete))
        click(dialogView(R.id.tv_remark))
        val nick = start(UpdateNickActivity::class.java, next(screen, "UpdateNickActivity"))
        assertEquals("设置备注名", nick.text(R.id.tv_title))
        nick.type(R.id.et_name, "王编辑")
        nick.click(R.id.tv_comfirm)
        // The remark goes out as a form with to_user_id, group_id and remark_name in that order.
        assertEquals("to_user_id=12&group_id=5&remark_name=王编辑", body("user/set_remark_name"))
        assertTrue(nick.isFinishing)
    }

    /** Member self-intro (orphan screen): shows the intro and its comments; a comment is posted. */
    @Test
    fun introDetailAndComment() {
        routes["group/members"] = """{"code":0,"msg":"ok","data":{"city":"上海","createtime":"1600000000000","done":"做书",
          "labels":"阅读，旅行","tobring":"好书","toknow":"书友","truename":"王五"}}"""
        routes["user/comments"] = """{"code":0,"msg":"ok","data":{"has_more":false,"commentlist":[]}}"""
        // Opened straight from an Intent with its four extras.
        val screen = start(IntroDetailActivity::class.java, intent(IntroDetailActivity::class.java)
            .putExtra("userId", 12).putExtra("groupId", 5).putExtra("username", "王五").putExtra("avatar", ""))
        // The intro is read from group/members by uid alone, with no group_id.
        assertEquals("/group/members?uid=12", request("group/members").path)
        assertEquals("/user/comments?uiid=12&group_id=5&page=1", request("user/comments").path)
        assertEquals("王五", screen.text(R.id.tv_trueName))
        assertEquals("做书", screen.text(R.id.tv_doWhat))

        // Posting a comment uses the same path, so the answer is swapped after the first load.
        routes["user/comments"] = """{"code":0,"msg":"ok","data":{"comment_id":3,"content":"欢迎","username":"老王","createtime":1600000000000}}"""
        screen.click(R.id.tv_comment)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_comment).setText("欢迎")
        click(dialog.findViewById(R.id.button))
        assertEquals("POST", request("user/comments").method)
        // A new comment goes out with comment_id=0, and uiid names the member whose intro it is.
        assertEquals("uiid=12&comment_id=0&content=欢迎&group_id=5", body("user/comments"))
        // The toast is the screen's own text, not the answer's msg "ok".
        assertEquals("评论成功", toast())
    }

    /** Member management: tick members, move them into a sub-group picked on the next screen, then delete them. */
    @Test
    fun moveMembersToSubGroup() {
        // one answer serves the page (GET) and the action (POST) on the same path
        routes["group/management"] = """{"code":0,"msg":"操作成功","data":{"has_more":false,"ismaster":1,"isadmin":1,"issuper":1,"list":[
          {"user_id":7,"username":"老王"},{"user_id":12,"username":"王五"},{"user_id":13,"username":"赵六"}]}}"""
        // One second-level group (20) with one third-level child (21).
        routes["group/extends"] = """{"code":0,"msg":"ok","data":{"group_id":5,"groupname":"读书会","secondlist":[
          {"group_id":20,"groupname":"读书会·上海","membercount":"4","poster":"","thirdlist":[
            {"group_id":21,"groupname":"浦东分会","membercount":"2","poster":""}]}]}}"""
        val screen = manage()
        assertEquals("/group/management?group_id=5&page=1", request("group/management").path)
        // Rows 1 and 2 are users 12 and 13; row 0 is the viewer.
        click(row(screen, R.id.recyclerView, 1).findViewById(R.id.checkbox))
        click(row(screen, R.id.recyclerView, 2).findViewById(R.id.checkbox))
        screen.click(R.id.tv_invite)
        val pick = next(screen, "MemberManageChooseCommunityActivity")
        // Moving members opens the picker with type 1.
        assertEquals(1, pick.getIntExtra("type", 0))

        val choose = start(MemberManageChooseCommunityActivity::class.java, pick)
        assertEquals("/group/extends?group_id=5", request("group/extends").path)
        // Both levels get a row: group 20 and its child 21 make 2.
        assertEquals(2, choose.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // checkbox2 on row 1 picks group 21, and tapping it brings up the confirm dialog.
        click(row(choose, R.id.recyclerView, 1).findViewById(R.id.checkbox2))
        tapDialog("确定")
        assertTrue(choose.isFinishing)
        // group_id is the picked sub-group 21, not the current group 5. user_ids joins the ticked
        // 12 and 13 with a comma.
        assertEquals("type=1&group_id=21&user_ids=12,13", posted("group/management"))
        assertEquals("操作成功", toast())

        screen.click(R.id.tv_delete)
        tapDialog("删除")
        // Deleting uses type 3 with the current group 5 and the same ticked members.
        assertEquals("type=3&group_id=5&user_ids=12,13", posted("group/management"))
        assertEquals("GET", request("group/management").method) // the list reloads
        // the reload clears the selection: the next delete sends only what is ticked now
        click(row(screen, R.id.recyclerView, 2).findViewById(R.id.checkbox))
        screen.click(R.id.tv_delete)
        tapDialog("删除")
        assertEquals("type=3&group_id=5&user_ids=13", posted("group/management"))
    }

    /** The sub-group picker lists a sub-group that has no sub-groups of its own (no thirdlist). */
    @Test
    fun pickerListsASubGroupWithoutSubGroups() {
        routes["group/extends"] = """{"code":0,"msg":"ok","data":{"group_id":5,"groupname":"读书会","secondlist":[
          {"group_id":20,"groupname":"读书会·上海","membercount":"4","poster":""}]}}"""
        // Only the groupId extra is passed.
        val choose = start(MemberManageChooseCommunityActivity::class.java, intent(MemberManageChooseCommunityActivity::class.java).putExtra("groupId", 5))
        // A secondlist entry without thirdlist still gives exactly one row.
        assertEquals(1, choose.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    /** Rules: an ordinary member without a complete intro is sent to the profile; chat is locked; empty search and empty selection are refused; select-all skips the first. */
    @Test
    fun memberRules() {
        // The viewer is neither master nor admin, ischat is 0, and isintro is 0 via directory(0).
        routes["group/members"] = members(""""ismaster":0,"isadmin":0,"issuper":1,"ischat":0""")
        val screen = directory(0)
        // With ischat 0 the chat button only toasts, and no chat screen is checked for.
        click(row(screen, R.id.recyclerView, 1).findViewById(R.id.tv_sixin))
        assertEquals("群主限制了该功能", toast())
        // A row tap by a viewer whose intro is incomplete raises a dialog. Its 去完善 button leads to
        // PersonalInfoActivity.
        click(row(screen, R.id.recyclerView, 1))
        tapDialog("去完善")
        next(screen, "PersonalInfoActivity")
        // Searching with an empty field is refused with a toast.
        screen.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请输入关键字", toast())

        // This management answer carries no role fields.
        routes["group/management"] = """{"code":0,"msg":"ok","data":{"has_more":false,"list":[{"user_id":7,"username":"老王"},{"user_id":12,"username":"王五"}]}}"""
        val manage = manage()
        manage.click(R.id.tv_delete)
        // Both delete and move are refused while nothing is ticked.
        assertEquals("请先选择成员, 再进行操作", toast())
        manage.click(R.id.tv_invite)
        assertEquals("请先选择成员, 再进行操作", toast())
        // select-all takes every member but the first
        manage.click(R.id.iv_all)
        manage.click(R.id.tv_delete)
        tapDialog("删除")
        // With members 7 and 12, select-all ticks only 12.
        assertEquals("type=3&group_id=5&user_ids=12", posted("group/management"))
        // after the reload select-all starts over
        manage.click(R.id.iv_all)
        manage.click(R.id.tv_delete)
        tapDialog("删除")
        // Two POSTs prove the second delete was sent. Its body matches the first because
        // select-all began from an empty selection.
        assertEquals(2, sent.count { it.method == "POST" && it.path!!.endsWith("group/management") })
        assertEquals("type=3&group_id=5&user_ids=12", posted("group/management"))
    }
}
