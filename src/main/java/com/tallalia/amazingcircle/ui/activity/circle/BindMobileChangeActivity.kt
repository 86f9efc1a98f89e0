/*
 * Shows the current phone number received in the "mobile" extra and opens BindMobileActivity in
 * change mode with request code 3. When that screen returns result code 3, the new number replaces
 * the shown one and is passed on to this activity's own caller under the same code.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.activity_bindmobile_change.*

class BindMobileChangeActivity : BaseActivity() {
    private var mobile: String = ""
    override fun attachLayoutRes(): Int {
        return R.layout.activity_bindmobile_change
    }

    override fun initData() {
        // A missing extra falls back to an empty string.
        mobile = intent.getStringExtra("mobile") ?: ""
        tv_number.text = "您的手机号:  $mobile"

    }

    override fun initView() {
        ImmersionBar.with(this).statusBarView(R.id.view).navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        bt_change.setOnClickListener {
            startActivityForResult(
                Intent(
                    this@BindMobileChangeActivity,
                    BindMobileActivity::class.java
                ).putExtra("changeMobile", 1), 3
            )
        }
        iv_finish.setOnClickListener {
            finish()
        }
    }

    override fun start() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 3) {
            mobile = data?.getStringExtra("mobile") ?: ""
            // The label then shows the bare number, without the prefix set in initData.
            tv_number.text = mobile
            val intent = Intent()
            // The caller receives the new number when this activity finishes.
            setResult(3,intent.putExtra("mobile",tv_number.text.toString()))
        }
    }

}
