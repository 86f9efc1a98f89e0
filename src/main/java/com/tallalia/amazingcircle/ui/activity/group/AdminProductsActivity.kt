/*
 * Lets a group admin browse the group's products in three tabbed ProductsFragment pages and filter
 * them by a search keyword and a product category. The group id comes from the launching intent.
 * It is handed to every page and used to load the category list into itemList. Search and category
 * choices are not passed to the pages directly: each change is sent as a "data" broadcast carrying
 * the current keyword ("key") and category id ("type"). Returning from TypeSettingActivity with
 * result code 1 sends an "update" broadcast and reloads the categories.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.TypeInfoBean
import com.tallalia.amazingcircle.net.retrofit.RetrofitManager
import com.tallalia.amazingcircle.net.retrofit.RetryWithDelay
import com.tallalia.amazingcircle.rx.SchedulerUtils
import com.tallalia.amazingcircle.ui.adapter.TabLayoutAdapter
import com.tallalia.amazingcircle.ui.fragment.ProductsFragment
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.iosdialog.ActionSheetDialog
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.net.retrofit.relogin.ApiErrorHelper
import com.lxj.xpopup.util.KeyboardUtils
import kotlinx.android.synthetic.main.activity_admin_products.*

class AdminProductsActivity : BaseActivity(), View.OnClickListener {

    // Read from the "groupId" extra in start(); it stays 0 if the extra is missing, so pages and
    // requests then get "0".
    private var groupId: Int = 0
    // Latest search keyword, trimmed; empty means no keyword filter. It is sent as "key" in every
    // "data" broadcast.
    private var condition: String = ""
    // Id of the chosen category as a string; empty means all categories. It is sent as "type"
    // alongside the keyword.
    private var typeId: String = ""
    // Categories shown in the sort sheet, filled asynchronously by getTypeList().
    private var itemList = ArrayList<TypeInfoBean.DataBean>()


    override fun attachLayoutRes(): Int {
        return R.layout.activity_admin_products
    }

    override fun initData() {
    }


    override fun start() {
        val list = ArrayList<String>()
        val fragments = ArrayList<Fragment>()

        list.add("全部")
        list.add("未审核")
        list.add("已入库")

        for (item in list) {
            tabLayout.addTab(tabLayout.newTab().setText(item))
        }

        // Must be read before the fragment loop below and before getTypeList(), since both use
        // groupId.
        groupId = intent.getIntExtra("groupId", 0)

        // One page per tab label, in the same order, so tab i and page i match through
        // TabLayoutAdapter.
        for (item in list) {
            val productFragment = ProductsFragment()
            fragments.add(productFragment)
            val bundle = Bundle()
            bundle.putString("name", item)
            // Passed as a string, so groupId 12 arrives in the page's arguments as "12".
            bundle.putString("group_id", groupId.toString())
            productFragment.arguments = bundle
        }
        val tabLayoutAdapter = TabLayoutAdapter(supportFragmentManager, fragments, list)
        viewPager.adapter = tabLayoutAdapter
        // With three pages, a limit of 2 keeps both other pages alive next to the current one,
        // whichever tab is shown.
        viewPager.offscreenPageLimit = 2
        tabLayout.setupWithViewPager(viewPager)
        getTypeList()
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_sort.setOnClickListener(this)
        tv_typ_setting.setOnClickListener(this)
        // Only the keyboard's search action is handled; returning false for other actions leaves
        // them to the default handling.
        et_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val trim = et_search.text.toString().trim()
                // A blank or whitespace-only query clears the keyword but still broadcasts, so the
                // pages can drop a previous keyword filter while keeping the category.
                if (TextUtils.isEmpty(trim)) {
                    condition = ""
                    val intent = Intent("data")
                    intent.putExtra("key", condition)
                    intent.putExtra("type", typeId)
                    sendBroadcast(intent)
                    KeyboardUtils.hideSoftInput(v)
                } else {
                    condition = et_search.text.toString().trim()
                    val intent = Intent("data")
                    intent.putExtra("key", condition)
                    intent.putExtra("type", typeId)
                    sendBroadcast(intent)
                    KeyboardUtils.hideSoftInput(v)
                }
                true
            } else false
        }
    }


    //获取商品分类列表
    @SuppressLint("CheckResult")
    private fun getTypeList() {
        // The list is cleared at once, so until the response arrives the sort sheet offers only
        // the "all" entry.
        itemList.clear()
        RetrofitManager.service.groupGoodsTypeList(groupId.toString()).compose(SchedulerUtils.ioToMain())
                .retryWhen(RetryWithDelay()).subscribe({
                    // Only code 0 counts as success; any other code shows the server message and
                    // leaves the list empty.
                    if (it.code == 0) {
                        itemList.addAll(it.data)
                    } else {
                        showToast(it.msg)
                    }
                }, {
                    // Network or parse failures, after RetryWithDelay gives up, go to the shared
                    // error handler.
                    ApiErrorHelper.handleCommonError(App.context, it)
                })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_typ_setting -> {
                startActivityForResult(Intent(this@AdminProductsActivity, TypeSettingActivity::class.java).putExtra("group_id", groupId), 1)
            }
            R.id.tv_sort -> {
                // The keyword is taken from the field when the sheet opens, so typed but
                // unsubmitted text is also applied by a category pick.
                condition = et_search.text.toString().trim()
                val mDialog = ActionSheetDialog(this).builder()
                // The first entry resets the category to empty, meaning no category filter, and
                // restores the button label.
                mDialog.setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("全部", ActionSheetDialog.SheetItemColor.Blue, ActionSheetDialog.OnSheetItemClickListener {
                    typeId = ""
                    tv_sort.text = "全部"
                    val intent = Intent("data")
                    intent.putExtra("key", condition)
                    intent.putExtra("type", typeId)
                    sendBroadcast(intent)
                })
                // One entry per loaded category; each click stores that category's id, e.g. id 5
                // is broadcast as "5".
                for (i in itemList) {
                    mDialog.addSheetItem(i.name, ActionSheetDialog.SheetItemColor.Blue, ActionSheetDialog.OnSheetItemClickListener {
                        typeId = i.id.toString()
                        tv_sort.text = i.name
                        val intent = Intent("data")
                        intent.putExtra("key", condition)
                        intent.putExtra("type", typeId)
                        sendBroadcast(intent)
                    })
                }
                mDialog.show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 triggers the refresh, whatever the request code. The pages are told
        // through "update", and the categories are reloaded because they may have been edited.
        if (resultCode == 1) {
            val intent = Intent("update")
            sendBroadcast(intent)
            getTypeList()
        }
    }

}
