/*
 * Creates a group from the name typed into et_name. The isNext flag blocks repeated create taps
 * until the presenter calls back through createSuccess or showError. The string extra "type"
 * changes where the user goes: with "1", success opens MyGroupActivity, and closing or going back
 * opens MainActivity with type "0". Once a create result arrives, a RefreshEvent is posted on
 * EventBus and the screen finishes.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.event.RefreshEvent
import com.tallalia.amazingcircle.mvp.contract.CreateGroupContract
import com.tallalia.amazingcircle.mvp.model.bean.CreateGroupBean
import com.tallalia.amazingcircle.mvp.presenter.CreateGroupPresenter
import com.tallalia.amazingcircle.ui.activity.group.MyGroupActivity
import com.tallalia.amazingcircle.utils.showToast
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_create_group.*
import org.greenrobot.eventbus.EventBus

/**
 * 创建社群
 */
class CreateGroupActivity: BaseActivity(),CreateGroupContract.View, View.OnClickListener {

    private val mPresenter: CreateGroupPresenter by lazy { CreateGroupPresenter() }
    /**
     * True when a new create request may be sent. onClick clears it before calling the presenter,
     * and a result sets it back to true.
     */
    private var isNext = true
    /**
     * Only the value "1" is checked. Any other value skips the extra navigation.
     */
    private var type = ""

    override fun useEventBus(): Boolean = true
    override fun attachLayoutRes(): Int = R.layout.activity_create_group

    override fun initData() {
        type = intent.getStringExtra("type")
    }
    override fun initView() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .navigationBarDarkIcon(true,0.2f)
                .init()
        mPresenter.attachView(this)
        iv_finish.setOnClickListener(this)
        bt_create.setOnClickListener(this)

    }

    override fun start() {

    }

    override fun createSuccess(mBean: CreateGroupBean) {
        // An empty msg counts as success. A non-empty msg is shown as a toast instead.
        if (mBean.msg.isEmpty()) {
            progress_bar.visibility
            isNext = true
            "社群创建成功~".showToast()
            // For example, with type "1" MyGroupActivity is opened and then this screen finishes.
            // With any other type the screen only closes.
            if (type == "1"){
                startActivity(Intent(this,MyGroupActivity::class.java))
            }
        }else {
            mBean.msg.showToast()
        }
        // This runs in both branches, so the refresh is posted and the screen closes whether or
        // not msg was empty.
        EventBus.getDefault().post(RefreshEvent())
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        progress_bar.visibility
        // Resetting the flag lets the user tap create again after a failure.
        isNext = true
        errorMsg.showToast()
    }


    override fun onClick(v: View?) {

        //监听返回按钮
        when (v?.id) {
            R.id.iv_finish -> {
                if (type == "1"){
                    startActivity(Intent(this,MainActivity::class.java).putExtra("type", "0"))
                }
                finish()
            }
            R.id.bt_create -> {
                // On two quick taps, the first clears isNext and sends the request. The second is
                // ignored until a callback arrives.
                if (isNext) {
                    progress_bar.visibility
                    isNext = false
                    // The name is sent as typed, with no check here, so empty text reaches the
                    // presenter unchanged.
                    mPresenter.createGroup(et_name.text.toString())
                }
            }
        }
    }

    /**
     * System back follows the same path as iv_finish, so both ways of leaving behave the same.
     */
    override fun onBackPressed() {
        if (type == "1"){
            startActivity(Intent(this,MainActivity::class.java).putExtra("type", "0"))
        }
        finish()
    }
}
