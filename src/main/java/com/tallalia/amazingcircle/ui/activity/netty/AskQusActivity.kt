/*
 * Screen where the user writes a question, with a title of up to 17 characters and content counted
 * against 110, and submits it through AskQusPresenter for the table id stored in preferences. A
 * chronometer starts when data is initialised. On a successful post, its elapsed seconds go to
 * QusListActivity and this screen closes. A help dialog opens on entry unless the stored
 * isAskRemind equals 1, and its "don't remind" row reports the choice to the presenter. When the
 * screen is destroyed, a type 2001 message carrying the table id and token is sent over the shared
 * Netty client.
 */
package com.tallalia.amazingcircle.ui.activity.netty

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Build
import android.os.SystemClock
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout

import com.tallalia.amazingcircle.R
import com.tallalia.amazingcircle.app.App
import com.tallalia.amazingcircle.base.BaseNettyActivity
import com.tallalia.amazingcircle.mvp.contract.AskQusContract
import com.tallalia.amazingcircle.mvp.model.bean.SendMessageBean
import com.tallalia.amazingcircle.mvp.presenter.AskQusPresenter
import com.tallalia.amazingcircle.utils.CommonUtil
import com.tallalia.amazingcircle.utils.DialogUtil
import com.tallalia.amazingcircle.utils.Preference
import com.tallalia.amazingcircle.utils.StatusBarUtil
import com.tallalia.amazingcircle.utils.showToast
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import io.netty.channel.ChannelFutureListener

import kotlinx.android.synthetic.main.activity_ask_qus.*

/**
 * 提问界面
 */
class AskQusActivity : BaseNettyActivity(), AskQusContract.View {
    override fun useEventBus(): Boolean =true
    private val mPresenter: AskQusPresenter by lazy { AskQusPresenter() }
    // These Preference delegates read and write persisted values; tableId and token default to an
    // empty string.
    private var tableId: String by Preference("table_id", "")
    private var token: String by Preference("token", "")
    private var isAskRemind: Int by Preference("isAskRemind",0)
    private var isStart = false
    // Created on first use, so hideLoading without an earlier showLoading still builds the dialog
    // just to dismiss it.
    private  val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(
            this,
            getString(R.string.wait2start)
        )
    }

    override fun attachLayoutRes(): Int = R.layout.activity_ask_qus

    override fun initData() {
        // A stored value of 1 suppresses the help dialog; any other value, including the default
        // 0, shows it.
        if (isAskRemind!=1){
            showInfo()
        }

        // Setting base to the current elapsedRealtime makes the chronometer count from zero when
        // the screen opens.
        tv_time.base = SystemClock.elapsedRealtime()
        tv_time.format = "持续时间：%s"
        tv_time.start()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPadding(this, toolbar)
        mPresenter.attachView(this)
        // LengthFilter caps typed or pasted input at 17 characters; afterTextChanged trims again
        // as a second guard.
        et_title.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(17))
        et_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, at length 19 with the cursor at the end, this deletes positions 17
                // to 19, leaving 17 characters.
                if (s!!.length > 17) {
                    s.delete(17, et_title.selectionEnd)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // This counter shows the raw length including spaces, unlike the content counter
                // below.
                tv_count.text = "${s?.length}/17"
            }

        })
        // Spaces and underscores are excluded, so the template's "________" blanks are not
        // counted; "ab _c" counts as 3. Nothing here enforces the 110 limit.
        tv_content_count.text =
            "${et_content.text.toString().replace(" ", "").replace("_", "").length}/110"
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tv_content_count.text =
                    "${et_content.text.toString().replace(" ", "").replace("_", "").length}/110"
            }

        })
        ll_dialog.setOnClickListener {
            showInfo()
        }
        bt_submit.setOnClickListener {
            clicked = true

            // Content is stripped the same way as the counter, so the template's blanks and all
            // spaces are removed before sending; the title is sent as typed.
            mPresenter.submit(tableId, et_title.text.toString(), et_content.text.toString().replace(" ","").replace("_",""))
        }
        iv_copy.setOnClickListener {
            // The template is inserted only into empty content, so user text is never overwritten.
            if (et_content.text.isEmpty()){
                // API 24 and above use the two-argument fromHtml; older versions use the
                // single-argument form. The underline tags render the fill-in blanks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    et_content.setText(Html.fromHtml("<b>简述： </b>这个问题是重要的，因为<u>________</u>到目前为止，为了解决这个问题，我已经做了<u>________</u>我希望小组能帮到我的是<u>________</u>。",Html.FROM_HTML_MODE_LEGACY))
                } else {
                    et_content.setText(Html.fromHtml("<b>简述: </b>这个问题是重要的，因为<u>________</u>到目前为止，为了解决这个问题，我已经做了<u>________</u>我希望小组能帮到我的是<u>________</u>。"))
                }

            }
        }
    }

    override fun start() {

    }

    private var clicked = false

    override fun postSuccess() {
        // Passes the table id and the chronometer's elapsed seconds, then finishes this screen.
        QusListActivity.actionStart(this,tableId,CommonUtil.getChronometerSeconds(tv_time))
        finish()
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun showError(errorMsg: String) {
        showToast(errorMsg)
    }


    // A new dialog is inflated on every call; its checkbox starts from the stored isAskRemind
    // value.
    private fun showInfo() {
        val view = View.inflate(this, R.layout.dialog_first_askinfo, null)
        val button: Button? = view.findViewById(R.id.btn_dialog)
        val ll:LinearLayout? = view.findViewById(R.id.ll_notremind)
        val checkbox = view.findViewById<CheckBox>(R.id.checkbox)

        if (isAskRemind == 1){
            checkbox.isChecked = true
        }
        val dialog = Dialog(this, R.style.ActionSheetDialogStyle)
        CommonUtil.removeSelfFromParent(view)
        //将自定义的布局渲染给dialog的内容区域
        dialog.setContentView(view)
        //将dialog的宽度充满屏幕
        CommonUtil.setDialogWidth(dialog, this)
        //获取dialog的窗体对象
        val dialogWindow = dialog.window
        //将窗体位置设置在中间，注意：要在setContentView后调用，否则无效
        dialogWindow!!.setGravity(Gravity.CENTER)
        // Touching outside the dialog does not close it; the button dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        ll?.setOnClickListener {
            // Each tap toggles the box: unchecking calls setRemind(1,0) and checking calls
            // setRemind(1,1). The local isAskRemind preference is not written here.
            if (checkbox.isChecked){
                checkbox.isChecked = false
                mPresenter.setRemind(1,0)
            }else{
                checkbox.isChecked = true
                mPresenter.setRemind(1,1)
            }
        }
        button?.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * 页面结束时通知服务器删除定时等待
     */
    override fun onDestroy() {
        super.onDestroy()

        // The message is serialized with Gson, and the send listener only logs whether it
        // succeeded.
        val sendBean = SendMessageBean()
        sendBean.table_id = tableId
        sendBean.type = 2001
        sendBean.token = token
        Logger.i("删除定时等待: ${Gson().toJson(sendBean)}")
        App.mNettyClient.sendMsgToServer(Gson().toJson(sendBean), ChannelFutureListener { future ->
            if (future.isSuccess) {
                Logger.i("isSuccess--true")
            } else {
                Logger.i("isSuccess--false")
            }
        })
    }

}
