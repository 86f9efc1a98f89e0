/*
 * Notice popup: initData parses the JSON extra into NoticeBean and fills itemList, and initView
 * attaches an adapter over that same list. Tapping a card's child view opens a detail screen for
 * that notice's message_id, and the close icon dismisses the popup.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.NoticeBean
import com.tallalia.amazingcircle.ui.adapter.MainDialogActivityAdapter
import kotlinx.android.synthetic.main.activity_main_dialog.*

/**
 * 新活动提醒弹窗: the home feed opens it with "dataJson", the notices response (GET /message/notices) as JSON
 */
class MainDialogActivity : BaseActivity() {

    // This list is shared by reference with the adapter, so entries added in initData are shown
    // without a separate hand-off.
    private val itemList = ArrayList<NoticeBean.DataBean.NoticelistBean>()
    private val mAdapter by lazy { MainDialogActivityAdapter(itemList, R.layout.item_main_dialog) }

    override fun attachLayoutRes(): Int = R.layout.activity_main_dialog

    override fun initData() {
        // An absent extra becomes an empty string, and Gson returns null for empty input instead
        // of throwing, so the safe calls below leave the list empty.
        val bean = Gson().fromJson(intent.getStringExtra("dataJson") ?: "", NoticeBean::class.java)
        bean?.data?.noticelist?.let { itemList.addAll(it) }
    }

    override fun initView() {
        rcv_notice.layoutManager = LinearLayoutManager(this)
        rcv_notice.adapter = mAdapter
        // the card's zoom button opens the notice like its images do: topic (category 1) or event
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            val item = itemList[position]
            // Any category other than 1 goes to EventDetailActivity.
            val cls = if (item.category == 1) TopicDetailActivity::class.java else EventDetailActivity::class.java
            startActivity(Intent(this, cls).putExtra("message_id", item.message_id))
        }
        iv_close.setOnClickListener { finish() }
    }

    override fun start() {
    }
}
