/*
 * Lists the advice entries for one table and runs a session clock. actionStart passes the table id
 * and the elapsed seconds as Intent extras, and initData reads them back. start loads the rows
 * into itemList, and onDestroy disposes the pending request.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.widget.Chronometer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.mvp.model.nettybean.AllDeviceBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.AllAdviceAdapter
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.disposables.Disposable

/**
 * Last step of a Q&A session: everyone's advice for the table (GET table/accepts), the session time
 * going on from [TIME]; 结束 closes the session's screens.
 */
class ThinkListActivity : BaseNettyActivity() {

    /**
     * Read through the project's Preference delegate under the key "token", falling back to an
     * empty string, and sent with the list request.
     */
    private val token by Preference("token", "")
    private var tableId = ""
    private val itemList = ArrayList<AllDeviceBean.DataBean.ListBean>()
    private val mAdapter by lazy { AllAdviceAdapter(itemList, R.layout.item_think_list) }
    private var disposable: Disposable? = null

    override fun attachLayoutRes(): Int = R.layout.activity_think_list

    override fun initData() {
        // If the extra is missing, tableId stays empty and start then sends the request with an
        // empty id.
        tableId = intent.getStringExtra(TABLE_ID) ?: ""
        val time = intent.getStringExtra(TIME)?.toIntOrNull() ?: 0
        findViewById<Chronometer>(R.id.tv_time).apply {
            // base is set in the past by the elapsed seconds, so the clock starts out already
            // showing them. For example, time "90" moves base 90000 ms earlier and the display
            // begins at 01:30. A missing or non-numeric extra counts as 0.
            base = SystemClock.elapsedRealtime() - time * 1000L
            format = "持续时间：%s"
            start()
        }
    }

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(recyclerView)
        findViewById<android.view.View>(R.id.bt_quit).setOnClickListener {
            finishFlow()
            finish()
        }
    }

    override fun start() {
        disposable = RetrofitManager.nettyService.loadAllDevice(tableId, token)
            .compose(SchedulerUtils.ioToMain())
            .subscribe({ bean ->
                if (bean.code == 0) {
                    itemList.clear()
                    // Flattens each data entry's list into one row list and skips null data or
                    // null lists. For example, two entries with 2 and 3 items give 5 rows.
                    // Clearing first keeps a repeated load from duplicating rows.
                    bean.data?.forEach { d -> d.list?.let { itemList.addAll(it) } }
                    mAdapter.notifyDataSetChanged()
                } else {
                    showToast(bean.msg ?: "")
                }
            }, { t -> showToast(ExceptionHandle.handleException(t)) })
    }

    override fun onDestroy() {
        // Disposing before super stops the pending request from updating the adapter or showing
        // toasts once the activity is being destroyed.
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        const val TABLE_ID = "table_id"
        const val TIME = "time"

        fun actionStart(context: Context, table_id: String, time: String) {
            context.startActivity(Intent(context, ThinkListActivity::class.java)
                .putExtra(TABLE_ID, table_id).putExtra(TIME, time))
        }
    }
}
