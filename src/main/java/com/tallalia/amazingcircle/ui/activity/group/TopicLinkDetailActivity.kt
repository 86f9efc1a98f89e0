/*
 * Edits one link address: initData puts the incoming content in the text box, and confirm trims
 * it, checks it and returns it. The close button finishes with no result set.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.util.Patterns
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_topic_link_detail.*

/**
 * The link a link topic points to ("粘贴链接地址" on CreateTopicActivity): takes the current
 * "content" and answers result code 3 with the pasted address under "content".
 */
class TopicLinkDetailActivity : BaseActivity() {

    override fun attachLayoutRes(): Int = R.layout.activity_topic_link_detail

    override fun initData() {
        et_content.setText(intent.getStringExtra("content") ?: "")
    }

    override fun initView() {
        iv_finish.setOnClickListener { finish() }
        tv_comfirm.setOnClickListener {
            val link = et_content.text.toString().trim()
            if (!link.matches(Regex("(?i)https?://.+")) || !Patterns.WEB_URL.matcher(link).matches()) {
                showToast("请输入正确的链接地址")
                return@setOnClickListener
            }
            setResult(3, Intent().putExtra("content", link))
            finish()
        }
    }

    override fun start() {
    }
}
