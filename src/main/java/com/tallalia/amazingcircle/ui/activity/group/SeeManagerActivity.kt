/*
 * Shows a meeting group's image, name and contact details and lists its cooperating groups,
 * fetched by the id passed in the intent. initView stores that id, initData wires the vertical
 * list to the adapter, and start triggers doRequest. On success, doRequest passes the data to
 * loadData, which fills the header views and refills the list. The subscription is kept so
 * onDestroy can dispose it, and a late response then cannot touch views that are gone.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.MeetingDetailInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.SeeManagerAdapter
import com.tallalia.amazingcircle.utils.CornerTransform
import com.tallalia.amazingcircle.utils.DisplayManager
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_see_manager.*

/**
 * 会议详情-查看联合发起
 */
class SeeManagerActivity : BaseActivity(), View.OnClickListener {

    // Read from the "gmid" extra and sent to the request as a string; it is 0 when the extra is
    // absent.
    private var gMid: Int = 0
    private val managerManager: LinearLayoutManager by lazy { LinearLayoutManager(this) }

    // Backing list shared with managerAdapter; loadData refills this same instance, because the
    // adapter holds it.
    private var list: ArrayList<MeetingDetailInfoBean.DataBean.CooperationGroups> = ArrayList()
    private val managerAdapter: SeeManagerAdapter by lazy { SeeManagerAdapter(list, R.layout.item_see_manager) }
    private var request: Disposable? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_see_manager
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        gMid = intent.getIntExtra("gmid", 0)
    }

    override fun initData() {
        managerManager.orientation = RecyclerView.VERTICAL
        rv_co_sponsor.layoutManager = managerManager
        rv_co_sponsor.itemAnimator = DefaultItemAnimator()
        rv_co_sponsor.adapter = managerAdapter
        managerAdapter.bindToRecyclerView(rv_co_sponsor)
        managerAdapter.setEmptyView(R.layout.empty_data)
    }

    override fun start() {
        doRequest()
    }

    private fun doRequest() {
        // Kept in request so onDestroy can cancel it.
        request = RetrofitManager.service
                .meetingDetail(gMid.toString())
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    // Any code other than 0 only shows the message; the header and list keep what
                    // they showed before.
                    if (it.code == 0) {//成功
                        loadData(it.data)
                    } else {
                        showToast(it.msg)
                    }
                }, {
                    ApiErrorHelper.handleCommonError(App.context, it)
                })
    }

    private fun loadData(data: MeetingDetailInfoBean.DataBean) {
        // Rounds the image corners by 8dp converted to pixels, so the radius looks the same on
        // every screen density.
        val cornerTransform = CornerTransform(this, DisplayManager.dip2px(8f).toFloat())
        GlideApp.with(this)
                .load("" + data.group_headimg)
                .transform(cornerTransform)
                .into(iv_person)
        tv_person2.text = " " + data.groupname
        tv_info.text = "联系人：" + data.contactname + "  |  联系电话：" + data.contactmobile
        // Clearing first means a repeat load replaces the groups instead of appending them twice.
        list.clear()
        list.addAll(data.cooperation_group)
        managerAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, so no callback runs against a finishing activity.
        request?.dispose()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }

}
