/*
 * Edits the list of sign-up fields for a group: it loads the current fields, lets the user append
 * blank ones through a footer row, then saves the whole list as JSON. The group id comes from the
 * "groupId" extra, and start() loads entries into list through getSuccess(). Edits happen in
 * ApplyInfoAdapter rows; the done button checks every entry and submits. A successful save closes
 * the screen.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.CommunityItemsBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.ApplyInfoAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_apply_list_setting.*

class ApplyListSettingActivity : BaseActivity(), View.OnClickListener {
    // Entries shown by the adapter and sent back on save; new blank entries are appended here too.
    private val list = ArrayList<CommunityItemsBean.DataBean>()
    // Set in start() from the intent, default 0; used for both loading and saving.
    private var groupId = 0
    override fun attachLayoutRes(): Int {
        return R.layout.activity_apply_list_setting
    }

    override fun initData() {}

    override fun start() {
        groupId = intent.getIntExtra("groupId", 0)
        RetrofitManager.service.getItems(groupId).compose(SchedulerUtils.ioToMain()).retryWhen(RetryWithDelay())
            .subscribe({
                if (it.code == 0) {
                    getSuccess(it.data)
                } else {
                    showToast(it.msg)
                }
            }, {
                ApiErrorHelper.handleCommonError(App.context, it)
            })
    }

    // Appends without clearing, then redraws the adapter.
    private fun getSuccess(infoList: List<CommunityItemsBean.DataBean>) {
        list.addAll(infoList)
        mAdapter.notifyDataSetChanged()
    }


    // Created lazily on first use in initView(), which happens after list exists.
    private val mAdapter: ApplyInfoAdapter by lazy { ApplyInfoAdapter(list, R.layout.item_apply_info2) }
    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_done.setOnClickListener(this)
        val view = View.inflate(this@ApplyListSettingActivity, R.layout.item_footer_apply_info, null)
        mAdapter.addFooterView(view)
        rv_info.layoutManager = LinearLayoutManager(this)
        rv_info.itemAnimator = DefaultItemAnimator()
        rv_info.setHasFixedSize(true)
        rv_info.adapter = mAdapter
        // The add row lives in the footer, so it stays below every entry.
        val rlAdd = view.findViewById<RelativeLayout>(R.id.rl_add)

        rlAdd.setOnClickListener({

            val mDetailBean = CommunityItemsBean.DataBean()
            mDetailBean.name = ""
            // New entries start with a word count of "15" and empty name and remark; saving is
            // blocked until both are filled or the entry is removed.
            mDetailBean.word_count = "15"
            mDetailBean.remark = ""
            list.add(mDetailBean)
            mAdapter.notifyDataSetChanged()
        })
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_done -> {
                // Logs the full list as JSON before validation.
                Logger.e("数据打印: " + Gson().toJson(list))

                // Stops at the first entry with an empty name or remark and returns from onClick
                // without sending anything. An empty list passes and is sent as "[]".
                for (i in list) {
                    if (i.name.isEmpty() || i.remark.isEmpty()) {
                        showToast("请将报名信息填写完整或删除")
                        return
                    }
                }

                // The whole list is sent in one request as a JSON array, replacing per-item saves.
                RetrofitManager.service.addItems(groupId, Gson().toJson(list)).compose(SchedulerUtils.ioToMain())
                    .retryWhen(RetryWithDelay()).subscribe({
                        if (it.code == 0) {
                            // Closes only on code 0; otherwise the server message is shown and the
                            // edits stay on screen.
                            finish()
                        } else {
                            showToast(it.msg)
                        }
                    }, {
                        ApiErrorHelper.handleCommonError(App.context, it)
                    })
            }
        }
    }
}
