/*
 * Shows three CommunicateItemFragment pages under a tab bar and a search box whose submitted text
 * is broadcast to other components. start builds one fragment per tab title, giving each its title
 * and the group id from the launching intent, then wires the pager to the tab bar. The search
 * listener only stores the query in condition and sends it, with typeId, as an Intent with action
 * "data2"; nothing here filters data itself.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.ui.fragment.CommunicateItemFragment
import com.lxj.xpopup.util.KeyboardUtils
import kotlinx.android.synthetic.main.activity_communicate_list.*

class CommunicateListActivity:BaseActivity(), View.OnClickListener {

    // Read in start from the "groupId" extra, 0 if absent, and copied into every page's arguments.
    private var groupId: Int = 0
    // Last submitted query; reset to empty when a blank search is submitted.
    private var condition = ""
    // Never reassigned here, so every broadcast carries 0 as "type".
    private var typeId: Int = 0

    override fun attachLayoutRes(): Int = R.layout.activity_communicate_list

    override fun initView() {
        iv_finish.setOnClickListener(this)
        et_search.setOnEditorActionListener(object:TextView.OnEditorActionListener{
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Other editor actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val key = et_search.text.toString().trim()
                    // A blank or whitespace-only query is still broadcast, with an empty key,
                    // rather than ignored.
                    if (TextUtils.isEmpty(key)){
                        condition = ""
                        val intent = Intent("data2")
                        intent.putExtra("key", condition)
                        intent.putExtra("type", typeId)
                        sendBroadcast(intent)
                        KeyboardUtils.hideSoftInput(v)
                    }else {
                        condition = et_search.text.toString().trim()
                        val intent = Intent("data2")
                        intent.putExtra("key", condition)
                        intent.putExtra("type", typeId)
                        sendBroadcast(intent)
                        KeyboardUtils.hideSoftInput(v)
                    }
                    return true
                }
                return false
            }
        })
    }

    override fun initData() {

    }

    override fun start() {
        // These titles serve as tab labels, fragment "name" arguments and adapter page titles, so
        // their order ties pages to tabs.
        val names = arrayListOf("招商中","进行中","已结束")
        val fragments = arrayListOf<Fragment>()
        for (name in names){
            tabLayout.addTab(tabLayout.newTab().setText(name))
        }
        // Must be read before the loop below copies it into each bundle.
        groupId = intent.getIntExtra("groupId", 0)
        names.forEach {
            val fragment = CommunicateItemFragment()
            fragments.add(fragment)
            val bundle = Bundle()
            bundle.putString("name", it)
            bundle.putInt("group_id",groupId)
            fragment.arguments = bundle
        }
        val mAdapter = TabLayoutAdapter(supportFragmentManager, fragments, names)
        viewPager.adapter = mAdapter
        // With three pages a limit of 2 keeps every page alive while swiping.
        viewPager.offscreenPageLimit = 2
        // Rebuilds the tab bar from the adapter's page titles and keeps tabs and pages in sync.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_finish->finish()
        }
    }

}
