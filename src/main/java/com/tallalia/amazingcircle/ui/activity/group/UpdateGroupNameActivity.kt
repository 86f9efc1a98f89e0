/*
 * Lets the user type a new group name and returns it to the caller. initView styles the status and
 * navigation bars, wires the confirm and close views, and titles the screen "名称". Confirm returns
 * the et_name text under "groupName" with result code 3. The close icon finishes without setting a
 * result.
 */
package com.tallalia.amazingcircle.ui.activity.group

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.gyf.barlibrary.ImmersionBar

class UpdateGroupNameActivity : BaseActivity(), View.OnClickListener {
    private var title=""
    private var groupId=0

    private var toUserId = 0

    override fun initData() {
        var tvTitle=this.findViewById<TextView>(R.id.tv_title)
        // title is never assigned in this class, so this writes "" into the same view that
        // initView fills with "名称".
        tvTitle.text=title

    }

    override fun initView() {
        // Links the status bar to the top_view placeholder and sets dark icons on a white
        // navigation bar.
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        this.findViewById<TextView>(R.id.tv_comfirm).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)


            var tvTitle=this.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = "名称"


    }

    override fun start() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_update_nick
    }

    override fun onClick(v: View?) {
        when{
            v?.id == R.id.tv_comfirm ->{
               var intent= Intent()
               var etName=this.findViewById<EditText>(R.id.et_name)
                // Returns the name exactly as typed; an empty field yields an empty string.
                setResult(3,intent.putExtra("groupName",etName.text.toString()))
                finish()
            }

            v?.id == R.id.iv_finish -> {
                this.finish()
            }
        }
    }
}
