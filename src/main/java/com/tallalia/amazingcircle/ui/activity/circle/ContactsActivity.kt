/*
 * Form for editing a contact name and phone. It is prefilled from the launching Intent's
 * contactName and contactPhone extras. On confirm, it returns the trimmed values to the caller
 * with result code 8.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.utils.showToast
import kotlinx.android.synthetic.main.activity_contacts.*

class ContactsActivity : BaseActivity(), View.OnClickListener {

    override fun start() {
        // A missing extra becomes an empty string, so setText never receives null.
        val contactName = intent?.getStringExtra("contactName") ?: ""
        val contactPhone = intent?.getStringExtra("contactPhone") ?: ""
        et_name.setText(contactName)
        et_phone.setText(contactPhone)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_contacts
    }

    override fun initView() {
    }

    override fun initData() {
        iv_finish.setOnClickListener(this)
        tv_comfirm.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {
                finish()
            }
            R.id.tv_comfirm -> {
                // Checks run in order and stop at the first failure: empty name, empty phone, then
                // a trimmed phone length other than 11. Only the length is tested, so a
                // 10-character entry is rejected while any 11 characters pass.
                if (et_name.text.toString().trim().isEmpty()) {
                    "请填写联系人姓名".showToast()
                    return
                } else if (et_phone.text.toString().trim().isEmpty()) {
                    "请填写联系电话".showToast()
                    return
                } else if (et_phone.text.toString().trim().length != 11) {
                    "请检查联系电话格式".showToast()
                    return
                }
                setResult(8, Intent().putExtra("contactName",et_name.text.toString().trim()).putExtra("contactPhone",et_phone.text.toString().trim()))
                finish()
            }
        }
    }
}
