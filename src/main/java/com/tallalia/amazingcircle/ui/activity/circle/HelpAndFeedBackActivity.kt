/*
 * A help menu with two rows, one opening the contact screen and one opening the feedback screen,
 * plus a back icon that closes it. initView wires all three to the single onClick.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.content.Intent
import android.view.View
import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import kotlinx.android.synthetic.main.activity_help_feedback.*

class HelpAndFeedBackActivity: BaseActivity(), View.OnClickListener {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_help_feedback
    }

    override fun initData() {
    }

    override fun initView() {
        ll_contact.setOnClickListener(this)
        ll_feedback.setOnClickListener(this)
        iv_finish.setOnClickListener(this)

    }

    override fun start() {

    }


    override fun onClick(v: View?) {
        // A null view or an unlisted id falls through every branch and does nothing.
        when(v?.id){
            R.id.ll_contact->{
                startActivity(Intent(this,ContactUsActivity::class.java))
            }
            R.id.ll_feedback->{
                startActivity(Intent(this,FeedBackActivity::class.java))
            }
            R.id.iv_finish->{
                finish()
            }
        }
    }

}
