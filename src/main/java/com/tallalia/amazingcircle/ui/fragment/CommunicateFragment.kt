/*
 * Hosts three CommunicateItemFragment tabs in a ViewPager, topped by a search box and a group-type
 * picker. Filter changes are not passed to the child fragments directly; they go out as an app
 * broadcast with action "data2", carrying "key" (search text) and "type" (type id). condition and
 * typeId are the shared state: a search sets condition, and picking a type sets typeId after
 * reading condition again from the field. The type list is fetched in lazyLoad with an id 0 entry
 * put first, so the picker shows only what has arrived so far and is empty before the response.
 */
package com.tallalia.amazingcircle.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseFragment
import com.tallalia.amazingcircle.mvp.model.bean.GroupTypesBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.util.KeyboardUtils
import kotlinx.android.synthetic.main.fragment_communicate.*

/*
路演沟通
 */
class CommunicateFragment() : BaseFragment(), View.OnClickListener {
    // Never assigned in this class, so every child fragment receives 0 as group_id.
    private var groupId: Int = 0
    // Last trimmed search text; every broadcast sends it as "key".
    private var condition = ""
    // Selected group type id, sent as "type".
    private var typeId = 0 //0是全部
    // Filled by loadGroupTypes; it stays empty until the type request succeeds.
    private var typeList = ArrayList<GroupTypesBean.DataBean>()

    override fun useEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_communicate
    }

    fun loadData() {

    }

    override fun initView() {
        tv_sort.setOnClickListener(this) //选择分组
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only input is trimmed to empty, so it broadcasts an empty key and
                    // clears the text filter.
                    if (TextUtils.isEmpty(et_search.text.toString().trim())) {
                        condition = ""
                        var intent = Intent("data2")
                        intent.putExtra("key", condition)
                        intent.putExtra("type", typeId)
                        activity?.sendBroadcast(intent)
                        KeyboardUtils.hideSoftInput(v)
                    } else {
                        condition = et_search.text.toString().trim()
                        var intent = Intent("data2")
                        intent.putExtra("key", condition)
                        intent.putExtra("type", typeId)
                        activity?.sendBroadcast(intent)
                        KeyboardUtils.hideSoftInput(v)
                    }
                    return true
                }
                return false
            }
        })
    }


    override fun lazyLoad() {

        val mTitles = ArrayList<String>()
        val mFragments = ArrayList<Fragment>()
        mTitles.add("招商中")
        mTitles.add("进行中")
        mTitles.add("已结束")
        for (title in mTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title))
        }
        //fragment
        for (title in mTitles) {
            // Each child gets its tab title as "name" together with groupId, and that is all it
            // knows about which tab it belongs to.
            var tab = CommunicateItemFragment()
            mFragments.add(tab)
            val args = Bundle()
            args.putString("name", title)
            args.putInt("group_id", groupId)
            tab.arguments = args
        }
        //ViewPager 适配器
        val mAdapter = TabLayoutAdapter(this.childFragmentManager, mFragments, mTitles)

        viewPager.adapter = mAdapter
        // With three pages, a limit of 2 keeps every tab's fragment alive whichever page is shown.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)

        // Request failures produce no toast; only the shared error handler reacts to them.
        RetrofitManager.getService().groupTypes()
                .compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay())
                .subscribe({
                    if (it.code == 0) {
                        loadGroupTypes(it.data)
                    } else {
                        showToast(this, it.msg)
                    }
                }, {
                    ApiErrorHelper.handleCommonError(App.context, it)
                })


    }

    // Puts an id 0 entry before the server types: a response of [A, B] gives [that entry, A, B].
    private fun loadGroupTypes(data: List<GroupTypesBean.DataBean>) {
        var bean = GroupTypesBean.DataBean()
        bean.id = 0
        bean.name = "全部"
        typeList.add(bean)
        for (i in data) {
            typeList.add(i)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_sort -> //排序
            {
                // Re-reads the field so the broadcast carries the current text even if search was
                // never pressed.
                condition = et_search.text.toString().trim()
                var builder = ActionSheetDialog(activity).builder()
                builder.setCancelable(true)
                builder.setCanceledOnTouchOutside(true)
                // One sheet item per loaded type; each listener captures its own entry i.
                for (i in typeList) {
                    builder.addSheetItem(i.name, ActionSheetDialog.SheetItemColor.Blue,
                            object : ActionSheetDialog.OnSheetItemClickListener {
                                override fun onClick(it: Int) {

                                    // The button label changes to the chosen type's name, and the
                                    // broadcast tells the listeners about the new filter.
                                    typeId = i.id
                                    tv_sort.text = i.name
                                    var intent = Intent("data2")
                                    intent.putExtra("key", condition)
                                    intent.putExtra("type", typeId)
                                    activity?.sendBroadcast(intent)

                                }
                            })
                }
                builder.show()
            }

        }
    }


}
