/*
 * Edits a group's introduction and hands it back to the caller. The current text arrives in the
 * "content" extra and is put into the field only when it is neither empty nor the "暂无社群介绍"
 * placeholder, so the user starts from a blank field rather than editing the placeholder. Commit
 * returns the field text under "groupDesc" with result code 4. The close icon finishes without
 * setting a result.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity

class UpdateGroupIntroActivity : BaseActivity(), View.OnClickListener {

    private var content = ""

    override fun onClick(v: View?) {
        when{
            v?.id == R.id.tv_commit ->{
                var intent= Intent()
                var etName=this.findViewById<EditText>(R.id.et_content)
                // Returns the text exactly as typed, untrimmed and possibly empty.
                setResult(4,intent.putExtra("groupDesc",etName.text.toString()))
                finish()
            }

            v?.id == R.id.iv_finish -> {
                this.finish()
            }
        }
    }

    override fun initData() {
        // A missing extra becomes "", which the check below treats like the placeholder.
        content = intent.getStringExtra("content") ?: ""
        if (content != "暂无社群介绍" && content != "") {
            this.findViewById<EditText>(R.id.et_content).setText(content)
        }
    }

    override fun initView() {
        this.findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_commit).setOnClickListener(this)

        //群简介暂无介绍的时候换成空
        if (content != "暂无社群介绍" && content != "") {
            this.findViewById<EditText>(R.id.et_content).setText(content)
        }
    }

    override fun start() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_update_group_intro
    }

}
