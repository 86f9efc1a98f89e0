/*
 * Shows one item's logo, name and subtitle in an activity whose window is stretched to the whole
 * display. initView sizes the window and wires the close icon. initData parses the "dataJson"
 * intent extra with Gson into an UnReadMessageNumBean and fills the views from it.
 */
package com.tallalia.amazingcircle.ui.activity.circle

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.base.BaseActivity
import com.tallalia.amazingcircle.glide.GlideApp
import com.tallalia.amazingcircle.mvp.model.bean.UnReadMessageNumBean
import com.google.gson.Gson

class MedalDialogActivity : BaseActivity(), View.OnClickListener {
    override fun attachLayoutRes(): Int = R.layout.dialog_medal

    override fun start() {

    }

    override fun initView() {
        //设置宽高
        val d = windowManager.defaultDisplay
        // The width and height are copied from the default display, so the dialog-styled window
        // covers the full screen.
        val lp = window.attributes
        lp.width = d.width//宽设为屏宽
        lp.height = d.height//高设为屏高
        window?.setLayout(lp.width, lp.height)//设置dialog宽高

        findViewById<ImageView>(R.id.iv_finish).setOnClickListener(this)
    }

    override fun initData() {
        // A missing extra becomes an empty string, for which Gson returns null, so the views are
        // left unfilled.
        val dataJson = intent.getStringExtra("dataJson") ?: ""
        val gson = Gson()
        val mBean = gson.fromJson(dataJson, UnReadMessageNumBean::class.java)
        if (mBean != null) {
            GlideApp.with(this).load("" + mBean.logo).into(findViewById<ImageView>(R.id.iv_image))
            findViewById<TextView>(R.id.tv_name).text = mBean.name
            findViewById<TextView>(R.id.tv_pro).text = mBean.subtitle
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_finish -> {//关闭
                finish()
                // Called right after finish() so that this pair of animations is used for the
                // closing transition.
                overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)
            }
        }
    }

}
