/*
 * Shows a vote-waiting count in a TextView built in code and keeps it current from EventBus:
 * refresh rewrites the count and finishEvent closes the screen. It registers after the first text
 * is set and unregisters in onDestroy. Back and outside touches are disabled, so the user can't
 * close it, but a FinishEvent with finish true does.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tallalia.amazingcircle.event.FinishEvent
import com.tallalia.amazingcircle.event.RefreshDialogEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Waiting notice of the vote: how many members have not voted yet ("msg"). Later counts arrive as
 * RefreshDialogEvent; the screen closes on FinishEvent, when everyone has voted.
 */
class DialogActivity : AppCompatActivity() {

    private lateinit var tvMsg: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tvMsg = TextView(this).apply { gravity = Gravity.CENTER; setPadding(48, 48, 48, 48) }
        setContentView(tvMsg)
        setFinishOnTouchOutside(false)
        show(intent.getStringExtra("msg"))
        EventBus.getDefault().register(this)
    }

    private fun show(noMember: String?) {
        // A null count prints as 0, so a RefreshDialogEvent with null data shows 还有0位成员未投票.
        tvMsg.text = "请耐心等待其他成员投票（还有${noMember ?: 0}位成员未投票）"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshDialogEvent) {
        show(event.bean.data?.no_member)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishEvent) {
        if (event.finish) finish()
    }

    override fun onBackPressed() {}

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
