/*
 * Fetches cooperation counts once and builds three tabs from them, each backed by its own
 * CooperateFragment. When the response code is 0, showTitle labels the tabs with the total,
 * pending and done counts and wires a TabLayoutAdapter to the ViewPager. Any other code, or a
 * request error, shows a toast instead. The subscription is kept in countDisposable and disposed
 * in onDestroyView, which stops a late response from reaching the destroyed views.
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
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_my_partake.*

/**
 * 我合作的列表
 */
class MyCooperateFragment : BaseFragment() {

    private var countDisposable: Disposable? = null

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_my_partake

    override fun initView() {

    }

    override fun lazyLoad() {
        countDisposable = RetrofitManager.service.cooperateList("1", 0)
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe(Consumer { t ->
                    if (t.code == 0) {
                        val data = t.data
                        showTitle(data.nostart, data.done)
                    } else {
                        showToast(t.msg)
                    }
                }, Consumer { t ->
                    showToast(ExceptionHandle.handleException(t))
                    // Besides the toast, the throwable is passed to ApiErrorHelper together with
                    // the application context.
                    ApiErrorHelper.handleCommonError(App.context, t)
                })

    }

    fun loadData() {

    }

    override fun onDestroyView() {
        // Disposing here cancels a request still in flight, so showTitle cannot run after the tab
        // views are gone.
        countDisposable?.dispose()
        countDisposable = null
        super.onDestroyView()
    }

    fun showTitle(start: Int, done: Int) {
        val list = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        // The total is the sum of the two counts; with 3 pending and 5 done the titles are
        // "全部(8)", "待审核(3)" and "已合作(5)".
        val all = start + done
        list.add("全部($all)")
        list.add("待审核($start)")
        list.add("已合作($done)")

        for (i in list) {
            tabLayout.addTab(tabLayout.newTab().setText(i))
        }

        for (string in list) {
            // Each page fragment receives its own tab title under the "name" argument.
            val fragment = CooperateFragment()
            fragments.add(fragment)
            val bundle = Bundle()
            bundle.putString("name", string)
            fragment.arguments = bundle
        }

        val tabLayoutAdapter = TabLayoutAdapter(childFragmentManager, fragments, list)
        viewPager.adapter = tabLayoutAdapter
        // With three pages, this limit keeps every page fragment alive whichever tab is showing.
        viewPager.offscreenPageLimit = 3
        tabLayout.setupWithViewPager(viewPager)

    }
}
