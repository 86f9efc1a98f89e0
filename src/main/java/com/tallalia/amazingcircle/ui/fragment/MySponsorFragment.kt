/*
 * Shows the user's sponsored items as a pager with count-bearing tab labels. lazyLoad calls
 * sponsorList(1,0) through SchedulerUtils.ioToMain and RetryWithDelay; a code-0 response passes
 * only its going and done counts to showTitle. showTitle builds three labels, a SponsorFragment
 * per label, and binds them through TabLayoutAdapter to viewPager. onDestroyView disposes the
 * stored request so a late reply does not reach the views.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.exception.ExceptionHandle
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_my_partake.*

class MySponsorFragment : BaseFragment() {

    // Request handle from lazyLoad; null before it runs and after onDestroyView.
    private var countDisposable: Disposable? = null

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        // Shares fragment_my_partake, which supplies tabLayout and viewPager.
        return R.layout.fragment_my_partake
    }

    override fun initView() {

    }

    fun loadData() {

    }

    override fun lazyLoad() {
        countDisposable = RetrofitManager.getService()
            .sponsorList(1,0)
            .compose(SchedulerUtils.ioToMain())//线程调度
            .retryWhen(RetryWithDelay())//重连
            .subscribe({
                if (it.code == 0) {
                    // Unlike the other list fragments, no 招商中 count is used here.
                    showTitle(it.data.going, it.data.done)
                } else {
                    showToast(it.msg)
                }
            }, {
                // Called after retries are given up; toasts the handled message and passes the
                // error to ApiErrorHelper.
                showToast(ExceptionHandle.handleException(it))
                ApiErrorHelper.handleCommonError(App.context,it)
            })
    }

    // Example: going 3, done 2 give 全部(5), 进行中(3), 已完成(2).
    fun showTitle(going: Int, done: Int) {
        // 标题
        val title = mutableListOf<String>()
        // 对应标题的布局
        val fragmentItems = mutableListOf<Fragment>()
        val total = going + done
        title.add("全部(${total})")
        title.add("进行中(${going})")
        title.add("已完成(${done})")

        for (t in title) {
            tabLayout.addTab(tabLayout.newTab().setText(t))
        }
        // Children follow the tab order, each with its label under "name".
        for (t in title) {
            val fragment = SponsorFragment()
            fragmentItems.add(fragment)
            val bundle = Bundle()
            bundle.putString("name", t)
            fragment.arguments = bundle
        }
        val adapter = TabLayoutAdapter(childFragmentManager, fragmentItems,title)
        viewPager.adapter = adapter

        // Three pages with a limit of 2 keeps all of them alive.
        viewPager.offscreenPageLimit = 2
        // 将ViewPager和TabLayout建立联系
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onDestroyView() {
        // Stops a pending reply from calling showTitle once the views are destroyed.
        countDisposable?.dispose()
        countDisposable = null
        super.onDestroyView()
    }
}
