/*
 * An activity screen for editing the distribution settings of the item identified by messageId:
 * whether promotion is on, a share percentage, an invitee limit and a list of rights entries.
 * start() asks the presenter for the current settings, and loadDistribution fills the toggle, both
 * fields and the rights list, adding three default rights when none come back. The footer's add
 * row appends blank rights to the same list the adapter renders. Confirm checks the fields and
 * every rights entry, then sends them with the rights serialized to JSON; on success, loadData
 * closes this screen and opens FenXiaoUpdateActivity with the same messageId.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.CoorperationSettingContract
import com.tallalia.amazingcircle.mvp.model.bean.BaseBean
import com.tallalia.amazingcircle.mvp.model.bean.CooperationPowerSettingBean
import com.tallalia.amazingcircle.mvp.model.bean.DistributionBean
import com.tallalia.amazingcircle.mvp.presenter.CoorperationSettingPresenter
import com.tallalia.amazingcircle.ui.adapter.CooperationPowerSettingAdapter
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_coorperation_setting.*

/**
 * 活动分销权设置
 */
class CooperationSettingActivity : BaseActivity(), CoorperationSettingContract.View {
    // Backing list handed to the adapter; the add row and loadDistribution change it in place and
    // then call notifyDataSetChanged, so it must stay the same instance.
    private val list = ArrayList<CooperationPowerSettingBean>()
    private val mPresenter: CoorperationSettingPresenter by lazy { CoorperationSettingPresenter() }
    private val mAdapter: CooperationPowerSettingAdapter by lazy {
        CooperationPowerSettingAdapter(list, R.layout.item_cooperation_power)
    }
    // Read from the launching intent in initView, defaulting to 0 when the extra is missing; used
    // for both the fetch and the save.
    private var messageId: Int = 0
    // Mirrors the toggle: 1 when on, 0 when off, and is sent to the presenter as is.
    private var ispromote = 0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_coorperation_setting
    }

    override fun initView() {
        messageId = intent.getIntExtra("messageId", 0)
        // The footer is inflated without a parent and added before the adapter is attached; rl_add
        // is looked up in this footer view, not in the activity layout.
        val mView = View.inflate(this, R.layout.item_footer_cooperation_power, null)
        mAdapter.addFooterView(mView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = mAdapter

        val rl_add = mView.findViewById<RelativeLayout>(R.id.rl_add)
        rl_add.setOnClickListener {
            val mBean = CooperationPowerSettingBean()
            mBean.name = ""
            mBean.desc = ""
            mBean.limit = 0
            // New entries start with an empty name and desc and a limit of 0, so confirm rejects
            // them until they are filled in.
            list.add(mBean)
            mAdapter.notifyDataSetChanged()
        }
        // Switching off greys the labels and disables both inputs but keeps their text; confirm
        // still requires both fields to be non-empty either way.
        toggle.setOnToggleChanged {
            if (it) {
                text1.setTextColor(resources.getColor(R.color.color_44))
                text2.setTextColor(resources.getColor(R.color.color_44))
                text3.setTextColor(resources.getColor(R.color.color_44))

                et_percent.isFocusable = true
                et_percent.isFocusableInTouchMode = true
                et_percent.isEnabled = true

                et_number.isFocusable = true
                et_number.isFocusableInTouchMode = true
                et_number.isEnabled = true


                ispromote = 1
            } else {
                text1.setTextColor(resources.getColor(R.color.color_99))
                text2.setTextColor(resources.getColor(R.color.color_99))
                text3.setTextColor(resources.getColor(R.color.color_99))

                et_percent.isFocusable = false
                et_percent.isFocusableInTouchMode = false
                et_percent.isEnabled = false

                et_number.isFocusable = false
                et_number.isFocusableInTouchMode = false
                et_number.isEnabled = false
                ispromote = 0
            }
        }
        tv_comfirm.setOnClickListener {
            if (et_percent.text.toString().isEmpty()) {
                showToast("请填写分成比例")
                return@setOnClickListener
            }
            if (et_number.text.toString().isEmpty()) {
                showToast("请填写限制邀请人数")
                return@setOnClickListener
            }

            // The first entry with an empty name, an empty desc or a limit of 0 shows its toast
            // and the labeled return ends the whole click handler, so nothing is sent; an empty
            // list passes.
            list.forEach {
                if (it.name.isEmpty()) {
                    showToast("请填写权益名称")
                    return@setOnClickListener
                }
                if (it.desc.isEmpty()) {
                    showToast("请填写权益描述")
                    return@setOnClickListener
                }
                if (it.limit == 0) {
                    showToast("请填写报名人数")
                    return@setOnClickListener
                }
            }

            // rights carries the whole list as a JSON array of CooperationPowerSettingBean
            // objects.
            mPresenter.setData(id = messageId, ispromote = ispromote, distribution_rate = et_percent.text.toString().toInt(),
                    distribution_limit = et_number.text.toString().toInt(), rights = Gson().toJson(list)
            )

        }
        iv_help.setOnClickListener {
            startActivity(Intent(this@CooperationSettingActivity, FenXiaoDesActivity::class.java))
        }
        iv_finish.setOnClickListener { finish() }
    }

    override fun initData() {
        // Attaches this activity so presenter callbacks reach it, then sets the toggle on as the
        // starting state; loadDistribution may switch it off later.
        mPresenter.attachView(this)
        toggle.toggleOn()
    }

    override fun start() {
        mPresenter.getData(messageId)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun loadData(mBean: BaseBean) {
        // Save-success callback: shows the server message, closes this screen and opens the update
        // screen for the same messageId.
        showToast(mBean.msg)
        finish()
        startActivity(Intent(this, FenXiaoUpdateActivity::class.java).putExtra("messageId", messageId))
    }

    override fun loadDistribution(mBean: DistributionBean.DataBean) {
        // Any ispromote value other than 1 counts as off and clears both fields.
        if (mBean.ispromote == 1) {
            toggle.toggleOn()
            et_percent.setText(mBean.distribution_rate.toString())
            et_number.setText(mBean.distribution_limit.toString())
        } else {
            toggle.toggleOff()
            et_percent.setText("")
            et_number.setText("")
        }

        // Mode 4 labels the price as the average ticket price; every other mode labels it as the
        // activity price.
        if (mBean.mode == 4){
            tv_price.text = "当前票种均价为：" + mBean.price + "元"
        }else{
            tv_price.text = "当前活动定价为：" + mBean.price + "元"
        }

        // Server rights are copied into new beans and appended after whatever the list already
        // holds.
        if (mBean.rights.size > 0) {
            mBean.rights.forEach {
                val bean = CooperationPowerSettingBean()
                bean.name = it.name
                bean.desc = it.desc
                bean.limit = it.limit
                list.add(bean)
            }
        } else {
            // When no rights are returned, three default entries are added with limits of 1, 10
            // and 30.
            val mBean1 = CooperationPowerSettingBean()
            mBean1.name = "LOGO展示"
            mBean1.desc = "将合作伙伴的Logo放置在宣传推广资料中"
            mBean1.limit = 1
            val mBean2 = CooperationPowerSettingBean()
            mBean2.name = "现场设摊"
            mBean2.desc = "允许合作伙伴在活动现场摆摊并放置易拉宝"
            mBean2.limit = 10

            val mBean3 = CooperationPowerSettingBean()
            mBean3.name = "上台发言"
            mBean3.desc = "允许合作伙伴在活动开场时上台发言"
            mBean3.limit = 30

            list.add(mBean1)
            list.add(mBean2)
            list.add(mBean3)
        }

        mAdapter.notifyDataSetChanged()
    }
}
