/*
 * Fetches enrolment counts once and builds three tabs, all, in progress and completed, each backed
 * by its own EnrolledFragment. doRequest runs from lazyLoad, and when the response code is 0 it
 * passes the going and done counts to showTitle, which labels the tabs and connects a
 * TabLayoutAdapter to the ViewPager. A non-zero code or a request error is reported with a toast.
 * The subscription is held in countDisposable and disposed in onDestroyView.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.model.bean.MyEnrolledBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_my_partake.*

/**
 * 我报名过的列表
 */
class MyEnrolledFragment : BaseFragment() {

    private var countDisposable: Disposable? = null


    private var page = 1
    private var isRefresh = true
    private var itemList: ArrayList<MyEnrolledBean.DataBean.ListBean> = ArrayList()
    private var addMoreList: ArrayList<MyEnrolledBean.DataBean.ListBean> = ArrayList()
    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_my_partake

    override fun initView() {

    }

    override fun lazyLoad() {
        doRequest()
    }

    private fun doRequest() {
        // Only a code of 0 builds the tabs; otherwise the server message is shown and the tab
        // layout stays empty.
        countDisposable = RetrofitManager.service.enrolledList("0", "1")
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer { t ->
                    if (t.code == 0) {
                        val data = t.data
                        showTitle(data.going, data.done)
                    } else {
                        showToast(t.msg)
                    }
                }, Consumer { t ->
                    showToast(ExceptionHandle.handleException(t))
                    ApiErrorHelper.handleCommonError(App.context, t)
                })

    }

    fun showTitle(going: Int, done: Int) {
        val list = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        // The first tab's count is the sum of the other two; with 2 going and 4 done the titles
        // are "全部(6)", "进行中(2)" and "已完成(4)".
        val all = going + done
        list.add("全部($all)")
        list.add("进行中($going)")
        list.add("已完成($done)")

        for (i in list) {
            tabLayout.addTab(tabLayout.newTab().setText(i))
        }

        for (string in list) {
            // Each page fragment receives its own tab title under the "name" argument.
            val fragment = EnrolledFragment()
            fragments.add(fragment)
            val bundle = Bundle()
            bundle.putString("name", string)
            fragment.arguments = bundle
        }

        val tabLayoutAdapter = TabLayoutAdapter(childFragmentManager, fragments, list)
        viewPager.adapter = tabLayoutAdapter
        // With three pages, a limit of 2 is enough to keep every page alive from any position,
        // since no page is more than two steps from another.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)

    }

    override fun onDestroyView() {
        // Cancels an unfinished request so that its callbacks cannot reach the tab layout or pager
        // after the view is destroyed.
        countDisposable?.dispose()
        countDisposable = null
        super.onDestroyView()
    }
}
