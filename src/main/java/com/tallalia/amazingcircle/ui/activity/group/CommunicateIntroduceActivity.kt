/*
 * Lets the user write a text of up to 300 characters, prefilled from the incoming "content" extra,
 * with a live counter in tv_num. Confirming non-empty text returns it under the same "content" key
 * with result code 1001 and closes the screen. Empty text only shows a toast, and the back icon
 * closes without a result.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_communicate_introduce.*

/**
 * @description : 云交会介绍
 */
class CommunicateIntroduceActivity : BaseActivity(), View.OnClickListener {
    override fun attachLayoutRes(): Int = R.layout.activity_communicate_introduce

    override fun start() {
    }

    override fun initView() {
        iv_back.setOnClickListener(this)
        tv_sure.setOnClickListener(this)
    }

    override fun initData() {
        // A null or empty extra leaves the field blank and the counter unchanged. For "abc" the
        // field shows abc, the cursor sits at 3 and tv_num reads 3/300.
        val content = intent.getStringExtra("content")
        if (content != null && content != "") {
            et_content.setText(content)
            et_content.setSelection(content.length)
            tv_num.text = "${content.length}/300"
        }
        // LengthFilter stops input past 300 characters; the watcher below adds a second cut.
        et_content.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(300))
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // trims anything beyond 300 characters
                when (s?.length) {
                    // Lengths 0 to 300 are left alone, a longer text is cut from index 300 up to
                    // the cursor end, and a null Editable throws.
                    null -> throw NullPointerException()
                    in 0..300 -> {
                    }
                    else -> s.delete(300, et_content.selectionEnd)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, so 12 characters show as 12/300.
                tv_num.text = "${s?.length}/300"
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_sure -> {
                val content = et_content.text.toString()
                if (content == "") {
                    showToast("描述一下您的云交会吧")
                } else {
                    setResult(1001, Intent().putExtra("content", content))
                    finish()
                }
            }
        }
    }
}
