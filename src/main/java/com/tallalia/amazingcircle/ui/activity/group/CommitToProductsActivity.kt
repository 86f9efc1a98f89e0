/*
 * Collects a group, a category inside that group and a free-text reason for the goods passed in,
 * then submits all of them to the server. Both pickers are the same chooser activity, started with
 * request codes 1 and 2, and onActivityResult stores the ids and names each one returns.
 * Submission checks group, category and reason in that order and toasts the first one missing. On
 * a zero result code it sets result 2 and closes.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_commit_to_products.*

/**
 * 推荐至社群
 */
class CommitToProductsActivity : BaseActivity(), View.OnClickListener {

    // Set once in start() from the "good_id" extra; the other three stay empty until chosen or
    // typed, and empty means not chosen.
    private var goodsId = ""
    private var groupId = ""
    private var typeId = ""
    private var reason = ""

    override fun attachLayoutRes(): Int = R.layout.activity_commit_to_products

    override fun initView() {
        iv_finish.setOnClickListener(this)
        layout_group.setOnClickListener(this)
        layout_type.setOnClickListener(this)
        tv_commit.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun start() {
        goodsId = intent.getStringExtra("good_id")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.layout_group -> {
                // Request code 1 with an empty group id; onActivityResult only takes this pick
                // when the result code is also 1.
                startActivityForResult(Intent(this, ChooseGroupTypeActivity::class.java)
                    .putExtra("group_id", ""), 1)
            }
            R.id.layout_type -> {
                // The category chooser is given the selected group id, so it cannot open until a
                // group exists.
                if (groupId.isEmpty()) {
                    "请先选择社群".showToast()
                    return
                }

                startActivityForResult(Intent(this, ChooseGroupTypeActivity::class.java)
                    .putExtra("group_id", groupId), 2)
            }
            R.id.tv_commit -> {
                // Read at tap time and not trimmed, so TextUtils.isEmpty lets a reason of only
                // spaces through.
                reason = et_reason.text.toString()

                if (TextUtils.isEmpty(groupId)) {
                    "请选择社群".showToast()
                    return
                }
                if (TextUtils.isEmpty(typeId)) {
                    "请选择类别".showToast()
                    return
                }
                if (TextUtils.isEmpty(reason)) {
                    "请输入推荐理由".showToast()
                    return
                }
                // A zero code counts as success; any other code shows the server's message and
                // keeps the screen open, and thrown errors go to the shared handler.
                RetrofitManager.service.commitToGroup(goodsId, typeId, groupId, reason)
                    .compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay())
                    .subscribe({ results ->
                        if (results.code == 0) {
                            "已提交".showToast()
                            // Result code 2 lets the caller tell a finished submission apart from
                            // a plain back press.
                            setResult(2)
                            finish()
                        } else {
                            results.msg.showToast()
                        }
                    }, {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    })
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both the request code and the result code must match; any other pair is ignored.
        if (requestCode == 1 && resultCode == 1) {
            val newGroupId = data!!.getStringExtra("group_id")
            // Example: group A is picked with a category, then group B is picked, so the type is
            // cleared and A's category cannot be sent with B. Picking A again keeps it.
            if (newGroupId != groupId) {
                typeId = ""
                tv_type.text = ""
            }
            groupId = newGroupId
            tv_name.text = data.getStringExtra("group_name")
        }

        // Accepted only for request 2 with result 2; the name is shown and the id is kept for
        // submission.
        if (requestCode == 2 && resultCode == 2) {
            // Picking a different group clears an earlier type.
            typeId = data!!.getStringExtra("type_id")
            tv_type.text = data.getStringExtra("type_name")
        }
    }
}
