/*
 * Edits a list of room entries (a name and a price each) and a food price, which arrive as intent
 * extras. The rooms come as a JSON array string. The adapter renders the shared list, and a footer
 * row appends blank entries to it. On confirm every entry must be filled in, and then the list,
 * serialized again, goes back to the caller with result code 6.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.model.bean.AddRoomBean
import com.tallalia.amazingcircle.ui.adapter.AdditionalCostAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.activity_additional_cost.*

class AdditionalCostActivity : BaseActivity(), View.OnClickListener {


    // Owned by this activity and given directly to the adapter, so every change to it must be
    // followed by a notify call.
    private val list = ArrayList<AddRoomBean>()

    private val mAdapter: AdditionalCostAdapter by lazy {
        AdditionalCostAdapter(list, R.layout.item_additional_cost)
    }

    override fun attachLayoutRes(): Int = R.layout.activity_additional_cost

    override fun initData() {
        iv_finish.setOnClickListener(this)
        tv_comfirm.setOnClickListener(this)
    }

    override fun initView() {
        val footerView = View.inflate(this, R.layout.item_footer_additional_cost, null)
        mAdapter.addFooterView(footerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter
        footerView.findViewById<RelativeLayout>(R.id.rl_add).setOnClickListener {
            // A new entry starts with an empty name and price, and confirm rejects it until both
            // are filled in.
            val mDetailBean = AddRoomBean().apply { rname = "";rprice = "" }
            list.add(mDetailBean)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun start() {
        val roomsList = intent.getStringExtra("roomsList")
        val foodPrice = intent.getStringExtra("foodPrice")
        et_money.setText(foodPrice)
        // An empty string means no rooms, so parsing is skipped. Otherwise each array element is
        // converted to its own AddRoomBean.
        if (roomsList.isNotEmpty()) {
            val parser = JsonParser()
            val array = parser.parse(roomsList).asJsonArray
            array.forEach { element ->
                val bean = Gson().fromJson(element, AddRoomBean::class.java)
                list.add(bean)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_comfirm -> {
                Logger.e("数据打印: ${Gson().toJson(list)}")
                // A single incomplete entry makes return leave onClick entirely, so no result is
                // set and the screen stays open.
                list.forEach { room ->
                    if (room.rname.isEmpty() || room.rprice.isEmpty()) {
                        showToast("请将住宿设置填写完整或长按删除")
                        return
                    }
                }
                // An empty list is sent back as an empty string rather than "[]", the same form
                // that start treats as having no rooms.
                if (list.size == 0) {
                    setResult(6, Intent().putExtra("roomsList", "").putExtra("foodPrice", et_money.text.toString().trim()))
                } else {
                    setResult(6, Intent().putExtra("roomsList", Gson().toJson(list)).putExtra("foodPrice", et_money.text.toString().trim()))
                }
                finish()
            }
        }
    }

}
