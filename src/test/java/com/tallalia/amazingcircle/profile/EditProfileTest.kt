/*
 * Drives the profile editing flow under Robolectric against canned backend answers. My center
 * opens the personal info screen, and its nickname row starts the nickname editor for a result.
 * The editor posts the new name and finishes with result code 2, and the test hands that result
 * back to the info screen itself. Info and my center then both show the reloaded name. A second
 * test calls the profile model directly to check that an avatar upload builds a multipart part
 * from a file.
 */
package com.tallalia.amazingcircle.profile

import android.widget.EditText
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.mvp.model.UpdateProfileModel
import com.tallalia.amazingcircle.ui.activity.circle.PersonalInfoActivity
import com.tallalia.amazingcircle.ui.activity.circle.UpdateNickActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URLDecoder

/** My profile: open it from my center, change the nickname, and my center shows the change. */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest : ProfileTestBase() {

    /**
     * Counts only GET requests on the profile path, so the POST sent by the nickname editor cannot
     * satisfy the reload check at the end of editNickname.
     */
    private fun profileGets() = sent("/user/profile").count { it.method == "GET" }

    @Test
    fun editNickname() {
        val main = openMine()
        click(main, R.id.rl_avatar)
        val info = start(PersonalInfoActivity::class.java, next(main, PersonalInfoActivity::class.java))
        assertEquals("张三", text(info, R.id.tv_name))
        assertEquals("女", text(info, R.id.tv_sex))
        assertEquals("13800000000", text(info, R.id.tv_mobile))
        assertEquals("圈圈科技", text(info, R.id.tv_companyName))
        // each row shows its field's name with its value
        assertEquals(listOf("头像", "昵称张三", "真实姓名张三", "性别女", "手机号13800000000", "所在城市杭州", "公司名称圈圈科技",
            "职位经理", "公司简介做圈子的", "我能提供的资源场地", "我想对接的资源投资", "个人标签创业", "绑定微信", "公开个人标签"),
            listOf(R.id.ll_avatar, R.id.ll_name, R.id.ll_trueName, R.id.ll_sex, R.id.ll_bind, R.id.ll_city, R.id.ll_companyName,
                R.id.ll_job, R.id.ll_companyPro, R.id.ll_resource, R.id.ll_need, R.id.ll_labels, R.id.toggle, R.id.toggle2)
                .map { words(info.findViewById(it)) })

        click(info, R.id.ll_name)
        // The row starts the editor for a result; Robolectric records that launch instead of
        // running it, so the test starts the editor itself from the recorded intent.
        val edit = shadowOf(info).nextStartedActivityForResult
        assertEquals(UpdateNickActivity::class.java.name, edit.intent.component?.className)
        assertEquals("修改昵称", edit.intent.getStringExtra("title"))
        val nick = start(UpdateNickActivity::class.java, edit.intent)
        assertEquals("张三", nick.findViewById<EditText>(R.id.et_name).text.toString())
        assertEquals("返回", words(nick.findViewById(R.id.iv_finish)))
        nick.findViewById<EditText>(R.id.et_name).setText("李四")
        // The answer must be swapped before the confirm tap; otherwise the POST would get the full
        // profile body registered for this path.
        answers["/user/profile"] = """{"code":0,"msg":"修改成功"}"""
        click(nick, R.id.tv_comfirm)
        val post = sent("/user/profile").last()
        assertEquals("POST", post.method)
        // The body is form-encoded, so it is decoded first; the Chinese nickname would otherwise
        // appear percent-encoded.
        assertEquals("username=李四", URLDecoder.decode(post.body.readUtf8(), "UTF-8"))
        assertTrue(nick.isFinishing)
        assertEquals(2, shadowOf(nick).resultCode)

        // The replaced text includes the following avatar key, so only the value just before it
        // changes, not other fields that carry the same name, such as the real name row.
        answers["/user/profile"] = profileJson.replace("张三\",\"avatar", "李四\",\"avatar")
        val before = profileGets()
        // Robolectric does not pass results between activities, so the editor's result code 2 and
        // its intent are delivered by hand under the original launch intent; idle then runs the
        // reload that the result triggers.
        shadowOf(info).receiveResult(edit.intent, 2, shadowOf(nick).resultIntent)
        idle()
        assertEquals("李四", text(info, R.id.tv_name))
        // my center reloads the profile when told the profile changed
        assertTrue(profileGets() > before)
        // My center is a separate screen, so the new name there shows that the change reached
        // beyond the info screen.
        assertEquals("李四", text(main, R.id.tv_name))
    }

    @Test
    fun newAvatarSendsTheImage() {
        val image = File.createTempFile("avatar", ".jpg").apply { writeText("JPEG-BYTES") }
        // No screen is involved; subscribe starts the upload and idle lets it complete before the
        // request is inspected.
        UpdateProfileModel().updateAvatar(image).subscribe()
        idle()
        // single fails if the upload went out twice or not at all; the multipart body must carry
        // the temp file's own name in the avatar part and the exact text written to it above.
        val post = sent("/user/profile").single().body.readUtf8()
        assertTrue(post, post.contains("name=\"avatar\"; filename=\"${image.name}\"") && post.contains("JPEG-BYTES"))
    }
}
