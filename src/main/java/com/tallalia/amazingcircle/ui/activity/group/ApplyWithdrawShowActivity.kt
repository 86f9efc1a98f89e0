/*
 * Displays the name, account and amount that ApplyWithdrawActivity puts in the intent extras after
 * a successful withdrawal request, and any missing extra shows as an empty string. The close icon
 * and the back button both just finish the screen.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import kotlinx.android.synthetic.main.activity_apply_withdraw_show.*

/**
 *@描述    申请提交后显示
 */
class ApplyWithdrawShowActivity : BaseActivity(), View.OnClickListener {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_apply_withdraw_show
    }

    override fun initData() {
        iv_finish.setOnClickListener(this)
        bt_back.setOnClickListener(this)
    }

    override fun initView() {
    }

    override fun start() {
        val name = intent.getStringExtra("name") ?: ""
        val account =  intent.getStringExtra("account") ?: ""
        val money =  intent.getStringExtra("money") ?: ""

        tv_name.text = name
        tv_bank_account.text = account
        tv_money.text = money
    }

    override fun onClick(v: View?) {
            when(v?.id){
                // Both ids share one branch, so either one closes the screen without setting a
                // result.
                R.id.iv_finish,R.id.bt_back->{
                    finish()
                }
            }
    }
}
