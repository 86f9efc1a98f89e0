/*
 * Shows the user's activity lists by role as tabs over a ViewPager, with a count for each role
 * fetched from the server. initData reads the requested tab index, start sends the count request,
 * and a successful reply reaches loadData, which builds the tabs and selects one. The subscription
 * is kept so onDestroy can dispose it before the activity goes away. Users whose ismaster is 1 get
 * five tabs and others get three, so the requested index is remapped for the smaller set.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import androidx.fragment.app.Fragment
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.CnumInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.ui.fragment.MyCooperateFragment
import com.tallalia.amazingcircle.ui.fragment.MyEnrolledFragment
import com.tallalia.amazingcircle.ui.fragment.MyLaunchFragment
import com.tallalia.amazingcircle.ui.fragment.MyPartakeFragment
import com.tallalia.amazingcircle.ui.fragment.MySponsorFragment
import com.tallalia.amazingcircle.utils.showToast
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_my_communicate.*

class MyCommunicateActivity : BaseActivity(), View.OnClickListener {

    // Tab index from the intent extra "position", defaulting to 0; loadData treats 4 as the
    // sponsor tab.
    private var position: Int = 0

    // Kept only so onDestroy can dispose the count request.
    private var countRequest: Disposable? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_communicate
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
    }

    override fun initData() {
        position = intent.getIntExtra("position",0)
    }

    override fun start() {
        countRequest = RetrofitManager.getService()
            .communicateNum()
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe ({
                // A code of 0 means success; errors from the request are retried through
                // RetryWithDelay before ApiErrorHelper handles them.
                if (it.code == 0){
                    loadData(it?.data!!)
                }else{
                    showToast(it?.msg!!)
                }
            },{
                ApiErrorHelper.handleCommonError(App.context,it)
            })
    }

    override fun onDestroy() {
        countRequest?.dispose()
        super.onDestroy()
    }

    // Titles and fragments go into two lists that must keep the same order, because the adapter
    // pairs them by index; each title shows that role's count.
    private fun loadData(data: CnumInfoBean.DataBean) {
        val mData: ArrayList<String> = arrayListOf()
        val mFragment: ArrayList<Fragment> = arrayListOf()
        val myEnrolledFragment = MyEnrolledFragment()
        val myPartakeFragment = MyPartakeFragment()
        val launchFragment = MyLaunchFragment()
        val sponsorFragment = MySponsorFragment()
        val myCooperateFragment = MyCooperateFragment()
        // With ismaster 1 the order is audience, exhibitor, organiser, co-organiser, sponsor
        // (0–4); otherwise it is audience, exhibitor, sponsor (0–2).
        if (data.ismaster == 1) {
            mData.add("我是观众(${data.apply_num})")
            mData.add("我是展商(${data.join_num})")
            mData.add("我是主办方(${data.create_num})")
            mData.add("我是协办方(${data.cooperant_num})")
            mData.add("我是赞助商(${data.sponsor_num})")
            mFragment.add(myEnrolledFragment)
            mFragment.add(myPartakeFragment)
            mFragment.add(launchFragment)
            mFragment.add(myCooperateFragment)
            mFragment.add(sponsorFragment)
        } else {
            mData.add("我是观众(${data.apply_num})")
            mData.add("我是展商(${data.join_num})")
            mData.add("我是赞助商(${data.sponsor_num})")
            mFragment.add(myEnrolledFragment)
            mFragment.add(myPartakeFragment)
            mFragment.add(sponsorFragment)
        }
        for (title in mData) {
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
        val tabLayoutAdapter =
            TabLayoutAdapter(supportFragmentManager, mFragment, mData)
        viewPager.adapter = tabLayoutAdapter
        if (data.ismaster == 1){
            // A limit of 4 with five pages, or 2 with three pages, keeps every page alive once it
            // has loaded, so switching tabs does not recreate fragments.
            viewPager.offscreenPageLimit = 4
            viewPager.currentItem = position
        }else{
            viewPager.offscreenPageLimit = 2
            // Without the organiser tabs the sponsor tab sits at index 2
            if (position == 4){
                viewPager.currentItem = 2
            }else{
                // Indexes 0 and 1 mean the same tab in both layouts; ViewPager clamps an index
                // past the last page.
                viewPager.currentItem = position
            }
        }
        // Links the tabs to the pager so that tapping a tab and swiping stay in step; the adapter
        // is set before this call.
        tabLayout.setupWithViewPager(viewPager)
    }

    // Only the back icon is handled, and any other view does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
        }
    }


}
