/*
 * Shop settings screen for a group: one toggle switches the group's shop section on or off. Four
 * rows open the self-product, group-product, shop-setting and sold-items screens, each carrying
 * the group id. A toggle change is sent through GroupFunctionSettingPresenter with code 4 and is
 * also recorded as result code 5 with the show_maipu extra, which
 * GroupFunctionSettingActivity.onActivityResult reads. Non-owners see a shade over the toggle.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.mvp.contract.GroupFunctionSettingContract
import com.tallalia.amazingcircle.mvp.presenter.GroupFunctionSettingPresenter
import com.tallalia.amazingcircle.ui.activity.circle.MySelloutActivity
import com.tallalia.amazingcircle.ui.activity.circle.ShopSettingActivity
import com.tallalia.amazingcircle.utils.showToast
import com.tallalia.amazingcircle.widget.togglebutton.ToggleButton
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_group_shop_setting.*

class GroupShopSettingActivity : BaseActivity(), View.OnClickListener, GroupFunctionSettingContract.View {

    private var isMaster = -1
    private var groupId = -1
    // 2 means shown and 1 means hidden.
    private var show_maipu = 2
    private var groupName = ""
    private val mPresenter by lazy { GroupFunctionSettingPresenter() }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_group_shop_setting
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
        // Unlike GroupFunctionSettingActivity, the default here is 1, so a missing extra does not
        // switch the toggle on.
        show_maipu = intent.getIntExtra("show_maipu", 1)
        groupName = intent.getStringExtra("groupName") ?: ""
    }

    override fun initView() {
        iv_finish.setOnClickListener(this)
        ll_shop_self.setOnClickListener(this)
        ll_shop_manage.setOnClickListener(this)
        ll_shop_wechat.setOnClickListener(this)
        ll_shop_sold.setOnClickListener(this)
        // Only the on state is set explicitly; for any other value the toggle keeps the state the
        // layout gives it. The listener is not attached yet, so this call sends no request.
        if (show_maipu == 2)
            toggle1.toggleOn()
        toggle1.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                show_maipu = if (on) 2 else 1
                // The result is set on every change, so the caller gets the latest value whenever
                // this screen finishes.
                setResult(5, Intent().putExtra("show_maipu", show_maipu))
                mPresenter.showControl(groupId, 4)
            }
        })

        //非群主显示遮罩
        if (isMaster != 1) {
            iv_shade1.visibility = View.VISIBLE
        } else {
            iv_shade1.visibility = View.GONE
        }
    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> finish()
            R.id.ll_shop_self -> {
                startActivity(Intent(this, SelfShopManageActivity::class.java).putExtra("groupId",groupId))
            }
            R.id.ll_shop_manage -> {
                startActivity(Intent(this,GroupShopManageActivity::class.java).putExtra("groupId",groupId))
            }
            R.id.ll_shop_wechat -> {
                startActivity(Intent(this, ShopSettingActivity::class.java).putExtra("groupId",groupId))
            }
            R.id.ll_shop_sold -> {
                // Only this row passes isGroupAdmin and the group name in addition to the group
                // id.
                startActivity(Intent(this, MySelloutActivity::class.java).putExtra("isGroupAdmin",1).putExtra("groupId",groupId).putExtra("groupName",groupName))
            }
        }
    }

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

    override fun onDestroy() {
        super.onDestroy()
        // The result is set again with the current flag, using the same code and key as the toggle
        // listener.
        setResult(5, Intent().putExtra("show_maipu", show_maipu))
    }
}
