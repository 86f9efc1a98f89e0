/*
 * Shows and changes the album upload setting of one group, identified by the integer "message_id"
 * extra, together with its member list. getAlbumAuth fills the screen on start and again on every
 * onResume. The isAllow field mirrors the server value, 1 or 2, and drives the toggle and whether
 * the add row and list are shown. Tapping the toggle sends the new value with changeAlbumAuth, and
 * deleteAlbumMember removes members from the list that backs AllowUpdateAdapter.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.AlbumAuthBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.AllowUpdateAdapter
import com.tallalia.amazingcircle.utils.showToast

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_photo_album_setting.*

/**
 *   @describe：相册权限设置
 *
 */

class PhotoAlbumSettingActivity : BaseActivity(), View.OnClickListener {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_photo_album_setting
    }

    override fun start() {
        doRequest()
    }

    // Group id sent with every request; it is 0 when the intent has no "message_id" extra.
    var messageId = 0

    override fun initView() {
        iv_finish.setOnClickListener(this)
        layout_add.setOnClickListener(this)
        //初始化RecyclerView--------------------------------------------------------
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
        // isAllow is flipped before the request, so changeAuth sends the new value: 1 becomes 2,
        // and 2 is sent.
        toggle.setOnClickListener {
            if (isAllow == 1) {
                isAllow = 2
                changeAuth()
            } else {
                isAllow = 1
                changeAuth()
            }
        }
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(R.layout.empty_data)
        //条目的点击事件
        mAdapter.onItemChildClickListener = onItemChildClickListener
        // The lazy mAdapter, first touched when recyclerView.adapter is assigned above, has
        // already read this extra.
        messageId = intent.getIntExtra("message_id", 0)
    }

    override fun initData() {
    }


    //是否可上传
    private var isAllow: Int = 1

    private val listId: ArrayList<String> = ArrayList()

    // This same instance is passed to AllowUpdateAdapter, so loadData and the delete handler
    // change it in place rather than replacing it.
    val list = ArrayList<AlbumAuthBean.Data.Auth>()

    private val mAdapter: AllowUpdateAdapter by lazy {
        // The adapter is built before initView sets messageId, so the id is read here; otherwise
        // the adapter would get 0.
        messageId = intent.getIntExtra("message_id", 0)
        AllowUpdateAdapter(
            messageId,
            list,
            R.layout.item_album_allow
        )
    }
    private val onItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener =
        BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                // Rows with isadmin or ismaster equal to 1 get a toast and no request is made. Any
                // other row is deleted on the server first.
                R.id.box_bg -> if (list[position].isadmin == 1 || list[position].ismaster == 1) {
                    showToast("群主或管理员不可删除")
                } else {
                    //网络请求//删除
                    RetrofitManager.service.deleteAlbumMember(
                        list[position].user_id,
                        messageId
                    )
                        .compose(SchedulerUtils.ioToMain())
                        .retryWhen(RetryWithDelay())
                        .subscribe(Consumer { result ->
                            if (result.code == 0) {
                                showToast("已删除")
                                // The row is removed only after code 0, using the position
                                // captured at click time. Then the whole list is redrawn.
                                list.removeAt(position)
                                mAdapter.notifyDataSetChanged()
                            } else {
                                showToast(result.msg)
                            }
                        }, Consumer { throwable ->
                            ApiErrorHelper.handleCommonError(App.context, throwable)
                        })
                }
            }

        }

    private fun doRequest() {
        RetrofitManager.service.getAlbumAuth(messageId)
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { result ->
                if (result.code == 0) {
                    // With isupload 1 the toggle is on and the add row and list are hidden; with 2
                    // the toggle is off and they are shown. Any other value leaves both unchanged,
                    // but the list is still loaded.
                    if (result.data.isupload == 1) {
                        isAllow = 1
                        toggle.toggleOn()
                        layout_add.visibility = View.GONE
                        recyclerView.visibility = View.GONE
                    } else if (result.data.isupload == 2) {
                        isAllow = 2
                        toggle.toggleOff()
                        layout_add.visibility = View.VISIBLE
                        recyclerView.visibility = View.VISIBLE
                    }
                    loadData(result.data.list)
                } else {
                    showToast(result.msg)
                }
            }, Consumer { throwable ->
                ApiErrorHelper.handleCommonError(App.context, throwable)
            })
    }

    private fun loadData(data: List<AlbumAuthBean.Data.Auth>) {
        // An empty response leaves an empty list, which shows the empty_data view set in initView.
        list.clear()
        list.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    //更改权限
    private fun changeAuth() {
        RetrofitManager.service.changeAlbumAuth(messageId, isAllow)
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe(Consumer { result ->
                if (result.code == 0) {
                    // With isAllow 2 the list becomes visible, so doRequest fetches it again; with
                    // 1 it is only hidden.
                    if (isAllow == 2) {
                        showToast("已关闭")
                        toggle.toggleOff()
                        doRequest()
                        layout_add.visibility = View.VISIBLE
                        recyclerView.visibility = View.VISIBLE
                    } else {
                        showToast("已开启")
                        toggle.toggleOn()
                        layout_add.visibility = View.GONE
                        recyclerView.visibility = View.GONE
                    }
                } else {
                    // A non-zero code undoes the flip made on click: isAllow returns to its other
                    // value and the toggle is set to match.
                    showToast(result.msg)
                    if (isAllow == 2) {
                        isAllow = 1
                        toggle.toggleOn()
                    } else {
                        isAllow = 2
                        toggle.toggleOff()
                    }
                }
            }, Consumer { throwable ->
                ApiErrorHelper.handleCommonError(App.context, throwable)
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_add -> {
                // The id goes under the key "messageId", not the "message_id" key this screen
                // reads.
                startActivity(
                    Intent(this, AddAllowActivity::class.java).putExtra(
                        "messageId",
                        messageId
                    )
                )
            }
            R.id.iv_finish -> {
                finish()
            }
        }
    }

    // The setting and list are reloaded whenever the screen returns to the foreground, including
    // after AddAllowActivity closes.
    override fun onResume() {
        super.onResume()
        doRequest()
    }

}
