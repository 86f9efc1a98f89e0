/*
 * Shows the group types from the server as tabs over a ViewPager, with a fixed "全部" tab at the
 * front. start() requests the types, and only a reply with code 0 reaches loadGroupTypes(); any
 * other code shows its msg as a toast. loadGroupTypes() makes one LabelFragment per title, with
 * the title and its position as arguments. The back icon closes the screen and the search label
 * opens SearchActivity.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.ui.fragment.LabelFragment
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_more_group_new.*

// 发现-新群
class FindMoreNewGroupActivity : BaseActivity(), View.OnClickListener {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_more_group_new
    }

    override fun initData() {

    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_search_new.setOnClickListener(this)
    }

    override fun start() {
        // Failures are first passed to RetryWithDelay, which decides whether to resubscribe; only
        // an error that gets past it reaches ApiErrorHelper.
        RetrofitManager.getService()
            .groupTypes()
            .compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe({
                if (it.code == 0)
                    loadGroupTypes(it.data)
                else showToast(it.msg)
            }, {
                ApiErrorHelper.handleCommonError(App.context, it)
            })
    }

    @SuppressLint("WrongConstant")
    private fun loadGroupTypes(data: List<GroupTypesBean.DataBean>) {
        val mTitle = mutableListOf<String>() //标题列表
        val fragmentList = mutableListOf<Fragment>() //fragment列表
        // "全部" takes index 0, so data[i] becomes tab and fragment i + 1; with 3 types there are 4
        // tabs, indexed 0 to 3.
        mTitle.add("全部")
        for (i in 0 until data.size) {
            mTitle.add(data[i].name)
        }
        //添加tab
        mTitle.forEach {
            tab_layout.addTab(tab_layout.newTab().setText(it))
        }

        var count = 0
        mTitle.forEach {
            val baseFragment = LabelFragment()
            fragmentList.add(baseFragment)
            val bundle = Bundle()
            bundle.putString("name", "$it")
            // count follows the position in mTitle, so each fragment's index matches its tab
            // position.
            bundle.putInt("index", count)
            baseFragment.arguments = bundle
            count++
        }

        //tab适配器
        val tabLayoutAdapter = TabLayoutAdapter(supportFragmentManager, fragmentList, mTitle)
        viewpager.adapter = tabLayoutAdapter
        // Size minus one keeps every page alive once created; 4 titles give a limit of 3, so all 4
        // fragments are retained.
        viewpager.offscreenPageLimit = mTitle.size - 1
        tab_layout.setupWithViewPager(viewpager)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> { //关闭
                finish()
            }
            R.id.tv_search_new -> { //搜索
                startActivity(Intent(this, SearchActivity::class.java))
            }
        }
    }
}
