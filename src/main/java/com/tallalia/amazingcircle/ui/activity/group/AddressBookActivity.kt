/*
 * Shows two tabs, each backed by its own AddressBookFragment, in a ViewPager linked to a
 * TabLayout. start reads gmid and builds one fragment per title, passing each the title and gmid.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.ui.fragment.AddressBookFragment

import kotlinx.android.synthetic.main.activity_address_book.*

class AddressBookActivity :BaseActivity(),View.OnClickListener{

    override fun attachLayoutRes(): Int {
        return R.layout.activity_address_book
    }

    override fun initData() {
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
    }

    // Taken from the "gmid" extra, defaulting to 0, and forwarded to both fragments.
    private var gMid = 0
    override fun start() {
        gMid = intent.getIntExtra("gmid",0)
        val mTitleArray = ArrayList<String>()
        val mFragmentList = ArrayList<Fragment>()
        mTitleArray.add("组织及参与方")
        mTitleArray.add("购票观众")
        for (string in mTitleArray) {
            // setupWithViewPager later removes these tabs and rebuilds them from the adapter's
            // page titles.
            tabLayout.addTab(tabLayout.newTab().setText(string))
        }
        //初始化Fragment列表
        for (i in mTitleArray.indices) {
            val bundle =  Bundle()
            val fragment =  AddressBookFragment()
            // The fragment receives its tab title under "name".
            bundle.putString("name", mTitleArray[i])
            bundle.putInt("gmid", gMid)
            fragment.arguments = bundle
            mFragmentList.add(fragment)
        }
        //初始化ViewPager适配器
        val adapter = TabLayoutAdapter(supportFragmentManager, mFragmentList, mTitleArray)
        viewPager.adapter = adapter
        // With a limit of 1 and only two pages, both fragments stay alive while swiping.
        viewPager.offscreenPageLimit = 1
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onClick(v: View?) {
       when(v?.id){
           R.id.iv_finish -> finish()
       }
    }
}
