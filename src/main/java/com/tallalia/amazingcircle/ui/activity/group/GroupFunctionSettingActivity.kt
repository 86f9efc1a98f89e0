/*
 * Lets a group owner switch four sections of a group on or off. initData reads the group id, the
 * owner flag and each section's current state from the launching intent. initView then sets the
 * four toggles from those states and wires each toggle to send a change through
 * GroupFunctionSettingPresenter. For non-owners it also covers the toggles with shades. The
 * presenter reports back through changeSuccess or showError, both shown as toasts, and a result
 * with code 5 from a launched screen updates the stored shop state.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.GroupFunctionSettingContract
import com.tallalia.amazingcircle.mvp.presenter.GroupFunctionSettingPresenter
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.togglebutton.ToggleButton
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_group_function_setting.*

class GroupFunctionSettingActivity : BaseActivity(), View.OnClickListener, GroupFunctionSettingContract.View {


    // Only 1 marks the group owner; any other value, including the -1 default when the extra is
    // missing, keeps the shades shown.
    private var isMaster = -1
    private var groupId = -1
    // Section flags use 2 for shown and 1 for hidden, so starting at 2 means a missing extra
    // leaves the matching toggle on.
    private var show_activity = 2
    private var show_live = 2
    private var show_members = 2
    private var show_store = 2
    private var show_communicate = 2
    private var groupName = ""
    // Created on first use in initData, where this activity is attached as its view before any
    // toggle listener exists.
    private val mPresenter by lazy { GroupFunctionSettingPresenter() }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_group_function_setting
    }

    override fun initData() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f) //修改状态栏字体颜色 参数2：view变暗系数
                .navigationBarDarkIcon(true, 0.2f)
                .init()
        mPresenter.attachView(this)
        groupId = intent.getIntExtra("groupId", -1)
        isMaster = intent.getIntExtra("isMaster", -1)
        show_activity = intent.getIntExtra("show_activity", 2)
        show_live = intent.getIntExtra("show_live", 2)
        show_members= intent.getIntExtra("show_members", 2)
        // The shop state arrives under the show_maipu key, the same key GroupShopSettingActivity
        // returns with result code 5.
        show_store = intent.getIntExtra("show_maipu", 2)
        groupName = intent.getStringExtra("groupName") ?: ""
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        iv_shade2.setOnClickListener(this)
        iv_shade3.setOnClickListener(this)
        ll_shop.setOnClickListener(this)
        iv_add.setOnClickListener(this)
        // Toggles are set from their flags before the listeners are attached, so these initial
        // calls send no request.
        if (show_activity==2){
            toggle1.toggleOn()
        }else
            toggle1.toggleOff()
        if (show_live==2){
            toggle2.toggleOn()
        }else
            toggle2.toggleOff()
        if (show_members==2){
            toggle3.toggleOn()
        }else
            toggle3.toggleOff()
        if (show_store==2){
            toggle4.toggleOn()
        }else
            toggle4.toggleOff()
        toggle1.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                // Each listener stores the new flag (2 on, 1 off) and sends groupId with a fixed
                // code per toggle: 2, 3, 5 and 4 for toggles 1 to 4.
                show_activity = if (on) 2 else 1
                mPresenter.showControl(groupId, 2)
            }
        })
        toggle2.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                show_live = if (on) 2 else 1
                mPresenter.showControl(groupId, 3)
            }
        })
        toggle3.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                show_members = if (on) 2 else 1
                mPresenter.showControl(groupId, 5)
            }
        })
        toggle4.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                show_communicate = if (on) 2 else 1
                mPresenter.showControl(groupId, 4)
            }
        })
        //非群主显示遮罩
        if (isMaster != 1) {
            iv_shade1.visibility=View.VISIBLE
            iv_shade2.visibility=View.VISIBLE
            iv_shade3.visibility=View.VISIBLE
            iv_shade4.visibility=View.VISIBLE
        } else {
            iv_shade1.visibility=View.GONE
            iv_shade2.visibility=View.GONE
            iv_shade3.visibility=View.GONE
            iv_shade4.visibility=View.GONE
        }
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            // Opens AdminProductsActivity, passing only the group id.
            R.id.ll_shop -> startActivity(Intent(this,AdminProductsActivity::class.java).putExtra("groupId",groupId))
        }
    }

    // Called by the presenter when a toggle change succeeds; the message is shown unchanged.
    override fun changeSuccess(msg: String) {
        showToast(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 5 is handled; if the extra is absent the shop state falls back to 2
        // (shown), and a null Intent leaves it unchanged.
        when (resultCode) {
            5 -> {
                if (data != null) {
                    show_store = data.getIntExtra("show_maipu", 2)
                }
            }
        }
    }
}
