package com.tallalia.amazingcircle.home

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.ui.activity.circle.ChooseReleaseTypeActivity
import com.tallalia.amazingcircle.ui.activity.circle.CreateTopicActivity
import com.tallalia.amazingcircle.ui.activity.circle.FindMoreGroupActivity
import com.tallalia.amazingcircle.ui.activity.circle.GroupActiveRankingActivity
import com.tallalia.amazingcircle.ui.activity.circle.HonorDialogActivity
import com.tallalia.amazingcircle.ui.activity.circle.MainDialogActivity
import com.tallalia.amazingcircle.ui.activity.circle.NewMessageActivity
import com.tallalia.amazingcircle.ui.activity.circle.SearchActivity
import com.tallalia.amazingcircle.ui.activity.circle.TopicDetailActivity
import com.tallalia.amazingcircle.ui.fragment.FindFragment
import com.tallalia.amazingcircle.ui.fragment.MainFragment
import com.tallalia.amazingcircle.ui.fragment.MainViewpagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** One test per HOME job, reached from MainActivity as a logged-in user reaches it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp") // tall enough that list rows below the headers are laid out
class HomeJobsTest : HomeTestBase() {

    private val topic = """{"itemType":1,"category":1,"message_id":7,"title":"周末徒步","username":"Wang","company":"",
        |"position":"","images":[],"thumbs":[],"commentcount":2,"zancount":5}""".trimMargin()

    @Test
    fun browseTheHomeFeed() {
        answers["/message/messages"] = """{"code":0,"data":{"has_more":false,"messagelist":[$topic]}}"""
        val main = main()
        fragment(main, MainViewpagerFragment::class.java)
        assertTrue(paths.any { it == "/message/messages?page=1" })
        assertShows(texts(fragment(main, MainFragment::class.java).requireView()), "周末徒步", "2互动", "5点赞")
    }

    @Test
    fun newActivityNoticesAndHonorPopUp() {
        answers["/message/notices"] = """{"code":0,"data":{"unreadnoticenum":1,"noticelist":[{"category":1,"message_id":9,
            |"title":"新活动A","username":"Zhao","content":"c","filtcontent":"去爬山","labels":"","images":[],"state":0,
            |"zancount":"1","commentcount":"0","createtime":"1600000000","avatar":"a.png"}]}}""".trimMargin()
        val main = main()
        val dialogIntent = next(main, MainDialogActivity::class.java)
        val dialog = start(MainDialogActivity::class.java, dialogIntent)
        assertTrue(texts(dialog).containsAll(listOf("新活动A", "Zhao", "去爬山")))
        click(dialog.findViewById(R.id.tv_detail_zoom))
        assertEquals(9, next(dialog, TopicDetailActivity::class.java).getIntExtra("message_id", 0))

        // a pushed honor (type 9) opens the certificate dialog with the pushed JSON
        val json = """{"type":9,"certurl":"c.png","share_thumb":"t.png"}"""
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent(MainFragment.MESSAGE_RECEIVED_ACTION)
            .putExtra(MainFragment.KEY_MESSAGE, json).putExtra(MainFragment.KEY_TYPE, 2))
        settle(2)
        assertEquals(json, next(main, HonorDialogActivity::class.java).getStringExtra("dataJson"))
    }

    @Test
    fun groupActivityRanking() {
        val main = main()
        click(main.findViewById(R.id.tv_change))
        val intent = next(main, GroupActiveRankingActivity::class.java)
        answers["/group/ranking"] = """{"code":0,"data":[{"group_id":4,"groupname":"登山社","master":"Sun","membercount":30,"no":1}]}"""
        val ranking = start(GroupActiveRankingActivity::class.java, intent)
        assertTrue(paths.contains("/group/ranking?limit=10"))
        assertTrue(texts(ranking).containsAll(listOf("更多社群", "登山社", "群主：Sun", "30人")))
    }

    @Test
    fun searchGroupsEventsAndTopics() {
        val main = main()
        click(main.findViewById(R.id.tv_search))
        val search = start(SearchActivity::class.java, next(main, SearchActivity::class.java))
        answers["/search/index"] = """{"code":0,"data":{"grouplist":[{"group_id":2,"groupname":"读书会","desc":"每周一本",
            |"condition":"读书","createtime":"1600000000"}],"messagelist":[{"message_id":3,"category":2,"title":"读书分享",
            |"condition":"读书","createtime":"1600000000","images":[{"url":"i.png"}]}]}}""".trimMargin()
        val et = search.findViewById<EditText>(R.id.et_search)
        et.setText("读书")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        assertTrue(paths.any { it.startsWith("/search/index?type=0&condition=") })
        assertShows(texts(search), "读书分享", "读书会", "每周一本")
    }

    @Test
    fun discoverTabForMasters() {
        isMaster = 1
        answers["/message/founds"] = """{"code":0,"data":{"has_more":false,"messagelist":[{"message_id":5,"category":2,
            |"title":"城市夜跑","labels":"运动","commission":"3","price":"20","images":[],"state":0}]}}""".trimMargin()
        val main = main()
        main.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        settle()
        assertTrue(paths.any { it.startsWith("/message/founds") })
        assertShows(texts(fragment(main, FindFragment::class.java).requireView()), "城市夜跑")
    }

    @Test
    fun browseMoreGroupsNearby() { // orphan screen: no in-repo screen opens it
        answers["/user/vicinal_groups"] = """{"code":0,"data":{"has_more":false,"list":[{"group_id":6,"groupname":"骑行圈",
            |"typename":"运动","membercount":12,"messagecount":4,"distance":"1.5","gmstate":2}]}}""".trimMargin()
        val more = start(FindMoreGroupActivity::class.java, Intent().putExtra("name", "附近"))
        assertTrue(paths.contains("/user/vicinal_groups?page=1"))
        assertTrue(texts(more).containsAll(listOf("骑行圈", "群类型：运动", "成员 12", "1.5km")))
    }

    @Test
    fun readNotifications() {
        val main = main()
        click(main.findViewById(R.id.rl_new_msg))
        val intent = next(main, NewMessageActivity::class.java)
        answers["/news/history"] = """{"code":0,"data":{"has_more":false,"list":[{"pk_type":1,"username":"Qian",
            |"content":"赞了你的话题","title":"周末徒步","createtime":1600000000}]}}""".trimMargin()
        val messages = start(NewMessageActivity::class.java, intent)
        assertTrue(paths.any { it.startsWith("/news/history?page=1") })
        assertTrue(texts(messages).containsAll(listOf("Qian", "赞了你的话题")))
    }

    @Test
    fun chooseReleaseType() {
        val main = main()
        click(fragment(main, MainFragment::class.java).requireView().findViewById(R.id.iv_add))
        val choose = start(ChooseReleaseTypeActivity::class.java, next(main, ChooseReleaseTypeActivity::class.java))
        click(choose.findViewById(R.id.iv_talk))
        next(choose, CreateTopicActivity::class.java)
    }

    @Test
    fun backgroundCallsAtStart() {
        main()
        assertTrue(requested("/v/android"))
        assertTrue(requested("/das/opens"))
        assertTrue(requested("/user/guide"))
    }
}
