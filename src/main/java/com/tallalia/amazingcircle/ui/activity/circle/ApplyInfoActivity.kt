/*
 * Lets the user edit a list of sign-up fields, which arrive and leave as a JSON array of
 * AddInfoBean under the extra infoList. start() fills list from the incoming JSON, and the
 * footer's add row appends a blank entry of type 2. The done button checks that every name is
 * filled in before it returns the list with result code 12.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.AddInfoBean
import com.tallalia.amazingcircle.ui.adapter.ApplyInfoAdapter2
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_apply_info.*

/**
 * Desc: 填写信息
 */
class ApplyInfoActivity : BaseActivity(), View.OnClickListener {
    // lazy delays building the adapter until its first use, after list exists. A plain initializer
    // would run before list's initializer, which comes later, and would get null.
    private val mAdapter by lazy { ApplyInfoAdapter2(list, R.layout.item_apply_info2) }
    private val list = ArrayList<AddInfoBean>()


    override fun attachLayoutRes() = R.layout.activity_apply_info
    override fun initData() {

    }

    override fun start() {
        val infoList = intent.getStringExtra("infoList")
        val parser = JsonParser()  //创建JSON解析器
        // An empty string means no fields, so the list starts empty; otherwise each array element
        // is converted into an AddInfoBean in turn.
        if (infoList.isNotEmpty()) {
            val array = parser.parse(infoList) //解析JSON字符串
            for (user in array.asJsonArray) {  //循环遍历
                val mBean = Gson().fromJson(user, AddInfoBean::class.java)   //解析为AddInfoBean
                list.add(mBean)
            }
        }

    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        tv_done.setOnClickListener(this)
        val footerView = View.inflate(this, R.layout.item_footer_apply_info, null)
        mAdapter.addFooterView(footerView)
        rv_info.layoutManager = LinearLayoutManager(this)
        rv_info.itemAnimator = DefaultItemAnimator()
        rv_info.setHasFixedSize(true)
        rv_info.adapter = mAdapter
        // Each tap adds a row with an empty name, which must be filled in or deleted before done
        // succeeds.
        footerView.findViewById<RelativeLayout>(R.id.rl_add).setOnClickListener {
            val mDetailBean = AddInfoBean()
            mDetailBean.name = ""
            mDetailBean.type=2
            list.add(mDetailBean)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_done -> {
                Logger.e("数据打印: " + Gson().toJson(list))
                // Any entry with an empty name stops the result: a toast is shown and the screen
                // stays open.
                for (item in list) {
                    if (item.name.isEmpty()) {
                        showToast("请将报名信息填写完整或删除")
                        return
                    }
                }
                // Both branches return result code 12. An empty list goes back as an empty string
                // rather than [], which matches the empty input that start accepts, while two
                // filled entries go back as a JSON array of two objects.
                if (list.size==0) {
                    val intent = Intent()
                    intent.putExtra("infoList","")
                    // 设置返回结果
                    setResult(12, intent);
                    // 结束
                    finish();
                }else{
                    val intent = Intent()
                    intent.putExtra("infoList",Gson().toJson(list))
                    // 设置返回结果
                    setResult(12, intent);
                    // 结束
                    finish();
                }
            }
        }
    }
}
